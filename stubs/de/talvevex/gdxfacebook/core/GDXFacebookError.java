// Stand-in for gdx-facebook's GDXFacebookError: an error answer from Facebook. StandInFacebook
// makes one when a Graph node is missing from the JSON file or no token is present.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookError {
    private final String message;

    GDXFacebookError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
