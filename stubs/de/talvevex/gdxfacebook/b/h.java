// Stand-in for gdx-facebook (scrambled name): the configuration. APP_ID is only carried along;
// PREF_FILENAME names the Gdx preferences where StandInFacebook keeps the access token.
package de.talvevex.gdxfacebook.b;

public class h {
    public String APP_ID;
    public String PREF_FILENAME;

    public h() {
    }
}
