/*
 * Creates the Android Facebook integration for whichever Android application type the running
 * libGDX app is, either a plain or a fragment-based application. Any other application type makes
 * load throw a RuntimeException naming that class.
 */
package de.talvevex.gdxfacebook.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import de.talvevex.gdxfacebook.core.FacebookLoader;
import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class AndroidFacebookLoader implements FacebookLoader {

    @Override
    public GDXFacebook load(GDXFacebookConfig config) {
        AndroidGDXFacebook facebook;
        if (Gdx.app instanceof AndroidApplication) {
            // Registering the object as an Android event listener passes the activity's
            // onActivityResult calls on to it.
            facebook = new AndroidGDXFacebook((AndroidApplication) Gdx.app, config);
            ((AndroidApplication) Gdx.app)
                    .addAndroidEventListener(facebook);
        } else if (Gdx.app instanceof AndroidFragmentApplication) {
            facebook = new AndroidGDXFacebook(
                    (AndroidFragmentApplication) Gdx.app, config);
            ((AndroidFragmentApplication) Gdx.app)
                    .addAndroidEventListener(facebook);
        } else {
            throw new RuntimeException("gdx-facebook: No support for: " + Gdx.app.getClass().getSimpleName());
        }
        return facebook;
    }
}
