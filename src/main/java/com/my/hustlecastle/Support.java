/*
 * Opens the support library's dialog on the UI thread. It takes caller-supplied texts for its
 * permission rationale and settings prompts, adds fixed error texts, then shows the dialog
 * fullscreen. Both methods build the same form, and openOnCategory also sets a category before
 * showing.
 */
package com.my.hustlecastle;

import com.unity3d.player.UnityPlayer;

import ru.pelraro.mrgservice.MRGSMyComSupportDialog;

public class Support
{

  /**
   * Метод открытия странички поддержки с обратной связью
   * @param rationaleHeader String
   * @param rationaleGetFiles String
   * @param rationaleSettings String
   * @param rationaleSettingsCanceled String
   */
  public static void open(final String rationaleHeader, final String rationaleGetFiles, final String rationaleSettings,
    final String rationaleSettingsCanceled)
  {
        // Runs on the activity's UI thread because the dialog creates views, which lets callers on
        // other threads use this method.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            MRGSMyComSupportDialog form = new MRGSMyComSupportDialog(UnityPlayer.currentActivity, "YOUR_SUPPORT_FORM_ID");
            {
              // The header is shared by the rationale prompt and the settings prompt, and both use
              // the same Material light alert theme.
              form.setRequestRationalDialogParams(rationaleHeader, rationaleGetFiles, android.R.style.Theme_Material_Light_Dialog_Alert);
              form.setRequestSettingsDialogParams(rationaleHeader, rationaleSettings, rationaleSettingsCanceled, android.R.style.Theme_Material_Light_Dialog_Alert);
              // The error texts are fixed English strings and are not taken from the parameters.
              form.setErrorMessage("Could not load page");
              form.setErrorTitle("Connection error");
              form.setErrorButton("Ok");

              form.setFullscreen(true); // Make form fullscreen

              // Show form
              form.show();
            }
          }
        });
  }


  /**
   * Метод открытия странички поддержки с обратной связью на заданной категории
   */
  public static void openOnCategory(final String category, final String rationaleHeader, final String rationaleGetFiles, final String rationaleSettings,
    final String rationaleSettingsCanceled)
  {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            MRGSMyComSupportDialog form = new MRGSMyComSupportDialog(UnityPlayer.currentActivity, "YOUR_SUPPORT_FORM_ID");
            {
              form.setRequestRationalDialogParams(rationaleHeader, rationaleGetFiles, android.R.style.Theme_Material_Light_Dialog_Alert);
              form.setRequestSettingsDialogParams(rationaleHeader, rationaleSettings, rationaleSettingsCanceled, android.R.style.Theme_Material_Light_Dialog_Alert);
              form.setErrorMessage("Could not load page");
              form.setErrorTitle("Connection error");
              form.setErrorButton("Ok");

              form.setFullscreen(true); // Make form fullscreen
              // Set after the shared setup and before show, so the form opens on the given
              // category.
              form.setCategory(category);

              // Show form
              form.show();
            }
          }
        });
  }

}
