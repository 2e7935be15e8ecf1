/*
 * Contract for registering an implementation under a type and looking it up again by that type.
 */
package app.communication;

public interface Bindings {
    void bind(Class<?> type, Object implementation);

    <T> T resolve(Class<T> type);
}
