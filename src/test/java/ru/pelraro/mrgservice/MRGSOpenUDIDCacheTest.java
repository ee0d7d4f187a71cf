/*
 * Checks that MRGSOpenUDIDCache.getOpenUDID returns an id found under the caller's key in the
 * "open_udid_cache" preferences and also stores it under "openUdid".
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRGSOpenUDIDCacheTest
{
    @Test
    public void anIdStoredUnderTheCallersKeyIsFoundAndCopiedToTheFixedKey()
    {
        SharedPreferences cache = MRGService.getSharedPreferences("open_udid_cache");
        // commit() writes at once, so the value is there before the cache reads it.
        cache.edit().putString("caller", "0123abcd").commit();

        assertEquals("0123abcd", MRGSOpenUDIDCache.getOpenUDID("caller"));
        assertEquals("0123abcd", cache.getString("openUdid", null));
    }
}
