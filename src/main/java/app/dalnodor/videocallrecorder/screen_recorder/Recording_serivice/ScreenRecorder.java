/*
 * Records the screen into an MPEG-4 file on its own thread. run builds an H.264 encoder that takes
 * its input from a Surface, opens the muxer at the destination path, and points a virtual display
 * from the MediaProjection at that Surface, so screen frames go straight into the encoder. The
 * loop then moves encoded buffers into the muxer until quit sets the shared flag. The track is
 * added only once the encoder reports its output format; buffers that arrive before that are
 * dropped. release runs in finally whether or not setup succeeded, and quit blocks until it ends.
 */
package app.dalnodor.videocallrecorder.screen_recorder.Recording_serivice;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so at 30 fps a key frame comes about every 300 frames.
     */
    private static final int IFRAME_INTERVAL = 10;
    /**
     * Each dequeue waits at most 10 ms, so an idle loop still rechecks mQuit about every 10 ms.
     */
    private static final int TIMEOUT_US = 10000;

    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final int mDpi;
    private final String mDstPath;
    private final MediaProjection mMediaProjection;
    /**
     * Written by the thread calling quit and read by the recording thread, hence atomic.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Reused for every dequeue; encodeToVideoTrack reads the values left by the latest one.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaMuxer mMuxer;
    private VirtualDisplay mVirtualDisplay;
    private boolean mMuxerStarted = false;
    private int mVideoTrackIndex = -1;

    public ScreenRecorder(int width, int height, int bitRate, int dpi, MediaProjection mp, String path) {
        super(TAG);
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mDpi = dpi;
        mMediaProjection = mp;
        mDstPath = path;
    }

    /** Stops the recording and waits until the file is finished. */
    public final void quit() {
        mQuit.set(true);
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            // The encoder must exist first because createVirtualDisplay needs its input Surface.
            prepareEncoder();
            mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null, null);
            recordVirtualDisplay();
        } catch (IOException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            release();
        }
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // Surface input requires this colour format to be set before configure.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only between configure and start.
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    private void recordVirtualDisplay() {
        while (!mQuit.get()) {
            // A negative code other than a format change, such as try-again-later, just loops.
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format carries the codec config, so the track can only be added once
                // it arrives.
                mVideoTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                encodeToVideoTrack(index);
                // Every buffer goes back to the codec whether or not it was written; false means
                // nothing is rendered.
                mEncoder.releaseOutputBuffer(index, false);
            }
        }
    }

    private void encodeToVideoTrack(int index) {
        ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // The codec config went into the track's format when the muxer started.
            mBufferInfo.size = 0;
        }
        // Skips empty or config buffers, a null buffer, and output that comes before the muxer has
        // started.
        if (mBufferInfo.size != 0 && encodedData != null && mMuxerStarted) {
            // Limits the buffer to the valid bytes, e.g. offset 0 and size 4096 give position 0
            // and limit 4096.
            encodedData.position(mBufferInfo.offset);
            encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
            mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
        }
    }

    private void release() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mMuxer != null) {
            try {
                // stop is attempted only on a started muxer, and its IllegalStateException is
                // logged; release still follows.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "no frame was recorded", e);
            }
            mMuxer.release();
        }
    }
}
