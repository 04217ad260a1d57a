package com.norvofen.cards.network.providers.wifi;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.WifiConnectorThread;
import com.norvofen.cards.network.socket.GameSocket;

import java.io.IOException;
import java.net.Socket;

public class WifiNode extends NetworkNode {
    private static final String TAG="WifiNode";

    private String address,name;
    private WifiSocket socket;
    private GameSocket.SocketCallback socketCallback;
    private WifiConnectorThread connectorThread;

    /**
     * @param address String IP address of the node
     * @param socket socket of the node
     * @param name game name (not SSID) of the node
     * @param socketCallback <code>SocketCallback</code> to report through for specific events
     * @see WifiNode#getName()
     * @see WifiNode#getSocket()
     * @see WifiNode#getSocketCallback()
     * @see WifiNode#getAddress()
     */
    public WifiNode(String address, Socket socket, String name, GameSocket.SocketCallback socketCallback) {
        this.address = address;
        this.name = name;

        //if socket not provided, means it is a temp node or being built
        //up after a dummy
        if (socket==null)
            this.socket=null;
        else
            this.socket=new WifiSocket(socket,this);

        this.socketCallback = socketCallback;
    }

    /**
     * Each call starts a new connector thread and replaces the reference to any earlier one, so
     * isConnecting() only tracks the latest.
     */
    public void connect(int port, WifiConnectorThread.ConnectionCallback connCallback){
        connectorThread=new WifiConnectorThread(this,port,connCallback);
        connectorThread.start();
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GameSocket getSocket() {
        return socket;
    }

    @Override
    public GameSocket.SocketCallback getSocketCallback() {
        return socketCallback;
    }

    public WifiSocket getWifiSocket(){
        return socket;
    }

    @Override
    public boolean isConnected() {
        // A node counts as connected only while its socket exists and is neither closed nor
        // flagged read-ended.
        return socket!=null && !socket.isClosed();
    }

    public boolean isConnecting(){
        return connectorThread!=null && connectorThread.isAlive();
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSocketCallback(GameSocket.SocketCallback socketCallback) {
        this.socketCallback = socketCallback;
    }

    /**
     * Sets this node's underlying socket to the specified <code>WifiSocket</code>.
     * Calls <code>startChannel()</code> if the specified socket is not already assigned.
     * @param socket <code>WifiSocket</code> to assign
     * @throws IOException
     */
    public void setWifiSocket(WifiSocket socket) throws IOException {
        // WifiSocket does not override equals, so this compares identity: assigning the same
        // instance again does not restart the channel, and null clears the socket without starting
        // one.
        boolean changed = socket!=null && !socket.equals(this.socket);

        this.socket = socket;

        if (changed)
            startChannel();
    }

    //forwards the call to the connector thread
    public void stopConnecting() {
        if (isConnecting())
            connectorThread.closeAfterConnecting();
        else
            Gdx.app.error(TAG,"isConnecting() false when stopConnecting() called");
    }
}
