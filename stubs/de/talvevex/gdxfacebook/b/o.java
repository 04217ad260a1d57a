// Stand-in for gdx-facebook (scrambled name): the answer to a Graph request. StandInFacebook fills
// it from its JSON file instead of a Facebook response.
package de.talvevex.gdxfacebook.b;

import com.badlogic.gdx.utils.JsonValue;

public class o {
    private final JsonValue json;

    o(JsonValue json) {
        this.json = json;
    }

    /** The response body. */
    public JsonValue a() {
        return json;
    }
}
