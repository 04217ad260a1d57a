/*
 * Runs the client side of a Bluetooth game setup. show fetches the provider, resets the status to
 * idle, clears found servers and starts watching the Bluetooth state. It then starts discovery
 * when Bluetooth is supported and enabled, shows an error when it is off, and goes back when it is
 * unsupported. Each found server row gets a connect listener that moves the status from idle to
 * connecting and hands the device to the Bluetooth client game net. hide reverses the show steps,
 * and turning Bluetooth off while on this screen navigates back.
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
import com.norvofen.cards.network.providers.bluetooth.BluetoothClientGameNet;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;

import java.io.IOException;

public class BluetoothClientSetupView extends ClientSetupViewBase
implements BluetoothProvider.StateChangeCallback{

    public static final String ID = "bluetooth-client-setup";

    private static final String TAG = "BluetoothClientSetupView";

    private BluetoothProvider bluetoothProvider;
    private BluetoothClientGameNet bluetoothClientGameNet;

    @Override
    ClientGameNet getGameNet() {
        return bluetoothClientGameNet;
    }

    @Override
    public String getViewId()
    {
        return ID;
    }

    @Override
	public void enabling() {
	}

	@Override
	public void enabled() {
	}

	@Override
	public void disabling() {
	}

	/**
	 * Called when Bluetooth is switched off; it leaves the screen, since discovery and connecting
	 * cannot continue.
	 */
	@Override
	public void disabled() {
        back();
	}

    /**
     * bluetoothProvider is assigned in show, so hide depends on show having run first. Discovery
     * is stopped before the receivers are removed, and any connection still in progress is
     * cancelled before the server list is cleared.
     */
    @Override
    public void hide() {
        super.hide();

        hideConnectionErrorDialog();

        stopDiscovery();
        bluetoothProvider.deregisterReceivers();
        bluetoothProvider.stopMonitoringState();

        if(bluetoothClientGameNet != null && bluetoothClientGameNet.isConnecting())
            stopConnecting();

        clearFoundServers();
        if(null != multiplayerGame){
            multiplayerGame.getPeerEventDispatcher().stopListeningForPeerEvents(this);
        }
    }
    
    /**
     * Creates the client net only once and passes this view for both constructor arguments. A
     * second call logs an error and keeps the existing instance.
     */
    @Override
    void initGameNet() {
    	if (bluetoothClientGameNet == null) {
    		bluetoothClientGameNet = new BluetoothClientGameNet(this, this);
        } else {
        	Gdx.app.error(TAG, "initGameNet(): bluetoothClientGameNet already non-null");
        }
    }
    
    @Override
    ChangeListener createConnectListener(final NetworkNode device, final Table serverRow) {
    	return new ChangeListener() {
    		
    		@Override
    		public void changed(ChangeEvent event, Actor actor) {
    			// Only idle acts. The first click sets connecting, so further clicks are ignored until
    			// the status is reset.
    			if (status == STATUS_IDLE) {
    				Gdx.app.debug(TAG, "Connecting to " + device.getName());
    				statusText.setText("Connecting to " + device.getName());

                    status = STATUS_CONNECTING;
                    showProgressBar();

    				((TextButton) serverRow.findActor("joinButton")).setText("Joining...");

                    ((ServerMonitorTask) serverRow.getUserObject()).disable();

                    // Disables every join button so that no other row can start a parallel
                    // connection while this one is pending.
                    disableAllJoinButtons();

                    try {
                        // An IOException here goes straight to connectionError with the device.
                        // The status has already been set to connecting by this point.
                        bluetoothClientGameNet.connectServer(device, CurrentGame.getInstance().getGameType() );
                    } catch (IOException e) {
                        connectionError(e, device);
                    }
    				
    			} 
    			
    		}
    	};
    }        

    @Override
    public void show() {
        super.show();

        bluetoothProvider = BluetoothProvider.instance;
        status = STATUS_IDLE;
        clearFoundServers();

        // Monitoring starts before the support and enabled checks, so a later switch-off still
        // reaches disabled.
        bluetoothProvider.startMonitoringState(this);
        if (bluetoothProvider.isSupported()) {
            if (bluetoothProvider.isEnabled()) {
                startDiscovery();
            } else {
                showLastResortError("Bluetooth not enabled", "Please enable bluetooth and try again");
            }
        } else {
            back();
        }

        if (null != multiplayerGame) {
            multiplayerGame.getPeerEventDispatcher().listenForPeerEvents(this);
        }
    }


}
