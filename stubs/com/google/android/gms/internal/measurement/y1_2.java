// Stand-in for an obfuscated measurement SDK task; only the constructor DispatchRunnable calls.
package com.google.android.gms.internal.measurement;

public class y1_2 {
    public y1_2(m1_2 client, boolean enabled) {
    }
}
