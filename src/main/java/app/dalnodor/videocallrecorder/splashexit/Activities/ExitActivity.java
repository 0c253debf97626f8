/*
 * Exit screen: lists apps loaded from Globals.strURLExitHalf, or from the saved EXIT_JSON when
 * offline, and opens a tapped app's URL. It reuses SplashActivity's static helpers for loading,
 * listing and opening, and keeps the list in Globals.exitAppLists, which the click listener
 * indexes by position. The exit button finishes the activity, the back button starts MainActivity,
 * and a network receiver stays registered from onResume to onPause.
 */
package app.dalnodor.videocallrecorder.splashexit.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.MainActivity;
import app.dalnodor.videocallrecorder.splashexit.Globals.Globals;
import app.dalnodor.videocallrecorder.splashexit.Models.AppList;
import app.dalnodor.videocallrecorder.splashexit.Parser.AppListJSONParser;
import app.dalnodor.videocallrecorder.splashexit.Receiver.NetworkChangeReceiver;

import java.util.ArrayList;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
	ListView appList;
	NetworkChangeReceiver networkChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_exit_exit);
		appList = findViewById(R.id.app_list);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the index in exitAppLists because showNames builds the
				// adapter from that list in the same order.
				SplashActivity.openApp(ExitActivity.this, Globals.exitAppLists.get(position));
			}
		});
		findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExitActivity.this, MainActivity.class));
			}
		});
		setNetworkdetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so each registration is paired with
		// exactly one unregister.
		networkChangeReceiver = SplashActivity.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkChangeReceiver);
	}

	public void setNetworkdetail() {
		// true marks the request as one for the exit screen. The flag comes back to
		// OnAppListReceived.
		SplashActivity.loadAppList(this, Globals.strURLExitHalf, Globals.EXIT_JSON, true);
	}

	@Override
	public void OnAppListReceived(ArrayList<AppList> lst, boolean forExitScreen) {
		// A null list, which arrives when the device is offline and nothing is saved, becomes
		// empty, so showNames and the click handler always get a list.
		Globals.exitAppLists = lst == null ? new ArrayList<AppList>() : lst;
		SplashActivity.showNames(appList, Globals.exitAppLists);
	}
}
