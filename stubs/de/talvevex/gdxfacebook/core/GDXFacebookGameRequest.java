// Stand-in for gdx-facebook's GDXFacebookGameRequest: a game request (invite). No dialog is shown;
// StandInFacebook only logs message and title and answers with a new request id.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookGameRequest {
    private String message;
    private String title;

    public GDXFacebookGameRequest() {
    }

    /** Sets the message. */
    public GDXFacebookGameRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Sets the title. */
    public GDXFacebookGameRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "'" + title + "': " + message;
    }
}
