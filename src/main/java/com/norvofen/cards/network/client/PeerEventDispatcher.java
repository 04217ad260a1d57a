/*
 * Is itself a PeerCallback, passing each join or leave event on to every registered callback in
 * registration order.
 */
package com.norvofen.cards.network.client;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

import java.util.LinkedList;

public class PeerEventDispatcher implements PeerCallback {
    private static final String TAG = "PeerEventDispatcher";

    private LinkedList<PeerCallback> peerCallbacks = new LinkedList<>();

    /**
     * Listen for peer joining or leaving
     * @param callback to register
     */
    public void listenForPeerEvents(PeerCallback callback) {
        // Duplicates by equals are logged and refused, so each callback hears an event once.
        if(peerCallbacks.contains(callback)) {
            Gdx.app.error(TAG, "Not registering already registered peer callback " +
                    callback.getClass().getName());
        } else {
            Gdx.app.debug(TAG, "Registering peer callback " + callback.getClass().getName());
            peerCallbacks.add(callback);
        }
    }

    @Override
    public void peerJoined(PlayerInfo joinedPeerInfo) {
        // Iterating a snapshot lets a callback register or unregister during dispatch without
        // ConcurrentModificationException; such a change applies from the next event. The cast is
        // unchecked because clone returns Object.
        LinkedList<PeerCallback> peerCallbacksClone = (LinkedList<PeerCallback>) peerCallbacks.clone();
        for(PeerCallback cb : peerCallbacksClone) {
            cb.peerJoined(joinedPeerInfo);
        }
    }

    @Override
    public void peerLeft(long leftPeerId) {
        LinkedList<PeerCallback> peerCallbacksClone = (LinkedList<PeerCallback>) peerCallbacks.clone();
        for(PeerCallback cb : peerCallbacksClone) {
            cb.peerLeft(leftPeerId);
        }
    }

    /**
     * Stops listening for peer joining and leaving events.
     *
     * @param callback the callback to remove
     */
    public void stopListeningForPeerEvents(PeerCallback callback) {
        Gdx.app.debug(TAG, "Removing peer callback " + callback.getClass().getName());
        // Removing a callback that was never registered does nothing beyond the log line.
        peerCallbacks.remove(callback);
    }
}
