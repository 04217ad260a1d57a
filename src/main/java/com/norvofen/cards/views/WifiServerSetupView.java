/*
 * Server side of Wi-Fi multiplayer setup. It supplies a WifiServerGameNet through
 * createGameNetManager for the base class to use. On hide it stops the hotspot monitor after the
 * base class's own cleanup, and on every resize it refits the stage viewport with the camera
 * centred.
 */
package com.norvofen.cards.views;

import com.norvofen.cards.network.MultiplayerCallbacks;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.network.providers.wifi.WifiServerGameNet;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerGameNet;
import com.norvofen.cards.network.socket.GameSocket;

public class WifiServerSetupView extends ServerSetupViewBase
        implements MultiplayerCallbacks.GameCallback, ServerCallbacks.WaitStatusCallback,
        GameSocket.SocketCallback {

    public static final String ID = "wifi-server-setup";
    private static final String TAG = "WifiServerSetupView";

    @Override
    protected ServerGameNet createGameNetManager() {
        return new WifiServerGameNet();
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void hide() {
        super.hide();
        WifiProvider.instance.stopHotspotMonitor();
    }

    @Override
    public void resize(int width, int height, boolean centering) {
        super.resize(width, height, centering);

        // Update the stage viewport
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        super.show();
    }
}
