package com.norvofen.cards.network.server;

import com.norvofen.cards.util.ThreadUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Listens for connection requests on a specific port for a Host server to respond to
 */
public class ConnectionListener implements Runnable {
    private static final String TAG = "ConnectionListener";
    public interface ConnectionCallback {
        public void connected(Socket connectedSocket);
        public void error(Throwable t);
    }

    private ConnectionCallback callback;
    private int port;
    private ServerSocket serverSocket;

    public ConnectionListener(ConnectionCallback callback, int port) {
        this.callback = callback;
        this.port = port;
    }

    /** Frees the listening port; a run() still in accept() then ends with an error report. */
    public void close() throws IOException {
        if (serverSocket != null) serverSocket.close();
    }

    @Override
    public void run() {
        try {
            // Created on the first run and reused afterwards. If the bind throws, the field stays
            // null and the next run tries again.
            if (serverSocket == null) {
                serverSocket = new ServerSocket(port);
                // The 500 ms accept timeout keeps each run() short, so a caller looping on it gets
                // control back often.
                serverSocket.setSoTimeout(500);
            }
            // At most one connection is accepted per run.
            Socket socket = serverSocket.accept();
            callback.connected(socket);
        } catch (SocketTimeoutException e) {
            // no one wants to connect. move along.
        } catch (IOException e) {
            callback.error(e);
            ThreadUtils.tryToSleep(500); // back off a bit before the next attempt
        }
    }
}
