// Stand-in for gdx-facebook (scrambled name): the sign-in mode. StandInFacebook grants both.
package de.talvevex.gdxfacebook.b;

public enum s {
    READ, PUBLISH
}
