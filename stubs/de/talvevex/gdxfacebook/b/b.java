// Stand-in for gdx-facebook (scrambled name): the platform loader interface. The real library has
// one loader per backend; here only the Android one (a_2, in the game's sources) exists, and m
// answers every other backend with StandInFacebook.
package de.talvevex.gdxfacebook.b;

public interface b {
    d a(h config);
}
