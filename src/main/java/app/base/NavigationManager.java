/*
 * Keeps the navigation drawer, its adapter and the action bar in step with one activity's fragment
 * back stack. Drawer entries live twice: as DrawerItem objects in items and as NavigationItem rows
 * in the adapter, at matching indices. navigateTo shows an enabled item's fragment as the new
 * root, or starts an activity for a disabled item, and then refreshes the title and the checked
 * row. BackStackListener locks the drawer once the back stack grows past rootBackStackCount,
 * turning the toolbar button into a back action, and unlocks it on return.
 */
package app.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import app.navigation.adapter.NavigationAdapter;
import app.navigation.adapter.NavigationItem;
import app.ui.adapter.ItemCallback;
import app.log.Logger;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.CustomToolbar;
import com.belroren.mcommons.widget.NavigationDrawer;

import java.util.ArrayList;

public class NavigationManager {

    public final boolean hasTitle;
    public BaseActivity<?, ?> activity;
    public final boolean hasBackStack;
    /**
     * Back stack depth that still counts as root level; for example, with 0 the first fragment
     * pushed by showFragment locks the drawer.
     */
    public final int rootBackStackCount;
    /**
     * Drawer items in display order; index i here must match row i of adapter.items, which
     * addItem, navigateTo and updateTitle rely on.
     */
    public ArrayList<DrawerItem> items;
    /**
     * Index into items of the current selection, or -1 while none is chosen; updateTitle fills it
     * lazily through findSelectedIndex.
     */
    public int selectedIndex = -1;
    public RecyclerView recyclerView;
    public NavigationAdapter adapter;
    /**
     * Tag of the item to select while selectedIndex is -1; null picks the first enabled item.
     */
    public String selectedTag;
    public final boolean canNavigate;
    public NavigationDrawer drawer;
    /**
     * Last lock state applied by setDrawerLocked, which compares against it to ignore repeated
     * calls.
     */
    public boolean drawerLocked;
    public CustomToolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Running toggle animation, kept so that a new animateDrawer call can cancel it first.
     */
    public ValueAnimator animator;
    public ActionBar actionBar;
    public ViewGroup container;
    public final BackStackListener backStackListener;
    public boolean pending;
    /** Set while a restored screen has to unlock the drawer */
    public boolean disabled;
    public boolean doubleBackToExitPressed;
    /** Whether the drawer offers the application's information and the company change */
    public boolean showInfo = true;
    public boolean allowCompanyChange = true;

    public NavigationManager(BaseActivity<?, ?> activity, boolean canNavigate, int rootBackStackCount) {
        backStackListener = new BackStackListener();
        this.activity = activity;
        this.canNavigate = canNavigate;
        this.hasBackStack = true;
        this.rootBackStackCount = rootBackStackCount;
        hasTitle = false;
    }

    /**
     * Adds a drawer entry or, when an equal entry is already in items, replaces it at the same
     * index so its drawer position is kept. Both lists are changed in the same order and with
     * matching remove and insert notifications, so their indices stay aligned.
     */
    public void addItem(DrawerItem entry) {
        Preferences.requireNonNull(entry);
        int rawIndex = items.indexOf(entry);
        if(rawIndex > -1) { //Item already present, replace it in place
            adapter.items.remove(rawIndex);
            adapter.notifyItemRemoved(rawIndex);
            items.remove(rawIndex);
            NavigationAdapter navigationAdapter = adapter;
            NavigationItem navigationItem = new NavigationItem(entry.title, entry.icon, entry.checked);
            navigationAdapter.items.add(rawIndex, navigationItem);
            navigationAdapter.notifyItemInserted(rawIndex);
            items.add(rawIndex, entry);
        } else {
            NavigationAdapter navigationAdapter = adapter;
            NavigationItem navigationItem = new NavigationItem(entry.title, entry.icon, entry.checked);
            // The size is read before the add, so it is the index of the new last row.
            int size = navigationAdapter.items.size();
            navigationAdapter.items.add(navigationItem);
            navigationAdapter.notifyItemInserted(size);
            items.add(entry);
        }
    }

    /**
     * Adapter callback that turns a tapped row position into navigateTo, so the position must be a
     * valid index into items.
     */
    public class NavigationItemListener implements ItemCallback<Integer> {
        @Override
        public void onSelected(Integer index) {
            navigateTo(index);
        }
    }

    /**
     * Animate the drawer toggle between its two states.
     *
     * @param reverse Whether the toggle is to be animated in reverse direction.
     */
    public final void animateDrawer(boolean reverse) {
        // Cancel if animation is running
        if(animator != null) {
            animator.cancel();
        }

        // Set animation type according to animation direction
        if(!reverse) {
            animator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            animator = ValueAnimator.ofFloat(1f, 0f);
        }

        // Animation update listener for animated properties
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float)animation.getAnimatedValue();
                // Feeds the animated value to the toggle as a slide offset, so only the toolbar
                // icon morphs over 400 ms while the drawer stays put; 0 to 1 moves toward the
                // arrow, 1 to 0 back to the hamburger.
                drawerToggle.onDrawerSlide(drawer, offset);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * Search active selection among list of drawer items. Without a selected tag the first
     * enabled item is used.
     *
     * @return Index of selected item in list, or -1 if none matches.
     */
    public final int findSelectedIndex() {
        int defIndex = -1;
        int length = items.size();
        boolean hasTag = selectedTag != null;

        // Disabled items are never chosen. The equals check runs only when a tag is set, because
        // without a tag the loop returns at the first enabled item. For example, enabled flags
        // [false, true, true] with tags [a, b, c] give 1 without a tag, 2 for tag c, and -1 for
        // tag x.
        for(int i = 0; i < length; i++) {
            DrawerItem item = items.get(i);
            if(item.enabled) {
                if(defIndex == -1)  {//First enabled item
                    if(!hasTag) { //No tag to look for
                        return i;
                    } else defIndex = i;
                }

                //Found item by tag
                if(selectedTag.equals(item.tag)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Pushes a fragment over the current content with a back stack entry, so the back stack count
     * rises and BackStackListener may lock the drawer; popping the entry restores the previous
     * fragment.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // fade transition
        transaction.replace(ViewIds.mcm_activity_content, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setDrawerLocked(boolean lock) {
        // The early return stops the toggle from re-animating and the toolbar listener from being
        // reset on back stack changes that do not cross the root threshold.
        if(drawerLocked == lock) {
            return;
        }

        if(lock) {
            drawer.setDrawerLockMode(1); // locked closed
            // Besides the lock, the arrow animation and this listener make the toolbar's
            // navigation button pop one back stack entry instead of opening the drawer.
            animateDrawer(false);
            toolbar.setPreferentialNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager manager = NavigationManager.this.activity.getSupportFragmentManager();
                    manager.popBackStack();
                }
            });
            drawerLocked = true;
        } else {
            drawer.setDrawerLockMode(0); // unlocked
            animateDrawer(true);
            toolbar.setPreferentialNavigationListener(null);
            drawerLocked = false;
            // The title is refreshed only after drawerLocked is cleared, because updateTitle
            // returns early while the drawer is locked.
            updateTitle();
        }
    }

    /**
     * Show selected item: its fragment, reusing one already added to the fragment manager, or its activity.
     * @param index position of the item that needs to be displayed
     */
    public void navigateTo(int index) {
        try {
            Fragment fragment;
            DrawerItem item = items.get(index);

            if(item.enabled) {
                FragmentManager manager = activity.getSupportFragmentManager();
                // A fragment already registered under the item's tag is reused, so its state
                // survives; otherwise a new one is built from targetClass and extras.
                fragment = manager.findFragmentByTag(item.tag);

                if(fragment == null) {
                    fragment = Fragment.instantiate(activity, item.targetClass, item.extras);
                }

                // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it clears the whole back
                // stack, so the item becomes the new root and BackStackListener unlocks the
                // drawer.
                manager.popBackStack(null, 1);

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(ViewIds.mcm_activity_content, fragment, item.tag);
                // This replace is not added to the back stack, so the depth stays at root level.
                transaction.commit();
                drawer.closeDrawer(container, true);
                // selectedIndex is set before updateTitle, which reads it for the title and the
                // checked row.
                selectedIndex = index;
                updateTitle();
            } else {
                // A disabled item is treated as an activity target: its class is loaded by name
                // and started from this activity, and selectedIndex is left unchanged.
                Class<? extends Activity> target = (Class<? extends Activity>)activity
                        .getClassLoader().loadClass(item.targetClass);
                // The cast above does not check the type at run time, so this test is what rejects
                // a loaded class that is not an Activity.
                if(!Activity.class.isAssignableFrom(target)) {
                    throw new IllegalArgumentException("Class '" + item.targetClass + "' is not a valid activity");
                }

                BaseActivity<?, ?> activity = this.activity;
                Intent intent = new Intent(activity, target);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if(item.extras != null) {
                    intent.putExtras(item.extras);
                }

                boolean isVisible = item.visible;
                this.activity.runOnUiThread(new StartActivityRunnable(NavigationManager.this, intent, isVisible));
                drawer.closeDrawer(container, true);
            }
        } catch(ClassNotFoundException e) {
            // A class name that cannot be loaded surfaces as an unchecked exception from the tap
            // handler.
            throw new RuntimeException("Invalid target activity class");
        }
    }

    /**
     * Update the action bar title and the checked drawer item for the current selection.
     * Does nothing while the drawer is locked.
     */
    public void updateTitle() {
        if(drawerLocked) {
            return;
        }
        // A selection past the end of items, for example selectedIndex 3 with 2 items, leaves the
        // title and checked row untouched.
        if(selectedIndex > items.size() - 1) {
            return;
        }

        // The lazy first selection runs only when nothing is selected and items exist;
        // findSelectedIndex may still return -1, and the title is then cleared.
        if(selectedIndex == -1 && items.size() > 0) {
            selectedIndex = findSelectedIndex();
        }

        if(selectedIndex == -1) {
            actionBar.setTitle("");
            actionBar.setSubtitle("");
        } else {
            DrawerItem item = items.get(selectedIndex);
            actionBar.setTitle(item.summary);
            actionBar.setSubtitle(item.subtitle);
        }

        NavigationAdapter navigationAdapter = adapter;
        int checkedIndex = selectedIndex;
        // The previously checked row is read before being overwritten, so both the old and the new
        // row are redrawn; when they are the same, that row is notified twice.
        int previousIndex = navigationAdapter.checkedItemIndex;
        navigationAdapter.checkedItemIndex = checkedIndex;
        if(checkedIndex != -1) {
            // With clearCounterOnCheck set, the counter badge of the newly checked row is reset to
            // 0.
            if(navigationAdapter.clearCounterOnCheck) {
                navigationAdapter.items.get(checkedIndex).counter = 0;
            }
            navigationAdapter.notifyItemChanged(checkedIndex);
        }
        if(previousIndex != -1) {
            navigationAdapter.notifyItemChanged(previousIndex);
        }
    }

    /**
     * Locks the drawer whenever the back stack holds more entries than rootBackStackCount and
     * unlocks it otherwise; for example, with rootBackStackCount 0, a showFragment call makes the
     * depth 1 and locks it, and popping back to 0 unlocks it.
     */
    public class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            int backStackEntryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
            Logger.trace();
            setDrawerLocked(backStackEntryCount > rootBackStackCount);
        }
    }
}
