/*
 * ReplyServer -- a stand-in for the request/reply socket server that the pooled socket connections
 * (com.evtetec.connection.socket) talk to. The real server is not named by the code and cannot be
 * had, so this small server takes its place for local runs and tests. It listens on 127.0.0.1 only.
 *
 * With a token, a request is the text up to and including the token; the reply is that request
 * echoed back (so it ends with the token), and the connection stays open for the next request.
 * Without a token, the request is whatever arrives together; the reply is that request echoed
 * back, and the connection likewise stays open, for pools that read to the end of the stream
 * (they end a reply when no more data is ready after a short pause).
 *
 * Start: java stubs/ReplyServer.java <port> [token]     (port 0 picks a free port)
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ReplyServer implements Runnable {

    private static final String CHARSET = "ISO-8859-1";

    private final ServerSocket serverSocket;
    private final byte[] token;
    private final List<Socket> clients = new ArrayList<Socket>();
    private volatile String lastRequest = null;
    private Thread acceptThread = null;

    public ReplyServer(int port, String tokenIn) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        token = (tokenIn != null) ? tokenIn.getBytes(CHARSET) : null;
    }

    public static void main(String[] args) throws Exception {
        ReplyServer server = new ReplyServer(Integer.parseInt(args[0]), (args.length > 1) ? args[1] : null);
        System.out.println("ReplyServer listening on 127.0.0.1:" + server.getPort() +
                           ((server.token != null) ? ", token \"" + args[1] + '"' : ", replying to what arrives together"));
        server.run();
    }

    /** Starts accepting connections on a background thread. */
    public ReplyServer start() {
        acceptThread = new Thread(this, "ReplyServer-" + getPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The last request received, or null if none. */
    public String getLastRequest() {
        return lastRequest;
    }

    /** Stops listening and drops every open connection; the port is free again on return. */
    public void close() throws IOException, InterruptedException {
        serverSocket.close();
        if (acceptThread != null) {
            // The port is released only once the blocked accept has ended.
            acceptThread.join();
        }
        synchronized (clients) {
            for (int i = 0; i < clients.size(); i++) {
                clients.get(i).close();
            }
        }
    }

    public void run() {
        try {
            while (true) {
                final Socket client = serverSocket.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }).start();
            }
        } catch (IOException e) {
            // The server socket was closed.
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                request.write(buf, 0, n);
                if (token == null) {
                    // Take what follows closely as part of the same request, then reply.
                    Thread.sleep(20);
                    while (in.available() > 0) {
                        request.write(buf, 0, in.read(buf));
                    }
                    reply(request, out);
                    continue;
                }
                if (endsWithToken(request)) {
                    reply(request, out);
                }
            }
        } catch (Exception e) {
            // The connection was dropped.
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
            try {
                client.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    private boolean endsWithToken(ByteArrayOutputStream request) {
        byte[] data = request.toByteArray();
        if (data.length < token.length) {
            return false;
        }
        for (int i = 0; i < token.length; i++) {
            if (data[data.length - token.length + i] != token[i]) {
                return false;
            }
        }
        return true;
    }

    private void reply(ByteArrayOutputStream request, OutputStream out) throws IOException {
        lastRequest = request.toString(CHARSET);
        out.write(request.toByteArray());
        out.flush();
        request.reset();
    }
}
