/*
 * A Properties singleton that reads config/config.properties from the internal assets when the
 * class loads, so Gdx.files must exist before Config is first touched. A read error is logged and
 * leaves whatever was loaded, and the stream is closed either way.
 */
package com.norvofen.cards.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config extends Properties {

    private static final String TAG = "Config";

    private static Config instance = null;

    static {
        init();
    }

    private Config() {
        super();
    }

    public static Config getInstance() {
        if (instance == null)
            init();
        return instance;
    }

    private static void init() {
        instance = new Config();
        InputStream in = Gdx.files.internal("config/config.properties").read();
        try {
            instance.load(in);
        } catch (IOException e) {
            Gdx.app.error(TAG, "Error tyring to read configuration file", e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private static void resetDefaultConfig() {
        final Config conf = getInstance();
        conf.clear();
        conf.setProperty("assetHelper", "configFile");
    }

    /**
     * A missing key yields null and throws NullPointerException; only a case-insensitive "true"
     * counts as true.
     */
    public boolean getAsBool(String key) {
        String value = getProperty(key);
        return value.equalsIgnoreCase("true");
    }

    /**
     * Throws NumberFormatException when the key is missing or its value is not a decimal integer.
     */
    public Integer getAsInt(String key) {
        return Integer.valueOf(getProperty(key));
    }
}
