/*
 * Stores one implementation per interface in an ArrayMap keyed by the Class, and is the registry
 * that ServiceRegistry.getInstance creates.
 */
package app.communication;

public class DefaultServiceRegistry extends ServiceRegistry {
    public androidx.collection.ArrayMap<Class, Object> services;

    public DefaultServiceRegistry() {
        services = new androidx.collection.ArrayMap<>(20);
    }

    @Override
    public void bind(Class<?> type, Object implementation) {
        // Only interface types may be keys. Binding the same interface again replaces the earlier
        // implementation.
        if (type == null || !type.isInterface())
            throw new IllegalArgumentException("type is not valid");
        if (implementation == null)
            throw new IllegalArgumentException("implementation is not valid");
        services.put(type, implementation);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T resolve(Class<T> type) {
        if (type == null || !type.isInterface())
            throw new IllegalArgumentException("type is not valid");
        // Returns null when nothing is bound, and ServiceLocator turns a null result into an
        // exception.
        return (T) services.getOrDefault(type, null);
    }
}
