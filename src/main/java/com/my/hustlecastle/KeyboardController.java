package com.my.hustlecastle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Static keyboard state shared with Unity. Every UI call goes through
 * HustleCastleActivity.instance, which must already be set.
 */
@SuppressWarnings({"UnusedReturnValue"})
public class KeyboardController
{
    private static volatile boolean isKeyboardOpened = false;
    private static KeyboardSizeListener keyboardSizeListener;
    private static final String LOG_TAG = "KeyboardController";
    private static float keyboardLeft;
    private static float keyboardWidth;
    private static float keyboardHeight;

    private static Handler handlerToDelayedHideNavigation;
    private static Runnable delayedHideNavigation;

    // The Handler is created when the class first loads and is bound to that thread's looper. The
    // first use must therefore happen on a looper thread.
    static
    {
        handlerToDelayedHideNavigation = new Handler();
        delayedHideNavigation = new Runnable()
        {
            public void run()
            {
                HustleCastleActivity.instance.setFlagsToHideNavigationBar();
            }
        };
    }

    // initialize must run first, or keyboardSizeListener is null here.
    @SuppressWarnings("unused")
    public static void destroy()
    {
        keyboardSizeListener.destroy();
    }

    @SuppressWarnings("unused")
    public static float getCurrentKeyboardHeight()
    {
        return keyboardHeight;
    }

    @SuppressWarnings("unused")
    public static float getCurrentKeyboardLeft()
    {
        return keyboardLeft;
    }

    public static float getCurrentKeyboardWidth()
    {
        return keyboardWidth;
    }

    @SuppressWarnings("unused")
    public static void hideKeyboard()
    {
        Log.d(LOG_TAG, "KeyboardController.hideKeyboard");
        // Returns early on the cached flag only. A keyboard opened outside showKeyboard is not
        // hidden here.
        if (!isKeyboardOpened())
        {
            Log.d(LOG_TAG, "KeyboardController.hideKeyboard !isKeyboardOpened");
            return;
        }
        HustleCastleActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag is cleared on the UI thread, matching where showKeyboard sets it. With no
                // focused view there is no window token to hide from, and only the flag is cleared.
                isKeyboardOpened = false;
                final View currentView = HustleCastleActivity.instance.getCurrentFocus();
                if (currentView == null)
                {
                    Log.d(LOG_TAG, "KeyboardController.hideKeyboard no current focus");
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) HustleCastleActivity.instance
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);

                HustleCastleActivity.instance.getWindow().getDecorView().clearFocus();

                inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                Log.d(LOG_TAG, "KeyboardController.hideKeyboard success");

                // true makes onKeyboardClosed notify Unity even when no edit box is registered.
                onKeyboardClosed(true);
            }
        });
    }

    // The back key already closed the keyboard, so only state is updated. Unity is told only if an
    // edit box exists.
    public static void hideKeyboardByBackPressed()
    {
        Log.d(LOG_TAG, "KeyboardController.hideKeyboardByBackPressed");
        isKeyboardOpened = false;
        KeyboardController.onKeyboardClosed(false);
    }

    @SuppressWarnings("unused")
    public static void initialize()
    {
        keyboardSizeListener = new KeyboardSizeListener();
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isKeyboardOpened()
    {
        return isKeyboardOpened;
    }

    // sendToUnity true forces the notification. false sends only while an edit box exists. Either
    // path re-hides the navigation bar 500 ms later, after the keyboard animation.
    public static void onKeyboardClosed(boolean sendToUnity)
    {
        Log.d(LOG_TAG, "KeyboardController.onKeyboardClosed");

        if (!sendToUnity && !NativeEditBoxHandler.containsAnyEditBox())
        {
            Log.d(LOG_TAG, "KeyboardController.onKeyboardClosed return");
            return;
        }

        NativeEditBoxHandler.sendKeyboardStateToUnity(sendToUnity);

        handlerToDelayedHideNavigation.postDelayed(delayedHideNavigation, 500);
    }

    public static void onKeyboardOpened()
    {
        Log.d(LOG_TAG, "KeyboardController.onKeyboardOpened");
        if (!NativeEditBoxHandler.containsAnyEditBox())
        {
            Log.d(LOG_TAG, "KeyboardController.onKeyboardOpened return");
            return;
        }
        NativeEditBoxHandler.sendKeyboardStateToUnity(false);
    }

    @SuppressWarnings("SameParameterValue")
    public static void onKeyboardSizeChanged(float keyboardLeft, float keyboardWidth, float keyboardHeight)
    {
        KeyboardController.keyboardLeft = keyboardLeft;
        KeyboardController.keyboardWidth = keyboardWidth;
        KeyboardController.keyboardHeight = keyboardHeight;
        Log.d(LOG_TAG, "KeyboardController.onKeyboardSizeChanged");
        if (!NativeEditBoxHandler.containsAnyEditBox())
        {
            Log.d(LOG_TAG, "KeyboardController.onKeyboardSizeChanged return");
            return;
        }
        NativeEditBoxHandler.sendKeyboardStateToUnity(false);
    }

    public static void onPause()
    {
        if (NativeEditBoxHandler.containsAnyEditBox())
        {
            hideKeyboard();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static void showKeyboard(final EditText editText)
    {
        // Skipped while the flag says open, so repeated calls do not post repeated show requests.
        if (!isKeyboardOpened())
        {
            HustleCastleActivity.instance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is set on the UI thread, before the show request finishes.
                    isKeyboardOpened = true;
                    InputMethodManager inputManager = (InputMethodManager) HustleCastleActivity.instance
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    onKeyboardOpened();
                }
            });
        }
    }
}
