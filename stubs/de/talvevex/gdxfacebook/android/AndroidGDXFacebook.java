// Stand-in for gdx-facebook's AndroidGDXFacebook, the Android Facebook object, made by the game's
// loader AndroidFacebookLoader. It signs in and answers requests exactly like StandInFacebook
// (local JSON file, made-up token) instead of using the Facebook Android SDK, and ignores activity
// results.
package de.talvevex.gdxfacebook.android;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import de.talvevex.gdxfacebook.core.GDXFacebookConfig;
import de.talvevex.gdxfacebook.core.StandInFacebook;

public class AndroidGDXFacebook extends StandInFacebook implements AndroidEventListener {

    public AndroidGDXFacebook(AndroidApplication application, GDXFacebookConfig config) {
        super(config);
    }

    public AndroidGDXFacebook(AndroidFragmentApplication application, GDXFacebookConfig config) {
        super(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
