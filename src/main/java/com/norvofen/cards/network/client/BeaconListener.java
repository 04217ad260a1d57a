/*
 * Listens on the configured UDP beacon port for discover packets and hands those of the current
 * game type to a callback. Each run call makes a single receive attempt that ends after at most
 * 1.9 seconds, so run must be called repeatedly to keep listening. Another thread stops a blocked
 * receive with interruptListening, which closes the socket; the next run opens a new one.
 */
package com.norvofen.cards.network.client;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.ThreadUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class BeaconListener implements Runnable {

    private static final String TAG = "BeaconListener";

    public interface BeaconCallback {
        void receivedDiscover(Discover beacon, InetAddress senderAddress);
        void beaconError(Throwable t);
    }

    private DatagramSocket socket;
    /**
     * Reused for every receive, with a 128-byte buffer.
     */
    private final DatagramPacket packet;
    private final BeaconCallback callback;
    private Game.GameType gameType;

    //tells the run method that an interrupt just occurred
    private volatile boolean justInterrupted = false;

    /**
     * uiCallback must be non-null, as its class name is logged first; a port that cannot be bound
     * makes construction throw SocketException.
     */
    public BeaconListener(BeaconCallback uiCallback, Game.GameType gameType) throws SocketException {
        Gdx.app.debug(TAG, "Beacon listener started");
        Gdx.app.debug(TAG, "Provided callback class is " + uiCallback.getClass().getName());
        byte[] buffer = new byte[128];
        packet = new DatagramPacket(buffer, buffer.length);
        createSocket();
        this.gameType = gameType;
        callback = uiCallback;
    }

    private void createSocket() throws SocketException {
        // Bound with address reuse so that two starts on one machine (the desktop stand-in for two
        // phones) can both be on the join screen; once the host leaves it, the guest hears alone.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        // Integer.valueOf throws NumberFormatException if the beaconPort property is not a number.
        socket.bind(new InetSocketAddress(Integer.valueOf(Config.getInstance().getProperty("beaconPort"))));
        // After 1900 ms of silence receive throws SocketTimeoutException, which run treats as an
        // empty pass.
        socket.setSoTimeout(1900);
    }

    private void handleError(Throwable t) {
        Gdx.app.error(TAG, "Error while listening", t);
        callback.beaconError(t);
        // Pausing one second spaces out retries when run is called again right after a failure.
        ThreadUtils.tryToSleep(1000L);
    }

    public Game.GameType getGameType() {
        return gameType;
    }

    /**
     * Stops a socket blocking on receive().
     */
    public void interruptListening() {
        if (socket != null) {
            // Set before closing so the receiving thread sees it when its receive fails with
            // SocketException.
            justInterrupted = true;
            socket.close();
        }
    }

    @Override
    public void run() {
        Gdx.app.log(TAG, "Listening for discover packet");

        try {
            if(socket.isClosed()) {
                createSocket();
            }

            socket.receive(packet);
        } catch (SocketTimeoutException expected) {
            return;
        } catch(SocketException se) {
            //justInterrupted is true if an interrupt just occurred
            if(justInterrupted) {
                // Cleared so a later, real socket failure is not taken for another interrupt.
                justInterrupted = false;
                return;
            } else {
                handleError(se);
                return;
            }
        } catch(Exception e) {
            handleError(e);
            return;
        }

        // Anything received here is cast to Discover; a null decode result is only logged below.
        Discover receivedDiscover = (Discover) Message.fromBytes(packet.getData());
        if(receivedDiscover == null) {
            Gdx.app.error(TAG, "Message received is null");
        } else if(receivedDiscover.getGameType().equals(gameType)) {
            // The sender address comes from the UDP packet, not from the message contents.
            callback.receivedDiscover(receivedDiscover, packet.getAddress());
            Gdx.app.log(TAG, "Received discover packet from " +
                    receivedDiscover.getName() + " version "+receivedDiscover.getVersion()
                            + " address " + packet.getAddress().getHostAddress());
        } else {
            Gdx.app.debug(TAG, "Discover received but of different game type");
        }
    }

    public void setGameType(Game.GameType gameType) {
        this.gameType = gameType;
    }
}
