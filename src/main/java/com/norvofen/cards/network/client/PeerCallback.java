package com.norvofen.cards.network.client;

import com.norvofen.cards.network.messages.dto.PlayerInfo;

/**
 *
 * Lets a host or client know of another client joining
 * or leaving.
 *
 */
public interface PeerCallback {
    /**
     * A joining peer comes with full player info, while a leaving peer is identified only by id.
     */
    void peerJoined(PlayerInfo joinedPeerInfo);
    void peerLeft(long leftPeerId);
}
