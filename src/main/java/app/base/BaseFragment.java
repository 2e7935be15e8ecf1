/*
 * Base fragment that relays work and events to the activity it is attached to. onAttach stores the
 * activity as host and onDetach clears it. Every forwarding method checks host first; when it is
 * null, the method logs through logNotAttached instead, and some fall back to
 * BaseApplication.currentActivity. onCreate adds a weak reference to this fragment to
 * host.listeners and onDestroy removes it. Events, dialogs, data and errors go up to the host,
 * while requests go to the host's model and taskRunner.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.StringRes;
import app.communication.CommunicationError;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.log.Logger;

import java.lang.ref.WeakReference;

/**
 * All fragments should extend this one in order to access to common functionalities.
 */

@SuppressWarnings({"WeakerAccess", "unused", "deprecation"})
public abstract class BaseFragment<T extends BaseActivity<?,?>> extends Fragment implements ComponentHost {

    // Copied from the transaction tag in onCreate. getRootHost finds the fragment again by this
    // value and returns the current activity when it is null.
    public String tag;
    // Set in onDestroy and cleared in onCreate. isReady treats a destroyed fragment as not ready.
    public boolean destroyed;
    // Attached activity. It is null before onAttach and after onDetach, which is why every
    // forwarding method checks it.
    public T host;
    // Saved to and restored from the instance state under the key "position", defaulting to 0.
    public int position;

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // At runtime the cast is checked only against BaseActivity, so attaching to any other
        // activity throws ClassCastException here.
        host = (T) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only re-created fragments carry a saved position; a new one keeps the field default of
        // 0.
        if(savedInstanceState != null){
            position = savedInstanceState.getInt("position", 0);
        }

        String curTag = getTag();
        // Without a transaction tag the fragment still works, but getRootHost cannot find it and
        // falls back to the current activity.
        if(curTag != null) {
            tag = curTag;
        } else {
            String msg = new StringBuilder("Fragment [")
                    .append(getClass())
                    .append("] tag not available, your need to set the tag in the fragment transaction.")
                    .toString();
            Logger.logWarning("BaseFragment", msg);
        }

        // host must already be set here, which holds because onAttach runs before onCreate in the
        // Fragment lifecycle. The list holds only a weak reference, so it does not keep this
        // fragment reachable.
        host.ensureListeners();
        host.listeners.add(new WeakReference<>((ComponentHost) this));
        destroyed = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onDestroy() {
        // Marked destroyed first, so isReady reports false for the rest of teardown.
        destroyed = true;
        WeakReference<ComponentHost> remove = null;

        host.ensureListeners();
        // Only the first entry whose referent equals this fragment is removed. Entries whose
        // referent has been cleared are skipped and stay in the list.
        for(WeakReference<ComponentHost> ref : host.listeners){
            ComponentHost listener = ref.get();
            if(listener != null && listener.equals(this)){
                remove = ref;
                break;
            }
        }

        // Removal happens after the loop, so the list is never changed while it is being iterated.
        if(remove != null){
            host.listeners.remove(remove);
        }
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Send events to top
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sends a request to the host to show the {@link android.app.Dialog} specified by the id.
     *
     * @param id The dialogId.
     * @param strId Additional integer argument passed to the host.
     * @param params Additional parameters shown in the message.
     */
    @Override
    public void sendEvent(int id, int strId, Object... params) {
        if(host != null){
            // The host receives this fragment as the source, along with id, strId and params
            // unchanged.
            host.showDialogOfType(this, id, strId, params);
        } else {
            logNotAttached("showMCommonsDialog");
        }
    }

    /**
     * Notifies the host that an event has occurred.
     *
     * @param what The what of the event.
     */
    @Override
    public final void notifyState(int what, int arg1, Object arg) {
        // Dispatch has three stages. The host's dialog handler gets the first chance, then this
        // fragment's handleEvent, and host.handleEvent sees the event only if both return false.
        // For example, an event that no dialog claims and that this fragment ignores ends at
        // host.handleEvent.
        if(host != null){

            boolean handled = host.handleDialogAction(this, what, arg1, arg);

            if(!handled){
                handled = handleEvent(what, arg1, arg);

                if(!handled){
                    host.handleEvent(what, arg1, arg);
                }
            }

        } else {
            logNotAttached("takeActionMaster");
        }
    }

    /**
     * Dismisses a dialog shown to the user.
     *
     * @param dialogId The dialogId.
     */
    @Override
    public void setState(int dialogId) {
        if(host != null){
            host.dialogs.dismiss(dialogId);
        } else {
            logNotAttached("dismissMCommonsDialog");
        }
    }

    /**
     * Forwards a {@link Bundle} delivered asynchronously to the host.
     *
     * @param data The data retrieved.
     */
    @Override
    public boolean handleResponse(Bundle data, int code, CommunicationResult result) {
        if(host != null){
            // Returns false when detached, so callers treat the bundle as unhandled.
            return host.handleBundle(this, data, code, result);
        } else {
            logNotAttached("handleAsyncData");
            return false;
        }
    }

    @Override
    public void dispatchError(CommunicationError error) {
        if(host != null) {
            host.dispatchError(error);
        } else {
            logNotAttached("saveData");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Send events to bottom
    ///////////////////////////////////////////////////////////////////////////

    @Override
    @Deprecated
    public void saveData(Object... params) {
        if(host != null){
            host.saveData(this, params);
        } else {
            logNotAttached("saveData");
        }
    }

    @Override
    public final ComponentHost getRootHost() {

        // Looks up the fragment registered under this fragment's tag. A top-level fragment
        // searches the current activity's fragment manager. A nested one asks its parent through
        // getFragment, or asks the parent's own root host when the parent is not ready. A null tag
        // or any failed lookup returns BaseApplication.currentActivity instead.
        ComponentHost root = null;

        if(tag != null) {
            // Assumes the parent fragment implements ComponentHost; the cast throws otherwise.
            ComponentHost held = (ComponentHost) getParentFragment();

            if (held == null) {
                FragmentActivity activity = BaseApplication.currentActivity;
                // The cast throws if the fragment found under the tag is not a BaseFragment.
                root = (BaseFragment<?>) activity.getSupportFragmentManager().findFragmentByTag(tag);
            } else {
                if(!held.isReady()){
                    // Get the last one from here
                    held = held.getRootHost();
                }
                root = held.getFragment(tag);
            }
        }

        if(root == null){
            Logger.logWarning("BaseFragment", "New fragment not present, event will be redirect to the current activity");
        }
        return root == null? BaseApplication.currentActivity : root;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Communication capabilities
    ///////////////////////////////////////////////////////////////////////////

    public CommunicationHelper<?> getSyncHandler() {
        // host is read once into a local, so the null check and the use see the same value.
        T host = this.host;
        if(host != null){
            return host.model;
        }
        logNotAttached("getSyncHandler");
        // A detached caller still gets a helper, taken from the current activity.
        return BaseApplication.currentActivity.model;
    }

    @Override
    public CommunicationResult invokeMethod(Object... args) {
        ComponentHost host = this.host;
        if(host != null){
            return host.invokeMethod(args);
        }
        logNotAttached("fetchFromComm");
        // A detached caller gets null and must handle it.
        return null;
    }

    public void submitData(Object... args) {
        T host = this.host;
        if(host != null){
            host.taskRunner.submit(this, args);
        } else {
            logNotAttached("submitData");
        }
    }

    @Override
    public CommunicationResult queryResult(Object... args) {
        T host = this.host;
        if(host != null){
            throw new UnsupportedOperationException();
        }
        logNotAttached("saveToComm");
        return null;
    }

    @Override
    public void submit(Object... args) {
        ComponentHost host = this.host;
        if(host != null){
            host.submit( args);
        } else {
            logNotAttached("submitToComm");
        }
    }

    @Override
    public void prepareCall(Object... args) {
        T host = this.host;
        if(host != null){
            host.prepareCall(args);
        } else {
            logNotAttached("submitToComm");
        }
    }

    // Runs one request through a new RequestTask on host.taskRunner. The loading text is passed as
    // the message only when displayProgressDialog is true; otherwise the message is null.
    public void fetchData(boolean displayProgressDialog, Object... args) {

        T host = this.host;

        if(host != null){
            String message = displayProgressDialog? host.getResources().getString(StringRes.loading_message) : null;
            RequestManager runner = host.taskRunner;
            // The task is created and started while holding the runner's monitor. This serialises
            // it with any other code that synchronises on the same runner.
            synchronized (runner) {
                // runner.new creates an inner-class instance bound to this particular runner.
                runner.new RequestTask(this, false, message, args, true).execute();
            }
        } else {
            logNotAttached("fetchData");
        }
    }

    public void fetchDataInParallel(boolean displayProgressDialog, Object... args) {
        T host = this.host;

        if(host != null){
            // Uses the same message rule as fetchData, but hands the request to
            // sendRequestOnExecutor instead of building a RequestTask under the runner lock.
            String message = displayProgressDialog? host.getResources().getString(StringRes.loading_message) : null;
            host.taskRunner.sendRequestOnExecutor(this, false, message, args);
        } else {
            logNotAttached("fetchDataInParallel");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inter-component communication (aka Fragments)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets a child fragment by its tag.
     * @param tag The fragment tag.
     * @return The available fragment, which may be null.
     */
    @Override
    public BaseFragment<?> getFragment(final String tag){
        // Searches only this fragment's child fragment manager. The cast throws if the tagged
        // child is not a BaseFragment.
        return (BaseFragment<?>)getChildFragmentManager().findFragmentByTag(tag);
    }

    ///////////////////////////////////////////////////////////////////////////
    // State management
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int processMessage(int code, DataException metadata) {
        // The default returns 0 for every code.
        return 0;
    }

    @Override
    public final boolean isReady() {
        // Ready means not destroyed, not being removed and currently added. getRootHost moves up
        // to the parent's root host when the parent fails this check.
        return !destroyed && (!isRemoving()) && (isAdded());
    }

    @Override
    public void onSessionChanged(boolean unreal, Object... params) {
        T host = this.host;

        if(host != null){
            // The third argument is always null when the call comes from a fragment.
            host.onSessionChanged(this, unreal, null, params);
        } else {
            logNotAttached("fetchData");
        }
    }

    @Override
    public boolean setFlag(int flagId, boolean value) {
        // The default reports every flag as unhandled; InfoFragment overrides it to handle a
        // reload flag.
        return false;
    }

    @Override
    public Context getContext() {
        // Returns the attached activity, or the current activity when detached, instead of the
        // framework's own context lookup.
        T host = this.host;
        if (host != null) {
            return host;
        }
        logNotAttached("getContext");
        return BaseApplication.currentActivity;
    }

    public final void logNotAttached(String method){
        // Builds a warning such as "Fragment X not attached calling fetchData()" and logs it under
        // the BaseFragment tag.
        StringBuilder b = new StringBuilder("Fragment ")
                .append(this)
                .append(" not attached calling ")
                .append(method)
                .append("()");

        String out = b.toString();
        Logger.logWarning("BaseFragment", out);
    }
}
