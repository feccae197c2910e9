package com.draviria.sdk;

/**
 * Empty marker interface.
 */
public interface SdkMarker {}
