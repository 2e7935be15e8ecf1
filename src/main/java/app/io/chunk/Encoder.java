/*
 * Turns bytes into Base64 text in buffer through decode, the method that DecoderBase declares.
 * Bytes that do not fill a group of three stay in group until the next call. A call with eof set
 * encodes those leftover bytes and ends a wrapped line. After each call, outputLength tells how
 * many bytes of buffer hold this call's output. The flags are read only once, in the constructor.
 */
package app.io.chunk;

/**
 * Base64 encoder working chunk by chunk, with the flags of android.util.Base64: NO_PADDING (1),
 * NO_WRAP (2), CRLF (4) and URL_SAFE (8). Wrapped lines have 76 characters, and wrapped output
 * ends with a line break.
 */
public class Encoder extends DecoderBase {

    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    public static final int LINE_LENGTH = 76;

    public static final String STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    public static final String URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    public final String alphabet;
    public final boolean padding;
    public final boolean wrap;
    public final boolean crlf;

    /**
     * Input bytes kept until a group of three is complete, also across chunks.
     */
    public final byte[] group = new byte[3];
    /**
     * Stays between 0 and 2 between calls; it is the count of leftover bytes held in group.
     */
    public int groupLength;
    /**
     * Counts characters on the current line in steps of four; since 76 is a multiple of four, a
     * line break always falls after exactly 19 groups.
     */
    public int lineLength;

    public Encoder(int flags, byte[] output) {
        buffer = output;
        alphabet = (flags & URL_SAFE) == 0 ? STANDARD_ALPHABET : URL_SAFE_ALPHABET;
        padding = (flags & NO_PADDING) == 0;
        wrap = (flags & NO_WRAP) == 0;
        crlf = (flags & CRLF) != 0;
    }

    @Override
    public int maxOutputSize(int len) {
        // up to two bytes of the previous chunk are encoded with this one
        int chars = (len + 4) / 3 * 4;
        // Example: len 74 gives chars (78)/3*4 = 104, and with wrapping 104 + (104/76+1)*2 = 108.
        // This covers 76 bytes with two carried over, which make 26 groups and two line breaks of
        // up to two bytes each.
        return wrap ? chars + (chars / LINE_LENGTH + 1) * 2 : chars;
    }

    @Override
    public boolean decode(byte[] in, int inPos, int inAvail, boolean eof) {
        // The buffer may be replaced here, so callers must read the buffer field after the call
        // rather than keep the array they passed in.
        if (buffer == null || buffer.length < maxOutputSize(inAvail)) {
            buffer = new byte[maxOutputSize(inAvail)];
        }
        int out = 0;
        for (int i = inPos; i < inPos + inAvail; i++) {
            group[groupLength++] = in[i];
            if (groupLength == 3) {
                out = writeGroup(out);
            }
        }
        if (eof) {
            if (groupLength > 0) {
                // A partial group at the end is padded according to the padding flag; empty input
                // with eof writes nothing.
                out = writeGroup(out);
            }
            // The final break is written only when the current line has text, so output that ends
            // exactly at 76 characters gets no second break.
            if (wrap && lineLength > 0) {
                out = writeLineBreak(out);
            }
        }
        outputLength = out;
        return true;
    }

    public final int writeGroup(int out) {
        // Missing bytes count as zero. Example: the single byte 0x4D gives the indexes 19 and 16,
        // so with padding it becomes "TQ==".
        int bits = (group[0] & 0xff) << 16 | (groupLength > 1 ? (group[1] & 0xff) << 8 : 0) | (groupLength > 2 ? group[2] & 0xff : 0);
        buffer[out++] = (byte) alphabet.charAt(bits >> 18 & 63);
        buffer[out++] = (byte) alphabet.charAt(bits >> 12 & 63);
        if (groupLength > 1) {
            buffer[out++] = (byte) alphabet.charAt(bits >> 6 & 63);
        } else if (padding) {
            buffer[out++] = '=';
        }
        if (groupLength > 2) {
            buffer[out++] = (byte) alphabet.charAt(bits & 63);
        } else if (padding) {
            buffer[out++] = '=';
        }
        groupLength = 0;
        // A partial group also counts as four, but it comes only at eof, so the line count stays
        // in step with the output.
        lineLength += 4;
        if (wrap && lineLength >= LINE_LENGTH) {
            out = writeLineBreak(out);
        }
        return out;
    }

    public final int writeLineBreak(int out) {
        if (crlf) {
            buffer[out++] = '\r';
        }
        buffer[out++] = '\n';
        lineLength = 0;
        return out;
    }
}
