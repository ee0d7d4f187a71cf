/*
 * Exercises KeyboardController: how it measures the soft keyboard, when it shows and hides it,
 * which KeyboardStateChanged messages reach Unity, and how the navigation bar returns to immersive
 * mode. KeyboardController keeps static state, so the @After step closes the keyboard and sets its
 * size back to zero; the expected messages in later tests start from those zero sizes. Edit boxes
 * come from UnityHost.placeEditBox, and keyboardMessages() counts the state messages sent.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KeyboardTest extends RunningApp
{
    /**
     * The navigation bar counts as hidden only when all three immersive flags are set together.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** The keyboard as a fresh start has it: closed, with no size. */
    @After
    public void closeKeyboard()
    {
        KeyboardController.hideKeyboardByBackPressed();
        KeyboardController.onKeyboardSizeChanged(0f, 0f, 0f);
    }

    private boolean softInputVisible()
    {
        return shadowOf((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private boolean navigationBarHidden()
    {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE) == IMMERSIVE;
    }

    private static long keyboardMessages()
    {
        return unityMessages().stream().filter(m -> m.startsWith("MainObject.KeyboardStateChanged")).count();
    }

    @Test
    public void theListenerReportsTheKeyboardsFrameAsFractionsOfTheScreen()
    {
        KeyboardController.initialize();
        UnityHost.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        UnityHost.placeEditBox("name");

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screen = new Point();
        display.getRealSize(screen);
        // Shrinking the display to three quarters of its real height acts as a keyboard covering
        // the lowest quarter, and the layout pass makes the listener measure it. The integer
        // division can drop a pixel, hence the 0.01 tolerance on 0.25.
        shadowOf(display).setHeight(screen.y * 3 / 4);
        popup.getContentView().getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(0f, KeyboardController.getCurrentKeyboardLeft(), 1e-6);
        assertEquals(1f, KeyboardController.getCurrentKeyboardWidth(), 1e-6);
        assertEquals(0.25f, KeyboardController.getCurrentKeyboardHeight(), 0.01);
        // No showKeyboard call was made, so the message reports the keyboard as closed while still
        // carrying the measured frame.
        assertEquals("MainObject.KeyboardStateChanged false|0.0|1.0|" + KeyboardController.getCurrentKeyboardHeight() + "|false",
                     lastUnityMessage());

        KeyboardController.destroy();
        assertFalse(popup.isShowing());
    }

    @Test
    public void showKeyboardAsksForTheKeyboardOnce()
    {
        EditText editBox = UnityHost.placeEditBox("name");
        KeyboardController.showKeyboard(editBox);

        assertTrue(KeyboardController.isKeyboardOpened());
        assertTrue(softInputVisible());
        assertEquals("MainObject.KeyboardStateChanged true|0.0|0.0|0.0|false", lastUnityMessage());

        // A second show while the keyboard is already open sends nothing, leaving one message.
        KeyboardController.showKeyboard(editBox);
        assertEquals(1, keyboardMessages());
    }

    @Test
    public void hideKeyboardTellsUnityEvenWithoutEditBoxAndHidesTheNavigationBarAfterwards()
    {
        EditText editBox = UnityHost.placeEditBox("name");
        KeyboardController.showKeyboard(editBox);
        ((ViewGroup) editBox.getParent()).removeView(editBox);
        View focused = new View(activity);
        focused.setFocusableInTouchMode(true);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(focused);
        UnityHost.settle();
        assertTrue(focused.requestFocus());
        shadowOf(activity).setCurrentFocus(focused);

        KeyboardController.hideKeyboard();
        assertFalse(KeyboardController.isKeyboardOpened());
        assertFalse(softInputVisible());
        assertEquals("MainObject.KeyboardStateChanged false|0.0|0.0|0.0|true", lastUnityMessage());
        // Immersive mode returns only a second later, not at once.
        assertFalse(navigationBarHidden());
        UnityHost.waitSeconds(1);
        assertTrue(navigationBarHidden());

        // Hiding an already closed keyboard sends nothing: the count stays at two, the show and
        // the first hide.
        KeyboardController.hideKeyboard();
        assertEquals(2, keyboardMessages());
    }

    @Test
    public void theKeyboardShowsAgainAfterAHideWithNoFocusedView()
    {
        EditText editBox = UnityHost.placeEditBox("name");
        KeyboardController.showKeyboard(editBox);
        // Nothing holds focus when hideKeyboard runs, yet the keyboard is still marked closed, so
        // showing a new box works again; two messages are counted in all.
        editBox.clearFocus();
        shadowOf(activity).setCurrentFocus(null);

        KeyboardController.hideKeyboard();
        assertFalse(KeyboardController.isKeyboardOpened());
        KeyboardController.showKeyboard(UnityHost.placeEditBox("name"));
        assertEquals(2, keyboardMessages());
    }

    @Test
    public void pausingTheActivityHidesAnOpenKeyboardOverAnEditBox()
    {
        KeyboardController.showKeyboard(UnityHost.placeEditBox("name"));

        // Pausing through the app hides the soft input and marks the keyboard closed.
        app.pause();

        assertFalse(KeyboardController.isKeyboardOpened());
        assertFalse(softInputVisible());
    }

    @Test
    public void withoutEditBoxUnityHearsNothingButTheNavigationBarIsHiddenAfterAClose()
    {
        // Opened and sized with no edit box, a back press sends no message. With a box shown, the
        // back press reports the size kept from before (0, 1 and 0.4) with closedByGame false.
        KeyboardController.onKeyboardOpened();
        KeyboardController.onKeyboardSizeChanged(0f, 1f, 0.4f);
        KeyboardController.hideKeyboardByBackPressed();
        assertEquals(0, keyboardMessages());

        KeyboardController.showKeyboard(UnityHost.placeEditBox("name"));
        KeyboardController.hideKeyboardByBackPressed();
        assertFalse(KeyboardController.isKeyboardOpened());
        assertEquals("MainObject.KeyboardStateChanged false|0.0|1.0|0.4|false", lastUnityMessage());
        UnityHost.waitSeconds(1);
        assertTrue(navigationBarHidden());
    }
}
