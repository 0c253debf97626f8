/*
 * Reads strings from a private preferences file named after the app through one lazily created
 * shared instance, whose static context getInstance must set before reading.
 */
package app.dalnodor.videocallrecorder.splashexit.Globals;

import android.content.Context;
import android.content.SharedPreferences;

import app.dalnodor.videocallrecorder.R;

public class PreferencesUtils {
	private static Context mContext;
	private static PreferencesUtils preferencesUtils;
	public static String PREF_NAME;

	/**
	 * Each call replaces the stored context and file name, even when the instance already exists.
	 */
	public static PreferencesUtils getInstance(Context context) {
		mContext = context;
		PREF_NAME = mContext.getString(R.string.app_name);
		if (preferencesUtils == null)
			preferencesUtils = new PreferencesUtils();
		return preferencesUtils;
	}

	public String getPrefString(final String key) {
		if (mContext != null) {
			final SharedPreferences preferences = mContext
					.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return preferences.getString(key, "");
		}
		return "";
	}
}
