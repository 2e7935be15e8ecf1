/*
 * Starts a local M1xServer for each test, resets the consumer's static state, initialises the
 * consumer against that server and logs in. The tests then cover a direct call, a pass-through
 * call, queued submits sent by a flush, and two session failures. The consumer keeps its state in
 * statics: the initialised flag, the outbound buffer singleton, the connection router and the
 * current user. setUp clears these first, and tearDown closes and clears the buffer, so no test
 * inherits another's state. Each result is read back by its transaction id through
 * isResponseSuccessful, getResponseHeader and getTransactionTag.
 */
package app.m1x.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.m1x.client.ClientException;
import app.m1x.client.model.RawBody;

import com.belroren.comms.M1xBufferFlushService;
import com.belroren.comms.model.M1xWebServiceUser;

import m1x.server.M1xServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Calls through the web-service client to the M1x server replacement, logged in as its user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M1xWebServiceConsumerTest {

    private M1xServer server;
    private int transactions;

    @Before
    public void setUp() throws Exception {
        server = M1xServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // These are reset before initialise so that state left by an earlier test is not carried
        // in.
        M1xWebServiceConsumer.initialised = false;
        EOutboundBuffer.instance = null;
        M1xWebServiceConsumer.connectionRouter.clearAll();
        // The supplier hands out transaction ids tx-1, tx-2 and so on, counting up through the
        // test.
        M1xWebServiceConsumer.initialise(context, () -> "tx-" + ++transactions, new String[]{"mCrm", "M1xPassThrough", "M1xLogging"},
                server.masterHost(), null, null, M1xWebServiceConsumer.libraryVersion, false, null);
        // The login reply's JSON supplies the password, session key, token and session end.
        // setSession stores these as the current user for the requests that follow.
        JSONObject login = new JSONObject(M1xWebServiceConsumer.loginWithPassword("login", "jsmith", "Welcome1!", "acme", server.masterHost()).text);
        M1xWebServiceConsumer.setSession("jsmith", login.getString("password"), "acme", login.getString("sessionKey"),
                login.getString("authenticationToken"), login.getString("sessionEndDT"));
    }

    @After
    public void tearDown() {
        server.stop();
        // The buffer is closed and cleared so the next test's setUp starts without it.
        EOutboundBuffer.instance.close();
        EOutboundBuffer.instance = null;
        M1xWebServiceConsumer.initialised = false;
    }

    /**
     * Builds a request with an id, service, operation and JSON body. Callers set any flags before
     * calling build.
     */
    private static RequestBuilder request(String transactionId, String service, String operation, JSONObject body) {
        RequestBuilder request = new RequestBuilder(transactionId, service, operation);
        request.setBody(body);
        return request;
    }

    @Test
    public void directCallReturnsTheResponseBody() throws Exception {
        // build sends the request and returns the body. This server answers FetchUserData with
        // personnel number P0101.
        RawBody body = request("direct", "M1xDomainService", "FetchUserData", new JSONObject().put("personnelDataRequired", true)).build();

        assertTrue(M1xWebServiceConsumer.isResponseSuccessful("direct"));
        assertEquals("P0101", new JSONObject(body.text).getJSONObject("personnelData").getString("pr_persno"));
    }

    @Test
    public void passThroughCallUnwrapsTheCoinsReply() throws Exception {
        RequestBuilder request = request("search", "M1xPassThrough", "mku025", new JSONObject().put("search", "Northwind"));
        request.cacheable = true;
        // The companies array is read straight from the returned body. A non-empty transaction tag
        // is also recorded under the request id.
        RawBody body = request.build();

        assertTrue(M1xWebServiceConsumer.isResponseSuccessful("search"));
        assertEquals(1001, new JSONObject(body.text).getJSONArray("companies").getJSONObject(0).getLong("cim_intref"));
        assertFalse(M1xWebServiceConsumer.getTransactionTag("search").isEmpty());
    }

    @Test
    public void queuedSubmitsAreSentInOrderByTheFlush() throws Exception {
        for (String event : new String[]{"first", "second"}) {
            RequestBuilder request = request(event, "M1xDomainService", "SubmitMobileUserActivity", new JSONObject().put("event", event));
            // With these settings each build queues the submit instead of sending it. The buffer
            // then holds 2 entries and the server has recorded no activity yet.
            request.operationType = 1;
            request.compressed = true;
            request.secureChannel = true;
            request.build();
        }
        assertEquals(2, M1xWebServiceConsumer.getOutboundBufferSize());
        assertTrue(server.userActivity().isEmpty());

        // flushBuffer returns true and empties the buffer. The server records "first" before
        // "second", the order in which they were queued.
        assertTrue(M1xBufferFlushService.flushBuffer(RuntimeEnvironment.getApplication()));

        assertEquals(0, M1xWebServiceConsumer.getOutboundBufferSize());
        assertEquals("first", server.userActivity().get(0).path("activity").path("event").asText());
        assertEquals("second", server.userActivity().get(1).path("activity").path("event").asText());
    }

    @Test
    public void sessionExpiredOnTheServerInvalidatesTheUser() throws Exception {
        RequestBuilder search = request("search", "M1xPassThrough", "mku025", new JSONObject().put("search", "Northwind"));
        search.cacheable = true;
        search.build();
        // The first search runs in a live session. Once the server expires sessions, the next call
        // fails with exception code 1003, and the consumer marks the current user as not valid.
        server.expireSessions();

        RequestBuilder refused = request("refused", "M1xPassThrough", "mku025", new JSONObject().put("search", "Northwind"));
        refused.cacheable = true;
        refused.build();

        assertFalse(M1xWebServiceConsumer.isResponseSuccessful("refused"));
        assertEquals(1003, M1xWebServiceConsumer.getResponseHeader("refused").exceptionCode);
        assertFalse(M1xWebServiceConsumer.currentUser.valid);
    }

    @Test
    public void sessionPastItsEndIsRefusedWithoutSending() throws Exception {
        M1xWebServiceUser user = M1xWebServiceConsumer.currentUser;
        // Sets the same session again but with an end time in the past. The later request's header
        // then carries code -2 with "Client Library" as its source.
        M1xWebServiceConsumer.setSession(user.id, user.password, user.domain, user.sessionKey, user.authToken, "2000-01-01T00:00:00+00:00");

        request("late", "M1xDomainService", "FetchUserData", new JSONObject()).build();

        ClientException exception = M1xWebServiceConsumer.getResponseHeader("late");
        assertEquals(-2, exception.exceptionCode);
        assertEquals("Client Library", exception.source);
    }
}
