// Stand-in for gdx-facebook (scrambled name): the sign-in result. StandInFacebook's sign-in always
// succeeds; the game reads nothing from the result.
package de.talvevex.gdxfacebook.b;

public class t {
    t() {
    }
}
