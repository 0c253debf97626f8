/*
 * Shows a small overlay bubble that the user can drag, pinch to resize and tap, and that slides to
 * the nearer left or right screen edge when released. onTouch passes each event to the scale and
 * gesture detectors first, then moves the window by the raw pointer offset from ACTION_DOWN, and
 * on UP or CANCEL calls snap. snap animates only the x position and sets mAnimating, which makes
 * onTouch ignore touches until the animation ends. A single tap snaps the bubble, queues a
 * MSG_SNAP on mHandler to slide it back five seconds later unless another touch removes it, swaps
 * the icon and calls MainActivity. show must run before any touch or hide, because position
 * updates, size updates and removal all act on a view that show adds.
 */
package app.dalnodor.videocallrecorder.screen_recorder.floatting_BUTTON;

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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.MainActivity;

public class FloatingWindow implements View.OnTouchListener  {

    private static final String TAG = "FloatingWindow";
    /**
     * When true, every position change, size change and snap is logged.
     */
    private static final boolean DEBUG = true;

    /**
     * Bounds for the cumulative pinch factor, so the window ranges from 150x200 (0.75 times the
     * initial size, truncated) to 600x801 pixels.
     */
    private static final float MIN_SCALE_FACTOR = 0.75f;
    private static final float MAX_SCALE_FACTOR = 3.0f;

    // Initial window size in pixels
    private static final int INITIAL_WIDTH = 200;
    private static final int INITIAL_HEIGHT = 267;
    /**
     * Delay before the reverse snap that a single tap queues.
     */
    private static final long SLEEP_DELAY_MILLIS = 5000;
    /**
     * What of the handler message: arg1 is the start x and arg2 the target x passed to snap.
     */
    private static final int MSG_SNAP = 0;

    private final Context mContext;
    private final View mRootView;
    /**
     * Filled in the constructor and again in onConfigurationChanged; its x is the screen width
     * used to choose and compute the snap edge.
     */
    private final Point mDisplaySize = new Point();
    private final GestureDetectorCompat mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SNAP:
                    snap(message.arg1, message.arg2);
                    break;
            }
        }
    };

    /**
     * Raw screen coordinates and window position saved at ACTION_DOWN; each MOVE measures from
     * them, so the window follows the finger no matter how far it has already moved.
     */
    private final PointF mInitialDown = new PointF();
    private final Point mInitialPosition = new Point();

    /**
     * Kept across pinches and multiplied by each step, so sizes compound rather than restart at
     * 1.0.
     */
    private float mScaleFactor = 1.0f;
    private boolean mAnimating;
    /**
     * Edge of the last release snap, used by a single tap to pick its target.
     */
    private boolean mIsOnLeft;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private ValueAnimator mSnapAnimator;

    public FloatingWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getSize(mDisplaySize);
        // These TYPE_TOAST parameters are replaced in show before the view is added.
        mWindowParams = createWindowParams(INITIAL_WIDTH, INITIAL_HEIGHT);

        // Show on left edge first
        mIsOnLeft = true;

        mGestureDetector = new GestureDetectorCompat(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View mView = inflater.inflate(R.layout.roxanne_screen_recorder_service_view, null);

        // Stored in a static field, so the icon of the most recently built window is the one the
        // tap handler changes.
        bubbleIcon = mView.findViewById(R.id.service_buble);

        // Handle dragging, swiping and scaling
        mView.setOnTouchListener(this);
        mRootView = mView;
    }

    /**
     * Builds fixed-size parameters anchored at the top-left, not focusable and letting outside
     * touches pass through; show overwrites mWindowParams before they reach the window manager.
     */
    private static WindowManager.LayoutParams createWindowParams(int w, int h) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.width = w;
        windowParams.height = h;
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        return windowParams;
    }
    public static ImageView bubbleIcon;
    public static boolean startedRecording;
    public static boolean visible = true;
    /**
     * Adds the view to the window manager; call once per hide, since the same view cannot be added
     * while it is still attached.
     */
    public void show(){
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // TYPE_PHONE. Both use WRAP_CONTENT, and the scale listener replaces width and height
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)  {
            mWindowParams= new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        } else {
            mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // With CENTER_VERTICAL, y is an offset from the vertical centre, so (0, 0) puts the bubble
        // mid-height on the left edge, matching mIsOnLeft being true.
        mWindowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mWindowParams.x = 0;
        mWindowParams.y = 0;

        mWindowManager.addView(mRootView, mWindowParams);

    }
    public void hide(){
        // The pending reverse snap and any running animation are stopped first so neither updates
        // the layout of a detached view; cancel also fires onAnimationEnd, which clears mAnimating
        // and the hardware layer.
        mHandler.removeMessages(MSG_SNAP);
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        mWindowManager.removeView(mRootView);
    }

    /**
     * Called for every MOVE and every animation frame; the view must already be added by show.
     */
    private void updateWindowPosition(int x, int y) {
        if (DEBUG) {
            Log.i(TAG, "updateWindowPosition(" + x + ", " + y + ")");
        }
        mWindowParams.x = x;
        mWindowParams.y = y;
        mWindowManager.updateViewLayout(mRootView, mWindowParams);
    }

    private void updateWindowSize(int w, int h) {
        if (DEBUG) {
            Log.i(TAG, "updateWindowSize(" + w + ", " + h + ")");
        }
        mWindowParams.width = w;
        mWindowParams.height = h;
        mWindowManager.updateViewLayout(mRootView, mWindowParams);
    }

    /**
     * Refreshes the stored screen size so snaps after a rotation use the new width.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Handle screen size change
        mWindowManager.getDefaultDisplay().getSize(mDisplaySize);
    }

    /**
     * Always returns true so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAnimating) {
            // Ignore all touches while animating
            return true;
        }

        // Forward motion events to the gesture and scale detectors, but
        // these detectors won't tell us when the user is done sliding, so
        // we need to watch for ACTION_UP ourselves
        mHandler.removeMessages(MSG_SNAP);
        // A pinch still sends MOVE events, so the window is resized by the scale detector and
        // moved by the switch below during the same gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialPosition.set(mWindowParams.x, mWindowParams.y);
                mInitialDown.set(event.getRawX(), event.getRawY());
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at raw (100, 500) with the window at (0, 40), then MOVE to (160,
                // 470), places the window at (60, 10).
                final int deltaX = (int) (event.getRawX() - mInitialDown.x);
                final int deltaY = (int) (event.getRawY() - mInitialDown.y);
                updateWindowPosition(mInitialPosition.x + deltaX, mInitialPosition.y + deltaY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the nearer screen edge
                final int screenWidth = mDisplaySize.x;
                // Actual laid-out width, which includes any pinch scaling.
                final int windowWidth = mRootView.getWidth();
                final int windowX = mWindowParams.x;
                // Compares the window centre with the screen centre. Example with a 1080-pixel
                // screen and a 200-pixel window: x = 300 gives 400 < 540 and snaps to 0; x = 500
                // gives 600 and snaps to 880.
                if (windowX + windowWidth / 2 < screenWidth / 2) {
                    final int snapLeft = 0;
                    snap(windowX, snapLeft);
                    mIsOnLeft = true;
                } else {
                    final int snapRight = screenWidth - windowWidth;
                    snap(windowX, snapRight);
                    mIsOnLeft = false;
                }
                break;
        }
        return true;
    }

    /**
     * Animates x linearly from from to to using the animated fraction with the animator's default
     * duration and interpolator, keeping y fixed. For example, from 300 to 0 at fraction 0.5 gives
     * x = 150. If from equals to, the window stays put, but touches are still ignored until the
     * animation ends.
     */
    private void snap(final int from, final int to) {
        if (DEBUG) {
            Log.i(TAG, "snap(" + from + ", " + to + ")");
        }
        mSnapAnimator = ValueAnimator.ofFloat(0f, 1f);
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // A hardware layer is used only while the animation runs, and mAnimating makes
                // onTouch drop touches until onAnimationEnd.
                mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mRootView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimating = false;
            }
        });
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float f = valueAnimator.getAnimatedFraction();
                // The offset is truncated toward zero before it is added, and at fraction 1 the
                // result is exactly to.
                final int x = from + (int) (f * (to - from));
                updateWindowPosition(x, mWindowParams.y);
            }
        });
        mSnapAnimator.start();
    }

    /**
     * Handles taps detected from the events onTouch forwards; the window's position moves are done
     * in onTouch and snap.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs only once the double-tap timeout passes without a second tap. The target is the
            // edge last recorded by a release snap.
            final int from = mWindowParams.x;
            final int to = mIsOnLeft ? 0 : mDisplaySize.x - mRootView.getWidth();
            snap(from, to);

            // The message carries to and from in reverse order, so five seconds later snap moves
            // the bubble from the edge back to the x read at tap time; any touch before then
            // removes it in onTouch.
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_SNAP, to, from), SLEEP_DELAY_MILLIS);
            // The play image is set on every single tap, before the tap is passed to MainActivity
            // with this window's context.
            bubbleIcon.setImageResource(R.drawable.play);
            MainActivity.toggleRecordingFromBubble(mContext);

            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public boolean onDoubleTap(MotionEvent e) {

            // Consuming the double tap means neither tap of the pair is reported as a single tap,
            // so a double tap does nothing.
            return true;
        }


    }

    /**
     * Resizes from the initial size times the clamped cumulative factor. Example: factor 1.0 with
     * a pinch step of 1.5 gives 300x400; a further step of 2.5 would reach 3.75, which is clamped
     * to 3.0, giving 600x801.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
            updateWindowSize(
                    (int) (INITIAL_WIDTH * mScaleFactor), (int) (INITIAL_HEIGHT * mScaleFactor));
            return true;
        }
    }
}
