/*
 * Fetches an app list as JSON over HTTP with Volley and hands it to the calling context, which
 * must implement AppListListener. SelectAllApps builds the URL from Globals and caches the raw
 * reply in preferences under a splash or exit key. It then copies the privacy and account links
 * into Globals and maps the data array to AppList objects through
 * SetAppListPropertiesFromJSONArray. A request error, a false status or any exception passes a
 * null list to the listener instead.
 */
package app.dalnodor.videocallrecorder.splashexit.Parser;

import android.content.Context;
import android.util.Log;

import app.dalnodor.videocallrecorder.splashexit.Globals.Globals;
import app.dalnodor.videocallrecorder.splashexit.Models.AppList;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
	private AppListListener objAppListListener;

	public interface AppListListener {
		public void OnAppListReceived(ArrayList<AppList> lst,
				boolean forExitScreen);
	}

	/**
	 * Copies application_name, application_link and icon_link from each element into an AppList,
	 * keeping array order. A missing key or a non-object element makes the whole result null, not
	 * a partial list.
	 */
	public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArr) {
		AppList objAppList;
		ArrayList<AppList> objArrListAppList = new ArrayList<AppList>();
		try {
			for (int i = 0; i < jArr.length(); i++) {
				objAppList = new AppList();
				objAppList.setAppName(jArr.getJSONObject(i).getString("application_name"));
				objAppList.setAppUrl(jArr.getJSONObject(i).getString("application_link"));
				objAppList.setAppImage(jArr.getJSONObject(i).getString("icon_link"));

				objArrListAppList.add(objAppList);
			}
		} catch (Exception ex) {
			return null;
		}
		return objArrListAppList;
	}

	public void SelectAllApps(final Context context, String appURL,final boolean forExitScreen) {
		try{
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		// Joined as strURL + appURL + "/" + AppId; no separator is added between strURL and
		// appURL.
		String url=Globals.strURL + appURL + "/"
				+ Globals.AppId;
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,url,new JSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							Log.e("reponse1", response.toString());
							if (response != null) {
								// The raw reply is cached before status is checked, so a
								// false-status reply also overwrites the stored JSON for that
								// screen.
								if (forExitScreen) {
									Globals.setPrefString(context,
										Globals.EXIT_JSON, response.toString());
								}else {
									Globals.setPrefString(context, Globals.SPLASH_JSON,
											response.toString());
								}

								// privacy_link and ac_link are read before data; if either is
								// missing, the catch below reports null.
								if (response.getBoolean("status")) {
									Globals.privacyPolicy=response.getString("privacy_link");
									Globals.accountLink=response.getString("ac_link");
									JSONArray jsonArray = response
											.getJSONArray("data");
									if (jsonArray != null) {
										// The listener is the context itself, so the context
										// passed to SelectAllApps must implement AppListListener.
										objAppListListener = (AppListListener) context;
										objAppListListener
												.OnAppListReceived(
														SetAppListPropertiesFromJSONArray(jsonArray),
														forExitScreen);
									}
								} else {
									objAppListListener = (AppListListener) context;
									objAppListListener.OnAppListReceived(null,
											forExitScreen);
								}
							} else {
								objAppListListener = (AppListListener) context;
								objAppListListener.OnAppListReceived(null,
										forExitScreen);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							objAppListListener = (AppListListener) context;
							objAppListListener.OnAppListReceived(null,
									forExitScreen);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						objAppListListener = (AppListListener) context;
						objAppListListener.OnAppListReceived(null,
								forExitScreen);
					}
				});

		// The request runs asynchronously; Volley delivers the callbacks above later, on the main
		// thread.
		requestQueue.add(jr);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			objAppListListener = (AppListListener) context;
			objAppListListener.OnAppListReceived(null, forExitScreen);
		}

	}

}
