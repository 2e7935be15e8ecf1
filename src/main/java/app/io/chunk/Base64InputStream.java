/*
 * Wraps an input stream so that reads pull raw bytes from it in 2048-byte blocks, pass them
 * through a Base64 encoder or decoder, and serve the coder's output from its own buffer. fill()
 * refills that buffer only when readPos has caught up with writePos. The read, skip and available
 * methods all consume the span between those two positions. Mark and reset are unsupported.
 */
package app.io.chunk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream through a Base64 encoder or decoder.
 */
public class Base64InputStream extends FilterInputStream {

    public final DecoderBase decoder;

    public Base64InputStream(InputStream in, int flags, boolean encode) {
        super(in);
        if (encode) {
            decoder = new Encoder(flags, null);
        } else {
            decoder = new Decoder(flags, null);
        }

        // Sized from the coder's maxOutputSize for the 2048-byte block that fill() reads at a
        // time.
        decoder.buffer = new byte[decoder.maxOutputSize(2048)];
        readPos = 0;
        writePos = 0;
    }

    public static final byte[] EMPTY = new byte[0];

    public boolean eof = false;
    public byte[] inputBuffer = new byte[2048];
    public int readPos, writePos;

    @Override
    public int available() {
        return writePos - readPos;
    }

    public final void fill() throws IOException {
        if (eof) {
            return;
        }
        // May return fewer bytes than the block holds, and returns -1 once the wrapped stream
        // ends.
        int inputLength = in.read(inputBuffer);
        boolean result;
        if (inputLength == -1) {
            eof = true;
            // At end of input the coder is called once more with no bytes and the eof flag so it
            // can flush what it still holds; the eof field keeps later calls from reading again.
            result = decoder.decode(EMPTY, 0, 0, true);
        } else {
            result = decoder.decode(inputBuffer, 0, inputLength, false);
        }
        if (!result) {
            throw new IOException("bad base-64");
        }
        // outputLength is what the last coder call left in buffer, so the readable span restarts
        // at index 0.
        writePos = decoder.outputLength;
        readPos = 0;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        in.close();
        inputBuffer = null;
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read() throws IOException {
        if (readPos >= writePos) {
            fill();
        }
        // A fill at end of stream may produce no output, so this second check is needed before
        // reading.
        if (readPos >= writePos) {
            return -1;
        }
        return decoder.buffer[readPos++] & 0xff;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (readPos >= writePos) {
            fill();
        }
        if (readPos >= writePos) {
            return 0;
        }
        // Skips only what is already decoded; e.g. asking to skip 100 with 30 bytes buffered skips
        // 30.
        long count = Math.min(byteCount, writePos - readPos);
        readPos += count;
        return count;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (readPos >= writePos) {
            fill();
        }
        if (readPos >= writePos) {
            return -1;
        }
        // Returns only buffered bytes, so a call can return fewer than len before the stream ends.
        int count = Math.min(len, writePos - readPos);
        System.arraycopy(decoder.buffer, readPos, buffer, off, count);
        readPos += count;
        return count;
    }
}
