/*
 * Reads TEST_SERVER_PORT from the shipped settings and starts the reply server on that port. It
 * then runs the unit-test main with System.out captured. Finally it checks that the output holds
 * the replies to test messages 1 to 3.
 */
package com.evtetec.connection.socket;

import com.evtetec.util.AbstractInitializer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;
import stubs.ReplyServer;

/**
 * The SocketConnectionManagerUnitTest main, with the shipped connection.properties, gets its
 * replies from the stand-in ReplyServer started on the port those settings name.
 */
public class SocketManagerMainRunTest extends TestCase {

    public void testMainGetsReplies() throws Exception {
        String port = AbstractInitializer.getInitializer().getProps("connection.properties")
            .getProperty("TEST_SERVER_PORT");
        ReplyServer server = new ReplyServer(Integer.parseInt(port), "|+").start();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Autoflush is on, so everything main printed is in the buffer; the finally block
            // restores the console and closes the server even if main throws.
            System.setOut(new PrintStream(out, true));
            SocketConnectionManagerUnitTest.main(new String[0]);
        } finally {
            System.setOut(console);
            server.close();
        }
        // Each message's reply must appear, ending in the same "|+" the server was started with.
        for (int i = 1; i <= 3; i++) {
            assertTrue(out.toString(), out.toString().indexOf("RSP - THIS IS TEST MESSAGE -- " + i + "|+") >= 0);
        }
    }
}
