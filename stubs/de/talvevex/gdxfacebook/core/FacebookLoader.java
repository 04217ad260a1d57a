// Stand-in for gdx-facebook's FacebookLoader: the platform loader interface. The real library has
// one loader per backend; here only the Android one (AndroidFacebookLoader, in the game's sources)
// exists, and GDXFacebookSystem answers every other backend with StandInFacebook.
package de.talvevex.gdxfacebook.core;

public interface FacebookLoader {
    GDXFacebook load(GDXFacebookConfig config);
}
