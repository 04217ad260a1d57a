// Stand-in for gdx-facebook's access token (its real name is not used by the game). StandInFacebook
// makes one up at sign-in instead of receiving it from Facebook.
package de.talvevex.gdxfacebook.core;

public class AccessToken {
    private final String token;
    private final long expiresAt;

    AccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    /** Expiry time, in milliseconds like System.currentTimeMillis(). */
    public long getExpiresAt() {
        return expiresAt;
    }

    String token() {
        return token;
    }
}
