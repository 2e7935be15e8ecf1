/*
 * Builds an OkHttp request body from a JSON template whose <?> tokens are replaced, in order, by
 * the contents of uploaded streams. The constructor splits the template and opens each stream
 * through Utils.openStreamForUpload. It interleaves text pieces and streams into one
 * ChainedInputStream and sums their byte counts into contentLength. writeTo then copies that chain
 * into the sink and closes it.
 */
package app.net.body;

import android.util.Pair;

import app.util.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.m1x.consumer.ApiClient;
import app.io.chunk.ChainedInputStream;
import timber.log.Timber;

public class MultiStreamRequestBody extends RequestBody {

    public final ChainedInputStream streams;
    public final long contentLength;
    public final boolean isJson;

    /**
     * Replace tokens in json
     * @param filterOptimizerFlags options used when opening each stream for upload
     * @param json A Json string with <?> tokens
     * @param streams Streams to add in order of json string
     */
    public MultiStreamRequestBody(int filterOptimizerFlags, String json, String... streams){

        Pair<ChainedInputStream, Long> result;
        // Pattern.quote makes the token literal; e.g. {"a":<?>,"b":<?>} splits into {"a":, ,"b":
        // and }, three pieces that need exactly two streams.
        String[] splitJson = json.split(Pattern.quote("<?>"));
        // A template of only <?> splits into no pieces at all because split drops trailing empty
        // strings, so that case is handled on its own.
        if("<?>".equals(json) && streams.length == 1){
            Pair<InputStream, Long> item = Utils.openStreamForUpload(filterOptimizerFlags, streams[0]);
            result = Pair.create(new ChainedInputStream(item.first), item.second);
        } else if(streams.length + 1 != splitJson.length){
            throw new RuntimeException("Invalid json request");
        } else{
            long length  = 0;
            // For n streams this holds 2n+1 entries: even slots take template pieces and odd slots
            // take streams.
            InputStream[] auxStreams = new InputStream[streams.length + splitJson.length];
            //Interleave pieces from json string and streams json[i], streams[i], ..., json[i + 1], streams[i + 1]...
            for(int i = 0, j = 0, k = 0; i < auxStreams.length; i++){
                if(i % 2 == 0){
                    String piece = splitJson[j++];
                    long pieceLength = piece.length();
                    try {
                        byte[] bytes = piece.getBytes("utf-8");
                        auxStreams[i] = new ByteArrayInputStream(bytes);
                        // The length counts encoded bytes rather than chars, since bytes are what
                        // is sent; e.g. "é" is one char but two bytes.
                        pieceLength = bytes.length;
                    } catch (UnsupportedEncodingException e) {
                        Timber.tag("StreamChuckedHelper").e(e, "Error encoding string");
                    }
                    length += pieceLength;
                } else{
                    Pair<InputStream, Long> item = Utils.openStreamForUpload(filterOptimizerFlags, streams[k++]);
                    auxStreams[i] = item.first;
                    length += item.second;
                }
            }
            result = Pair.create(new ChainedInputStream(auxStreams), length);
        }

        this.streams = result.first;
        this.contentLength = result.second;
        // Flag values 0 and 2 are sent as JSON, and any other value as an octet stream.
        isJson = filterOptimizerFlags == 0 || filterOptimizerFlags == 2;
    }

    @Override
    public MediaType contentType() {
        return isJson ? ApiClient.jsonMediaType : ApiClient.octetStreamMediaType;
    }

    @Override
    public long contentLength(){
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Closing the source in finally closes the whole chain, including any stream not yet
            // read.
            source = Okio.source(streams);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
