/*
 * Helpers shared by the screen-recorder tests. They start MainActivity with permissions and
 * overlay drawing granted, answer the capture request, read MainActivity's static ScreenRecorder,
 * and advance Robolectric's main looper, either for a fixed time or until a condition holds.
 */
package app.dalnodor.videocallrecorder.screen_recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import app.dalnodor.videocallrecorder.screen_recorder.Recording_serivice.ScreenRecorder;
import app.dalnodor.videocallrecorder.stubs.ScreenCaptureStandIn;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: MainActivity with its permissions, and the capture request answered by the stand-in. */
class Recording {

    static ActivityController<MainActivity> startMain() {
        // Granted before setup, so permission checks made while the activity starts pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_SETTINGS);
        // Lets the bubble and preview windows be added as overlays.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Answers the system's capture request that the activity sent. */
    static void answer(MainActivity activity, int resultCode) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next activity started for result from the shadow's queue, so each request is
        // answered once, in the order it was sent.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, ScreenCaptureStandIn.captureResult());
    }

    static ScreenRecorder recorder() {
        // Null while no recording is running, as the tests check.
        return ReflectionHelpers.getStaticField(MainActivity.class, "mRecorder");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real
        // time for background threads. It gives up after about five real seconds without failing,
        // so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
