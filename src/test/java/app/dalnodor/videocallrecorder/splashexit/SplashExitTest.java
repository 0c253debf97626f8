/*
 * Robolectric tests of the splash and exit screens against a local AppListServer, which each test
 * starts on a free port and stops afterwards. They cover the app lists shown and kept in Globals,
 * and the device token posted once and flagged in preferences. They also cover the saved list
 * shown when offline, an empty list when the server is down, and the path from splash to
 * MainActivity and, after back, to ExitActivity. Lists and the token arrive from background work,
 * so the tests run the main looper and sleep until they appear.
 */
package app.dalnodor.videocallrecorder.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.MainActivity;
import app.dalnodor.videocallrecorder.splashexit.Activities.ExitActivity;
import app.dalnodor.videocallrecorder.splashexit.Activities.SplashActivity;
import app.dalnodor.videocallrecorder.splashexit.Globals.Globals;
import app.dalnodor.videocallrecorder.stubs.AppListServer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private AppListServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports. The data file path is
        // relative to the working directory.
        server = new AppListServer(0, "stubs/app-list.json");
        // Set before any activity is built, since the tests expect each screen's requests to reach
        // this server.
        Globals.strURL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The names that the screen shows, once its list has come. */
    private static String names(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.app_list);
        // Waits for the adapter for up to 100 rounds, stopping as soon as one is set. Each round
        // runs 100 ms of main-looper time and sleeps 50 ms, so at most about five seconds of real
        // time.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item's text followed by a semicolon, so two items give "Sketch Pad;Voice
            // Notes;" and an empty list gives an empty string.
            names.append(adapter.getItem(i)).append(';');
        }
        return names.toString();
    }

    @Test
    public void splashListsTheServersAppsAndSendsTheTokenOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The test expects this ID to be what the splash posts as its device token.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals("Sketch Pad;Voice Notes;", names(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals(2, Globals.splashAppLists.size());
        // The token post finishes on its own schedule, so this polls the TOKEN preference for up
        // to about five seconds.
        for (int i = 0; i < 100 && !Globals.getPrefBoolean(context, Globals.TOKEN); i++) {
            Thread.sleep(50);
        }
        assertTrue(Globals.getPrefBoolean(context, Globals.TOKEN));

        // A second launch after the flag is set must post nothing, so the server still holds
        // exactly one token.
        names(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(Collections.singletonList("device-1"), server.tokens);
    }

    @Test
    public void offlineSplashShowsTheSavedList() throws Exception {
        // The first launch, online, loads the list. Then the network is reported absent and the
        // server stopped, and the second launch is expected to show the same names from what the
        // first stored.
        names(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        assertEquals("Sketch Pad;Voice Notes;", names(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void serverDownLeavesAnEmptyList() throws Exception {
        // Stopped before any launch, so the request fails and both the screen and
        // Globals.splashAppLists stay empty.
        server.stop();
        assertEquals("", names(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals(0, Globals.splashAppLists.size());
    }

    @Test
    public void startOpensMainAndBackBringsTheExitScreen() throws Exception {
        // The controller is kept so the splash can be sent to the background and brought back.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.start_button).performClick();
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash goes to the background while MainActivity is in front, as it would on a
        // device.
        splash.pause().stop();

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Back finishes MainActivity. Bringing the splash to the front again is then expected to
        // start ExitActivity.
        mainActivity.onBackPressed();
        assertTrue(mainActivity.isFinishing());
        splash.restart().start().resume();
        Intent exit = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // The exit screen shows its own list from the server, one app here, also held in
        // Globals.exitAppLists.
        assertEquals("Photo Frames;", names(exitActivity));
        assertEquals(1, Globals.exitAppLists.size());
        // The exit button is expected to finish the exit screen.
        exitActivity.findViewById(R.id.exit_button).performClick();
        assertTrue(exitActivity.isFinishing());
    }
}
