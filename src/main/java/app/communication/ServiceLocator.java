/*
 * Wraps another Bindings and forwards bind and resolve to it, but throws IllegalArgumentException
 * instead of returning null when no implementation is found.
 */
package app.communication;

public class ServiceLocator<R extends Bindings> implements Bindings {
    public final R delegate;

    public ServiceLocator(R delegate, BindingFactory<R> bindingFactory) {
        this.delegate = delegate;
    }

    @Override
    public void bind(Class<?> type, Object implementation) {
        delegate.bind(type, implementation);
    }

    @Override
    public <T> T resolve(Class<T> type) {
        T result = delegate.resolve(type);
        if (result == null)
            throw new IllegalArgumentException("Implementation was not found");
        return result;
    }
}
