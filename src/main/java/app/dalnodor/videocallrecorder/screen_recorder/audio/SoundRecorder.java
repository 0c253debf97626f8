/*
 * Records microphone audio into a fixed file on external storage, and separately muxes the video
 * from one MP4 with the audio from another into a new MP4. The constructor creates the
 * MediaRecorder. startRecording configures, prepares and starts it, and stopRecording stops,
 * releases and clears it. mergeAudioVideo does not touch that recorder. Failures in every method
 * are printed to standard output with logPrefix instead of being thrown.
 */
package app.dalnodor.videocallrecorder.screen_recorder.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SoundRecorder {

    Context context;
    String logPrefix = "AUDIO_PROB ";

    public SoundRecorder(Context context) {
        this.context = context;
        // The recorder is created once here; stopRecording releases it and sets the field to null.
        mRecorder = new MediaRecorder();
    }

    private MediaRecorder mRecorder = null;

    public void startRecording() {
        try {
            String filePath = Environment.getExternalStorageDirectory() + "/ado.mp3";
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder. Calling them out of order throws IllegalStateException, which the
            // outer catch prints.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(filePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (Exception e){
                System.out.println(logPrefix + e.toString());
                // Returning here skips start(), which would throw on a recorder whose prepare
                // failed.
                return;
            }
            mRecorder.start();
        } catch (Exception e){
            System.out.println(logPrefix + "AUDIO_ERROR " + e.toString());
        }
    }

    public void stopRecording() {
        try {
            try {
                mRecorder.stop();
            } finally {
                // Release sits in finally, so the recorder's native resources are freed even when
                // stop() throws, for example when it is called before any audio data was captured.
                mRecorder.release();
                mRecorder = null;
            }
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR " + e.toString());
        }
    }

    /**
     * Both inputs are parsed first, and the method returns on the first one that fails to open.
     * The output keeps the first video track of videoPath and the first track of audioPath, and
     * the result is written to outputPath through a BufferedChannel of bufferSize.
     */
    public void mergeAudioVideo(String videoPath, String audioPath, String outputPath, int bufferSize) {

        Movie video = null;
        try {
            video = MovieCreator.build(videoPath);
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR TRY_1" +e.toString());
            return;
        }
        Movie audio = null;
        try {
            audio = MovieCreator.build(audioPath);
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR TRY_2" + e.toString());
            return;
        }
        List<Track> videoTracks = new LinkedList<>();
        for (Track track : video.getTracks()) {
            // "vide" is the MP4 handler type of video tracks, so audio or other tracks in the
            // video file are dropped.
            if (track.getHandler().equals("vide")) {
                videoTracks.add(track);
            }
        }
        // The first track of the audio file is used as is, with no check of its handler type.
        Track audioTrack = audio.getTracks().get(0);
        Movie output = new Movie();
        output.addTrack(videoTracks.get(0));
        output.addTrack(audioTrack);
        // The whole box tree is built in memory here; nothing reaches disk until writeContainer.
        Container container = new DefaultMp4Builder().
                build(output);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputPath);
        } catch (Exception e) {
            System.out.println(logPrefix + "AUDIO_ERROR TRY_3" + e.toString());
            return;
        }

        BufferedChannel bufferedChannel = new BufferedChannel(outputStream, bufferSize);
        // Try-with-resources closes the stream again on exit, including when writeContainer
        // throws; a second close on FileOutputStream does nothing.
        try (FileOutputStream stream = outputStream) {

            container.writeContainer(bufferedChannel);
            bufferedChannel.close();
            outputStream.close();

        } catch (IOException e) {
            System.out.println(logPrefix + "AUDIO_ERROR TRY_4" + e.toString());
        }

    }
}
