/*
 * Walks Permissions.requestPermission through the system's answers and its two dialogs: the
 * rationale shown before asking and the settings dialog shown after a denial. request() passes the
 * texts in this order: title, rationale, rationale button, "Not allowed", settings message,
 * settings button, and the toast shown after declining. answer() feeds the system's result back
 * through onRequestPermissionsResult, and shownDialog() checks the latest dialog's title, message
 * and positive button.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionsTest extends RunningApp
{
    private static void request(int permission)
    {
        Permissions.requestPermission(permission, "Accounts", "To find your friends", "Allow", "Not allowed",
                                      "Allow it in the settings", "Settings", "Still not allowed");
        UnityHost.settle();
    }

    /** The system's answer to the last request. */
    private void answer(int result)
    {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Each request must use REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS before the answer is fed
        // back under that code.
        assertEquals(Permissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, asked.requestCode);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        UnityHost.settle();
    }

    private static void click(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        UnityHost.settle();
    }

    private static AlertDialog shownDialog(String title, String message, String ok)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(ok, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    @Test
    public void aGrantReachesUnity()
    {
        assertFalse(Permissions.hasPermission(1));
        // Code 1 asks for GET_ACCOUNTS. After a grant, hasPermission(1) is true while code 2 stays
        // false, and Unity receives the granted permission's name.
        request(1);
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        answer(PackageManager.PERMISSION_GRANTED);

        assertTrue(Permissions.hasPermission(1));
        assertFalse(Permissions.hasPermission(2));
        assertEquals("MainObject.PermissionsGranted android.permission.GET_ACCOUNTS", lastUnityMessage());
    }

    @Test
    public void aFinalDenialShowsTheSettingsDialog()
    {
        request(1);
        answer(PackageManager.PERMISSION_DENIED);
        // Earlier activity starts are cleared so that the next one read is the settings screen.
        shadowOf(activity).clearNextStartedActivities();
        click(shownDialog("Accounts", "Allow it in the settings", "Settings"), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings button opens this app's details page, addressed by its package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.my.hc.rpg.kingdom.simulator", settings.getDataString());

        request(1);
        answer(PackageManager.PERMISSION_DENIED);
        // After a second denial, the negative button shows the last text as a toast.
        click(shownDialog("Accounts", "Allow it in the settings", "Settings"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Still not allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRationaleComesFirstWhenTheSystemSaysSoAndItsOkAsks()
    {
        // When the system asks for a rationale, nothing is requested until the rationale's Allow
        // button is clicked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        request(1);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        click(shownDialog("Accounts", "To find your friends", "Allow"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void anUnknownCodeAsksNothing()
    {
        // Code 5 maps to no permission, so there is no request and no dialog.
        request(5);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
