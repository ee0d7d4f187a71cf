/*
 * Stand-in for Google Play services' client (a sign-in and game service, not rebuilt). Nobody is
 * signed in until a test's own call to signIn; connect() then answers on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

public class GoogleApiClient
{
    public static final String TAG = "PlayGames";
    /** The intent of the sign-in screen that a failed connection offers. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    private static Player signedInPlayer;

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connecting;
    private boolean connected;

    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context)
        {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            this.failedListener = listener;
            return this;
        }

        /**
         * This stub only logs the API and its options; Play services registers the API with the
         * client being built.
         */
        public Builder addApi(Object api, Object options)
        {
            Log.d(TAG, "addApi " + api + " " + options);
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** A player signs in on the device; only a test's own call does this. */
    public static void signIn(Player player)
    {
        signedInPlayer = player;
    }

    public static Player getSignedInPlayer()
    {
        return signedInPlayer;
    }

    public void connect()
    {
        Log.d(TAG, "connect");
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!connecting)
                {
                    return;
                }
                connecting = false;
                connected = signedInPlayer != null;
                if (connected)
                {
                    callbacks.onConnected(null);
                }
                else
                {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                                                                           new Intent(ACTION_SIGN_IN)));
                }
            }
        });
    }

    public boolean isConnecting()
    {
        return connecting;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void disconnect()
    {
        Log.d(TAG, "disconnect");
        connecting = false;
        connected = false;
    }

    /**
     * This stub only forgets the signed-in player and returns nothing; Play services clears the
     * chosen account and reconnects the client, which here keeps its connected state until connect
     * or disconnect is called.
     */
    public void clearDefaultAccountAndReconnect()
    {
        Log.d(TAG, "clearDefaultAccountAndReconnect");
        signedInPlayer = null;
    }
}
