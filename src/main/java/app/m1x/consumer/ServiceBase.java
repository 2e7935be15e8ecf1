package app.m1x.consumer;

import com.belroren.comms.model.m1x.M1xWebServiceConnectionDetails;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionRouter;

import java.util.List;
import java.util.Locale;

/**
 * Transport of the web-service calls.
 */
public abstract class ServiceBase {

    /**
     * Marks the host as having problems for the service, so that the router selects another one.
     * A call without a routed host (a system call) marks nothing.
     */
    public void reportFailure(M1xWebServiceConnectionDetails connection, String service) {
        M1xWebServiceConnectionRouter router = M1xWebServiceConsumer.connectionRouter;
        synchronized (router) {
            String key = service.toLowerCase(Locale.US);
            List<M1xWebServiceConnectionDetails> list = router.hosts.get(key);
            int index = list == null ? -1 : list.indexOf(connection);
            if (index >= 0) {
                router.hostsWithProblems.get(key).set(index);
                router.selectedHosts.remove(key);
            }
        }
    }

}
