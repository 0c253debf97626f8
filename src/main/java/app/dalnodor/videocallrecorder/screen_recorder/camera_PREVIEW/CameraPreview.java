/*
 * Shows a camera's live preview in a SurfaceView. setCamera must supply a Camera before the
 * surface is created, because surfaceCreated binds the preview to the holder and starts it, and
 * surfaceDestroyed stops it. A static helper sets the display orientation from the sensor
 * orientation and the screen rotation.
 */
package app.dalnodor.videocallrecorder.screen_recorder.camera_PREVIEW;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;

    public CameraPreview(Context context) {
        super(context);
        // The surface lifecycle callbacks start and stop the preview.
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // Rotation constants run 0 to 3, so multiplying by 90 gives degrees.
        int degrees = rotation * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // E.g. orientation 90 at rotation 90: (90-90+360)%360 = 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If binding fails, the error is logged and the preview is not started.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // The window hides after it has released the camera.
        }
    }
}
