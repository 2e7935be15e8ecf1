/*
 * Generic result source: a typed result and whether one is present.
 */
package app.navigation.dialog;

public interface ResultProvider<T> extends SubTypeHolder {
    T getResult();

    boolean hasResult();
}
