/*
 * Robolectric tests of the overlay windows: the floating bubble from FloatingWindowService and the
 * camera preview from DraggableWindowService. Each service is built by hand from the intent the
 * activity sent, and overlays are found in the shadow WindowManager's list of added views. The
 * tests cover a tap asking for screen capture, a drag snapping to the right edge, and the
 * front-camera preview during a recording. After each service is destroyed, they check that its
 * overlay is gone and the camera is released.
 */
package app.dalnodor.videocallrecorder.screen_recorder;

import static app.dalnodor.videocallrecorder.screen_recorder.Recording.answer;
import static app.dalnodor.videocallrecorder.screen_recorder.Recording.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW.CameraPreview;
import app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW.DraggableWindow;
import app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW.DraggableWindowService;
import app.dalnodor.videocallrecorder.screen_recorder.floatting_BUTTON.FloatingWindow;
import app.dalnodor.videocallrecorder.screen_recorder.floatting_BUTTON.FloatingWindowService;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private static List<View> overlays(Service service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The views currently added to the window manager, as Robolectric records them. An overlay
        // is showing exactly when its view is in this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Starts the service that the activity asked for, as the system does. */
    private static <T extends Service> ServiceController<T> startedService(Activity activity, Class<T> type) {
        // Robolectric queues started-service intents instead of running them. This takes the next
        // intent and checks that it targets the expected class.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // create runs the service's onCreate only; onStartCommand is not called.
        return Robolectric.buildService(type, intent).create();
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (x, 10), with the down time and event time both set to now.
        // The tests move only sideways.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void bubbleShowsAndATapAsksToCaptureTheScreen() {
        MainActivity activity = Recording.startMain().get();
        activity.onClickBubble(null);
        ServiceController<FloatingWindowService> controller = startedService(activity, FloatingWindowService.class);
        // The bubble icon's parent is the view added as the window.
        View bubble = (View) FloatingWindow.bubbleIcon.getParent();
        assertTrue(overlays(controller.get()).contains(bubble));

        touch(bubble, MotionEvent.ACTION_DOWN, 10);
        touch(bubble, MotionEvent.ACTION_UP, 10);
        idle(500);
        // The tap starts an activity for result with request code 1000.
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Hidden before the tap's snap back is due.
        controller.destroy();
        // Runs handler work posted up to six seconds ahead, so any delayed step scheduled before
        // destroy has run by the check.
        idle(6000);
        assertFalse(overlays(controller.get()).contains(bubble));
    }

    @Test
    public void bubbleDraggedRightSnapsToTheRightEdge() {
        MainActivity activity = Recording.startMain().get();
        activity.onClickBubble(null);
        ServiceController<FloatingWindowService> controller = startedService(activity, FloatingWindowService.class);
        View bubble = (View) FloatingWindow.bubbleIcon.getParent();
        Point screen = new Point();
        ((WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);

        touch(bubble, MotionEvent.ACTION_DOWN, 10);
        // Moves by three quarters of the screen width, for example 810 pixels on a screen 1080
        // wide, well past the middle.
        touch(bubble, MotionEvent.ACTION_MOVE, 10 + screen.x * 3 / 4);
        touch(bubble, MotionEvent.ACTION_UP, 10 + screen.x * 3 / 4);
        idle(500);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        Rect frame = new Rect();
        // Gravity.apply turns the window's gravity and its x, y offsets into a frame in screen
        // pixels, so the check holds whatever gravity the window uses.
        Gravity.apply(params.gravity, bubble.getWidth(), bubble.getHeight(), new Rect(0, 0, screen.x, screen.y),
                params.x, params.y, frame);
        // Snapped: the frame's right edge equals the screen width.
        assertEquals(screen.x, frame.right);

        // Dragged back and hidden while it snaps to the left.
        touch(bubble, MotionEvent.ACTION_DOWN, 10);
        touch(bubble, MotionEvent.ACTION_MOVE, 10 - screen.x * 3 / 4);
        touch(bubble, MotionEvent.ACTION_UP, 10 - screen.x * 3 / 4);
        controller.destroy();
        // The test makes no assertion here; it fails only if the snap work that runs after destroy
        // throws.
        idle(500);
    }

    @Test
    public void cameraPreviewShowsWhileRecording() {
        // Robolectric has no cameras until some are added. Id 0 gets a back camera, and the front
        // camera goes under id CAMERA_FACING_FRONT, which is 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        MainActivity activity = Recording.startMain().get();
        new SettingsUtil(activity).setStringPreference(activity, "cp", "preview", "on");

        activity.onClickStart(null);
        answer(activity, Activity.RESULT_OK);
        idle(1000);
        ServiceController<DraggableWindowService> preview = startedService(activity, DraggableWindowService.class);
        List<View> overlays = overlays(preview.get());
        // The preview is the last window added.
        assertTrue(overlays.get(overlays.size() - 1) instanceof CameraPreview);
        // The preview opened the front camera.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        touch(overlays.get(overlays.size() - 1), MotionEvent.ACTION_DOWN, 10);
        touch(overlays.get(overlays.size() - 1), MotionEvent.ACTION_UP, 10);
        idle(500);

        // Drains the stopped-service intents already queued, so the next one read comes from
        // stopRecording.
        while (shadowOf(activity).getNextStoppedService() != null) {
            // onClickStart stopped the bubble's service.
        }
        activity.stopRecording();
        assertEquals(DraggableWindowService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        preview.destroy();
        // Runs work posted up to six seconds ahead, so delayed cleanup has happened before the
        // checks.
        idle(6000);
        assertFalse(overlays(preview.get()).contains(overlays.get(overlays.size() - 1)));
        // DraggableWindow keeps the camera in a static field, which is read here after destroy to
        // check it was released.
        assertTrue(shadowOf(DraggableWindow.mCamera).isReleased());
    }
}
