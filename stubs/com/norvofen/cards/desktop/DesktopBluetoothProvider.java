/*
 * Every query answers false, null or an empty paired set, and both enable requests call error() on
 * their callback before returning. Listening, discovery, connecting and state monitoring return at
 * once without calling the callbacks they are given.
 */
package com.norvofen.cards.desktop;

import com.norvofen.cards.network.providers.bluetooth.BluetoothNode;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.util.Game;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the phone's Bluetooth in the desktop start: this machine has none, so it reports
 * Bluetooth as not supported and does nothing else.
 */
public class DesktopBluetoothProvider extends BluetoothProvider {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDiscoverable() {
        return false;
    }

    @Override
    public void requestEnable(EnableRequestCallback callback) {
        callback.error();
    }

    @Override
    public void requestDiscoverable(EnableRequestCallback callback, ServerCallbacks.WaitStatusCallback discoverableCallback) {
        callback.error();
    }

    @Override
    public void startMonitoringState(StateChangeCallback callback) {
    }

    @Override
    public void startListening(ConnectionCallback callback, Game.GameType gameType, GameSocket.SocketCallback socketCallback) {
    }

    @Override
    public void stopListening() {
    }

    @Override
    public boolean isListening() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean startDiscovery(DiscoverCallback callback, Game.GameType gameType) {
        return false;
    }

    @Override
    public boolean stopDiscovery() {
        return false;
    }

    @Override
    public boolean isDiscovering() {
        return false;
    }

    @Override
    public void stopConnecting() {
    }

    @Override
    public void connectToServer(BluetoothNode serverNode, ConnectionCallback connectionCallback, Game.GameType gameType, GameSocket.SocketCallback socketCallback) {
    }

    @Override
    public void stopMonitoringState() {
    }

    @Override
    public void setDiscoverableCallback(ServerCallbacks.WaitStatusCallback discoverableCallback) {
    }

    @Override
    public EnableRequestCallback getEnableRequestCallback() {
        return null;
    }

    @Override
    public StateChangeCallback getStateChangeCallback() {
        return null;
    }

    @Override
    public Set<BluetoothNode> getPairedDevices() {
        return Collections.emptySet();
    }

    @Override
    public ServerCallbacks.WaitStatusCallback getDiscoverableCallback() {
        return null;
    }

    @Override
    public void deregisterReceivers() {
    }
}
