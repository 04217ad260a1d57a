// Stand-in for gdx-facebook's SignInMode: the sign-in mode. StandInFacebook grants both.
package de.talvevex.gdxfacebook.core;

public enum SignInMode {
    READ, PUBLISH
}
