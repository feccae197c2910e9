package streams;

import app.download.EventDispatcher;

import channels.EventStream;

import events.EventChannel;

/**
 * Hands the download event sink to EventDispatcher while Dart listens, and takes it back on cancel.
 */
public final class EventStreamHandler implements EventChannel.StreamHandler {

    @Override
    public void onListen(Object arguments, EventStream events) {
        EventDispatcher.sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        EventDispatcher.sink = null;
    }
}
