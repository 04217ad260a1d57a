package de.talvevex.gdxfacebook.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import de.talvevex.gdxfacebook.b.d;
import de.talvevex.gdxfacebook.b.h;

public class a_2 implements de.talvevex.gdxfacebook.b.b {

    /**
     * Only the two Android application backends are accepted. The new object is registered as an
     * Android event listener on whichever one is running.
     */
    @Override
    public d a(h config) {
        b facebook;
        if (Gdx.app instanceof com.badlogic.gdx.backends.android.AndroidApplication) {
            facebook = new b((AndroidApplication) Gdx.app, config);
            ((AndroidApplication) Gdx.app)
                    .addAndroidEventListener(facebook);
        } else if (Gdx.app instanceof com.badlogic.gdx.backends.android.AndroidFragmentApplication) {
            facebook = new b(
                    (AndroidFragmentApplication) Gdx.app, config);
            ((AndroidFragmentApplication) Gdx.app)
                    .addAndroidEventListener(facebook);
        } else {
            // Any other backend, such as desktop, fails here with its simple class name in the
            // message.
            throw new RuntimeException("gdx-facebook: No support for: " + Gdx.app.getClass().getSimpleName());
        }
        return facebook;
    }
}
