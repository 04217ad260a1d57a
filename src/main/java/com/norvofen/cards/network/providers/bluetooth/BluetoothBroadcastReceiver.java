/*
 * Receives Android Bluetooth system broadcasts and forwards each one to a callback held by the
 * AndroidBluetoothProvider. On every broadcast it reads the provider's current state-change,
 * discovery and discoverability callbacks, then branches on the intent action. Adapter power
 * changes go to the state-change callback, scan-mode changes go to the discoverability wait
 * callback, and discovery start, finish and found-device events go to the discovery callback. When
 * the needed callback is null, the event is only logged and then dropped.
 */
package com.norvofen.cards.network.providers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.server.ServerCallbacks;

public class BluetoothBroadcastReceiver extends BroadcastReceiver{
    private static final String TAG = "BluetoothBroadcastReceiver";

    /**
     * Source of the callbacks. The callbacks are read from it on each broadcast, not stored here.
     */
    private AndroidBluetoothProvider provider;

    public BluetoothBroadcastReceiver(AndroidBluetoothProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetching the callbacks per broadcast means a callback set or cleared on the provider
        // after registration takes effect for the next event. Any of the three may be null.
        BluetoothProvider.StateChangeCallback stateChangeCallback = provider.getStateChangeCallback();
        // The discovery callback is whatever getDiscoverThread returns, so found devices pass
        // through that object before reaching any outer listener.
        BluetoothProvider.DiscoverCallback discoverCallback = provider.getDiscoverThread();
        ServerCallbacks.WaitStatusCallback discoverableCallback = provider.getDiscoverableCallback();

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra yields -1, which matches none of the four adapter states, so no
            // callback fires.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Gdx.app.debug(TAG, "state number " + state);
            if (stateChangeCallback == null) {
                Gdx.app.debug(TAG, "State change callback null when state was changed");
            } else {
                if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    stateChangeCallback.enabling();
                } else if (state ==BluetoothAdapter.STATE_ON){
                    stateChangeCallback.enabled();
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    stateChangeCallback.disabling();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    stateChangeCallback.disabled();
                }
            }
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(intent.getAction())) {
            // A missing extra yields -1, which matches no scan mode and so triggers nothing.
            int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
            if (discoverableCallback == null) {
                Gdx.app.error(TAG, "Bluetooth discoverability changed but discoverableCallback is null");
            } else {
                // Connectable and discoverable means the wait for clients has begun. Falling back
                // to connectable only means discoverability ended. SCAN_MODE_NONE only logs and
                // calls no callback.
                if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    discoverableCallback.waitStart();
                } else if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
                    discoverableCallback.waitEnd();
                } else if (scanMode == BluetoothAdapter.SCAN_MODE_NONE) {
                    Gdx.app.error(TAG, "Bluetooth disabled when trying to make discoverable");
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
            Gdx.app.debug(TAG, "Discovery started broadcast");
            if (discoverCallback == null) {
                Gdx.app.error(TAG, "discoverCallback null when discovery started");
            } else {
                discoverCallback.discoveryStarted();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
            Gdx.app.debug(TAG, "Discovery ended broadcast");
            if (discoverCallback == null) {
                Gdx.app.error(TAG, "discoverCallback null when discovery ended");
            } else {
                discoverCallback.discoveryEnded();
            }
        } else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            Gdx.app.debug(TAG, "Device discovered broadcast");
            if (discoverCallback == null) {
                Gdx.app.error(TAG, "discoverCallback null when device discovered");
            } else {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                AndroidBtNode node;
                // Any exception from reading the device name or building the node is logged and
                // the broadcast is abandoned, so found() is never called for that device.
                try {
                    Gdx.app.debug(TAG, "Discovered device " + device.getName());
                    node = new AndroidBtNode(device, null, null);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Exception when trying to create discovered bluetooth node object", e);
                    return;
                }
                discoverCallback.found(node);
            }
        }
    }
}
