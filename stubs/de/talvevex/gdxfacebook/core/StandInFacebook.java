/*
 * Stand-in for gdx-facebook's Facebook object and the Facebook service behind it. Nothing talks to
 * Facebook; instead:
 *  - sign-in (any mode, any permissions) succeeds at once with a made-up access token that expires
 *    60 days later; the token is kept in memory and in the Gdx preferences named by
 *    GDXFacebookConfig.PREF_FILENAME, so it is still there after a restart;
 *  - Graph requests are answered from a JSON file of nodes, keyed by node path ("me",
 *    "<id>/taggable_friends", ...). Its path is the Java system property "facebook.graph"
 *    (default "../../../stubs/facebook/graph.json", relative to the working directory, which is
 *    src/main/assets for the desktop start and the tests; if no such file exists, the same path
 *    is tried as an internal asset). The file is read on every request.
 *    A node whose value is an array is answered in pages, Graph style:
 *    {"data":[...],"paging":{"cursors":{"before":..,"after":..},"previous":..,"next":..}},
 *    honouring the request fields limit (default 25), after and before. Cursors are opaque
 *    (base64 of a position); "previous"/"next" appear only when there is such a page.
 *    A node missing from the file answers onError; an unreadable file answers onFail;
 *    a request that uses the current token while signed out (or expired) answers onError;
 *  - a game request answers with a new request id;
 *  - sign-out clears the token.
 * All callbacks are called synchronously on the calling thread.
 */
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.File;

public class StandInFacebook implements GDXFacebook {
    /** System property holding the path of the Graph JSON file. */
    public static final String GRAPH_PROPERTY = "facebook.graph";
    public static final String DEFAULT_GRAPH = "../../../stubs/facebook/graph.json";

    private static final String TAG = "gdx-facebook stand-in";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final int DEFAULT_LIMIT = 25;
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_at";

    private final GDXFacebookConfig config;
    private AccessToken token;
    private long lastRequestId;

    public StandInFacebook(GDXFacebookConfig config) {
        this.config = config;
        Preferences prefs = prefs();
        if (prefs != null && prefs.contains(KEY_TOKEN)) {
            token = new AccessToken(prefs.getString(KEY_TOKEN), prefs.getLong(KEY_EXPIRES));
        }
    }

    @Override
    public void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
        if (request.usesCurrentToken() && (token == null || token.getExpiresAt() < System.currentTimeMillis())) {
            callback.onError(new GDXFacebookError("An active access token must be used to query information about the current user."));
            return;
        }
        JsonValue graph;
        try {
            graph = new JsonReader().parse(graphFile());
        } catch (RuntimeException e) {
            callback.onFail(e);
            return;
        }
        JsonValue node = request.node() == null ? null : graph.get(request.node());
        if (node == null) {
            callback.onError(new GDXFacebookError("Unsupported get request. Object with ID '" + request.node()
                    + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation."));
            return;
        }
        if (!node.isArray()) {
            callback.onSuccess(new JsonResult(copy(node)));
            return;
        }
        int start, end;
        try {
            int limit = request.field("limit") == null ? DEFAULT_LIMIT : Integer.parseInt(request.field("limit"));
            if (request.field("after") != null) {
                start = clamp(decode(request.field("after")), node.size);
                end = clamp(start + limit, node.size);
            } else if (request.field("before") != null) {
                end = clamp(decode(request.field("before")), node.size);
                start = clamp(end - limit, node.size);
            } else {
                start = 0;
                end = clamp(limit, node.size);
            }
        } catch (IllegalArgumentException e) {
            callback.onError(new GDXFacebookError("Invalid paging parameter: " + e.getMessage()));
            return;
        }
        callback.onSuccess(new JsonResult(page(request, node, start, end)));
    }

    @Override
    public void gameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback) {
        long id = Math.max(System.currentTimeMillis(), lastRequestId + 1);
        lastRequestId = id;
        log("game request " + request + " -> " + id);
        callback.onSuccess(new GameRequestResult(String.valueOf(id)));
    }

    @Override
    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
        token = new AccessToken("standin-" + Long.toHexString(Double.doubleToLongBits(Math.random())),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        Preferences prefs = prefs();
        if (prefs != null) {
            prefs.putString(KEY_TOKEN, token.token());
            prefs.putLong(KEY_EXPIRES, token.getExpiresAt());
            prefs.flush();
        }
        log("signed in (" + mode + " " + permissions + ")");
        callback.onSuccess(new SignInResult());
    }

    @Override
    public AccessToken getAccessToken() {
        return token;
    }

    @Override
    public void signOut() {
        token = null;
        Preferences prefs = prefs();
        if (prefs != null) {
            prefs.remove(KEY_TOKEN);
            prefs.remove(KEY_EXPIRES);
            prefs.flush();
        }
        log("signed out");
    }

    /** One Graph-style page of items [start, end) of an array node. */
    private static JsonValue page(GDXFacebookGraphRequest request, JsonValue items, int start, int end) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int n = start; n < end; n++) {
            if (n > start) json.append(',');
            json.append(items.get(n).toJson(JsonWriter.OutputType.json));
        }
        String before = encode(start), after = encode(end);
        json.append("],\"paging\":{\"cursors\":{\"before\":\"").append(before)
                .append("\",\"after\":\"").append(after).append("\"}");
        String limit = request.field("limit") == null ? "" : "limit=" + request.field("limit") + "&";
        if (start > 0) {
            json.append(",\"previous\":\"").append(request.node()).append('?').append(limit)
                    .append("before=").append(before).append('"');
        }
        if (end < items.size) {
            json.append(",\"next\":\"").append(request.node()).append('?').append(limit)
                    .append("after=").append(after).append('"');
        }
        return new JsonReader().parse(json.append("}}").toString());
    }

    /** A detached copy, so callers never hold a piece of the file's tree. */
    private static JsonValue copy(JsonValue value) {
        return new JsonReader().parse(value.toJson(JsonWriter.OutputType.json));
    }

    private static String encode(int position) {
        return Base64Coder.encodeString(Integer.toString(position));
    }

    private static int decode(String cursor) {
        try {
            return Integer.parseInt(Base64Coder.decodeString(cursor));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad cursor " + cursor);
        }
    }

    private static int clamp(int position, int size) {
        return Math.max(0, Math.min(size, position));
    }

    private static FileHandle graphFile() {
        String path = System.getProperty(GRAPH_PROPERTY, DEFAULT_GRAPH);
        File file = new File(path);
        if (file.exists() || Gdx.files == null) return new FileHandle(file);
        return Gdx.files.internal(path);
    }

    private Preferences prefs() {
        if (Gdx.app == null || config == null || config.PREF_FILENAME == null) return null;
        return Gdx.app.getPreferences(config.PREF_FILENAME);
    }

    private static void log(String message) {
        if (Gdx.app != null) Gdx.app.log(TAG, message);
    }
}
