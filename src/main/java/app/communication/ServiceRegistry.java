/*
 * Holds one shared registry, created lazily as a DefaultServiceRegistry on the first getInstance
 * call. Synchronization stops concurrent first calls from creating two.
 */
package app.communication;

public abstract class ServiceRegistry implements Bindings {

    public static class RegistryFactory implements BindingFactory<ServiceRegistry> {
    }

    public static final BindingFactory<ServiceRegistry> factory = new RegistryFactory();
    public static ServiceRegistry instance;

    public synchronized static ServiceRegistry getInstance() {
        if (instance == null)
            instance = new DefaultServiceRegistry();
        return instance;
    }
}
