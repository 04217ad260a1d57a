package com.norvofen.cards.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.analytics.Analytics;
import com.norvofen.cards.analytics.DefaultAnalytics;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.config.DeviceProperties;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.network.providers.wifi.WifiProvider;

import java.io.File;

/**
 * Stand-in for the phone, for runs in a window on this machine: it does what AndroidLauncher does
 * on a phone (sets the platform instances, then starts HamroCards) in a 1280x720 LWJGL3 window.
 * Run it with the assets folder as working directory. The optional first argument names the
 * folder that holds this start's preferences, so that two starts on one machine are two phones.
 * Share, store and URI services stay unset here; HamroCards checks them for null.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        WifiProvider.instance = new DesktopWifiProvider();
        BluetoothProvider.instance = new DesktopBluetoothProvider();
        DeviceProperties.instance = new DesktopDeviceProperties();
        Analytics.instance = new DefaultAnalytics();
        // The desktop's Wi-Fi is the loopback network: the beacon goes to 127.0.0.1. Config reads
        // its file through Gdx.files, which the window sets only once it runs, so set it first.
        Gdx.files = new Lwjgl3Files();
        Config.getInstance().setProperty("beaconAddress", "127.0.0.1");

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hamro Cards");
        config.setWindowedMode(1280, 720);
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 4);
        if (args.length > 0) {
            config.setPreferencesConfig(new File(args[0]).getAbsolutePath() + File.separator, Files.FileType.Absolute);
        }
        new Lwjgl3Application(new HamroCards(), config);
    }
}
