// Stand-in for the KSY streamer SDK (not served): the camera the streamer captures from. There is no camera
// here; it keeps which camera is chosen and whether it is previewing.
package com.ksyun.media.streamer.capture;

public class CameraCapture {
    private int cameraFacing;
    private volatile boolean previewing;

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Only sets the flag here, while the SDK opens the camera for the chosen facing.
     */
    public void start() {
        previewing = true;
    }

    public void stop() {
        previewing = false;
    }
}
