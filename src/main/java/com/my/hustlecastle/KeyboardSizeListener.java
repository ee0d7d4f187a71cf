package com.my.hustlecastle;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * Zero-width, full-height invisible popup. It resizes with the soft keyboard, so its visible frame
 * shows the keyboard's bounds.
 */
@SuppressWarnings("WeakerAccess")
public class KeyboardSizeListener extends PopupWindow
{
    private static final String LOG_TAG = "KeyboardSizeListener";
    private RelativeLayout popupView;
    private View rootView;
    private int previousKeyboardHeight;
    private int previousKeyboardLeft;
    private int previousKeyboardWidth;

    @SuppressWarnings("deprecation")
    public KeyboardSizeListener()
    {
        initialize();
    }

    @SuppressWarnings("deprecation")
    private void handleOnGlobalLayout()
    {
        // getRealSize from KitKat on includes the navigation bar area, matching the immersive
        // full-screen layout.
        Point size = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            HustleCastleActivity.instance.getWindowManager().getDefaultDisplay().getSize(size);
        }
        else
        {
            HustleCastleActivity.instance.getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // Example: screen height 1920 and frame bottom 1200 give a keyboard height of 720,
        // reported as 0.375.
        int keyboardHeight = size.y - rect.bottom; // screen height minus the bottom of the visible frame
        int keyboardLeft = rect.left;
        int keyboardWidth = rect.width();

        // Reports only real changes, because global layout fires often.
        if (previousKeyboardHeight != keyboardHeight ||
            previousKeyboardLeft != keyboardLeft ||
            previousKeyboardWidth != keyboardWidth)
        {
            // Height 0 means closed. Left and width are then sent as zeros too.
            if (keyboardHeight == 0)
            {
                onKeyboardClosed();
            }
            else
            {
                onKeyboardShown((float) keyboardLeft / (float) size.x,
                                (float) keyboardWidth / (float) size.x,
                                (float) keyboardHeight / (float) size.y);
            }
            previousKeyboardHeight = keyboardHeight;
            previousKeyboardLeft = keyboardLeft;
            previousKeyboardWidth = keyboardWidth;
        }
    }

    private void initialize()
    {
        // configure the popup window
        popupView = new RelativeLayout(HustleCastleActivity.instance);
        popupView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        popupView.setBackgroundColor(Color.argb(0, 0, 0, 0)); // fully transparent
        setContentView(popupView);

        // ADJUST_RESIZE makes the popup shrink above the keyboard. That shrinking is what gets
        // measured.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup must accept input-method interaction, or the keyboard would not resize it.
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // The content view supplies only the window token for showAtLocation.
        rootView = HustleCastleActivity.instance.findViewById(android.R.id.content);

        // set width to 0, and height to the height of the parent activity.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // register a global layout listener to track keyboard size changes
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (popupView != null)
                {
                    handleOnGlobalLayout();
                }
            }
        });
        // Posted so the popup is shown after the root view is attached. Showing it earlier has no
        // window token.
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A background drawable is set before showing. The color value 0 is fully
                // transparent.
                setBackgroundDrawable(new ColorDrawable(0));
                // show the popup window
                // which view you pass in doesn't matter; it is only used for the window token
                showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    private void onKeyboardClosed()
    {
        Log.d(LOG_TAG, "onKeyboardClosed");
        KeyboardController.onKeyboardSizeChanged(0, 0, 0);
    }

    private void onKeyboardShown(float keyboardLeft, float keyboardWidth, float keyboardHeight)
    {
        Log.d(LOG_TAG, "onKeyboardShown");
        KeyboardController.onKeyboardSizeChanged(keyboardLeft, keyboardWidth, keyboardHeight);
    }

    public void destroy()
    {
        dismiss();
    }
}
