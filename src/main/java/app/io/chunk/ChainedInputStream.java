/*
 * Reads several input streams one after another as a single stream. When the current stream
 * returns -1, it closes that stream and moves to the next non-null one. index points at the stream
 * being read and passes the array's end once all are used up.
 */
package app.io.chunk;

import okhttp3.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Class that allows us to chain different input streams together
 *
 */
public class ChainedInputStream extends InputStream {

    public final InputStream[] streams;
    public int index;

    public ChainedInputStream(InputStream... streams){

        if(streams.length == 0){
            throw new IllegalArgumentException("Input streams parameter are not valid");
        }
        // Copied so that later changes to the caller's array don't affect reading.
        this.streams = Arrays.copyOf(streams, streams.length);

        index = -1;
        advance();
    }

    public final boolean advance(){

        if(index != -1 && index < streams.length){
            try {
                streams[index].close();
            } catch (IOException ignored) {}
        }

        // Null entries are skipped; e.g. with [a, null, b], finishing a moves index from 0 to 2.
        do {
            index++;
        } while (index < streams.length && streams[index] == null);

        return index < streams.length;
    }

    @Override
    public void close(){
        for (InputStream is : streams) {
            Util.closeQuietly(is);
        }
    }

    @Override
    public int read() throws IOException {

        int ret = -1;

        if(index > -1 && index < streams.length){
            do {
                ret = streams[index].read();
            } while (ret == -1 && advance());
        }
        return ret;
    }
}
