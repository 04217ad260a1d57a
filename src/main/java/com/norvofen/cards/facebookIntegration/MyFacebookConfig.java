package com.norvofen.cards.facebookIntegration;

import de.talvevex.gdxfacebook.b.h;

public class MyFacebookConfig extends h {

    /**
     * Fills the APP_ID and PREF_FILENAME fields inherited from the base class.
     */
    public MyFacebookConfig() {
        APP_ID = "YOUR_FACEBOOK_APP_ID";
        PREF_FILENAME = ".fbSession";
    }
}
