// Stand-in for gdx-facebook (scrambled name): an error answer from Facebook. StandInFacebook
// makes one when a Graph node is missing from the JSON file or no token is present.
package de.talvevex.gdxfacebook.b;

public class i {
    private final String message;

    i(String message) {
        this.message = message;
    }

    /** The error message. */
    public String a() {
        return message;
    }
}
