// Stand-in for the KSY streamer SDK (not served): the output of a capture, connected to a mixer's sink pin.
package com.ksyun.media.streamer.framework;

public class SrcPin {
    private SinkPin sink;

    public void connect(SinkPin sink) {
        disconnect();
        this.sink = sink;
        sink.setSource(this);
    }

    public void disconnect() {
        if (sink != null) {
            sink.setSource(null);
            sink = null;
        }
    }

    public boolean isConnected() {
        return sink != null;
    }
}
