/*
 * Stand-in for the MRGS SDK's MRGSDevice: the device's OpenUDID, read through MRGSOpenUDIDCache and
 * made at random the first time.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

import java.util.UUID;

public class MRGSDevice
{
    /** The key under which the SDK asks the cache for the id. */
    private static final String OPEN_UDID_KEY = "mrgs_open_udid";
    private static final MRGSDevice instance = new MRGSDevice();

    public interface CallbackOpenUDID
    {
        void result(String openUDID);
    }

    public static MRGSDevice instance()
    {
        return instance;
    }

    public void getOpenUDID(final CallbackOpenUDID callback)
    {
        Log.d(MRGService.TAG, "getOpenUDID");
        String openUdid = MRGSOpenUDIDCache.getOpenUDID(OPEN_UDID_KEY);
        if (openUdid == null)
        {
            openUdid = UUID.randomUUID().toString().replace("-", "");
            MRGSOpenUDIDCache.setOpenUDID(OPEN_UDID_KEY, openUdid);
        }
        final String result = openUdid;
        MRGService.answerLater(new Runnable()
        {
            @Override
            public void run()
            {
                callback.result(result);
            }
        }, 0);
    }
}
