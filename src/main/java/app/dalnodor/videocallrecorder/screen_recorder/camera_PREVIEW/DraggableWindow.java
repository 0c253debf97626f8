/*
 * Shows the front camera's preview in a floating overlay window that the user can drag, pinch to
 * resize, single-tap to snap to the nearer side, and double-tap to close. The constructor opens
 * the camera and builds the preview view, with this object as its touch listener. show() adds that
 * view to the WindowManager and hide() removes it, and the position and size updates only work
 * between those two calls. Each touch goes to both gesture detectors and then moves the window by
 * the raw-coordinate offset from the initial press. A single tap animates the window to an edge
 * and schedules, through mHandler, an animation back to the tapped position five seconds later.
 * Touches are ignored while any such animation runs.
 */
package app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

public class DraggableWindow implements View.OnTouchListener {

    private static final boolean DEBUG = true;

    /**
     * The field is static, so every instance shares it: each constructor replaces it with a newly
     * opened camera, and hide() releases whichever one it holds.
     */
    public static Camera mCamera;

    /**
     * Base window size in pixels; pinch scaling multiplies both values by mScaleFactor.
     */
    private static final int INITIAL_WIDTH = 200;
    private static final int INITIAL_HEIGHT = 267;
    /**
     * Time after a single-tap snap before the window is animated back to where it was tapped.
     */
    private static final long SLEEP_DELAY_MILLIS = 5000L;
    /**
     * Limits for mScaleFactor: at 0.75 the window is 150x200 (267*0.75=200.25, truncated) and at 3
     * it is 600x801.
     */
    private static final float MIN_SCALE_FACTOR = 0.75f;
    private static final float MAX_SCALE_FACTOR = 3f;
    /**
     * Message code for a delayed snap; arg1 and arg2 carry the start and end x.
     */
    private static final int MSG_SNAP = 0;

    /**
     * Display size in pixels, used to choose the snap edge; it is only refreshed by
     * onConfigurationChanged.
     */
    private final Point mDisplaySize = new Point();
    private final CameraPreview mPreview;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new SnapHandler();
    private final View mRootView;
    /**
     * Raw touch point and window position captured on ACTION_DOWN. Each ACTION_MOVE computes its
     * offset from these, so truncation to int does not build up over a drag.
     */
    private final PointF mInitialDown = new PointF();
    private final Point mInitialPosition = new Point();
    private final Context mContext;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Pinch scale accumulated across gestures, always relative to INITIAL_WIDTH and
     * INITIAL_HEIGHT.
     */
    private float mScaleFactor = 1f;

    private ValueAnimator mSnapAnimator;
    /**
     * Set by each single tap to whether the window's center lay in the left half of the display.
     */
    private boolean mIsOnLeft;
    /**
     * Set to true by SnapAnimatorListener while a snap animation runs; onTouch drops all events
     * while it is true.
     */
    private boolean mAnimating;

    private final GestureDetectorCompat mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public DraggableWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getSize(mDisplaySize);
        mWindowParams = createWindowParams(INITIAL_WIDTH, INITIAL_HEIGHT);
        mIsOnLeft = true;

        mGestureDetector = new GestureDetectorCompat(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        //cam preview
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop keeps the last front-facing camera it finds, and falls back to id 0 when there
        // is none.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        // Camera.open throws a RuntimeException if the camera is busy or unavailable, and the
        // constructor does not catch it.
        mCamera = Camera.open(cameraId);
        CameraPreview.setCameraDisplayOrientation(context, cameraId, mCamera);
        mPreview = new CameraPreview(context);
        mPreview.setCamera(mCamera);
        mPreview.setOnTouchListener(this);

        // The preview itself is the window's only view, so every WindowManager call acts on it.
        mRootView = mPreview;

    }

    /**
     * Top-left gravity makes x and y offsets from the screen's top-left corner. show() replaces
     * these params entirely.
     */
    private static WindowManager.LayoutParams createWindowParams(int width, int height) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = width;
        lp.height = height;
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Launcher doesn't need input focus
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        return lp;
    }

    /**
     * Rebuilds the params with WRAP_CONTENT and FLAG_NOT_FOCUSABLE, discarding those made in the
     * constructor. Android 8.0 and later require TYPE_APPLICATION_OVERLAY for overlay windows,
     * while older versions use TYPE_PHONE; both need the overlay permission.
     */
    public void show() {

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Set the layout parameters of the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        }else{
            // Display it on top of other application windows
            mWindowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    // Don't let it grab the input focus
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // Position the window at the left of the screen
        mWindowParams.gravity = Gravity.LEFT;
        mWindowParams.x = 0;
        mWindowParams.y = 0;

        mWindowManager.addView(mRootView, mWindowParams);

    }

    public void hide() {
        // The pending snap and any running animation are stopped before the view is removed, so no
        // later position update targets a detached view.
        mHandler.removeMessages(MSG_SNAP);
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        mCamera.release();
        mWindowManager.removeView(mRootView);
    }

    private void updateWindowPosition(int x, int y) {
        mWindowParams.x = x;
        mWindowParams.y = y;
        // updateViewLayout only works while the view is attached, that is, after show() and before
        // hide().
        mWindowManager.updateViewLayout(mRootView, mWindowParams);
    }

    private void updateWindowSize(int width, int height) {
        mWindowParams.width = width;
        mWindowParams.height = height;
        mWindowManager.updateViewLayout(mRootView, mWindowParams);
    }

    /**
     * The owner must call this on configuration changes; otherwise snapping uses the old display
     * width after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mWindowManager.getDefaultDisplay().getSize(mDisplaySize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAnimating) {
            return true;
        }
        // Any new touch cancels the scheduled snap-back.
        mHandler.removeMessages(MSG_SNAP);
        mScaleDetector.onTouchEvent(event);
        // Both detectors see every event, so during a pinch the ACTION_MOVE branch below still
        // moves the window, following the first pointer.
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Example: pressing at raw (100,400) with the window at (0,50), then moving to
                // (160,380), gives dx 60 and dy -20, which places the window at (60,30).
                int dx = (int) (event.getRawX() - mInitialDown.x);
                int dy = (int) (event.getRawY() - mInitialDown.y);
                updateWindowPosition(mInitialPosition.x + dx,
                        mInitialPosition.y + dy);
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                mInitialPosition.set(mWindowParams.x, mWindowParams.y);
                mInitialDown.set(event.getRawX(), event.getRawY());
                break;
            }
        }

        // Returning true on every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Scale factors multiply, so two pinch steps of 1.2 and 1.25 give 1.5, and the window
            // becomes 300x400 (267*1.5=400.5, truncated).
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(MIN_SCALE_FACTOR,
                    Math.min(mScaleFactor, MAX_SCALE_FACTOR));

            updateWindowSize((int) (INITIAL_WIDTH * mScaleFactor),
                    (int) (INITIAL_HEIGHT * mScaleFactor));
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap closes the overlay and releases the camera.
            hide();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int from = mWindowParams.x;
            // Uses the laid-out view width, not mWindowParams.width. Example: display 1080 wide,
            // view 200 wide, x 500 gives a center of 600, which is not below 540, so the window
            // snaps right to 880.
            mIsOnLeft = from + mRootView.getWidth() / 2 < mDisplaySize.x / 2;
            int to = mIsOnLeft ? 0 : mDisplaySize.x - mRootView.getWidth();
            snap(from, to);
            // The message holds arg1=to and arg2=from, and SnapHandler calls snap(arg1, arg2), so
            // after five seconds the window animates from the edge back to the tapped x.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SNAP, to, from), SLEEP_DELAY_MILLIS);
            return true;
        }
    }

    private void snap(int from, int to) {
        // The animator runs a fraction from 0 to 1 for ValueAnimator's default 300 ms; only x is
        // interpolated and y stays where it is.
        mSnapAnimator = ValueAnimator.ofFloat(0, 1);
        mSnapAnimator.addListener(new SnapAnimatorListener());
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: from 500 to 880 at fraction 0.5 gives 500 + 190 = 690.
                updateWindowPosition(from + (int) ((to - from) * animation.getAnimatedFraction()),
                        mWindowParams.y);
            }
        });
        mSnapAnimator.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so
     * DraggableWindow must be constructed on a thread with a looper, normally the main thread.
     */
    class SnapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SNAP:
                    snap(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }

    class SnapAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            // A hardware layer is used only during the animation, and onAnimationEnd, which also
            // runs after cancel(), clears it and lets touches through again.
            mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mRootView.setLayerType(View.LAYER_TYPE_NONE, null);
            mAnimating = false;
        }
    }
}
