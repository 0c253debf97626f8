/*
 * Start screen: lists apps from the server, or from saved JSON when offline, opens a tapped app's
 * URL, and the start button opens MainActivity. It sends the device id through SendAppToken while
 * the TOKEN preference is false. It also holds the static helpers that ExitActivity shares:
 * connectivity receiver registration, list loading, name listing and URL opening. When it resumes
 * with Globals.frommain set, it starts ExitActivity and finishes.
 */
package app.dalnodor.videocallrecorder.splashexit.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.MainActivity;
import app.dalnodor.videocallrecorder.splashexit.Gcm.SendAppToken;
import app.dalnodor.videocallrecorder.splashexit.Globals.Globals;
import app.dalnodor.videocallrecorder.splashexit.Globals.PreferencesUtils;
import app.dalnodor.videocallrecorder.splashexit.Models.AppList;
import app.dalnodor.videocallrecorder.splashexit.Parser.AppListJSONParser;
import app.dalnodor.videocallrecorder.splashexit.Receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
	ListView appList;
	NetworkChangeReceiver networkChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_exit_splash);
		appList = findViewById(R.id.app_list);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index lines up with splashAppLists because showNames fills the adapter from
				// it in order.
				openApp(SplashActivity.this, Globals.splashAppLists.get(position));
			}
		});
		findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
			}
		});
		// The ANDROID_ID is sent on each create for as long as the TOKEN preference reads false.
		if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
			new SendAppToken(this).execute(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		setNetworkdetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		networkChangeReceiver = register(this);
		if (Globals.frommain) {
			// Back from MainActivity: the app leaves through the exit screen.
			Globals.frommain = false;
			startActivity(new Intent(this, ExitActivity.class));
			// finish removes the splash screen from the back stack, so leaving the exit screen
			// does not come back here.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkChangeReceiver);
	}

	public void setNetworkdetail() {
		loadAppList(this, Globals.strURLSplashHalf, Globals.SPLASH_JSON, false);
	}

	@Override
	public void OnAppListReceived(ArrayList<AppList> lst, boolean forExitScreen) {
		Globals.splashAppLists = lst == null ? new ArrayList<AppList>() : lst;
		showNames(appList, Globals.splashAppLists);
	}

	/**
	 * Each call makes and registers a new receiver. The caller keeps the returned one so onPause
	 * can unregister it, and it must do so before registering again.
	 */
	static NetworkChangeReceiver register(AppCompatActivity activity) {
		NetworkChangeReceiver receiver = new NetworkChangeReceiver(activity);
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return receiver;
	}

	/** Online, asks the server for the list; offline, shows the one last received. */
	static void loadAppList(AppCompatActivity activity, String appURL, String jsonKey, boolean forExitScreen) {
		AppListJSONParser parser = new AppListJSONParser();
		// Online, the request goes to parser.SelectAllApps, and this method returns without
		// calling the listener itself.
		if (Globals.CheckNet(activity)) {
			parser.SelectAllApps(activity, appURL, forExitScreen);
			return;
		}
		ArrayList<AppList> lst = null;
		try {
			// jsonKey picks the saved response, SPLASH_JSON or EXIT_JSON. The JSON must be an
			// object whose "data" field is an array of apps; if it is not, lst stays null.
			String json = PreferencesUtils.getInstance(activity).getPrefString(jsonKey);
			lst = parser.SetAppListPropertiesFromJSONArray(new JSONObject(json).getJSONArray("data"));
		} catch (Exception e) {
			// Nothing saved yet.
		}
		((AppListJSONParser.AppListListener) activity).OnAppListReceived(lst, forExitScreen);
	}

	/**
	 * Row i shows lst.get(i).getAppName(), so click positions index straight into lst. lst must
	 * not be null.
	 */
	static void showNames(ListView listView, ArrayList<AppList> lst) {
		ArrayList<String> names = new ArrayList<String>();
		for (AppList app : lst) {
			names.add(app.getAppName());
		}
		// Uses the list view's own context, so no activity reference is needed.
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, names));
	}

	static void openApp(AppCompatActivity activity, AppList app) {
		// Fires ACTION_VIEW on the app's URL, and whichever installed app handles that URI
		// receives it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppUrl())));
	}
}
