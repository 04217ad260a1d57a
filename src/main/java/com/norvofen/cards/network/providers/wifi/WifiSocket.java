/*
 * Wraps a plain java.net Socket as a GameSocket tied to its WifiNode. The connection counts as
 * closed once the socket is closed, its input stream cannot be obtained, or the read-ended flag
 * has been set through setReadEnded.
 */
package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.socket.GameSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class WifiSocket implements GameSocket {
    private static final String TAG="WifiSocket";

    private WifiNode node;
    private Socket socket;

    /**
     * Starts false and changes only through setReadEnded.
     */
    private boolean readEnded;

    public WifiSocket(Socket socket, WifiNode node) {
        this.socket = socket;
        this.node = node;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public Object getImplementer() {
        return socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public NetworkNode getNode() {
        return node;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public boolean isClosed() {
        try{
            // Used as a probe: getInputStream throws IOException when the socket is closed, not
            // connected or its input is shut down, and that case is reported as closed.
            socket.getInputStream();
        }catch (IOException e){
            Gdx.app.error(TAG,"IOException when trying to fetch InputStream in isClosed()",e);
            return true;
        }


        Gdx.app.debug(TAG, String.format(Locale.getDefault(),"isClosed(): %s, available = %s",
                socket.isClosed(),isReadEnded()));

        // A socket that is still open counts as closed once the read-ended flag is set.
        return(socket.isClosed() || isReadEnded());
    }

    @Override
    public boolean isReadEnded() {
        return readEnded;
    }

    @Override
    public void setReadEnded(boolean readEnded) {
        this.readEnded = readEnded;
    }
}
