/*
 * Android entry activity that wires platform services into the shared game code and then starts
 * the libGDX game. onCreate puts the Android versions of the Bluetooth, Wi-Fi, device, market,
 * URI, share and analytics services into static instance fields before initialize, so the game
 * reads them from there. It also remembers the Bluetooth adapter name and puts it back in onStop
 * if it has changed. Activity results go to handlers that other code registers by request code.
 */
package com.norvofen.cards;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.cards.analytics.Analytics;
import com.norvofen.cards.analytics.AndroidAnalytics;
import com.norvofen.cards.config.AndroidDeviceProperties;
import com.norvofen.cards.config.DeviceProperties;
import com.norvofen.cards.deeplink.AndroidUriProcessor;
import com.norvofen.cards.deeplink.ShareContent;
import com.norvofen.cards.deeplink.UriProcessor;
import com.norvofen.cards.network.providers.bluetooth.AndroidBluetoothProvider;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.wifi.AndroidWifiProvider;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.services.AndroidAppMarketService;
import com.norvofen.cards.services.AppMarketService;

import java.util.LinkedList;
import java.util.List;

public class AndroidLauncher extends AndroidApplication {


	private static final String TAG = "AndroidLauncher";
	/**
	 * Handlers keyed by request code; each code holds a list, so several handlers can wait on one
	 * code.
	 */
	private SparseArray<List<ActivityResultHandler>> activityResultHandlers;
	private String bluetoothName;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for a code with no registered list are dropped. A handler registered twice for
		// the same code runs twice.
		if(activityResultHandlers.get(requestCode) != null){
			for(ActivityResultHandler handler: activityResultHandlers.get(requestCode)) {
				handler.onActivityResult(requestCode,resultCode,data);
			}
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		activityResultHandlers = new SparseArray<>();
		// These static fields are filled before initialize starts the game, so HamroCards.create()
		// finds them set when it reads UriProcessor, ShareContent and Analytics.
		BluetoothProvider.instance = new AndroidBluetoothProvider(this);
		WifiProvider.instance = new AndroidWifiProvider(this);
		DeviceProperties.instance = new AndroidDeviceProperties();
		AppMarketService.instance = new AndroidAppMarketService(this);
		UriProcessor.instance = new AndroidUriProcessor(this);
		ShareContent.instance = new AndroidShareContent(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Analytics.instance = new AndroidAnalytics(this);

		// Saves the adapter name as it is at startup so that onStop can restore it. The name stays
		// null on devices without Bluetooth.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter != null){
			bluetoothName = bluetoothAdapter.getName();
			Log.d(TAG,"onStart(): current name = "+bluetoothName);
		}else{
			Log.e(TAG,"onStart(): bluetoothAdapter is null");
		}

		// Asks libGDX for 4-sample multisampling (antialiasing) on the GL surface.
		config.numSamples = 4;
		initialize(new HamroCards(), config);
	}

	@Override
	protected void onPause() {

		WifiProvider.instance.enableAllNetworks();
		super.onPause();
	}

	@Override
	protected void onStop() {
		if(WifiProvider.instance != null) {
			WifiProvider.instance.enableAllNetworks();
		}else{
			Log.e(TAG,"onStop(): WifiProvider static instance null!!");
		}

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter!= null) {
			// The name is restored only when both names are known and they differ.
			if(bluetoothName !=null && bluetoothAdapter.getName()!=null) {
				Log.d(TAG, "onStop(): previous name = " + bluetoothName + " current name = " + bluetoothAdapter.getName());
				if (!bluetoothAdapter.getName().equals(bluetoothName)) {
					bluetoothAdapter.setName(bluetoothName);
				}
			}
		}else{
			Log.e(TAG,"onStop(): bluetooth adapter is null");
		}

		super.onStop();
	}

	/**
	 * Creates the list for a code the first time it is used. The list allows duplicates, so
	 * registering the same handler again adds a second entry.
	 */
	public void registerActivityResultHandler(int requestCode,ActivityResultHandler handler){
		if(activityResultHandlers.get(requestCode) == null){
			activityResultHandlers.put(requestCode,new LinkedList<ActivityResultHandler>());
		}
		activityResultHandlers.get(requestCode).add(handler);
	}

	/**
	 * List.remove(Object) drops only the first matching entry, so a handler registered twice stays
	 * once.
	 */
	public void unregisterActivityResultHandler(int requestCode, ActivityResultHandler handler) {
		if(activityResultHandlers.get(requestCode) != null){
			List<ActivityResultHandler> handlerList = activityResultHandlers.get(requestCode);
			if(handlerList.contains(handler)){
				handlerList.remove(handler);
			}
		}
	}
}
