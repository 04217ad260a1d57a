/*
 * Picks how this device will host a game and hands off to the matching server setup view. show()
 * reads the network type from the current game. For Wifi it uses the joined network or an already
 * valid hotspot, otherwise it creates a new hotspot or shows a "Not Connected" dialog. For
 * Bluetooth it goes back when unsupported, otherwise it moves on once the device is on and
 * discoverable, asking for discoverability first if needed. One dialog field serves progress,
 * error and retry prompts, and each handoff replaces this view without pushing it.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.actors.ProgressDialog;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.wifi.WifiProvider;
import com.norvofen.cards.network.server.ServerCallbacks;
import com.norvofen.cards.util.Game;

public class ServerNetworkSetupView extends BaseView {
	private static final String TAG = "ServerNetworkSetupView";
	public static final String ID = "wifi-network-setup";
	/**
	 * Set only on the Wifi path of show(); the hotspot helpers read it, so they must run after
	 * that assignment.
	 */
	private WifiProvider wifiProvider;
	private BluetoothProvider bluetoothProvider;
	/**
	 * Shared by every prompt in this view. It is created in initialiseNetworkSetupDialog, replaced
	 * by a ProgressDialog while a hotspot is created, and emptied before each reuse.
	 */
	private Dialog networkSetupDialog;
	private Skin skin;

	@Override
	public FileHandle getTemplateFile() {
		return Gdx.files.internal("views/serverNetworkSetup.lml");
	}

	@Override
	public String getViewId() {
		return ID;
	}

	@Override
	public void hide() {
		if (networkSetupDialog != null) networkSetupDialog.hide();
		// Stops the hotspot state monitor registered in enableHotspot, so its callbacks stop
		// driving the dialog once the view is hidden.
		WifiProvider.instance.stopHotspotMonitor();
	}

	@Override
	public void resize(int width, int height, boolean centerCamera) {
		super.resize(width, height, centerCamera);
		getStage().getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		super.show();
		Gdx.app.log(TAG, "show()");
		// The skin must be loaded before initialiseNetworkSetupDialog, which builds the dialog
		// from it.
		skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
		Game.NetworkType networkType = CurrentGame.getInstance().getNetworkType();
		initialiseNetworkSetupDialog();
		switch (networkType) {
			case Wifi:
				wifiProvider = WifiProvider.instance;
				if (wifiProvider.isEnabled() && wifiProvider.isNetworkConnected()) {
					Gdx.app.debug(TAG, "Wifi connected. Starting server in current network.");
					showServerSetupView(WifiServerSetupView.class);
				} else if (wifiProvider.isHotspotSupported()) {
					Gdx.app.debug(TAG, "Hotspot network found");
					// An enabled hotspot is used as it is only if it is accepted for the current
					// game type; otherwise a fresh one is created.
					if (wifiProvider.isHotspotEnabled() && wifiProvider.isCurrentNetworkValidHotspot(CurrentGame.getInstance().getGameType())) {
						Gdx.app.debug(TAG, "Hotspot is valid. Starting server setup");
						showServerSetupView(WifiServerSetupView.class);
					} else {
						Gdx.app.debug(TAG, "Hotspot is invalid. Starting new hotspot");
						createHotspotServer();
					}
				} else {
					Gdx.app.error(TAG, "Wifi not connected and hotspot not supported!!");
					handleNoConnection();
				}
				break;
			case Bluetooth:
				bluetoothProvider = BluetoothProvider.instance;
				if (!bluetoothProvider.isSupported()) {
					back();
				} else {
					checkBluetoothAvailabilityAndProceed();
				}
				break;
		}
	}

	private void checkBluetoothAvailabilityAndProceed() {
		if (isBluetoothAvailable()) {
			showServerSetupView(BluetoothServerSetupView.class);
		} else {
			makeDeviceDiscoverable();
		}
	}

	private void clearNetworkSetupDialog() {
		networkSetupDialog.setTitle("");
		networkSetupDialog.clear();
	}

	private void createHotspotServer() {
		// Replaces the shared dialog. Because the field is then non-null, the callbacks' later
		// call to initialiseNetworkSetupDialog only clears this same ProgressDialog instead of
		// building a plain Dialog.
		networkSetupDialog = new ProgressDialog(skin, "Creating Hotspot Server");
		networkSetupDialog.show(getStage());

		// A running hotspot is turned off first so that the one enabled next is set up for the
		// current game type.
		if (wifiProvider.isHotspotEnabled()) {
			wifiProvider.disableHotspot();
		}
		enableHotspot();
	}

	private void enableHotspot() {
		WifiProvider.HotspotStateCallback listener = new WifiProvider.HotspotStateCallback() {

			@Override
			public void disabled() {
				networkSetupDialog.hide();
				initialiseNetworkSetupDialog();
			}

			@Override
			public void enabled() {
				networkSetupDialog.hide();
				initialiseNetworkSetupDialog();
				showServerSetupView(WifiServerSetupView.class);
			}

			@Override
			public void error(Throwable e) {
				networkSetupDialog.hide();
				initialiseNetworkSetupDialog();

				networkSetupDialog.setTitle("Connection error");
				networkSetupDialog.addContentMessage("Error while creating hotspot");

				networkSetupDialog.addButton("OK", 200).addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						networkSetupDialog.hide();
						back();
					}
				});
				networkSetupDialog.show(getStage());
			}
		};
		// The monitor is registered before enableHotspot is called, so the state change from that
		// call reaches the listener.
		wifiProvider.startHotspotMonitor(listener);
		wifiProvider.enableHotspot(CurrentGame.getInstance().getGameType());
	}

	private void handleNoConnection() {
		clearNetworkSetupDialog();
		networkSetupDialog.setTitle("Not Connected");
		networkSetupDialog.addContentMessage("Please connect to a network and try again");
		networkSetupDialog.addButton("OK", 200).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				networkSetupDialog.hide();
				back();
			}
		});
		networkSetupDialog.show(getStage());
	}

	/**
	 * Creates the dialog on first use and empties its title and content on every call, so each
	 * caller starts from a blank dialog.
	 */
	private void initialiseNetworkSetupDialog() {
		if (networkSetupDialog == null) {
			networkSetupDialog = new Dialog(skin);
		}
		clearNetworkSetupDialog();
	}

	/**
	 * Both must hold; a device that is on but not discoverable still goes through
	 * makeDeviceDiscoverable.
	 */
	private boolean isBluetoothAvailable() {
		return isBluetoothOn() && isDeviceDiscoverable();
	}

	private boolean isBluetoothOn() {
		return bluetoothProvider.isEnabled();
	}

	private boolean isDeviceDiscoverable() {
		return bluetoothProvider.isDiscoverable();
	}

	private void makeDeviceDiscoverable() {
		// reject() leaves the view, and error() offers a retry that calls this method again. The
		// server setup view is opened from waitStart() of the second callback, not from accept().
		bluetoothProvider.requestDiscoverable(new BluetoothProvider.EnableRequestCallback() {
			@Override
			public void accept() {

			}

			@Override
			public void error() {
				clearNetworkSetupDialog();
				networkSetupDialog.setTitle("Error while connecting");
				networkSetupDialog.addContentMessage("Do you want to try again?");
				networkSetupDialog.addButton("YES").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						networkSetupDialog.hide();
						makeDeviceDiscoverable();
					}
				});
				networkSetupDialog.addButton("NO").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						networkSetupDialog.hide();
						back();
					}
				});
				networkSetupDialog.show(getStage());
			}

			@Override
			public void reject() {
				back();
			}
		}, new ServerCallbacks.WaitStatusCallback() {
			@Override
			public void waitEnd() {
			}

			@Override
			public void waitStart() {
				showServerSetupView(BluetoothServerSetupView.class);
			}
		});
	}

	/**
	 * The setup view replaces this one without keeping it on the view stack.
	 */
	private void showServerSetupView(Class<? extends BaseView> viewClass) {
		HamroCards.getInstance().setViewWithoutPush(viewClass);
	}

}
