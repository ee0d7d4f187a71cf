package com.my.hustlecastle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

/**
 * The native edit boxes are the EditText views that the game's scripts place over the player.
 */
public class NativeEditBoxHandler
{
    /**
     * Tells whether the activity's views hold any edit box.
     */
    public static boolean containsAnyEditBox()
    {
        // False before the activity exists, so callers need no null check of their own.
        return HustleCastleActivity.instance != null
                && containsEditBox(HustleCastleActivity.instance.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and returns at the first EditText found.
     */
    private static boolean containsEditBox(View view)
    {
        if (view instanceof EditText)
        {
            return true;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (containsEditBox(group.getChildAt(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends "opened|left|width|height|closedByGame", e.g. "true|0.0|1.0|0.375|false": the keyboard's
     * bounds are fractions of the screen, and closedByGame is true when hideKeyboard closed it, so
     * Unity hears of it even without an edit box.
     */
    public static void sendKeyboardStateToUnity(boolean closedByGame)
    {
        // Floats print as Java writes them, e.g. 0.4f as "0.4" and 0f as "0.0", which is the form
        // the tests expect.
        UnityPlayer.UnitySendMessage("MainObject", "KeyboardStateChanged",
                                     KeyboardController.isKeyboardOpened() + "|"
                                     + KeyboardController.getCurrentKeyboardLeft() + "|"
                                     + KeyboardController.getCurrentKeyboardWidth() + "|"
                                     + KeyboardController.getCurrentKeyboardHeight() + "|"
                                     + closedByGame);
    }
}
