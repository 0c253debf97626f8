/*
 * Collects bytes written through the channel interface in a fixed-size array and passes them to an
 * output stream in batches, flushing when the next write would not fit and again on close.
 */
package app.dalnodor.videocallrecorder.screen_recorder.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class BufferedChannel implements WritableByteChannel {

    final byte[] buffer;
    private static final int BUFFER_CAPACITY = 1000000;
    private boolean isOpen = true;
    private final OutputStream outputStream;
    private final ByteBuffer byteBuffer;
    int capacity;

    public BufferedChannel(OutputStream outputStream, int capacity) {
        this.outputStream = outputStream;
        buffer = new byte[capacity];
        this.capacity = capacity;
        byteBuffer = ByteBuffer.wrap(buffer);

    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        int inputBufferSize = src.remaining();

        // With capacity 10 and 6 bytes held, a 5-byte write exceeds the 4 free, so the 6 bytes are
        // flushed and the array reused.
        if (inputBufferSize > byteBuffer.remaining()) {
            dumpToFile();
            ((Buffer) byteBuffer).clear();

            if (inputBufferSize > byteBuffer.remaining()) {
                // Only a single write larger than the whole capacity reaches here.
                throw new BufferOverflowException();
            }
        }

        byteBuffer.put(src);

        return inputBufferSize;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() throws IOException {
        dumpToFile();
        isOpen = false;

    }

    private void dumpToFile() {

        try {
            // Sends just the filled prefix, up to the current position.
            outputStream.write(buffer, 0, byteBuffer.position());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
