package com.belroren.mcommons.module;

import android.content.Context;

import app.base.BaseApplication;
import app.communication.CommunicationListener;
import app.communication.DatabaseTable;
import app.module.loader.CommonsModule;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base of the mCommons modules declared in the manifest: it keeps the application context given at
 * registration, contributes no menu items, tabs or keywords, and clears the module's cache when the
 * session data is cleaned.
 */
public abstract class AbstractMCommonsModule implements CommonsModule {

    public Context context;

    /** Releases what the module keeps in memory. */
    public abstract void releaseMemory();

    /** Clears what the module keeps on disk; called on a background thread. */
    public abstract void clearCache();

    @Override
    public List<CommunicationListener> getMenuItems() {
        return Collections.emptyList();
    }

    @Override
    public List<DatabaseTable> getTabs() {
        return Collections.emptyList();
    }

    @Override
    public void refresh() {
        // Nothing is loaded ahead, so there is nothing to refresh.
    }

    @Override
    public Collection<String> getKeywords(boolean multilingual) {
        return Collections.emptyList();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void register(BaseApplication application) {
        context = application;
    }

    @Override
    public void initialize() {
        clearCache();
    }
}
