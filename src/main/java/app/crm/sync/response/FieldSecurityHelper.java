/*
 * Holds per-field label translations and field visibility sets in one lazily created shared
 * instance. All sets start empty, so until entries are added to its public collections, translate
 * returns the default and every check returns false. clear empties all of them at once. The lookup
 * methods are synchronized on the instance, and getLabel, getFieldLabel, isFieldHidden and
 * isRestricted only delegate to translate and isHidden.
 */
package app.crm.sync.response;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FieldSecurityHelper {

    public static FieldSecurityHelper instance;

    public Map<String, String> translations;
    public Set<String> allowedNames;
    public Set<String> visibleNames;
    public Set<String> optionalVisibleNames;
    public Set<String> hiddenNames;
    public Set<String> pendingNames;

    public FieldSecurityHelper() {
        translations = new androidx.collection.ArrayMap<>();
        allowedNames = new HashSet<>();
        visibleNames = new HashSet<>();
        optionalVisibleNames = new HashSet<>();
        hiddenNames = new HashSet<>();
        pendingNames = new HashSet<>();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized FieldSecurityHelper getInstance() {
        if (instance == null) {
            instance = new FieldSecurityHelper();
        }
        return instance;
    }

    public synchronized void clear() {
        translations.clear();
        allowedNames.clear();
        visibleNames.clear();
        optionalVisibleNames.clear();
        hiddenNames.clear();
        pendingNames.clear();
    }

    public synchronized String translate(final String fieldName, final String defaultTranslation) {

        // A missing key, or a key mapped to null, yields defaultTranslation.
        final String translation = translations.get(fieldName);
        return translation != null ? translation : defaultTranslation;
    }

    public synchronized boolean isAllowed(final String fieldName) {

        return allowedNames.contains(fieldName);
    }

    public synchronized boolean isHidden(final String fieldName) {

        // A pending field counts as hidden even when hiddenNames does not contain it.
        return pendingNames.contains(fieldName) || hiddenNames.contains(fieldName);
    }

    public synchronized boolean isPending(final String fieldName) {

        return pendingNames.contains(fieldName);
    }

    public synchronized boolean isHidden(final String fieldName, final boolean addVisible) {

        // With addVisible false only visibleNames is checked; with true, optionalVisibleNames also
        // counts.
        return visibleNames.contains(fieldName) || (addVisible && optionalVisibleNames.contains(fieldName));
    }

    /**
     * The screens read labels and hidden flags under these names.
     */
    public String getLabel(final String fieldName, final String defaultTranslation) {
        return translate(fieldName, defaultTranslation);
    }

    public String getFieldLabel(final String fieldName, final String defaultTranslation) {
        return translate(fieldName, defaultTranslation);
    }

    public boolean isFieldHidden(final String fieldName) {
        return isHidden(fieldName);
    }

    public boolean isRestricted(final String fieldName) {
        return isHidden(fieldName);
    }

    public boolean isFieldHidden(final String fieldName, final boolean addVisible) {
        return isHidden(fieldName, addVisible);
    }
}
