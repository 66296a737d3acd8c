// Stand-in for the KSY streamer SDK (not served): looks up the device's codecs. The SDK asks its servers; here
// the platform's codec list answers: encode_h264 is 1 only when it lists a hardware H.264 encoder (none on a JVM).
package com.ksyun.media.streamer.util.device;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class DeviceInfoTools {
    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.encode_h264 = hasHardwareH264Encoder() ? 1 : 0;
        return info;
    }

    private static boolean hasHardwareH264Encoder() {
        try {
            for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!codec.isEncoder() || !supportsAvc(codec)) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= 29 ? codec.isHardwareAccelerated()
                        : !codec.getName().startsWith("OMX.google.")) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // no codec list: nothing known
        }
        return false;
    }

    private static boolean supportsAvc(MediaCodecInfo codec) {
        for (String type : codec.getSupportedTypes()) {
            if ("video/avc".equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
