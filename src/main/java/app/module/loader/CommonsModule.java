package app.module.loader;

import app.base.BaseApplication;
import app.communication.CommunicationListener;
import app.communication.DatabaseTable;

import java.util.Collection;
import java.util.List;

/**
 * Callback interface for mCommons modules that allow integration of different components through a
 * single point of reference. This class acts as an application extension point.
 *
 */
public interface CommonsModule {
    /**
     * Menu items contributed by the module
     */
    List<CommunicationListener> getMenuItems();

    /**
     * Tabs contributed by the module
     */
    List<DatabaseTable> getTabs();

    /**
     * Refresh the module
     */
    void refresh();

    /**
     * Get global list of keywords
     *
     * @param multilingual keyword list option
     */
    public Collection<String> getKeywords(boolean multilingual);

    /**
     * Get priority of the module during module loading.
     * Modules with a higher priority come first.
     */
    public int getPriority();

    /**
     * Register the module with the application
     */
    public void register(BaseApplication application);

    /**
     * Perform initialization steps for the module
     */
    public void initialize();
}
