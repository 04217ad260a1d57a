/*
 * Client-side record of players: an ordered list of PlayerInfo, a map from id to the same
 * PlayerInfo for lookup, a separate id-to-actor map, and the local player. addPlayerInfo and
 * removePlayerById change the list and info map together, while actors are managed on their own.
 */
package com.norvofen.cards.network.client;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.network.PlayerSet;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClientPlayerSet implements PlayerSet {
    private static final String TAG = "ClientPlayerSet";

    private List<PlayerInfo> allPlayerInfo = new LinkedList<>();
    private Map<Long, PlayerInfo> playerInfoMap = new HashMap<>();
    private Map<Long, Player> playerActorMap = new HashMap<>();

    private PlayerInfo me;

    public void addPlayerInfo(PlayerInfo playerInfo) {
        // Rejects an entry already in the list by equals or one whose id is already mapped; the
        // rejected entry is only logged.
        if (allPlayerInfo.contains(playerInfo) || playerInfoMap.containsKey(playerInfo.getId())) {
            Gdx.app.error(TAG, "addPlayerInfo(): allPlayerInfo already contains " + playerInfo);
            return;
        }
        allPlayerInfo.add(playerInfo);
        playerInfoMap.put(playerInfo.getId(), playerInfo);
    }

    @Override
    public void clearPlayers() {
        // Actors and the local player are left in place.
        allPlayerInfo.clear();
        playerInfoMap.clear();
    }

    @Override
    public List<PlayerInfo> getAllPlayerInfo() {
        return allPlayerInfo;
    }

    @Override
    public PlayerInfo getMe() {
        return me;
    }

    @Override
    public Player getPlayerActorById(long id) {
        return playerActorMap.get(id);
    }

    @Override
    public PlayerInfo getPlayerById(long id) {
        return playerInfoMap.get(id);
    }

    @Override
    public int getPlayerCount() {
        return allPlayerInfo.size();
    }

    @Override
    public void removePlayerActor(long id) {
        playerActorMap.remove(id);
    }

    @Override
    public void removePlayerById(long id) {
        if(playerInfoMap.containsKey(id)) {
            PlayerInfo info = playerInfoMap.remove(id);
            // The list removal uses equals on the mapped object to drop the same entry.
            allPlayerInfo.remove(info);
        }
    }

    public void setAllPlayerInfo(List<PlayerInfo> allPlayerInfo) {
        // Keeps the caller's list itself and adds to the map without clearing it, so ids from
        // earlier entries stay resolvable unless clearPlayers ran first; for duplicate ids in the
        // list the later one wins in the map.
        this.allPlayerInfo = allPlayerInfo;
        for(PlayerInfo playerInfo : allPlayerInfo) {
            playerInfoMap.put(playerInfo.getId(), playerInfo);
        }
    }

    public void setMe(PlayerInfo me) {
        this.me = me;
    }

    @Override
    public void setPlayerActor(long id, Player actor) {
        playerActorMap.put(id, actor);
    }
}
