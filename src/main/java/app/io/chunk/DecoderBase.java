package app.io.chunk;

/**
 * Base for the Base64 coders; results are written to buffer, their size to outputLength.
 */
public abstract class DecoderBase {

    public abstract boolean decode(byte[] in, int inPos, int inAvail, boolean eof);

    /**
     * Output bound for len input bytes, used to size buffer.
     */
    public abstract int maxOutputSize(int len);

    public byte[] buffer;
    public int outputLength;
}
