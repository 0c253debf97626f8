/*
 * Robolectric tests of recording through MainActivity. Starting from the fab writes one .mp4 and
 * posts notification 11, and pausing then resuming the activity stops the recording. Other tests
 * check the bit rate for HD quality, a refused capture, the three-toast countdown before the
 * recorder exists, show_touches being on only during a recording, and the orientation hint set by
 * RecorderHelper.
 */
package app.dalnodor.videocallrecorder.screen_recorder;

import static app.dalnodor.videocallrecorder.screen_recorder.Recording.answer;
import static app.dalnodor.videocallrecorder.screen_recorder.Recording.idle;
import static app.dalnodor.videocallrecorder.screen_recorder.Recording.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.Settings;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.recorder_HELPER.RecorderHelper;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private static File mainFolder(Context context) {
        // <external storage>/<app_name>/main, where finished recordings land.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/main");
    }

    @Test
    public void fabRecordsTheScreenUntilTheAppComesBack() throws Exception {
        ActivityController<MainActivity> controller = Recording.startMain();
        final MainActivity activity = controller.get();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.fab).performClick();
        answer(activity, Activity.RESULT_OK);
        idle(1000);
        Recording.waitFor(() -> mainFolder(activity).list().length == 1);
        assertEquals(1, mainFolder(activity).list().length);
        assertTrue(mainFolder(activity).list()[0].endsWith(".mp4"));
        assertNotNull(shadowOf(notifications).getNotification(11));

        // Leaving the activity and coming back stops the recording: the recorder becomes null and
        // notification 11 is removed.
        controller.pause().resume();
        assertNull(recorder());
        assertNull(shadowOf(notifications).getNotification(11));
    }

    @Test
    public void qualityChosenAfterStartSetsTheBitRate() {
        MainActivity activity = Recording.startMain().get();
        // Saved after the activity has started, so the value must be read when recording starts.
        new SettingsUtil(activity).setStringPreference(activity, "quality_type", "quality", "HD");

        activity.onClickStart(null);
        answer(activity, Activity.RESULT_OK);
        idle(1000);
        // HD quality gives a bit rate of 6,000,000.
        assertEquals(6000000, (int) ReflectionHelpers.getField(recorder(), "mBitRate"));
        activity.stopRecording();
    }

    @Test
    public void refusedCaptureRecordsNothing() {
        MainActivity activity = Recording.startMain().get();
        activity.onClickStart(null);
        answer(activity, Activity.RESULT_CANCELED);
        // Advances the clock well past any countdown before checking that no recorder was created.
        idle(7000);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(recorder());
    }

    @Test
    public void countdownShowsThreeToastsBeforeRecording() {
        MainActivity activity = Recording.startMain().get();
        new SettingsUtil(activity).setStringPreference(activity, "sp", "count", "ok");
        activity.onClickStart(null);
        answer(activity, Activity.RESULT_OK);
        // All three toasts appear as soon as the answer arrives. The recorder is still null at 6
        // seconds and exists by 6.5.
        assertEquals(3, ShadowToast.shownToastCount());
        idle(6000);
        assertNull(recorder());
        idle(500);
        assertNotNull(recorder());
        activity.stopRecording();
    }

    @Test
    public void showTouchesIsOnOnlyWhileRecording() throws Exception {
        MainActivity activity = Recording.startMain().get();
        new SettingsUtil(activity).setStringPreference(activity, "ct", "touch", "on");
        activity.onClickStart(null);
        answer(activity, Activity.RESULT_OK);
        idle(1000);
        // show_touches is 1 during the recording and goes back to 0 after stop.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "show_touches"));
        activity.stopRecording();
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "show_touches"));
    }

    @Test
    public void orientationHintFollowsTheRotation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] hint = {-1};
        // A MediaRecorder subclass that only captures the hint; -1 means setOrientationHint was
        // never called.
        MediaRecorder recorder = new MediaRecorder() {
            @Override
            public void setOrientationHint(int degrees) {
                hint[0] = degrees;
            }
        };
        new RecorderHelper(activity, recorder).initRecorder();
        // With Robolectric's default display, initRecorder sets a hint of 90 degrees.
        assertEquals(90, hint[0]);
    }
}
