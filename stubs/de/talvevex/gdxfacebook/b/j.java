// Stand-in for gdx-facebook (scrambled name): a game request (invite). No dialog is shown;
// StandInFacebook only logs message and title and answers with a new request id.
package de.talvevex.gdxfacebook.b;

public class j {
    private String message;
    private String title;

    public j() {
    }

    /** Sets the message. */
    public j a(String message) {
        this.message = message;
        return this;
    }

    /** Sets the title. */
    public j b(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "'" + title + "': " + message;
    }
}
