/*
 * Stand-in for the outside banner library that HustleCastleActivity calls first in onCreate; the
 * library can't be had, so this only notes the call.
 */
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public class banner_2
{
    public static void lenovo(Activity activity)
    {
        Log.d("banner_2", "lenovo " + activity.getClass().getName());
    }
}
