package app.io.chunk;

import java.util.Arrays;

/**
 * Base64 decoder working chunk by chunk. URL_SAFE (8) selects the "-_" alphabet; line breaks and
 * spaces are skipped, padding is optional, and anything else that is not of the alphabet fails.
 */
public class Decoder extends DecoderBase {

    /**
     * Value of each byte: its 6 bits, -2 for a skipped space or line break, -1 for an invalid byte.
     */
    public final int[] values = new int[256];

    public int bits;
    public int count;
    public boolean padded;
    public int paddingLeft;

    public Decoder(int flags, byte[] output) {
        buffer = output;
        Arrays.fill(values, -1);
        String alphabet = (flags & Encoder.URL_SAFE) == 0 ? Encoder.STANDARD_ALPHABET : Encoder.URL_SAFE_ALPHABET;
        for (int i = 0; i < alphabet.length(); i++) {
            values[alphabet.charAt(i)] = i;
        }
        values['\n'] = -2;
        values['\r'] = -2;
        values[' '] = -2;
        values['\t'] = -2;
    }

    @Override
    public int maxOutputSize(int len) {
        // up to three characters of the previous chunk are decoded with this one
        return (len + 3) * 3 / 4;
    }

    @Override
    public boolean decode(byte[] in, int inPos, int inAvail, boolean eof) {
        if (buffer == null || buffer.length < maxOutputSize(inAvail)) {
            buffer = new byte[maxOutputSize(inAvail)];
        }
        int out = 0;
        for (int i = inPos; i < inPos + inAvail; i++) {
            int c = in[i] & 0xff;
            int value = values[c];
            if (value == -2) {
                continue;
            }
            if (c == '=') {
                if (padded) {
                    if (paddingLeft == 0) {
                        return false;
                    }
                    paddingLeft--;
                    continue;
                }
                if (count < 2) {
                    return false;
                }
                paddingLeft = count == 2 ? 1 : 0;
                out = writeRest(out);
                padded = true;
                continue;
            }
            if (value < 0 || padded) {
                return false;
            }
            bits = bits << 6 | value;
            count++;
            if (count == 4) {
                buffer[out++] = (byte) (bits >> 16);
                buffer[out++] = (byte) (bits >> 8);
                buffer[out++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (eof) {
            if (count == 1) {
                return false;
            }
            out = writeRest(out);
        }
        outputLength = out;
        return true;
    }

    /**
     * Writes the bytes of an incomplete group: two characters give one byte, three give two.
     */
    public final int writeRest(int out) {
        if (count == 2) {
            buffer[out++] = (byte) (bits >> 4);
        } else if (count == 3) {
            buffer[out++] = (byte) (bits >> 10);
            buffer[out++] = (byte) (bits >> 2);
        }
        bits = 0;
        count = 0;
        return out;
    }
}
