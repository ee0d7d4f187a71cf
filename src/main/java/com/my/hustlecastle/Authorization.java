/*
 * Switches the MRGS user to the one whose id is the game id, and registers that user first when no
 * stored user has it. It then requests the OpenUDID and forwards it to Unity's MainObject. All of
 * this runs on the UI thread, so authorize returns before any of it happens.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUsers;

/**
 * Wrapper class for use authorization to call from Unity
 */
public class Authorization {

    private static String TAG = Authorization.class.getName();

    public static void authorize(final int gameId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "authorize with gameId: " + gameId);
                try {
                    MRGSMap users = MRGSUsers.instance().getUsersInfo();
                    boolean needCreateNewUser = true;
                    if (users != null) {
                        for (Object user : users.values()) {
                            // Each stored user is read as an MRGSMap with a userId entry. A
                            // missing entry throws, and the catch below then skips logout,
                            // registration and login.
                            String userId = ((MRGSMap) user).get("userId").toString();
                            if (userId.equals("" + gameId)) {
                                needCreateNewUser = false;
                                break;
                            }
                        }
                    }

                    // The current user is logged out before the switch, even when it already is
                    // the target user.
                    MRGSUsers.instance().logoutCurrentUser();

                    if (needCreateNewUser) {
                        MRGSUsers.instance().registerNewUser("" + gameId);
                    }

                    MRGSUsers.instance().authorizationUserWithId("" + gameId);
                } catch (RuntimeException ex) {
                    Log.d(TAG, ExceptionUtils.getMessage(ex));
                }

                // This call sits outside the try, so the OpenUDID is still requested and sent when
                // the login steps failed.
                MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
                    @Override public void result(String OpenUDID) {
                        Log.d(TAG, "OpenUDID " + OpenUDID);

                        UnityPlayer.UnitySendMessage("MainObject", "SetOpenUdid", OpenUDID);
                    }
                });
            }
        });
    }
}
