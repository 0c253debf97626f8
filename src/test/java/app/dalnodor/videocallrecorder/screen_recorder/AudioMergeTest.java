/*
 * Robolectric tests of recording with the microphone on. Setup starts MainActivity, saves "on" for
 * the "ca"/"audio" setting, starts a capture and answers it with RESULT_OK. The tests check the
 * video target path and the microphone's state. They then check that stopping merges test2.mp4
 * with tempo.acc into one file in main holding a video and a sound track, and that nothing is
 * merged without the audio file.
 */
package app.dalnodor.videocallrecorder.screen_recorder;

import static app.dalnodor.videocallrecorder.screen_recorder.Recording.answer;
import static app.dalnodor.videocallrecorder.screen_recorder.Recording.idle;
import static app.dalnodor.videocallrecorder.screen_recorder.Recording.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioMergeTest {
    private MainActivity activity;
    private File appFolder;

    @Before
    public void startRecordingWithAudio() {
        activity = Recording.startMain().get();
        // <external storage>/<app_name>; its main subfolder receives the merged results.
        appFolder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        new SettingsUtil(activity).setStringPreference(activity, "ca", "audio", "on");
        activity.onClickStart(null);
        answer(activity, Activity.RESULT_OK);
        // Advances the main looper by one second so the recording is under way before each test.
        idle(1000);
    }

    /** Stops the recording as coming back to the app does, and waits for the merge. */
    private String[] stopAndMerge() throws Exception {
        activity.stopRecording();
        // Tasks on SERIAL_EXECUTOR run one at a time in order, so this no-op completes only after
        // every task queued before it.
        FutureTask<Void> afterMerge = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterMerge);
        // Waits up to 20 seconds; after that, get throws TimeoutException and the test fails.
        afterMerge.get(20, TimeUnit.SECONDS);
        // Runs main-thread work posted as background tasks finish, before the folder is listed.
        idle(100);
        return new File(appFolder, "main").list();
    }

    private static void copy(String data, File to) throws Exception {
        // The source path is relative to the working directory, so the tests must run from the
        // folder that holds src/test/data.
        Files.copy(Paths.get("src/test/data", data), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void videoGoesToTest2AndTheMicrophoneRecords() throws Exception {
        // mDstPath is read by reflection from the ScreenRecorder held statically in MainActivity.
        assertEquals(new File(appFolder, "test2.mp4").getPath(), ReflectionHelpers.getField(recorder(), "mDstPath"));
        // Takes AudioRecorder's private mRecorder now, because stopRecording sets that field to
        // null.
        MediaRecorder microphone = ReflectionHelpers.getField(MainActivity.audioRecorder, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(microphone).getState());
        stopAndMerge();
        // Released even after stop, since AudioRecorder.stopRecording releases in finally.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
    }

    @Test
    public void stopMergesVideoAndAudioIntoMain() throws Exception {
        // Waits until recording creates test2.mp4, then overwrites it with the sample so the merge
        // has a real video to read.
        Recording.waitFor(() -> new File(appFolder, "test2.mp4").exists());
        copy("video.mp4", new File(appFolder, "test2.mp4"));
        copy("audio.acc", new File(Environment.getExternalStorageDirectory(), "tempo.acc"));

        String[] merged = stopAndMerge();
        assertEquals(1, merged.length);
        Movie movie = MovieCreator.build(new File(appFolder, "main/" + merged[0]).getPath());
        List<String> handlers = new ArrayList<>();
        for (Track track : movie.getTracks()) {
            handlers.add(track.getHandler());
        }
        assertEquals(2, handlers.size());
        // "vide" and "soun" are the MP4 handler types for video and audio tracks.
        assertTrue(handlers.contains("vide") && handlers.contains("soun"));
    }

    @Test
    public void missingAudioMergesNothing() throws Exception {
        Recording.waitFor(() -> new File(appFolder, "test2.mp4").exists());
        copy("video.mp4", new File(appFolder, "test2.mp4"));
        // With no tempo.acc, main must exist yet hold no file: list() returns an empty array here,
        // not null.
        assertEquals(0, stopAndMerge().length);
    }
}
