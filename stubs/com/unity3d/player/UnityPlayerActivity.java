/*
 * Stand-in for Unity's UnityPlayerActivity: makes itself UnityPlayer.currentActivity and shows a plain
 * view where the player's surface would be.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout playerSurface = new FrameLayout(this);
        playerSurface.setBackgroundColor(Color.BLACK);
        setContentView(playerSurface);
    }
}
