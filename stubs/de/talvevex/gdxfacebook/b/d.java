// Stand-in for gdx-facebook (scrambled name): the Facebook interface the game talks to. The only
// implementation is StandInFacebook, which answers from a local JSON file instead of Facebook.
package de.talvevex.gdxfacebook.b;

import com.badlogic.gdx.utils.Array;

public interface d {
    /** Graph request. */
    void a(k request, g<o> callback);

    /** Game request (invite). */
    void a(j request, g<n> callback);

    /** Sign in with the given permissions. */
    void a(s mode, Array<String> permissions, g<t> callback);

    /** The current access token, or null when signed out. */
    AccessToken a();

    /** Sign out: clears the token. */
    void d_();
}
