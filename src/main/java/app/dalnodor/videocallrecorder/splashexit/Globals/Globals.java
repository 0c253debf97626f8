/*
 * Holds shared static settings and helpers for the splash and exit screens. These are the server
 * base URL and path pieces, the app id, and app lists kept in static fields for the whole process.
 * It also has boolean and string preference helpers and a network check. SendAppToken reads strURL
 * and AppId and writes the TOKEN flag through setPrefBoolean.
 */
package app.dalnodor.videocallrecorder.splashexit.Globals;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.splashexit.Models.AppList;

import java.util.ArrayList;

public class Globals {
	/**
	 * These are preference keys; TOKEN is set to true by SendAppToken once the server confirms the
	 * token.
	 */
	public static final String TOKEN = "token", SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String SPLASH_JSON = "splash_json", EXIT_JSON = "exit_json";

	/**
	 * strURL is a mutable static, and SendAppToken reads it when each task is constructed.
	 */
	public static String strURL = "http://apps.example/dj/service";

	public static String strURLSplashHalf="/app_link/dalnodor_apps_splash";
	public static String strURLExitHalf="/app_link/dalnodor_apps_exit";
	public static String adsstr="/app_link/max_player_pubads/";
	public static String pubBannerNative="/app_link/dalnodor_apps_native/";
    public static String bannerImage="http://apps.example/dj/images";

	public static String strBanner = "http://apps.example/dj/images/";
	public static String AppId = "775";
	
	public static boolean frommain = false;
	/**
	 * These static lists persist for the process lifetime and are shared by any code that touches
	 * them.
	 */
	public static ArrayList<AppList> splashAppLists = new ArrayList<AppList>(),
			splashAppListsRev = new ArrayList<AppList>(),
			exitAppLists = new ArrayList<AppList>();

	public static String privacyPolicy = "";
	public static String accountLink = "";
	public static void setPrefString(Context mContext, String strKey,
			String strValue) {
		// Every helper uses the preferences file named by the app_name resource, so renaming that
		// string leaves previously stored values unreachable.
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
		editor.putString(strKey, strValue);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	public static boolean getPrefBoolean(Context mContext, final String key) {
		// A null context gives false, the same result as a key that was never stored.
		if (mContext != null)
			return mContext.getSharedPreferences(
					mContext.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(key,
					false);

		return false;
	}

	public static void setPrefBoolean(Context mContext, final String key,
			final boolean value) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean CheckNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, so that case yields
		// false.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}
}
