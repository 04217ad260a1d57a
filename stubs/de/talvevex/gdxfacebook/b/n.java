// Stand-in for gdx-facebook (scrambled name): the answer to a game request; StandInFacebook
// makes up the request id instead of getting one from Facebook.
package de.talvevex.gdxfacebook.b;

public class n {
    private final String requestId;

    n(String requestId) {
        this.requestId = requestId;
    }

    /** The request id. */
    public String a() {
        return requestId;
    }
}
