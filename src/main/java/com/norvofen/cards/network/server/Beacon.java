package com.norvofen.cards.network.server;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.util.Game;
import com.norvofen.cards.util.ThreadUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * The Beacon sends out a broadcast UDP packet to allow clients on the same network to figure out a server is present.
 * It sends to the beaconAddress setting: 255.255.255.255, the LAN broadcast address, on a phone.
 */
public class Beacon implements Runnable {
    private static final String TAG = "Beacon";
    private DatagramPacket packet;

    /**
     * Prepare a beacon broadcast for a particular game type
     */
    public Beacon(final Game.GameType gameType) throws SocketException, UnknownHostException {
        Gdx.app.debug(TAG, "Player name for beacon is " + MyProfile.getNameOrDeviceModel());

        Discover discover = new Discover(Game.protocolVersion(), gameType, MyProfile.getNameOrDeviceModel());
        ByteBuffer byteBuffer = discover.toBytes();
        byte[] discoverMsg = byteBuffer.array();
        InetAddress broadcastAddress = InetAddress.getByName(Config.getInstance().getProperty("beaconAddress"));
        // A non-numeric beaconPort makes the constructor throw NumberFormatException.
        packet = new DatagramPacket(discoverMsg, discoverMsg.length, broadcastAddress, Integer.valueOf(Config.getInstance().getProperty("beaconPort")));
    }

    @Override
    public void run() {
        // Each send opens its own socket on a port the system picks (only the destination port
        // matters to listeners), so a stopped beacon leaves no socket open.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(packet);
            Gdx.app.log(TAG, "Sent discover packet");
        } catch (Exception e) {
            Gdx.app.error(TAG, "Exception sending beacon", e);
        }
        // Each run() sends one packet and then sleeps two seconds, so a caller looping on it emits
        // about one beacon every two seconds. A failed send still waits.
        ThreadUtils.tryToSleep(2000);
    }
}
