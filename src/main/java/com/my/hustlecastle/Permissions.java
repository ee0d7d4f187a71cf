package com.my.hustlecastle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Requests single runtime permissions chosen by an integer code and shows rationale dialogs whose
 * texts are passed in by the caller.
 */
public class Permissions
{
	

	/**
	 * Класс для хранения локализации в зависимости от запрашиваемых прав
	 */
	private static class Localizations
	{
		/**
		 * Dialog title, used for both the ordinary rationale and the settings variant.
		 */
		String rationaleHeader;
		
		/**
		 * Текст сообщения для пользователя при недостаточности прав
		 */
		String rationaleDescription;
		/**
		 * Текст кнопки перехода на форму запроса прав
		 */
		String rationaleOkButton;
		/**
		 * Текст сообщения для игрока при неудачном запросе прав через окно
		 */
		String rationaleCanceledToast;
		/**
		 * Текст сообщения для пользователя при недостаточности прав "don't ask again" включен
		 */
		String rationaleSettingsDescription;
		/**
		 * Текст кнопки перехода на форму запроса прав "don't ask again" включен
		 */
		String rationaleSettingsOkButton;
		/**
		 * Текст сообщения для игрока при неудачном запросе прав через окно "don't ask again" включен
		 */
		String rationaleSettingsCanceledToast;


		Localizations(String rationaleHeader, String rationaleDescription,
					  String rationaleOkButton, String rationaleCanceledToast,
					  String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast)
		{
			this.rationaleHeader = rationaleHeader;
			this.rationaleDescription = rationaleDescription;
			this.rationaleOkButton = rationaleOkButton;
			this.rationaleCanceledToast = rationaleCanceledToast;

			this.rationaleSettingsDescription = rationaleSettingsDescription;
			this.rationaleSettingsOkButton = rationaleSettingsOkButton;
			this.rationaleSettingsCanceledToast = rationaleSettingsCanceledToast;
		}
	}


	/**
	 * Код запроса доступов
	 */
	static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2156342;
	/**
	 * Дефолтный тег для показа логов в LogCat
	 */
	private static String TAG = Permissions.class.getName();
	/**
	 * Данные о локализации для форм в зависимости от запрашиваемых прав
	 */
	private static Localizations localizations;
	/**
	 * Флаг, показано ли окно с просьбой выдать доступ
	 * Этот флаг взведен в случае, когда игрок был явно единожды попрошен выдать доступы
	 */
	private static boolean rationaleShowedFromCheck = false;
	

	/**
	 * Проверяем необходимые доступы для запуска
	 */
	private static void checkPermissions(final String permission, final Localizations localizations)
	{
		try
		{
			// Show the rationale first if the system suggests it, otherwise request directly
			if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission))
			{
				// Must be set before the dialog opens, because pressing OK there leads to
				// onRequestPermissionsResult, which reads this flag.
				rationaleShowedFromCheck = true;
				showRationaleWindow(permission, localizations);
			}
			else
			{
				rationaleShowedFromCheck = false;

				try
				{
					ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission},
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				}
				catch (Exception e)
				{
					Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "BattleCoreActivity.checkPermissions error: " + e.toString());
		}
	}


	/**
	 * Есть ли доступ к запрашиваемым правам
	 * @param permission int
	 * @return boolean
	 */
	public static boolean hasPermission(int permission)
	{
		boolean hasPermission = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			switch (permission)
			{
				case 1: // Контакты (только чтение)
					if (UnityPlayer.currentActivity.checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
						hasPermission = false;
					break;
				default:
					Log.e(TAG, "BattleCoreActivity.hasPermission unknown permissionType " + permission);
					hasPermission = false;
					break;
			}
		}

		return hasPermission;
	}


	/**
	 * Обработчик события подтверждения или отклонения прав
	 * @param requestCode int
	 * @param permissions String[]
	 * @param grantResults int[]
	 */
	static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
		{
			if (permissions.length == 1 &&
				grantResults[0] == PackageManager.PERMISSION_DENIED)
			{
				// Permission Denied
				if (!ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions[0]))
				{
					// Если пермишена нет, системный запрос больше не показывается
					//	и окно с обоснованием не было показано при вызове проверки
					if (!rationaleShowedFromCheck)
						showRationaleWindow(null, localizations);
				}
			}

			if (permissions.length == 1 &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// All Permissions Granted
				UnityPlayer.UnitySendMessage("MainObject", "PermissionsGranted", permissions[0]);
			}
		}
	}


	/**
	 * Запрос доступов с возвратом значения
	 */
	public static void requestPermission(int permission, String rationaleHeader, String rationaleDescription, String rationaleOkButton, String rationaleCanceledToast,
										 String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			Log.e(TAG, "requestPermission not supported on android version < 6");
		}
		else
		{
			try
			{
				// Stored before the switch, so even an unknown code replaces the texts used by a
				// pending result.
				localizations = new Localizations(rationaleHeader, rationaleDescription, rationaleOkButton, rationaleCanceledToast,
					rationaleSettingsDescription, rationaleSettingsOkButton, rationaleSettingsCanceledToast);
				// Stays empty for an unknown code, and then nothing is requested.
				String permissionString = "";

				switch (permission)
				{
					case 1: // Контакты (только чтение)
						permissionString = android.Manifest.permission.GET_ACCOUNTS;
						break;

					default:
						Log.e(TAG, "BattleCoreActivity.requestPermission unknown permissionType " + permission);
						break;
				}

				if (!permissionString.equals(""))
				{
					Log.d(TAG, "Request permissions: " + permissionString);
					final String permissionStringCopy = permissionString;
					// The check and any dialog it opens run on the activity's UI thread, not on
					// the calling thread.
					UnityPlayer.currentActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							checkPermissions(permissionStringCopy, localizations);
						}
					});
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "BattleCoreActivity.requestPermission error: " + e.toString());
			}
		}
	}


	/**
	 * Показываем игроку окно с обоснованием запроса/недостаточности прав
	 * @param permission запрашиваемое право; null, если право можно выдать только в настройках приложения
	 */
	private static void showRationaleWindow(final String permission, final Localizations localizations)
	{
		// Давайте спросим у игрока предоставить необходимые разрешения
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity,
			android.R.style.Theme_Material_Light_Dialog_Alert));
		AlertDialog alertDialog = builder
			.setCancelable( true )
			.setTitle( localizations.rationaleHeader )
			.setMessage( permission == null ? localizations.rationaleSettingsDescription : localizations.rationaleDescription )
			.setIcon( android.R.drawable.ic_dialog_alert )
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Toast.makeText( UnityPlayer.currentActivity,
						permission == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast,
						Toast.LENGTH_SHORT).show();
				}
			})
			.setPositiveButton(permission == null ? localizations.rationaleSettingsOkButton : localizations.rationaleOkButton,
				permission == null ? new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// Builds a URI such as "package:com.example.app", which is the form the
						// app details settings screen expects.
						Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
						intent.setData(uri);
						UnityPlayer.currentActivity.startActivityForResult(intent, HustleCastleActivity.OPEN_APPLICATION_SETTINGS_REQUEST_CODE);
					}
				} : new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission},
								REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
						}
						catch (Exception e)
						{
							Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
						}
					}
				})
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					Toast.makeText( UnityPlayer.currentActivity,
						permission == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast,
						Toast.LENGTH_SHORT).show();
				}
			})
			.create();
		// Tapping outside does nothing, but the back key still cancels (setCancelable true), and
		// the cancel listener then shows the same toast as the Cancel button.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

}
