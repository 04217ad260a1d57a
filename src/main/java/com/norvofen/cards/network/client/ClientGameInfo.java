/*
 * Ties GameInfo to a ClientPlayerSet: the constructor accepts only that type, which lets
 * getPlayerSet cast the stored set back to it.
 */
package com.norvofen.cards.network.client;

import com.norvofen.cards.network.GameInfo;
import com.norvofen.cards.rules.GameRule;

public class ClientGameInfo extends GameInfo {
    public ClientGameInfo(long seed,
                          GameRule currentRule,
                          ClientPlayerSet playerSet) {
        super(seed, currentRule, playerSet);
    }

    @Override
    public ClientPlayerSet getPlayerSet() {
        return (ClientPlayerSet) super.getPlayerSet();
    }
}
