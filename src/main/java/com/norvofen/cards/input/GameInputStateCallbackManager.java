/*
 * Keeps one static, process-wide list of input-state listeners that GlobalGameInputStateDispatcher
 * reads. getListeners returns the live list, so registrations and removals show up at once.
 * Duplicates are allowed, and remove drops only the first match.
 */
package com.norvofen.cards.input;

import java.util.ArrayList;
import java.util.List;

public class GameInputStateCallbackManager {
    private static List<GameInputStateListener> listeners = new ArrayList<>();

    public static void addInputStateListener(GameInputStateListener listener) {
        listeners.add(listener);
    }

    public static List<GameInputStateListener> getListeners() {
        return listeners;
    }

    public static void removeInputStateListener(GameInputStateListener listener) {
        listeners.remove(listener);
    }
}
