/* Stand-in for Play Games: the result code of a screen after which the client must reconnect. */
package com.google.android.gms.games;

public class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
