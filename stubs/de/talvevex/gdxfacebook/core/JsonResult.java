// Stand-in for gdx-facebook's JsonResult: the answer to a Graph request. StandInFacebook fills
// it from its JSON file instead of a Facebook response.
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.utils.JsonValue;

public class JsonResult {
    private final JsonValue json;

    JsonResult(JsonValue json) {
        this.json = json;
    }

    /** The response body. */
    public JsonValue getJsonValue() {
        return json;
    }
}
