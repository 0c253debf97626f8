/*
 * Records microphone audio as AAC in an MPEG-4 container, to a file in the external storage root
 * named after the constructor argument. The constructor creates one MediaRecorder. startRecording
 * configures and starts it, and stopRecording stops and releases it, so each object serves a
 * single recording. Errors in either step are printed, not thrown.
 */
package app.dalnodor.videocallrecorder.screen_recorder.audio;

import android.media.MediaRecorder;
import android.os.Environment;

public class AudioRecorder {

    String logPrefix = "AUDIO_PROB ";
    private final String filePath;
    private MediaRecorder mRecorder;

    public AudioRecorder(String name) {
        // For name "tempo" this gives <external storage>/tempo.acc. The extension is only part of
        // the name; the content is AAC in MPEG-4, as set in startRecording.
        filePath = Environment.getExternalStorageDirectory() + "/" + name + ".acc";
        mRecorder = new MediaRecorder();
    }

    public void startRecording() {
        try {
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder, then prepare before start. A call out of order throws
            // IllegalStateException, which lands in the catch below.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(filePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR " + e.toString());
        }
    }

    public void stopRecording() {
        try {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                // Once this is null, a later startRecording or stopRecording throws
                // NullPointerException, which is only logged. Another recording needs a new
                // AudioRecorder.
                mRecorder = null;
            }
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR " + e.toString());
        }
    }
}
