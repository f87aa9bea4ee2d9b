/*
 * Stand-in for the anti-fake library's emulator detector (com.snail.antifake.jni.EmulatorDetectUtil),
 * whose native check is not rebuilt here. a() checks the android.os.Build properties that emulators
 * (the SDK emulator, Genymotion, Nox, BlueStacks and the like) give themselves; it reads them on each
 * call, so a test can set them (Robolectric's ShadowBuild).
 */
package com.snail.antifake.jni;

import android.os.Build;

public class EmulatorDetectUtil {

    /** @return true when the Build properties name an emulator. */
    public static boolean a() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        String board = lower(Build.BOARD);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("/sdk_")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.startsWith("sdk_gphone")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.contains("vbox86")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("nox")
                || board.contains("nox");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
