/*
 * Robolectric tests that put a MediaRecorder subclass into the mRecorder field of SoundRecorder
 * and AudioRecorder, then check that start is skipped and release still runs. That subclass fails
 * in prepare and in stop, and it logs every call. A second test checks that mergeAudioVideo writes
 * no file when its video is missing or its output folder does not exist.
 */
package app.dalnodor.videocallrecorder.screen_recorder.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecorderFailuresTest {

    /** A microphone that can't be prepared, then has nothing to stop. */
    private static class FailingMicrophone extends MediaRecorder {
        /**
         * Calls in the order they arrived. The test compares this with an exact list, so an extra
         * start or a missing release both fail.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void prepare() throws IOException {
            calls.add("prepare");
            throw new IOException("not writable");
        }

        @Override
        public void start() {
            calls.add("start");
        }

        @Override
        public void stop() {
            calls.add("stop");
            // A real MediaRecorder also throws IllegalStateException when stop comes without a
            // successful start. stopRecording has to absorb it, or the test ends with this
            // exception before release is checked.
            throw new IllegalStateException("not started");
        }

        @Override
        public void release() {
            calls.add("release");
        }
    }

    @Test
    public void failedPrepareStartsNothingAndStopStillReleases() {
        FailingMicrophone microphone = new FailingMicrophone();
        SoundRecorder soundRecorder = new SoundRecorder(RuntimeEnvironment.getApplication());
        // The fake replaces the recorder the constructor set up. The expected list only fills if
        // startRecording and stopRecording use this field as they find it.
        ReflectionHelpers.setField(soundRecorder, "mRecorder", microphone);
        soundRecorder.startRecording();
        soundRecorder.stopRecording();
        assertEquals(Arrays.asList("prepare", "stop", "release"), microphone.calls);

        // A fresh fake, so the second list holds only AudioRecorder's calls.
        microphone = new FailingMicrophone();
        AudioRecorder audioRecorder = new AudioRecorder("tempo");
        ReflectionHelpers.setField(audioRecorder, "mRecorder", microphone);
        audioRecorder.startRecording();
        audioRecorder.stopRecording();
        assertEquals(Arrays.asList("prepare", "stop", "release"), microphone.calls);
    }

    @Test
    public void mergeWithoutVideoOrOutputWritesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        File output = new File(context.getCacheDir(), "merged");
        SoundRecorder soundRecorder = new SoundRecorder(context);
        // The video path names no existing file, so nothing may appear at output, and the call
        // must return without throwing.
        soundRecorder.mergeAudioVideo("missing.mp4", "src/test/data/audio.acc", output.getPath(), 1000000);
        assertFalse(output.exists());
        // Here the inputs exist, but the output lies inside the folder merged, which was never
        // made. The check is that the merge neither writes the file nor creates that folder.
        soundRecorder.mergeAudioVideo("src/test/data/video.mp4", "src/test/data/audio.acc",
                new File(output, "merged.mp4").getPath(), 1000000);
        assertFalse(output.exists());
    }
}
