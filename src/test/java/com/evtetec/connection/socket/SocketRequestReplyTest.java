package com.evtetec.connection.socket;

import com.evtetec.connection.ConnectionException;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;
import stubs.ReplyServer;

/**
 * Requests and replies through managers from SocketConnectionManagerFactory, one pool for each
 * read method, against the stand-in ReplyServer.
 */
public class SocketRequestReplyTest extends TestCase {

    public void testRequestAndReply() throws Exception {
        // Both servers take free ports. Replies from the token server end at a carriage return.
        ReplyServer tokenServer = new ReplyServer(0, "\r").start();
        ReplyServer streamServer = new ReplyServer(0, null).start();
        try {
            File home = SocketPoolTestHome.create("request-reply");
            // The TKN pool's token is a lone carriage return, kept only when whitespace is preserved.
            SocketPoolTestHome.write(home, "connection.properties",
                "SOCKET_MANAGER_LIST=TKN,FIX,EOS\n"
                + "DEFAULT_SERVER_IP=localhost\nDEFAULT_READ_TIMEOUT=2000\n"
                + "TKN_SERVER_PORT=" + tokenServer.getPort() + "\nTKN_INITIAL_POOL_SIZE=2\n"
                + "TKN_SOCKET_READ_METHOD=TerminatingToken\nTKN_TERMINATING_TKN=\\r\n"
                + "TKN_PRESERVE_WHITESPACE=true\n"
                + "FIX_SERVER_PORT=" + tokenServer.getPort() + "\n"
                + "FIX_SOCKET_READ_METHOD=FixedLength\nFIX_MAX_READ_LENGTH=4\n"
                + "EOS_SERVER_PORT=" + streamServer.getPort() + "\nEOS_SOCKET_READ_METHOD=EndOfStream\n");

            // The factory loads every listed manager once, when it is first used.
            assertEquals(new HashSet(Arrays.asList(new String[] {"TKN", "FIX", "EOS"})),
                         SocketConnectionManagerFactory.getManagers());
            SocketConnectionManager tkn = SocketConnectionManagerFactory.getSocketManager("TKN");
            // The two pooled connection IDs are recorded so reuse can be checked after three
            // requests.
            Set idsBefore = connectionIds(tkn.getConnectionInfo());
            assertEquals(2, idsBefore.size());
            for (int i = 1; i <= 3; i++) {
                assertEquals("Request " + i + "\r", tkn.sendRequest("Request " + i + "\r", null));
            }
            // The same IDs after three requests show the connections were reused from the pool,
            // not replaced.
            assertEquals(idsBefore, connectionIds(tkn.getConnectionInfo()));

            // FixedLength with MAX_READ_LENGTH 4 reads only the first four characters of the
            // eight-character echo.
            assertEquals("ABCD", SocketConnectionManagerFactory.getSocketManager("FIX")
                                     .sendRequest("ABCDEFGH\r", null));
            // The pooled EndOfStream connection is handed out again for the next request.
            SocketConnectionManager eos = SocketConnectionManagerFactory.getSocketManager("EOS");
            assertEquals("to the end", eos.sendRequest("to the end", null));
            // A second request through the EOS pool must still get its own reply.
            assertEquals("and again", eos.sendRequest("and again", null));

            // A reply read a character at a time is read on past the first piece, which is shorter
            // than the two-character token.
            SocketConnection con = new SocketConnection();
            con.setConnectionParameters("localhost", streamServer.getPort(), 2000, 0, "TerminatingToken");
            con.setTermTkn("|+");
            // Reading one character at a time makes the first read shorter than the token, so
            // "A|+" needs three reads.
            con.setCharsToRead(1);
            assertEquals("A|+", con.sendMessage("A|+", null));
            // This connection is not pooled, so it is closed here.
            con.disconnect();

            try {
                SocketConnectionManagerFactory.getSocketManager("NOPE");
                fail("an unknown manager name must be refused");
            } catch (ConnectionException e) {
                // The error message must quote the unknown name.
                assertTrue(e.toString(), e.toString().indexOf("\"NOPE\"") >= 0);
            }
        } finally {
            tokenServer.close();
            streamServer.close();
        }
    }

    /**
     * Collects the distinct IDs. Duplicates would shrink the set, so a size of 2 also proves the
     * IDs differ.
     */
    private static Set connectionIds(List info) {
        Set ids = new HashSet();
        for (int i = 0; i < info.size(); i++) {
            ids.add(((Map) info.get(i)).get("Connection ID"));
        }
        return ids;
    }
}
