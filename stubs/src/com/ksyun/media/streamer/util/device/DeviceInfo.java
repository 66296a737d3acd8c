// Stand-in for the KSY streamer SDK (not served): what is known of this device's codecs (1 = has it, 0 = not known).
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {
    public int encode_h264;

    public String printDeviceInfo() {
        return "encode_h264=" + encode_h264;
    }
}
