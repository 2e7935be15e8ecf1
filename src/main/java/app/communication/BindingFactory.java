/*
 * Marker interface with no methods, parameterized by a Bindings subtype.
 */
package app.communication;

public interface BindingFactory<T extends Bindings> {
}
