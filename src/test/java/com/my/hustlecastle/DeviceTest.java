/*
 * Checks the readings Device takes from the running app under Robolectric: this process's memory,
 * free disk space, locale, emulator detection and the vibrator. Most figures come from Robolectric
 * shadows set up inside each test. The memory figure needs the ProcessMemory shadow below.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

public class DeviceTest extends RunningApp
{
    /** A process of 204800 KB PSS, which Robolectric's ActivityManager can't tell. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager
    {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
        {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // 204800 divided by 1024 is the 200 the test expects, so Device reports this figure in
            // megabytes.
            info.otherPss = 204800;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    @Config(shadows = ProcessMemory.class)
    public void applicationMemoryIsThisProcesssPssInMegabytes()
    {
        assertEquals(200.0, Device.getApplicationMemory(), 1e-9);
    }

    @Test
    public void theDeviceFigures()
    {
        // Robolectric's StatFs blocks are 4096 bytes, so the 51200 available blocks make 209715200
        // bytes, or 200 MB. The 60000 free blocks would give 234.375, so the figure counts
        // available blocks. An unregistered path reads as 0 rather than failing.
        ShadowStatFs.registerStats("/data/user/0", 100000, 60000, 51200);
        assertEquals(200.0, Device.getFreeSpace("/data/user/0"), 1e-9);
        assertEquals(0.0, Device.getFreeSpace("/no/such/disk"), 1e-9);

        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("RU", Device.getCountry());
        assertEquals("ru", Device.getLanguage());

        // The default Robolectric build is no emulator; a fingerprint of an SDK phone image turns
        // the answer to true.
        assertFalse(Device.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys");
        assertTrue(Device.isEmulator());

        assertTrue(Device.supportsVibro());
        shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        assertFalse(Device.supportsVibro());
    }

    @Test
    public void vibrationFollowsTheModesPattern()
    {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator patterns start with a delay and then alternate on and off times, so mode 6 is
        // four pulses of 25, 50, 25 and 25 ms, and mode 42 is one 50 ms pulse with no delay.
        Device.vibrate(6);
        assertArrayEquals(new long[]{0, 25, 25, 50, 25, 25, 25, 25}, shadowOf(vibrator).getPattern());
        Device.vibrate(42);
        assertArrayEquals(new long[]{0, 50}, shadowOf(vibrator).getPattern());
    }
}
