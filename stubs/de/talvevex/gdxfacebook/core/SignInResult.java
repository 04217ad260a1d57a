// Stand-in for gdx-facebook's SignInResult: the sign-in result. StandInFacebook's sign-in always
// succeeds; the game reads nothing from the result.
package de.talvevex.gdxfacebook.core;

public class SignInResult {
    SignInResult() {
    }
}
