/*
 * Holds a BaseFragment subclass together with a tag string; both are fixed at construction.
 */
package app.crm.screens;

import app.base.BaseFragment;

public class FragmentEntry {
    public final Class<? extends BaseFragment> fragmentClass;
    public final String tag;

    public FragmentEntry(Class<? extends BaseFragment> fragmentClass, String tag) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }
}
