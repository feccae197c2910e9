package streams;

import app.download.EventDispatcher;

import events.EventChannel;

import j9.g_2;

/**
 * Hands the download event sink to EventDispatcher while Dart listens, and takes it back on cancel.
 */
public final class EventStreamHandler implements EventChannel.StreamHandler {

    @Override
    public void onListen(Object arguments, g_2 events) {
        EventDispatcher.sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        EventDispatcher.sink = null;
    }
}
