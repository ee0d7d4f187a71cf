/*
 * Static helpers that Unity calls for device facts and haptics: process memory, free storage,
 * locale, emulator detection and vibration. Most queries swallow any exception and return a fixed
 * default. That default is 0 for the sizes, false for vibration support and true for the emulator
 * check.
 */
package com.my.hustlecastle;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public final class Device {

    private Device() {
    }

    /**
     * Returns this process's total PSS in megabytes. getTotalPss reports kilobytes, so 204800 KB
     * gives 200.0. The result is 0 when no info comes back or a call throws.
     */
    public static double getApplicationMemory() {
        double result = 0;

        try {
            ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(
                    Context.ACTIVITY_SERVICE);

            // Memory information for a set of processes.
            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{Process.myPid()});

            if (info.length > 0) {
                int totalPss = info[0].getTotalPss();

                final double kb = 1024.0;

                result += totalPss / kb;
            }
        } catch (Exception e) {
            //
        }

        return result;
    }

    /**
     * Returns the free space available to the app at path, in megabytes; 0 if StatFs throws, for
     * example on a bad path.
     */
    public static double getFreeSpace(String path) {
        double result = 0;

        try {
            final double mb = 1024.0 * 1024.0;

            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Multiplies available blocks by block size and scales to megabytes in double
                // arithmetic. For example, 1000 blocks of 4096 bytes give about 3.9. The long
                // getters are used from API 18 on, and the int getters below that.
                result = statFs.getAvailableBlocksLong() / mb * statFs.getBlockSizeLong();
            } else {
                result = statFs.getAvailableBlocks() / mb * statFs.getBlockSize();
            }
        } catch (Exception e) {
            //
        }

        return result;
    }

    /**
     * @return country code of the default locale
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static boolean isEmulator() {
        // Starts as true, so an exception while reading the Build fields reports an emulator.
        boolean result = true;

        try {
            // Any one match is enough: a generic or unknown fingerprint, a known emulator model or
            // manufacturer, a generic brand and device together, or the google_sdk product.
            result = Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT);

        } catch (Exception e) {
            //
        }

        return result;
    }

    /**
     * False when the service lookup or hasVibrator throws.
     */
    public static boolean supportsVibro() {
        boolean result = false;

        try {
            Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

            // Check if the device can vibrate
            result = v.hasVibrator();
        } catch (Exception e) {
            //
        }

        return result;
    }

    /**
     * Vibrate in different modes
     * @param mode vibration pattern 1..6; any other value uses a short default pulse
     */
    public static void vibrate(int mode) {
        // Each pattern lists a start delay of 0, then alternating on and off times in
        // milliseconds. For example, mode 4 buzzes 25 ms, pauses 25 ms, then buzzes 50 ms.
        long[] vibrate = new long[]{0, 50};

        switch (mode) {
            case 1:
                vibrate = new long[] {0, 25};
                break;
            case 2:
                vibrate = new long[] {0, 50};
                break;
            case 3:
                vibrate = new long[] {0, 75};
                break;
            case 4:
                vibrate = new long[] {0, 25, 25, 50};
                break;
            case 5:
                vibrate = new long[] {0, 50, 25, 25};
                break;
            case 6:
                vibrate = new long[] {0, 25, 25, 50, 25, 25, 25, 25};
                break;
        }

        // Get instance of Vibrator from current mContext
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        if (v != null) {
            // A repeat index of -1 plays the pattern once.
            v.vibrate(vibrate, -1);
        }
    }
}
