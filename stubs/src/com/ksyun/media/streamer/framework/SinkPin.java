// Stand-in for the KSY streamer SDK (not served): an input of a mixer, which a source pin connects to.
package com.ksyun.media.streamer.framework;

public class SinkPin {
    private SrcPin source;

    void setSource(SrcPin source) {
        this.source = source;
    }

    public boolean isConnected() {
        return source != null;
    }
}
