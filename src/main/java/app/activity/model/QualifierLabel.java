/*
 * Adapts a Qualifier to the Labeled interface: the title is the localized string for the
 * qualifier's stringId, and the subtitle is its raw code.
 */
package app.activity.model;

import android.content.Context;

import app.search2.Labeled;
import com.braletix.mobile.crm.model.Qualifier;

public class QualifierLabel implements Labeled {
    public final Qualifier qualifier;
    public final Context context;

    public QualifierLabel(Qualifier qualifier, Context context) {
        this.qualifier = qualifier;
        this.context = context;
    }

    @Override
    public String getTitle() {
        // The string is looked up through the context on every call rather than cached.
        return context.getString(qualifier.stringId);
    }

    @Override
    public String getSubtitle() {
        return qualifier.code;
    }

}
