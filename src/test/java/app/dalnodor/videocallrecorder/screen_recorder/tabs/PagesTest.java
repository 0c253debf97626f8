/*
 * Robolectric tests of MainActivity's tabs, starting from two empty recordings in the app's main
 * folder on external storage. They cover the gallery list and its refresh through
 * OneFragment.setAdapter, the settings switches and quality dialog as read back through
 * SettingsUtil preferences, and the privacy row that opens Rakta_Nigt_Mode_Policy. Each test
 * builds MainActivity itself, and the settings test builds a second one to see what was saved.
 */
package app.dalnodor.videocallrecorder.screen_recorder.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.MainActivity;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;
import app.dalnodor.videocallrecorder.screen_recorder.util.Rakta_Nigt_Mode_Policy;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The folder that twoRecordings fills; the gallery test adds a file to it and then deletes it
     * all.
     */
    private File main;

    /**
     * Makes an empty file with the given modification time in milliseconds. The result of
     * createNewFile is ignored, so an existing file just gets its time reset. Times rise with the
     * names here (1000.mp4 at 1000000, 2000.mp4 at 2000000), so newest-first order and name order
     * agree in these tests.
     */
    private static File recording(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    private static String first(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Gives null for an empty list instead of an index error. The cast assumes the adapter's
        // items are file names as strings.
        return adapter.getCount() == 0 ? null : (String) adapter.getItem(0);
    }

    @Before
    public void twoRecordings() throws Exception {
        main = new File(Environment.getExternalStorageDirectory(), "Video Call Recorder/main");
        main.mkdirs();
        recording(main, "1000.mp4", 1000000);
        recording(main, "2000.mp4", 2000000);
    }

    @Test
    public void galleryListsRecordingsNewestFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2000.mp4", first(list));

        recording(main, "3000.mp4", 3000000);
        // The ListView looked up earlier is reused, so setAdapter must put the rebuilt adapter on
        // that same view in the activity.
        OneFragment.setAdapter(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3000.mp4", first(list));

        // With the files and the folder gone, the refresh is expected to give an empty list rather
        // than fail.
        for (File file : main.listFiles()) {
            file.delete();
        }
        main.delete();
        OneFragment.setAdapter(activity);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void settingsPageSavesWhatMainActivityReads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsUtil util = new SettingsUtil(activity);
        // Saved before a new MainActivity is built, so the audio switch shows the stored value on
        // setup.
        util.setStringPreference(activity, "ca", "audio", "on");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_audio)).isChecked());

        // One click per switch. The reads expect count ok, preview on, touch on and audio off,
        // audio having been stored on. Each read passes the opposite value as its default, so a
        // key that was never written fails its check.
        activity.findViewById(R.id.switch_count).performClick();
        activity.findViewById(R.id.switch_preview).performClick();
        activity.findViewById(R.id.switch_touch).performClick();
        activity.findViewById(R.id.switch_audio).performClick();
        assertEquals("ok", util.getStringPreference(activity, "sp", "count", "notok"));
        assertEquals("on", util.getStringPreference(activity, "cp", "preview", "off"));
        assertEquals("on", util.getStringPreference(activity, "ct", "touch", "off"));
        assertEquals("off", util.getStringPreference(activity, "ca", "audio", "on"));
        // A second click writes the other value back, showing the switch saves in both directions.
        activity.findViewById(R.id.switch_count).performClick();
        assertEquals("notok", util.getStringPreference(activity, "sp", "count", "ok"));

        // The quality row opens a dialog. Clicking its high option is expected to store HD under
        // quality_type and to show HD in TwoFragment's static qualityText.
        activity.findViewById(R.id.quality_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quality_high).performClick();
        assertEquals("HD", util.getStringPreference(activity, "quality_type", "quality", "Medium"));
        assertEquals("HD", TwoFragment.qualityText.getText().toString());
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.privacy_policy).performClick();
        // In Robolectric the click only queues the intent. The policy activity is built from it
        // below, and its WebView's last loaded URL is checked against the bundled asset page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rakta_Nigt_Mode_Policy.class.getName(), intent.getComponent().getClassName());
        Rakta_Nigt_Mode_Policy policy = Robolectric.buildActivity(Rakta_Nigt_Mode_Policy.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.web);
        assertEquals("file:///android_asset/Rakta tech- Policy.html", shadowOf(web).getLastLoadedUrl());
    }
}
