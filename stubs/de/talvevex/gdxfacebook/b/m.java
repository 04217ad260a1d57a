// Stand-in for gdx-facebook (scrambled name): the install entry point. On Android it loads the
// game's loader de.talvevex.gdxfacebook.a.a_2 by reflection (so other backends never touch Android
// classes); on every other backend it answers with StandInFacebook, which reads a JSON file of
// Graph nodes instead of calling Facebook.
package de.talvevex.gdxfacebook.b;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class m {
    private static final String ANDROID_LOADER = "de.talvevex.gdxfacebook.a.a_2";

    private m() {
    }

    /** Installs Facebook for the running backend and returns it. */
    public static d a(h config) {
        if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                b loader = (b) Class.forName(ANDROID_LOADER).getDeclaredConstructor().newInstance();
                return loader.a(config);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("gdx-facebook: cannot load " + ANDROID_LOADER, e);
            }
        }
        return new StandInFacebook(config);
    }
}
