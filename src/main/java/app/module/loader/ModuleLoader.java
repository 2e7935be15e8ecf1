/*
 * Loads module classes named in this app's own manifest meta-data and returns them ordered by
 * priority. loadModules reads the package's meta-data, treats every key whose value is the string
 * "MCommonsModule" as a fully qualified class name, and hands each key to loadModule. loadModule
 * builds the instance by reflection through its no-argument constructor. Failures surface as
 * unchecked exceptions, and one failing module aborts the whole load.
 */
package app.module.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class that loads the modules declared in the manifest metadata and orders them by
 * priority.
 *
 */
public final class ModuleLoader {
    public final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }

    public List<CommonsModule> loadModules() {
        Logger.trace();

        List<CommonsModule> modules = new ArrayList<CommonsModule>();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data the result is Collections.emptyList(), which is immutable, so
            // callers must not add to it.
            if (appInfo.metaData == null) {
                // No modules found
                return Collections.emptyList();
            }

            // The meta-data key holds the class name, and the value only marks the entry as a
            // module.
            for (String key : appInfo.metaData.keySet()) {
                if ("MCommonsModule".equals(appInfo.metaData.get(key))) {
                    modules.add(loadModule(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to find metadata to parse mCommons module", e);
        }

        // Collections.sort is stable, so modules with equal priority keep the order in which their
        // keys were iterated.
        Collections.sort(modules, new ModuleComparator());

        String message = "Finished loading mCommons modules " + modules;
        return modules;
    }

    /**
     * Class.forName loads the class and newInstance needs an accessible no-argument constructor.
     * The type check happens after construction, so a class that is not a CommonsModule is still
     * instantiated before it is rejected.
     */
    public static CommonsModule loadModule(String clazz) {
        Class<?> moduleType;
        try {
            moduleType = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find MCommonsModule implementation", e);
        }

        Object module;
        try {
            module = moduleType.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate MCommonsModule implementation for " + moduleType, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate MCommonsModule implementation for " + moduleType, e);
        }
        if (module instanceof CommonsModule) {
            return (CommonsModule) module;
        }

        throw new RuntimeException("Expected instanceof MCommonsModule, but found: " + module);
    }

    public static class ModuleComparator implements Comparator<CommonsModule> {
        public ModuleComparator() {
        }

        /**
         * Sorts by descending priority. Example: left priority 3 and right priority 10 give 10 - 3
         * = 7, a positive result, so right sorts before left.
         */
        public int compare(CommonsModule left, CommonsModule right) {
            return right.getPriority() - left.getPriority();
        }

        @Override
        public boolean equals(Object o) {
            // Every ModuleComparator is interchangeable, so any two instances compare equal and
            // share one hash code.
            return o != null && ModuleComparator.class.equals(o.getClass());
        }

        @Override
        public int hashCode() {
            return ModuleComparator.class.hashCode();
        }
    }
}
