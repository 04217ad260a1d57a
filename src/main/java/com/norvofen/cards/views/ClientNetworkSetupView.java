/*
 * Runs the client side of multiplayer network setup and hands off to a Wi-Fi or Bluetooth client
 * setup view. show() marks the game as a client and branches on the network type. For Wi-Fi it
 * offers to keep the current network or to search for a hotspot. For Bluetooth it goes straight on
 * if the radio is on, or asks for it to be enabled and waits for the state change. All prompts
 * share one dialog field that many paths hide and replace. A timer bounds each hotspot search, and
 * hide() cancels that timer and stops Bluetooth monitoring.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.parser.impl.AbstractLmlView;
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
import com.norvofen.cards.util.Game;

import java.util.Timer;
import java.util.TimerTask;

public class ClientNetworkSetupView extends BaseView {
    public static final String ID = "client-network-setup";
    private static final String TAG = "WifiClientSetupView";
    /**
     * Click listeners read this field when clicked, not when added, so they act on whichever
     * dialog is current at that moment.
     */
    private Dialog networkSetupDialog;
    /**
     * Set in show() before initialiseNetworkSetupDialog, because every Dialog here is built with
     * it.
     */
    private Skin skin;
    /**
     * Null until the first hotspot search; each search replaces it with a new Timer.
     */
    private Timer wifiWaitTimer;
    /**
     * Each provider field is set only in its branch of show(). The helpers that use it are reached
     * only from that branch's flow.
     */
    private WifiProvider wifiProvider;
    private BluetoothProvider bluetoothProvider;

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/clientNetworkSetup.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void hide() {
        if (networkSetupDialog != null) {
            networkSetupDialog.hide();
        }
        if (wifiWaitTimer != null) {
            wifiWaitTimer.cancel();
        }
        // Uses the singleton instead of the field, so this also runs on the Wi-Fi path, where
        // bluetoothProvider stays null.
        BluetoothProvider.instance.stopMonitoringState();
    }

    @Override
    public void resize(int width, int height, boolean centerCamera) {
        super.resize(width, height, centerCamera);
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // The skin must be loaded before initialiseNetworkSetupDialog at the next steps, since the
        // dialog is built from it.
        super.show();
        CurrentGame.getInstance().setMultiPlayerRole(Game.MultiPlayerRole.Client);
        skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        Game.NetworkType networkType = CurrentGame.getInstance().getNetworkType();
        // Starts each show with a fresh empty dialog, whatever a previous visit left behind.
        initialiseNetworkSetupDialog();
        switch (networkType) {
            case Wifi:
                wifiProvider = WifiProvider.instance;
                if (wifiProvider.isNetworkConnected()) {
                    confirmWifiNetwork();
                } else {
                    handleNullWifiConnection();
                }
                break;
            case Bluetooth:
                bluetoothProvider = BluetoothProvider.instance;
                // Leaves at once when there is no Bluetooth support; the break skips the enable
                // request.
                if (!bluetoothProvider.isSupported()) {
                    back();
                    break;
                }
                checkBluetoothAvailabilityAndProceed();
                break;
            // Any other network type shows nothing beyond the template.
            default:
                break;
        }
    }

    /**
     * If the radio is off, it listens for the enabled transition and then requests enabling. Only
     * the enabled state switches the view. Refusal goes back, and an error offers a retry that
     * re-runs this whole check.
     */
    private void checkBluetoothAvailabilityAndProceed() {
        if (isBluetoothOn()) {
            showClientSetupView(BluetoothClientSetupView.class);
        } else {
            final BluetoothProvider.StateChangeCallback stateChangeCallback = new BluetoothProvider.StateChangeCallback() {
                @Override
                public void disabling() {
                }

                @Override
                public void disabled() {
                }

                @Override
                public void enabled() {
                    showClientSetupView(BluetoothClientSetupView.class);
                }

                @Override
                public void enabling() {
                }
            };
            // Registered before requestEnable, so the enabled event is caught whenever it arrives.
            bluetoothProvider.startMonitoringState(stateChangeCallback);
            bluetoothProvider.requestEnable(new BluetoothProvider.EnableRequestCallback() {
                @Override
                public void accept() {
                }

                @Override
                public void reject() {
                    back();
                }


                @Override
                public void error() {
                    // Clears the shared dialog so the error prompt does not keep earlier content.
                    clearNetworkSetupDialog();
                    networkSetupDialog.setTitle("Error while connecting");
                    networkSetupDialog.addContentMessage("Do you want to try again?");
                    networkSetupDialog.addButton("YES")
                            .addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    networkSetupDialog.hide();
                                    checkBluetoothAvailabilityAndProceed();
                                }
                            });
                    networkSetupDialog.addButton("NO")
                            .addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    back();
                                }
                            });

                    networkSetupDialog.show(getStage());
                }
            });
        }
    }

    /**
     * Resets the title and content so a reused dialog starts empty before a new title, message and
     * buttons are added.
     */
    private void clearNetworkSetupDialog() {
        networkSetupDialog.setTitle("");
        networkSetupDialog.clear();
    }

    /**
     * With hotspot support, the user chooses between searching for a hotspot and continuing on the
     * current network. Without it, the view switches straight to Wi-Fi client setup.
     */
    private void confirmWifiNetwork() {
        if (wifiProvider.isHotspotSupported()) {
            clearNetworkSetupDialog();
            networkSetupDialog.setTitle("Connected to " + wifiProvider.getNetworkName());
            networkSetupDialog.addContentMessage("Do you want to");
            // The 200 passed to addButton is used for every button in the Wi-Fi dialogs.
            networkSetupDialog.addButton("Search for a hotspot", 200)
                    .addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            networkSetupDialog.hide();
                            searchHotspotServer();
                        }
                    });
            networkSetupDialog.addButton("CONTINUE", 200)
                    .addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            showClientSetupView(WifiClientSetupView.class);
                        }
                    });
            networkSetupDialog.show(getStage());
        } else {
            showClientSetupView(WifiClientSetupView.class);
        }
    }

    /**
     * Hotspot support decides whether the user can start a search or can only go back with a
     * request to connect first.
     */
    private void handleNullWifiConnection() {
        if (wifiProvider.isHotspotSupported()) {
            clearNetworkSetupDialog();
            networkSetupDialog.setTitle("Not Connected");
            networkSetupDialog.addContentMessage("Do you want to ");
            networkSetupDialog.addButton("Search for a hotspot", 200)
                    .addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            networkSetupDialog.hide();
                            searchHotspotServer();
                        }
                    });
            networkSetupDialog.addButton("Cancel", 200)
                    .addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            networkSetupDialog.hide();
                            back();
                        }
                    });
            networkSetupDialog.show(getStage());
        } else {
            clearNetworkSetupDialog();
            networkSetupDialog.setTitle("Not Connected");
            networkSetupDialog.addContentMessage("Please connect to a network and try again");
            networkSetupDialog.addButton("OK", 200)

                    .addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            networkSetupDialog.hide();
                            back();
                        }
                    });
            networkSetupDialog.show(getStage());
        }

    }

    /**
     * Switches to Wi-Fi client setup once a hotspot connection exists; ssid is not used.
     */
    private void hotspotConnected(String ssid) {
        // Stops the pending timeout so "No hotspots found" does not appear after a successful
        // connection. There is none when the phone was already on a hotspot.
        if (wifiWaitTimer != null) {
            wifiWaitTimer.cancel();
        }
        showClientSetupView(WifiClientSetupView.class);
    }

    private void hotspotNotFound() {
        // When this runs from the timeout, the timer has run its only task; cancelling ends its
        // thread.
        wifiWaitTimer.cancel();
        // Replaces the field with a new titled dialog instead of clearing the current one.
        networkSetupDialog = new Dialog(skin, "No hotspots found");
        networkSetupDialog.addContentMessage("Do you want to try again");
        networkSetupDialog.addButton("YES", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                networkSetupDialog.hide();
                // A retry goes through searchHotspotServer, which cancels this timer again and
                // schedules a new 15-second one.
                searchHotspotServer();
            }
        });

        networkSetupDialog.addButton("NO", 200).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                networkSetupDialog.hide();
                back();
            }
        });
        networkSetupDialog.show(getStage());
    }

    /**
     * Either branch ends with a new empty Dialog in the field. An existing one is hidden and
     * cleared first, so it does not stay on the stage.
     */
    private void initialiseNetworkSetupDialog() {
        if (networkSetupDialog == null) {
            networkSetupDialog = new Dialog(skin);
        } else {
            networkSetupDialog.hide();
            clearNetworkSetupDialog();
            networkSetupDialog = new Dialog(skin);
        }
    }

    private boolean isBluetoothOn() {
        // Needs bluetoothProvider, so this is only valid after the Bluetooth branch of show() has
        // set it.
        return bluetoothProvider.isEnabled();
    }

    /**
     * Hides the current prompt first. If already on a hotspot it goes straight to
     * hotspotConnected. Otherwise it shows progress, listens for a connection, starts the
     * auto-connect and starts a timeout.
     */
    private void searchHotspotServer() {
        networkSetupDialog.hide();
        if (wifiProvider.isNetworkConnected() && wifiProvider.isNetworkHotspot()) {
            // wifi is already connected to a hotspot
            hotspotConnected(wifiProvider.getNetworkName());
        } else {
            // otherwise try connecting to a hotspot for the current game, giving up after a timeout
            networkSetupDialog = new ProgressDialog(skin, "Searching for hotspots");
            networkSetupDialog.show(getStage());
            // The callback is registered before autoConnect starts, so a connection made right
            // away still reaches it.
            wifiProvider.monitorConnection(new WifiProvider.ConnectionStateCallback() {
                @Override
                public void connected(String ssid) {
                    Gdx.app.debug(TAG, "Connected to network " + ssid);
                    hotspotConnected(ssid);
                    // Unregisters itself so later connections do not switch views again.
                    wifiProvider.stopMonitoringConnection(this);
                }

                @Override
                public void disconnected(String ssid) {
                }
            });
            wifiProvider.autoConnect(CurrentGame.getInstance().getGameType());

            // Keeps one timeout pending at a time. For example, pressing YES after a failed search
            // drops the old timer before scheduling the next one.
            if (wifiWaitTimer != null) {
                wifiWaitTimer.cancel();
            }
            wifiWaitTimer = new Timer();
            // Fires once after 15000 ms (15 seconds) on the Timer's own thread, which posts the work
            // to the render thread. If no hotspot connection has switched the view by then, it
            // rebuilds the dialog and offers a retry.
            wifiWaitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Hides and drops the progress dialog before hotspotNotFound shows its
                            // own dialog. For example, a search started at 0 s that connects at 4
                            // s cancels this timer in hotspotConnected, so nothing is posted. A
                            // search with no connection posts this at 15 s.
                            initialiseNetworkSetupDialog();
                            hotspotNotFound();
                        }
                    });
                }
            }, 15000);
        }
    }

    private void showClientSetupView(Class<? extends AbstractLmlView> view) {
        // Every hand-off from this view, Wi-Fi or Bluetooth, goes through this call.
        HamroCards.getInstance().setViewWithoutPush(view);
    }
}
