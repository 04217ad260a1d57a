// Stand-in for gdx-facebook's GDXFacebookConfig: the configuration. APP_ID is only carried along;
// PREF_FILENAME names the Gdx preferences where StandInFacebook keeps the access token.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookConfig {
    public String APP_ID;
    public String PREF_FILENAME;

    public GDXFacebookConfig() {
    }
}
