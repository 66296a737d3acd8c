// Stand-in for the KSY streamer SDK (not served): the streamer's GL context, which view captures draw into.
// Here there is no GL: it only ties a capture to its streamer.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
