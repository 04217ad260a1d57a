// Stand-in for gdx-facebook's GDXFacebookSystem: the install entry point. On Android it loads the
// game's loader de.talvevex.gdxfacebook.android.AndroidFacebookLoader by reflection (so other
// backends never touch Android classes); on every other backend it answers with StandInFacebook,
// which reads a JSON file of Graph nodes instead of calling Facebook.
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class GDXFacebookSystem {
    private static final String ANDROID_LOADER = "de.talvevex.gdxfacebook.android.AndroidFacebookLoader";

    private GDXFacebookSystem() {
    }

    /** Installs Facebook for the running backend and returns it. */
    public static GDXFacebook install(GDXFacebookConfig config) {
        if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                FacebookLoader loader = (FacebookLoader) Class.forName(ANDROID_LOADER).getDeclaredConstructor().newInstance();
                return loader.load(config);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("gdx-facebook: cannot load " + ANDROID_LOADER, e);
            }
        }
        return new StandInFacebook(config);
    }
}
