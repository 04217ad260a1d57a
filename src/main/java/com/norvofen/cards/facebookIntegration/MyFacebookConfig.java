/*
 * Sets the library's app id and session preference file name; FbLoginHelper installs the library
 * with it.
 */
package com.norvofen.cards.facebookIntegration;

import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class MyFacebookConfig extends GDXFacebookConfig {

    public MyFacebookConfig() {
        APP_ID = "YOUR_FACEBOOK_APP_ID";
        PREF_FILENAME = ".fbSession";
    }
}
