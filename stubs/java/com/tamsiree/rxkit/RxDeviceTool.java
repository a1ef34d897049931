// Stand-in for RxTool: facts about the device.
package com.tamsiree.rxkit;

import android.os.Build;

public class RxDeviceTool {

    public static String getBuildMANUFACTURER() {
        return Build.MANUFACTURER;
    }
}
