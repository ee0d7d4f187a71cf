/*
 * Stand-in for the MRGS SDK's support form: the form's page is a web service that is not rebuilt, so
 * show() opens a plain dialog that names the form and its category.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

public class MRGSMyComSupportDialog
{
    private final Activity activity;
    private final String formId;
    private String rationaleHeader, rationaleText, settingsHeader, settingsText, settingsCanceled;
    private int rationaleTheme, settingsTheme;
    private String errorTitle, errorMessage, errorButton;
    private boolean fullscreen;
    private String category;

    public MRGSMyComSupportDialog(Activity activity, String formId)
    {
        this.activity = activity;
        this.formId = formId;
    }

    public void setRequestRationalDialogParams(String header, String text, int theme)
    {
        rationaleHeader = header;
        rationaleText = text;
        rationaleTheme = theme;
    }

    public void setRequestSettingsDialogParams(String header, String text, String canceled, int theme)
    {
        settingsHeader = header;
        settingsText = text;
        settingsCanceled = canceled;
        settingsTheme = theme;
    }

    public void setErrorTitle(String title)
    {
        errorTitle = title;
    }

    public void setErrorMessage(String message)
    {
        errorMessage = message;
    }

    public void setErrorButton(String button)
    {
        errorButton = button;
    }

    public void setFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void show()
    {
        Log.d(MRGService.TAG, "support form " + formId + " category " + category + " fullscreen " + fullscreen);
        Dialog dialog = new Dialog(activity, fullscreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
        TextView page = new TextView(activity);
        page.setText("Support form " + formId + (category == null ? "" : ", category " + category));
        dialog.setContentView(page);
        dialog.show();
    }
}
