/*
 * Starts a reply server on a free port, then builds a home whose connection.properties names two
 * pools, ONE and TWO, pointing at that server. It starts the agent and polls its status until both
 * pool names appear. The test then checks that each pool reports a successful refresh and that the
 * server received a PING request. The agent and then the server are shut down in nested finally
 * blocks.
 */
package com.evtetec.connection.socket;

import com.evtetec.agent.Agent;
import com.evtetec.agent.AgentFactory;

import java.io.File;

import junit.framework.TestCase;
import stubs.ReplyServer;

/**
 * ConnectionPoolAgent, started through AgentFactory in a fresh JVM, refreshes and tests every
 * pool listed in connection.properties.
 */
public class ConnectionPoolAgentRefreshTest extends TestCase {

    public void testAgentRefreshesEveryPool() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back with getPort for
        // DEFAULT_SERVER_PORT; the same "#" is used as DEFAULT_TERMINATING_TKN.
        ReplyServer server = new ReplyServer(0, "#").start();
        try {
            // This must come before anything reads settings, so the agent loads these files
            // instead of the shipped ones.
            File home = SocketPoolTestHome.create("pool-agent");
            SocketPoolTestHome.write(home, "agent.properties", "AGENTS=ConnectionPoolAgent\n"
                + "ConnectionPoolAgent_CLASS=com.evtetec.agent.ConnectionPoolAgent\n"
                + "ConnectionPoolAgent_SLEEP=1\n");
            // ONE and TWO set only their test messages, and the other settings are given once
            // under the DEFAULT_ keys.
            SocketPoolTestHome.write(home, "connection.properties", "SOCKET_MANAGER_LIST=ONE,TWO\n"
                + "DEFAULT_SERVER_IP=localhost\nDEFAULT_SERVER_PORT=" + server.getPort() + "\n"
                + "DEFAULT_INITIAL_POOL_SIZE=1\nDEFAULT_READ_TIMEOUT=2000\n"
                + "DEFAULT_SOCKET_READ_METHOD=TerminatingToken\nDEFAULT_TERMINATING_TKN=#\n"
                + "ONE_TEST_MESSAGE=PING ONE#\nTWO_TEST_MESSAGE=PING TWO#\n");

            AgentFactory.startAgent("ConnectionPoolAgent");
            try {
                Agent agent = AgentFactory.getAgent("ConnectionPoolAgent");
                String status = null;
                // Polls at most 50 times, 100 ms apart, which is about five seconds, and stops
                // early once the status names both pools.
                for (int i = 0; i < 50; i++) {
                    status = agent.getLastStatus();
                    if ((status != null) && (status.indexOf("TWO") >= 0) && (status.indexOf("ONE") >= 0)) {
                        break;
                    }
                    Thread.sleep(100);
                }
                assertTrue(status, status.indexOf("Pool <B>ONE</B> Refreshed Successfully.") >= 0);
                assertTrue(status, status.indexOf("Pool <B>TWO</B> Refreshed Successfully.") >= 0);
                // Either pool's test message starts with "PING ", so this only shows that at least
                // one test reached the server.
                assertTrue(server.getLastRequest(), server.getLastRequest().startsWith("PING "));
            } finally {
                // The agent is stopped even when an assertion fails, and the server is closed
                // afterwards in the outer finally block.
                AgentFactory.stopAgent("ConnectionPoolAgent");
            }
        } finally {
            server.close();
        }
    }
}
