/*
 * Contract for screens and components that receive communication results and events.
 * BaseApplication.dispatchMessage uses isReady, getRootHost and handleResponse, calling them from
 * the main thread.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import app.communication.CommunicationError;
import app.communication.CommunicationResult;
import app.communication.DataException;

public interface ComponentHost {
    CommunicationResult invokeMethod(Object... args);

    ComponentHost getRootHost();

    void notifyState(int what, int state, Object data);

    BaseFragment<?> getFragment(String tag);

    boolean setFlag(int flag, boolean enable);

    @Deprecated
    void saveData(final Object... details);

    void submit(Object... args);

    boolean handleEvent(int o, int action, Object object);

    CommunicationResult queryResult(Object... args);

    void onSessionChanged(boolean setResult, Object... values);

    Context getContext();

    /**
     * When this is false, dispatched responses go to getRootHost instead.
     */
    boolean isReady();

    void prepareCall(Object... details);

    int processMessage(int operationId, DataException ex);

    void dispatchError(CommunicationError err);

    void setState(int visible);

    void sendEvent(int event, int cause, Object... data);

    boolean handleResponse(Bundle bundle, int id, CommunicationResult res);
}
