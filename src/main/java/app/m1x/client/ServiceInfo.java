/*
 * Immutable holder that pairs a label and a text value with an integer code, all set once in the
 * constructor.
 */
package app.m1x.client;

public class ServiceInfo {

    public final String label;
    public final String value;
    public final int code;


    public ServiceInfo(String label, String value, int code) {
        this.label = label;
        this.value = value;
        this.code = code;
    }

}
