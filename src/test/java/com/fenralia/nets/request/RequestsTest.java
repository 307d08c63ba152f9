/*
 * Checks the error answers of the app's request classes against the local backend. Every request
 * reports to one shared listener that keeps the latest answer. `send()` runs a request and drives
 * the main looper until that answer arrives. `setUp` resets the backend through
 * `TestSupport.fresh` and builds a plain `FragmentActivity` as the context.
 */
package com.fenralia.nets.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fenralia.nets.TestSupport;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.model.Filter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private Activity ct;
    private ServiceResponse last;
    /**
     * Stores each answer in `last`; `send()` clears `last` before running a request so an earlier
     * answer is never taken for the new one.
     */
    private final ServiceListener l = new ServiceListener() {
        public void onCompleted(ServiceResponse r) { last = r; }
        public ServiceListener getServiceListener() { return this; }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        ct = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ServiceResponse send(ServiceBase service) throws Exception {
        last = null;
        service.run();
        assertTrue(TestSupport.idleUntil(() -> last != null));
        return last;
    }

    // 4001 for a missing or unknown token, 2002 with its lines, a non-JSON body parsed to null, no server → 9991.
    @Test
    public void errorPaths() throws Exception {
        // Sent before this test stores any token, so the profile request fails with 4001.
        assertEquals(4001, send(new ServiceGetUserProfile(ct, l, false)).getResultCode());
        HelperPreference.setAuthToken(ct, "no-such-token");
        ServiceResponse r = send(new ServiceGetUserProfile(ct, l, false));
        assertEquals(Arrays.asList(4001, "Invalid access token"), Arrays.asList(r.getResultCode(), r.getMessage()));
        // A blank name, an email the seed data already holds and a short password give three error
        // lines, asserted in this order.
        r = send(new ServiceRegisterUser(ct, l, "demo@nets.test", "short", " ", "", "Male", "", "", "", true));
        assertEquals(Arrays.asList(2002, "Registration failed", Arrays.asList("Name can't be blank", "Email has already been taken",
                "Password is too short (minimum is 8 characters)")), Arrays.asList(r.getResultCode(), r.getMessage(), r.getErrorData()));
        Filter page = new Filter();
        page.setName("FlashPay");
        page.setPath("flashpay");
        r = send(new ServiceSearchDealsV2(ct, l, 1, page, false));
        // This request still counts as 200 even though its body cannot be parsed, and only
        // `getData` comes back null.
        assertEquals(200, r.getResultCode());
        assertNull(r.getData());
        int port;
        // Port 0 lets the OS choose a free port. The socket closes at once, so nothing listens
        // there when the request is sent.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // An anonymous `ServiceBase` with no parameters or headers, aimed at the closed port, so
        // the connection fails and the answer is 9991.
        r = send(new ServiceBase(ct, l, ServiceAction.ActionGetUserProfile, 0, "http://localhost:" + port + "/", false, Const.CACHE.NONE) {
            public Map<String, String> getPostParams() { return null; }
            public Map<String, String> getInputHeaders() { return null; }
            public Map<String, String> getGetParams() { return null; }
        });
        assertEquals(Arrays.asList(9991, "The internet connection is lost"), Arrays.asList(r.getResultCode(), r.getMessage()));
    }
}
