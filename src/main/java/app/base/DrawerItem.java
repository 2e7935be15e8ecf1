package app.base;

import android.content.Context;
import android.os.Bundle;

/**
 * An entry of the navigation drawer. An enabled entry shows the fragment named by targetClass
 * under its tag; any other entry starts the activity named by targetClass.
 */
public class DrawerItem {

    public final int title;
    public final int icon;
    public final boolean checked;
    public final boolean enabled;
    public final boolean visible;
    public final String tag;
    public final Bundle extras;
    public final String targetClass;
    /** Title and subtitle shown in the action bar while the entry is selected */
    public final String summary;
    public final String subtitle;

    public DrawerItem(Builder builder) {
        title = builder.title;
        icon = builder.icon;
        checked = builder.checked;
        enabled = builder.enabled;
        visible = builder.visible;
        targetClass = builder.targetClass;
        tag = builder.tag != null ? builder.tag : builder.targetSimpleName;
        extras = builder.extras;
        summary = builder.summary != null ? builder.summary
                : title != 0 ? builder.context.getString(title) : null;
        subtitle = builder.subtitle;
    }

    /** Entries are the same when they show the same tag. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawerItem)) return false;
        DrawerItem other = (DrawerItem) o;
        return tag == null ? other.tag == null : tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag == null ? 0 : tag.hashCode();
    }

    public static class Builder {
        public final Context context;
        public int title;
        public int icon;
        public boolean checked;
        public boolean enabled = true;
        public boolean visible;
        public String tag;
        public Bundle extras;
        public String targetClass;
        public String targetSimpleName;
        public String summary;
        public String subtitle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTargetClass(Class<?> targetClass) {
            this.targetClass = targetClass.getName();
            this.targetSimpleName = targetClass.getSimpleName();
            return this;
        }

        public DrawerItem build() {
            return new DrawerItem(this);
        }
    }
}
