/*
 * Sets up a MediaRecorder supplied by the caller to record video from a surface and audio from the
 * mic to one fixed file in the public Downloads folder, then prepares it. The context must be an
 * Activity, because the display rotation is read through its window manager. The calls in
 * initRecorder follow MediaRecorder's required order, with sources before the output format and
 * the format before the file, size and encoders. An IOException from prepare is only printed and
 * leaves the recorder unprepared.
 */
package app.dalnodor.videocallrecorder.screen_recorder.recorder_HELPER;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.SparseIntArray;
import android.view.Surface;

import java.io.IOException;

public class RecorderHelper {
    private static final int DISPLAY_WIDTH = 720;
    private static final int DISPLAY_HEIGHT = 1280;

    /**
     * Maps the display rotation constant to the orientation hint in degrees; for example,
     * ROTATION_90 maps to 0 and ROTATION_0 to 90.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    Context context;
    MediaRecorder recorder;

    public RecorderHelper(Context mcontext,MediaRecorder mrecorder) {
       //  Assign it locally
        context = mcontext;
        recorder = mrecorder;



    }

    public void initRecorder(){
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/video.mp4");
            recorder.setVideoSize(DISPLAY_WIDTH, DISPLAY_HEIGHT);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 512 * 1000 = 512,000 bits per second.
            recorder.setVideoEncodingBitRate(512 * 1000);
            recorder.setVideoFrameRate(30);
            int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
            // SparseIntArray.get returns 0 for a missing key, though all four rotation constants
            // are mapped above.
            int orientation = ORIENTATIONS.get(rotation);
            recorder.setOrientationHint(orientation);
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
}
