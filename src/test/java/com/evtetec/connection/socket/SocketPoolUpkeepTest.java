package com.evtetec.connection.socket;

import com.evtetec.connection.ConnectionException;
import com.evtetec.util.AbstractInitializer;

import java.io.File;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;
import stubs.ReplyServer;

/**
 * Upkeep of one pool: connection info, test message, refresh after the server dropped the
 * connections, and a reload of connection.properties.
 */
public class SocketPoolUpkeepTest extends TestCase {

    private static String settings(int port) {
        return "SOCKET_MANAGER_LIST=UPK\nUPK_SERVER_IP=localhost\nUPK_SERVER_PORT=" + port + "\n"
            + "UPK_INITIAL_POOL_SIZE=2\nUPK_MAX_POOL_SIZE=2\nUPK_READ_TIMEOUT=2000\n"
            + "UPK_SOCKET_READ_METHOD=TerminatingToken\nUPK_TERMINATING_TKN=#\nUPK_TEST_MESSAGE=PING#\n";
    }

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

            SocketPoolTestHome.write(home, "connection.properties", settings(other.getPort()));
            AbstractInitializer.getInitializer().forceReload();
            assertPool(mgr, other.getPort());
            assertEquals("reloaded#", mgr.sendRequest("reloaded#", null));
            assertEquals("reloaded#", other.getLastRequest());
        } finally {
            server.close();
            other.close();
        }
    }
}
