// Stand-in for gdx-facebook's GameRequestResult: the answer to a game request; StandInFacebook
// makes up the request id instead of getting one from Facebook.
package de.talvevex.gdxfacebook.core;

public class GameRequestResult {
    private final String requestId;

    GameRequestResult(String requestId) {
        this.requestId = requestId;
    }

    /** The request id. */
    public String getRequestId() {
        return requestId;
    }
}
