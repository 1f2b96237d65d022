package hik.common.hi.core.server.client.main.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.protocol.IHiCoreServerProtocol;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.framework.manager.HiErrorManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The client is run with a recording protocol in place of the platform: "@bic" answers with the
 * core version under test, every other call is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCoreServerClientTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Starts at 1, so a count still at 1 means the listener was never called.
     */
    private final CountDownLatch heartbeatFailed = new CountDownLatch(1);
    private final IHiHeartbeatListener listener = heartbeatFailed::countDown;
    private String coreVersion;
    private HiCoreServerClient client;

    @Before
    public void logIn() {
        HiAccount account = new HiAccount();
        account.setCTGT("TGT-1");
        client = HiCoreServerClient.getInstance();
        client.setAccountInfo(account);
        client.registerCoreServerClientEventListener(listener);
        // Replaces the client's private protocol field with a dynamic proxy, so no call reaches a
        // server.
        ReflectionHelpers.setField(client, "mCoreServerProtocol", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IHiCoreServerProtocol.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestClientToken":
                            return "CT";
                        case "queryService":
                            // The third argument is the service code, and "@bic" yields a service
                            // carrying the version under test.
                            if ("@bic".equals(args[2])) {
                                return service(coreVersion);
                            }
                            calls.add("queryService");
                            return service("1.0.0");
                        case "queryServiceV2":
                            calls.add("queryServiceV2");
                            return service("1.0.0");
                        case "queryProxyedAddress":
                            // Records the fifth argument as the sign flag, so each test can tell
                            // the signed proxied path from the unsigned one.
                            calls.add("queryProxyedAddress sign=" + args[4]);
                            return Collections.singletonList(service("1.0.0"));
                        default:
                            // Returning null for a primitive return type from a proxy handler
                            // throws, so boolean methods get false. Unlisted calls such as
                            // heartbeats therefore report failure.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
    }

    @After
    public void logOut() {
        // The client is a singleton, so a listener left registered would still count down this
        // test's latch during later tests.
        client.unRegisterCoreServerClientEventListener(listener);
    }

    @Test
    public void serviceQueryPathFollowsTheCoreVersion() {
        // Core versions 1.1.0, 1.2.0, 1.4.1 and 1.5.0 are expected to choose the plain query, the
        // V2 query, the unsigned proxied query and the signed proxied query.
        assertEquals("queryService", pathFor("1.1.0"));
        assertEquals("queryServiceV2", pathFor("1.2.0"));
        assertEquals("queryProxyedAddress sign=false", pathFor("1.4.1"));
        assertEquals("queryProxyedAddress sign=true", pathFor("1.5.0"));
    }

    @Test
    public void staleSessionErrorDoesNotEndKeepAliveAfterASuccessfulQuery() {
        // A session error is left as the last error before a query that succeeds.
        HiErrorManager.setLastError("hi.core.server", 2301972, "session invalid");
        pathFor("1.3.0");
        // The listener must not have fired, so the stale error does not end keep-alive.
        assertEquals(1, heartbeatFailed.getCount());
    }

    @Test
    public void failedHeartbeatWithoutAnErrorEndsKeepAlive() throws InterruptedException {
        // With no last error, the heartbeat that the proxy fails must reach the listener within 5
        // seconds.
        HiErrorManager.setLastError(null);
        client.startKeepAlive();
        assertTrue(heartbeatFailed.await(5, TimeUnit.SECONDS));
    }

    private String pathFor(String version) {
        coreVersion = version;
        // Clearing the cached core service forces the client to ask "@bic" again, with the new
        // version.
        ReflectionHelpers.setField(client, "mCoreService", null);
        calls.clear();
        assertEquals(1, client.queryServiceV2List("vms", "vmsweb").size());
        // Exactly one recorded call shows that only one query path was taken.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private static HiService service(String version) {
        HiService service = new HiService();
        service.setComponentVersion(version);
        return service;
    }
}
