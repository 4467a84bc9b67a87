/*
 * Drives one two-connection socket pool, UPK, through its upkeep against local reply servers. It
 * checks the connection info, sends the test message, sees a request fail after a server restart
 * and refreshes the pool. It then uses up every connection and finally repoints the settings at a
 * second server and forces a reload. All steps share one manager and one settings directory, so
 * each check relies on the pool state that the step before it left.
 */
package com.evtetec.connection.socket;

import com.evtetec.agent.AgentTestSupport;
import com.evtetec.connection.ConnectionException;
import com.evtetec.util.AbstractInitializer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;
import stubs.ReplyServer;

/**
 * Upkeep of one pool: connection info, test message, refresh after the server dropped the
 * connections, and a reload of connection.properties.
 */
public class SocketPoolUpkeepTest extends TestCase {

    /**
     * Initial and maximum size are both 2, so the pool cannot grow. The 2000 ms read timeout
     * bounds how long an unanswered request keeps its connection. Replies end at the '#' token.
     */
    private static String settings(int port) {
        return "SOCKET_MANAGER_LIST=UPK\nUPK_SERVER_IP=localhost\nUPK_SERVER_PORT=" + port + "\n"
            + "UPK_INITIAL_POOL_SIZE=2\nUPK_MAX_POOL_SIZE=2\nUPK_READ_TIMEOUT=2000\n"
            + "UPK_SOCKET_READ_METHOD=TerminatingToken\nUPK_TERMINATING_TKN=#\nUPK_TEST_MESSAGE=PING#\n";
    }

    /**
     * Runs after setup, after refresh and after reload, and expects exactly two entries that point
     * at localhost on the given port, are connected and are not in use.
     */
    private static void assertPool(SocketConnectionManager mgr, int port) {
        List info = mgr.getConnectionInfo();
        assertEquals(2, info.size());
        for (int i = 0; i < info.size(); i++) {
            Map con = (Map) info.get(i);
            assertEquals("localhost:" + port, con.get("Connection Address"));
            assertEquals("Connected", con.get("Connection Status"));
            assertEquals("Available", con.get("Connection Use"));
        }
    }

    public void testPoolUpkeep() throws Exception {
        // Port 0 lets the system pick a free port, which is read back so the restarted server can
        // bind that same port.
        ReplyServer server = new ReplyServer(0, "#").start();
        int port = server.getPort();
        ReplyServer other = new ReplyServer(0, "#").start();
        try {
            File home = SocketPoolTestHome.create("upkeep");
            SocketPoolTestHome.write(home, "connection.properties", settings(port));
            SocketConnectionManager mgr = SocketConnectionManagerFactory.getSocketManager("UPK");
            assertPool(mgr, port);

            mgr.testConnections();
            assertEquals("PING#", server.getLastRequest());

            // A restarted server has dropped both pooled connections.
            server.close();
            // The pooled sockets still name a live address but no longer have a connection to it,
            // so the next request must fail.
            server = new ReplyServer(port, "#").start();
            try {
                mgr.sendRequest("lost#", null);
                fail("a dropped connection must fail");
            } catch (ConnectionException e) {
                // expected
            }
            mgr.refreshConnections();
            assertPool(mgr, port);
            assertEquals("after refresh#", mgr.sendRequest("after refresh#", null));

            // Both connections held by requests left unanswered (no '#'): a third request fails at
            // once, without hanging, and the held connections stay connected.
            Thread[] holders = new Thread[2];
            for (int i = 0; i < holders.length; i++) {
                // Each holder sends "hold" without a '#', so no reply ever completes and the read
                // holds its connection until the 2000 ms timeout.
                holders[i] = new Thread(() -> {
                    try {
                        mgr.sendRequest("hold", null);
                    } catch (ConnectionException e) {
                        // the read times out
                    }
                });
                holders[i].start();
            }
            // Waits until no entry says Available, so both connections are taken before the third
            // request starts.
            AgentTestSupport.waitFor("both held", () -> mgr.getConnectionInfo().toString().indexOf("Available") < 0);
            // Runs on its own daemon thread, so a hang shows up as a timeout from get instead of
            // blocking the test.
            FutureTask third = new FutureTask(() -> mgr.sendRequest("third#", null));
            Thread thirdThread = new Thread(third);
            thirdThread.setDaemon(true);
            thirdThread.start();
            try {
                third.get(5, TimeUnit.SECONDS);
                fail("no connection is free");
            } catch (ExecutionException e) {
                assertTrue(e.getCause().toString(), e.getCause().toString().indexOf("No connection available") >= 0);
            }
            // Splitting on the marker gives one more piece than there are matches, so 3 pieces
            // means both held connections still report Connected.
            assertEquals(2, mgr.getConnectionInfo().toString().split("=Connected").length - 1);
            // Waiting for both reads to time out returns the connections to the pool before the
            // reload.
            holders[0].join();
            holders[1].join();

            // The reload must rebuild the pool inside the same manager object. The reply, and the
            // request recorded by the other server, show that traffic now goes to the second
            // server.
            SocketPoolTestHome.write(home, "connection.properties", settings(other.getPort()));
            AbstractInitializer.getInitializer().forceReload();
            assertPool(mgr, other.getPort());
            assertEquals("reloaded#", mgr.sendRequest("reloaded#", null));
            assertEquals("reloaded#", other.getLastRequest());
        } finally {
            // server may by now hold the restarted instance, and that is the one closed here.
            server.close();
            other.close();
        }
    }
}
