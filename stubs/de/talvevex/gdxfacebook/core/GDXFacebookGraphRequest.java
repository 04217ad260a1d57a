// Stand-in for gdx-facebook's GDXFacebookGraphRequest: a Graph request. Nothing is sent over the
// network; StandInFacebook looks the node up in its JSON file and reads limit/after/before for
// paging.
package de.talvevex.gdxfacebook.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class GDXFacebookGraphRequest {
    private String node;
    private String method = "GET";
    private boolean useCurrentToken;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public GDXFacebookGraphRequest() {
    }

    /** Sets the node, e.g. "me" or "<id>/taggable_friends". */
    public GDXFacebookGraphRequest setNode(String node) {
        this.node = node;
        return this;
    }

    /** Puts a request field, e.g. fields, limit, after, before. */
    public GDXFacebookGraphRequest putField(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /** Makes the request use (and so require) the current access token. */
    public GDXFacebookGraphRequest useCurrentAccessToken() {
        useCurrentToken = true;
        return this;
    }

    /** Sets the HTTP method; the stand-in answers every method from the same file entry. */
    public GDXFacebookGraphRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    String node() {
        return node;
    }

    String field(String key) {
        return fields.get(key);
    }

    boolean usesCurrentToken() {
        return useCurrentToken;
    }

    @Override
    public String toString() {
        return method + " " + node + " " + fields;
    }
}
