/*
 * Manages one shared Google Play Games client: it builds the client, signs in and out, resolves
 * connection failures and reports the signed-in player to Unity's MainObject. Unity-facing static
 * calls move onto the UI thread and drive the single instance. The instance's flags record a
 * requested sign-in, a pending resolution dialog, a refused sign-in and a manual logout. The
 * resolution outcome returns through onActivityResult, which either reconnects or records the
 * refusal and tells Unity. onCreate must run before any sign-in call, because only it builds the
 * client.
 */
package com.my.hustlecastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

/**
 * Class should be used from Android application start method:
 * - onCreate:
 * GmsAuthorization.instance.onCreate();
 * - onStart:
 * GmsAuthorization.instance.onStart();
 * - onStop:
 * GmsAuthorization.instance.onStop();
 * - onActivityResult:
 * GmsAuthorization.instance.onActivityResult(requestCode, resultCode, data);
 */
class GmsAuthorization implements GoogleApiClient.OnConnectionFailedListener,
GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = GmsAuthorization.class.getName();
    static final GmsAuthorization instance = new GmsAuthorization();
    /**
     * Null means not yet checked, or the last error was one the user can resolve, so the check
     * runs again next time; true or false is kept for good.
     */
    private Boolean playServicesAvailable;
    /**
     * Null means no refusal is known. True means the sign-in dialog was cancelled, which blocks
     * automatic sign-in until resetUserRefusedLogin or a later connection clears it.
     */
    private Boolean userRefusedLogin;
    /**
     * Remembers whether the pending connect came from the user, so onConnected can report UA or
     * NUA.
     */
    private boolean userActionSignIn;
    /**
     * Static and set outside the UI thread, so isAuthorized reports signed out before the queued
     * sign-out runs.
     */
    private static boolean manuallyLoggedOut = false;

    private static int RC_SIGN_IN = 9001; // request code use for the signin flow to fire.
    private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9002;

    /* client used to interact with google APIs. */
    private GoogleApiClient mGoogleApiClient;
    /* is there is sign in process. */
    private boolean mResolvingConnectionFailure = false;
    /* track whether the sign-in button has been clicked so we know to resolve all issues preventing sign-in without waiting. */
    private boolean mSignInClicked = false;
    /* Don't show sign in dialogs */
    private boolean mSuppressDialog = false;
    /* set to true initially, the simplest way to enable automatic sign-in. */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Counts reconnects after a suspension. It is reset on connection, on failure and on a sign-in
     * result.
     */
    private int reconnectAttempts;

    public static void authenticate(final boolean fromUserInput, final boolean suppressDialog) {
        // Cleared at once, before the queued sign-in runs.
        manuallyLoggedOut = false;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                instance.signInClicked(fromUserInput, suppressDialog);
            }
        });
    }

    /**
     * @param showDialogIfNoPlayServices show dialog asking user to install play services if they are unavailable on the device
     * @return true if google play service is running
     */
    private boolean checkPlayServices(boolean showDialogIfNoPlayServices) {
        if (playServicesAvailable != null) {
            return playServicesAvailable;
        }

        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
        // Only a user-resolvable error can show the install or update dialog, and only when asked;
        // that case is not cached. Any other error caches false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                if (showDialogIfNoPlayServices) {
                    Dialog errorDialog = googleAPI.getErrorDialog(UnityPlayer.currentActivity, resultCode,
                                                                  PLAY_SERVICES_RESOLUTION_REQUEST);
                    errorDialog.show();
                }
            } else {
                // we really can't do anything with this device
                playServicesAvailable = false;
            }
            return false;
        }
        playServicesAvailable = true;
        return true;
    }

    static GoogleApiClient getApiClient() {
        return instance.mGoogleApiClient;
    }

    public static boolean isAuthorized() {
        // A pending manual logout counts as signed out even while the client is still connected.
        return (instance.mGoogleApiClient != null) && instance.mGoogleApiClient.isConnected() && !manuallyLoggedOut;
    }

    public static void logout() {
        Log.d(TAG, "GmsAuthorization::logout start");

        manuallyLoggedOut = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "GmsAuthorization::logout run");
                instance.signOutClicked();
            }
        });
    }

    /**
     * We should not try to auto login after user refuse it
     * We can use this function to continue auto login
     */
    public static void resetUserRefusedLogin() {
        // Lets the next automatic authenticate call try to connect again.
        instance.userRefusedLogin = null;
    }

    /**
     * Returns true only when a resolution activity was started with requestCode; the caller uses
     * false to clear its pending-resolution flag. With suppressDialog set, a SIGN_IN_REQUIRED
     * result starts nothing. A failed resolution intent falls back to a plain reconnect.
     */
    private static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                    ConnectionResult result, int requestCode,
                                                    String fallbackErrorMessage,
                                                    boolean suppressDialog) {
        boolean resolutionStarted = false;
        Log.d(TAG, "GmsAuthorization::resolveConnectionFailure, result: " + result);

        if (result.hasResolution()) {
            if (!((result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) && suppressDialog)) {
                try {
                    Log.d(TAG, "GmsAuthorization::resolveConnectionFailure, has resolution");
                    result.startResolutionForResult(activity, requestCode);
                    resolutionStarted = true;
                } catch (IntentSender.SendIntentException e) {
                    // try reconnecting
                    client.connect();
                }
            }
        } else {
            // not resolvable... so show an error message
            Log.d(TAG,"GmsAuthorization::resolveConnectionFailure, no resolution errorCode: " + result.getErrorCode());
            // Errors without a resolution show the Play Services error dialog, or a simple alert
            // with the fallback text when there is no such dialog.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                                                                       activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                /* No built-in dialog: show the fallback error message to the user. */
                showAlert(activity, fallbackErrorMessage);
            }
        }

        return resolutionStarted;
    }

    private static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                                int titleID) {
        Log.d(TAG, "GmsAuthorization::showActivityResultError actResp: " + actResp);
        if (activity == null) {
            // shouldn't happen; we're resolving a connection failure, which implies
            // an Activity existed at some point.
            Log.e(TAG, "*** No Activity. Can't show failure dialog!");
            return;
        }

        switch (actResp) {
            case 10002:
            case 10003:
            case 10004:
                break;
            default:
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                Log.e(TAG, "No standard error dialog available. Making fallback dialog.");
                break;
        }

    }

    private static void showAlert(Activity activity, String message) {
        Log.d(TAG, "GmsAuthorization::showAlert, message: " + message);
        (new AlertDialog.Builder(activity)).setMessage(message)
                                           .setNeutralButton(android.R.string.ok, null).create().show();
    }

    /**
     * Applies the first matching case in order. A refused automatic sign-in is skipped. Missing
     * Play Services stops the call, and only user input may show their dialog. A connect already
     * running is left alone. An existing connection is reported to Unity at once. A connect
     * already requested is not repeated. Otherwise a new connect starts.
     */
    private void signInClicked(boolean fromUserInput, boolean suppressDialog) {
        Log.d(TAG, "GmsAuthorization::signInClicked, fromUserInput: " + fromUserInput);
        // Stored before the checks, so the next onConnectionFailed uses it even when this call
        // does not connect.
        mSuppressDialog = suppressDialog;

        if ( (!fromUserInput) && (instance.userRefusedLogin != null) && instance.userRefusedLogin ) {
            // user refused login before: skip automatic connection
            Log.d(TAG, "GmsAuthorization::signInClicked, skipping automatic login because user refuses it.");
        } else if (!checkPlayServices(fromUserInput)) {
            Log.d(TAG, "GmsAuthorization::signInClicked, play services not available.");
        } else if (mGoogleApiClient.isConnecting()) {
            Log.d(TAG, "GmsAuthorization::signInClicked, isConnecting");
        } else if (mGoogleApiClient.isConnected()) {
            Player currPlayer = Games.Players.getCurrentPlayer( mGoogleApiClient );
            Log.d(TAG, "GmsAuthorization::signInClicked player: " + (currPlayer == null ? "null" : " id: " + currPlayer.getPlayerId() + " name: " + currPlayer.getName() + " dn: " + currPlayer.getDisplayName()));
            Log.d(TAG, "GmsAuthorization::signInClicked fromUserInput: " + fromUserInput);
            // The message format is "UA" or "NUA", then player id, name and display name, joined
            // by '|', e.g. "UA|123|Name|Shown"; with no current player the three are empty.
            UnityPlayer.UnitySendMessage("MainObject", "ContinueAccountsProcess", (fromUserInput ? "UA" : "NUA") + "|" + (currPlayer == null ? "||" : currPlayer.getPlayerId() + "|" + currPlayer.getName() + "|" + currPlayer.getDisplayName()));
        } else if (mSignInClicked){
            Log.d(TAG, "GmsAuthorization::signInClicked, returning because mSignInClicked");
        } else {
            Log.d(TAG, "GmsAuthorization::signInClicked, calling connect, fromUserInput: " + fromUserInput);
            userActionSignIn = fromUserInput;

            // Set before connect, so that a failure reaching onConnectionFailed starts the
            // resolution flow.
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Signs out of Games, clears the default account, then disconnects. When the client is missing
     * or not connected, only the sign-in flag is cleared.
     */
    private void signOutClicked() {
        /* Sign out of Games and disconnect the client. */
        mSignInClicked = false;
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Resets all sign-in state, including any refusal, logout or retry count. It then reports the
     * player to Unity in the same UA or NUA format as signInClicked.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        reconnectAttempts = 0;
        manuallyLoggedOut = false;
        mSignInClicked = false;
        userRefusedLogin = null;

        Log.d(TAG, "GmsAuthorization::onConnected userActionSignIn: " + userActionSignIn);
        Player currPlayer = Games.Players.getCurrentPlayer( mGoogleApiClient );
        Log.d(TAG, "GmsAuthorization::onConnected player: " + (currPlayer == null ? "null" : " id: " + currPlayer.getPlayerId() + " name: " + currPlayer.getName() + " dn: " + currPlayer.getDisplayName()));

        UnityPlayer.UnitySendMessage("MainObject", "ContinueAccountsProcess", (userActionSignIn ? "UA" : "NUA") + "|" + (currPlayer == null ? "||" : currPlayer.getPlayerId() + "|" + currPlayer.getName() + "|" + currPlayer.getDisplayName()));
    }

    /**
     * A resolution starts only for a requested sign-in or for the first automatic attempt. Both
     * triggers are cleared, so a later failure without a new request is only logged. The pending
     * flag blocks overlapping resolutions and stays set until onActivityResult. It is cleared at
     * once only when no resolution activity started.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "GmsAuthorization::onConnectionFailed connectionResult: " + connectionResult.toString());
        reconnectAttempts = 0;

        if (mResolvingConnectionFailure) {
            /* already resolving.  nothing todo..*/
            return;
        }

        /* if the sign-in button was clicked or if auto sign-in is enabled,
         * launch the sign-in flow
         */
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            if (!resolveConnectionFailure(UnityPlayer.currentActivity,
                           mGoogleApiClient,
                           connectionResult, RC_SIGN_IN,
                           "Unknown error", mSuppressDialog)) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int result) {
        // Because the count is checked before it is incremented, this reconnects at most four
        // times, at counts 0 to 3. Later suspensions are ignored until a connection, failure or
        // sign-in result resets the count.
        if (reconnectAttempts <= 3) {
            mGoogleApiClient.connect();
            reconnectAttempts++;
        }
    }

    void onCreate() {
        // Hides the Play Games connecting popup, and registers this instance for both the
        // connection callbacks and the failure callbacks.
        Games.GamesOptions gameOptions = Games.GamesOptions.builder().setShowConnectingPopup(false).build();
        // Create the Google Api Client with access to Play Games services
        mGoogleApiClient = new GoogleApiClient.Builder(UnityPlayer.currentActivity.getApplicationContext())
                                   .addConnectionCallbacks(this)
                                   .addOnConnectionFailedListener(this)
                                   .addApi(Games.API, gameOptions)
                                   .build();
    }

    void onStart() {
    }

    void onStop() {
    }

    void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Checked for every request code, so returning from the achievement, leaderboard or quest
        // screens with this code also disconnects.
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            // force disconnect
            getApiClient().disconnect();
        }

        // Only the sign-in resolution started in onConnectionFailed uses RC_SIGN_IN.
        if (requestCode == RC_SIGN_IN) {
            reconnectAttempts = 0;
            Log.d(TAG, "GmsAuthorization::onActivityResult resultCode " + resultCode);
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                userRefusedLogin = null;
                mGoogleApiClient.connect();
            } else {
                // Sign-in was cancelled or failed.
                userRefusedLogin = true;
                UnityPlayer.UnitySendMessage("MainObject", "AuthenticationCancelled", "");
                showActivityResultError(UnityPlayer.currentActivity, requestCode, resultCode,
                                        0);
            }
        }
    }
}
