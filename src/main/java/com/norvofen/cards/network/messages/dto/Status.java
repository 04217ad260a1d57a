/*
 * Player availability states, mapped to and from StatusFB byte codes by a case-insensitive name
 * match, so the order of constants here need not follow StatusFB.
 */
package com.norvofen.cards.network.messages.dto;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.fb.StatusFB;

public enum Status {

    AVAILABLE,
    UNAVAILABLE,
    DISCONNECTED;

    private static final String TAG = "Status";

    /**
     * A negative code, an out-of-range code or a name with no match is logged and gives
     * DISCONNECTED.
     */
    public static Status fromStatusFB(byte statusCode) {
        for (Status statusType : Status.values()) {
            if (statusCode >= 0 && statusCode < StatusFB.names.length
                    && statusType.name().equalsIgnoreCase(StatusFB.name(statusCode))) {
                return statusType;
            }
        }
        Gdx.app.error(TAG, "No Status found for StatusFB " + statusCode);
        return DISCONNECTED;
    }

    /**
     * Returns the index of the matching name; if no name matches, it logs and gives 0.
     */
    public byte toStatusFB() {
        for (byte statusCode = 0; statusCode < StatusFB.names.length; statusCode++) {
            if (StatusFB.names[statusCode].equalsIgnoreCase(name())) {
                return statusCode;
            }
        }
        Gdx.app.error(TAG, "No StatusFB found for Status " + name());
        return 0;
    }

}
