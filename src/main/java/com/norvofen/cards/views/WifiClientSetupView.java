/*
 * Client side of Wi-Fi multiplayer setup, where the user picks a discovered server to join. show
 * clears stale peers and found servers, resets the status, and starts connection monitoring,
 * discovery and peer-event listening; hide stops each of these and cancels any connection attempt
 * still pending. The join listener hands the chosen node to wifiClientGameNet, which initGameNet
 * must have created first.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.client.ClientGameNet;
import com.norvofen.cards.network.providers.wifi.WifiClientGameNet;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.network.socket.GameSocket;

/**
 * Wifi client setup view
 */
public class WifiClientSetupView extends ClientSetupViewBase implements
        WifiProvider.ConnectionStateCallback, GameSocket.SocketCallback {

    public static final String ID = "wifi-client-setup";
    private static final String TAG = "WifiClientSetupView";

    /**
     * Created once by initGameNet and kept across show and hide; a second initGameNet call keeps
     * the existing instance and only logs an error.
     */
    private WifiClientGameNet wifiClientGameNet;

    @Override
    public void connected(String ssid) {

    }

    /**
     * Join button click listener
     */
    @Override
    ChangeListener createConnectListener(final NetworkNode node, final Table serverRow) {
        // The listener only acts while idle. Setting it to connecting makes further clicks do
        // nothing until show resets it.
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (status == STATUS_IDLE) {
                    Gdx.app.debug(TAG, "Connecting to server " + node.getName());

                    status = STATUS_CONNECTING;
                    statusText.setText("Connecting to " + node.getName());
                    showProgressBar();

                    // Update the button text
                    TextButton joinButton = serverRow.findActor("joinButton");
                    joinButton.setText("Joining...");

                    // Update monitoring task
                    ServerMonitorTask task = (ServerMonitorTask) serverRow.getUserObject();
                    task.disable();

                    // Disable all other join buttons
                    disableAllJoinButtons();

                    // Start connection
                    wifiClientGameNet.connectServer(node, CurrentGame.getInstance().getGameType());
                }
            }
        };
    }

    @Override
    public void disconnected(String ssid) {

    }

    @Override
    ClientGameNet getGameNet() {
        return wifiClientGameNet;
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void hide() {
        super.hide();

        // Make sure dialog is hidden
        hideConnectionErrorDialog();

        stopDiscovery();

        WifiProvider.instance.stopMonitoringConnection(this);

        // The null check covers a hide that comes before initGameNet has run; stopConnecting is
        // called only while an attempt is still in progress.
        if (wifiClientGameNet != null && wifiClientGameNet.isConnecting()) {
            stopConnecting();
        }

        clearFoundServers();

        if (multiplayerGame != null) {
            multiplayerGame.getPeerEventDispatcher().stopListeningForPeerEvents(this);
        }
    }

    @Override
    void initGameNet() {
        if (wifiClientGameNet == null) {
            wifiClientGameNet = new WifiClientGameNet(this, this);
        } else {
            Gdx.app.error(TAG, "initGameNet(): bluetoothClientGameNet already non-null");
        }
    }

    @Override
    public void resize(int width, int height, boolean center) {
        super.resize(width, height, center);

        // Update the stage viewport
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
        // On a repeated show, peers left over from an earlier session are disconnected and removed
        // before discovery starts again.
        if (wifiClientGameNet != null) {
            wifiClientGameNet.disconnectPeers();
            wifiClientGameNet.removePeers();
        }
        WifiProvider.instance.monitorConnection(this);

        // Resetting to idle lets join buttons start a connection again.
        status = STATUS_IDLE;

        clearFoundServers();

        startDiscovery();

        if (multiplayerGame != null) {
            multiplayerGame.getPeerEventDispatcher().listenForPeerEvents(this);
        }
    }

}
