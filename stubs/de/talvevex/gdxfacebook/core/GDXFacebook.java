// Stand-in for gdx-facebook's GDXFacebook: the Facebook interface the game talks to. The only
// implementation is StandInFacebook, which answers from a local JSON file instead of Facebook.
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;

public interface GDXFacebook {
    /** Graph request. */
    void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback);

    /** Game request (invite). */
    void gameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback);

    /** Sign in with the given permissions. */
    void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback);

    /** The current access token, or null when signed out. */
    AccessToken getAccessToken();

    /** Sign out: clears the token. */
    void signOut();
}
