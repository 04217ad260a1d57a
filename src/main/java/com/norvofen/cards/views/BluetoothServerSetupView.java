package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.bluetooth.BluetoothServerGameNet;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.network.server.ServerGameNet;

/**
 * Runs the host side of a Bluetooth game setup. It supplies a Bluetooth server game net to the
 * base setup view and watches the adapter state only while the view is shown. State changes are
 * logged, and switching Bluetooth off navigates back.
 */
public class BluetoothServerSetupView extends ServerSetupViewBase
	implements BluetoothProvider.StateChangeCallback, ServerCallbacks.WaitStatusCallback {

	public static final String ID = "bluetooth-server-setup";

    private static final String TAG = "BluetoothServerSetupView";

	@Override
	protected ServerGameNet createGameNetManager() {
		// Called by the base class to get the transport-specific server. This view is passed as
		// the callback target.
		return new BluetoothServerGameNet(this);
	}

	@Override
	public void enabling() {
		Gdx.app.debug(TAG, "Bluetooth enabling");
	}

	@Override
	public void enabled() {
		Gdx.app.debug(TAG, "Bluetooth enabled");
	}

	@Override
	public void disabling() {
		Gdx.app.debug(TAG, "Bluetooth disabling");
	}

	@Override
	public void disabled() {
		Gdx.app.debug(TAG, "Bluetooth disabled");
		// Losing Bluetooth makes hosting impossible, so the view leaves.
		back();
	}

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void hide() {
        super.hide();
        // Pairs with the startMonitoringState call in show, so callbacks stop once the view is
        // hidden.
        BluetoothProvider.instance.stopMonitoringState();
    }

    @Override
    public void show() {
        super.show();
        BluetoothProvider.instance.startMonitoringState(this);
    }
}
