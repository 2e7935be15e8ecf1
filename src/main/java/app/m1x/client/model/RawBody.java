package app.m1x.client.model;

/**
 * Holds a response body as text.
 */
public class RawBody {
    public final String text;

    public RawBody(String rawBodyText) {
        this.text = rawBodyText;
    }

    /**
     * The boolean is not read; the text is stored exactly as given.
     */
    public RawBody(String rawBodyText, boolean ignored) {
        this.text = rawBodyText;
    }
}
