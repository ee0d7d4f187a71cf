/*
 * Caches an OpenUDID string in its own shared-preferences file under one fixed key, copying a
 * value found under a caller-supplied key into that fixed key the first time it is read.
 */
package ru.pelraro.mrgservice;

import android.content.SharedPreferences;

class MRGSOpenUDIDCache {
	
	private static final String PREF_NAME = "open_udid_cache";
	private static final String PREF_KEY = "openUdid";

	private MRGSOpenUDIDCache() {
		/* this class should not be instantiated */
	}
	
	static String getOpenUDID(String id) {
		SharedPreferences pref = MRGService.getSharedPreferences(PREF_NAME);
		String openUdid = pref.getString(PREF_KEY, null);
		// Falls back to the caller's key only when the fixed key is empty.
		if (openUdid == null) {
			openUdid = pref.getString(id, null);
			if (openUdid != null) {
				setOpenUDID(id, openUdid);
			}
		}
		
		return openUdid;
	}
	
	static void setOpenUDID(String id, String openUdid) {
		SharedPreferences pref = MRGService.getSharedPreferences(PREF_NAME);
		// Writes under the fixed key whatever id is, and apply() saves in the background.
		pref.edit().putString(PREF_KEY, openUdid).apply();
	}


}
