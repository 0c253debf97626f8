/*
 * Joins a video file and an audio file into one MP4 with the mp4parser library. mux reads all
 * tracks of the video file and adds the first track of the audio file. It then builds a new
 * container and streams it to the output path through a private channel that gathers bytes in a
 * 1,000,000-byte array. Exceptions are printed with one prefix and turned into a false result, so
 * callers only check the boolean.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class AudioVideoMuxer {
    String logPrefix = "AUDIO_PROB ";

    public boolean mux(String videoPath, String audioPath, String outputPath) {
        try {
            Movie movie = MovieCreator.build(videoPath);
            try {
                // Only the audio file's first track is used. An audio file with no tracks makes
                // get(0) throw IndexOutOfBoundsException, which the outer RuntimeException handler
                // turns into false.
                movie.addTrack(MovieCreator.build(audioPath).getTracks().get(0));
                Container out = new DefaultMp4Builder().build(movie);
                try (FileOutputStream fos = new FileOutputStream(outputPath)) {
                    WritableByteChannel fc = new BufferedWritableFileByteChannel(fos);
                    try {
                        out.writeContainer(fc);
                        // Closing the channel writes the bytes still held in its array to the
                        // stream; without it the tail of the movie would not reach the file.
                        fc.close();
                        fos.close();
                        return true;
                    } catch (IOException e) {
                        System.out.println(this.logPrefix + "AUDIO_ERROR " + e.toString());
                        return false;
                    }
                } catch (FileNotFoundException e2) {
                    System.out.println(this.logPrefix + "AUDIO_ERROR " + e2.toString());
                    return false;
                }
            } catch (IOException e3) {
                System.out.println(this.logPrefix + "AUDIO_ERROR " + e3.toString());
                return false;
            } catch (NullPointerException e4) {
                System.out.println(this.logPrefix + "AUDIO_ERROR " + e4.toString());
                return false;
            }
        } catch (RuntimeException e5) {
            System.out.println(this.logPrefix + "AUDIO_ERROR " + e5.toString());
            return false;
        } catch (IOException e6) {
            System.out.println(this.logPrefix + "AUDIO_ERROR " + e6.toString());
            return false;
        }
    }

    /**
     * Copies each write into a fixed array and passes the filled part to the wrapped stream only
     * when the next write would not fit, or on close, so many small writes reach the file in large
     * blocks.
     */
    private static class BufferedWritableFileByteChannel implements WritableByteChannel {
        private static final int BUFFER_CAPACITY = 1000000;
        private final byte[] rawBuffer;
        private final ByteBuffer byteBuffer;
        private boolean isOpen;
        private final OutputStream outputStream;

        private BufferedWritableFileByteChannel(OutputStream outputStream) {
            this.isOpen = true;
            this.rawBuffer = new byte[BUFFER_CAPACITY];
            this.outputStream = outputStream;
            this.byteBuffer = ByteBuffer.wrap(this.rawBuffer);
        }

        @Override
        public int write(ByteBuffer inputBuffer) throws IOException {
            // Example: with 999,500 bytes held, a 1,000-byte write does not fit in the 500 left.
            // The held bytes are written out, the buffer is reset and the 1,000 bytes are copied
            // in. A single write above 1,000,000 bytes still does not fit after the reset and
            // throws BufferOverflowException, which mux reports as false.
            int inputBytes = inputBuffer.remaining();
            if (inputBytes > this.byteBuffer.remaining()) {
                dumpToFile();
                ((Buffer) this.byteBuffer).clear();
                if (inputBytes > this.byteBuffer.remaining()) {
                    throw new BufferOverflowException();
                }
            }
            // put drains the caller's buffer, and byteBuffer.position() then counts the bytes
            // waiting to be written.
            this.byteBuffer.put(inputBuffer);
            return inputBytes;
        }

        @Override
        public boolean isOpen() {
            return this.isOpen;
        }

        @Override
        public void close() throws IOException {
            dumpToFile();
            this.isOpen = false;
        }

        /**
         * IOException from the stream is rethrown as RuntimeException, which mux's outer handler
         * catches.
         */
        private void dumpToFile() {
            try {
                this.outputStream.write(this.rawBuffer, 0, this.byteBuffer.position());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
