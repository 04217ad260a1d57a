// Stand-in for gdx-facebook's Android Facebook object (scrambled name), made by the game's loader
// a_2. It signs in and answers requests exactly like StandInFacebook (local JSON file, made-up
// token) instead of using the Facebook Android SDK, and ignores activity results.
package de.talvevex.gdxfacebook.a;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import de.talvevex.gdxfacebook.b.StandInFacebook;
import de.talvevex.gdxfacebook.b.h;

public class b extends StandInFacebook implements AndroidEventListener {

    public b(AndroidApplication application, h config) {
        super(config);
    }

    public b(AndroidFragmentApplication application, h config) {
        super(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
