/*
 * Server registry of players: each PlayerInfo sits in an ordered list and in an id-to-details map
 * holding its network address, and players with an address also appear in an address-to-id reverse
 * map. Bots are added with a null address, so they are found only by id and in the list. The add
 * and remove methods update these structures together so lookups by id and by address agree. A
 * separate map links ids to Player actors and changes only through the actor methods and
 * clearPlayers; ids come from a time-seeded random generator.
 */
package com.norvofen.cards.network.server;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.game.PlayerManager;
import com.norvofen.cards.network.PlayerSet;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Supports a Server with multiple clients, so that the PlayerIds are quickly resolved to the clients
 */
public class ServerPlayerSet implements PlayerSet {
    private static final String TAG = "ServerPlayerSet";
    // match up player ID to details (to get address)
    private Map<Long, PlayerDetails> playerIdToDetails = new HashMap<>();
    // match address to ID
    private Map<String, Long> playerAddressToId = new HashMap<>();
    private List<PlayerInfo> allPlayerInfo = new LinkedList<>();
    private Random playerIdGenerator = new Random(System.currentTimeMillis());
    private Map<Long, Player> playerActorMap = new HashMap<>();
    private PlayerInfo me;

    public ServerPlayerSet() {
        // Bot names are refreshed when the set is created, and addBots refreshes them again before
        // each batch.
        PlayerManager.refreshMultiplayerBotNames();
    }

    public void addPlayer(PlayerInfo info, String networkAddress) {
        // put replaces the details for an id already present, while add appends to the list either
        // way.
        playerIdToDetails.put(info.getId(), new PlayerDetails(info, networkAddress));
        allPlayerInfo.add(info);
        // Note that bot adds aren't handled like real players, because they don't have an address
        if (networkAddress != null) {
            playerAddressToId.put(networkAddress, info.getId());
        }
    }

    public void addBots(int numBots) {
        PlayerManager.refreshMultiplayerBotNames();
        for (int i = 0; i < numBots; i++) {
            // Bots get a null address, so they never enter the address map.
            addPlayer(createBotPlayerInfo(), null);
        }
    }

    public void clearAddressFor(long playerId) {
        PlayerDetails details = playerIdToDetails.get(playerId);
        if (details != null) {
            // The player stays in the id map and the list, so it still counts and resolves by id,
            // but getInfoByAddress no longer finds it and getAddressById returns null.
            playerAddressToId.remove(details.address);
            details.address = null;
        } else {
            Gdx.app.error(TAG, "clearAddressFor(): PlayerDetails null for id " + playerId);
        }
    }

    @Override
    public List<PlayerInfo> getAllPlayerInfo() {
        // Returns the internal list itself, so callers see later additions and removals.
        return allPlayerInfo;
    }

    @Override
    public PlayerInfo getPlayerById(long id) {
        // Expects an id currently in the set; for any other id get yields null and dereferencing
        // it throws NullPointerException.
        return playerIdToDetails.get(id).playerInfo;
    }

    /** Creates PlayerInfo for a human player with a random id */
    public PlayerInfo createHumanPlayerInfo(String name) {
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so ids are never negative.
        return new PlayerInfo(playerIdGenerator.nextInt(Integer.MAX_VALUE), false, name);
    }

    public PlayerInfo createBotPlayerInfo() {
        final String name = PlayerManager.getMultiplayerBotName();
        return new PlayerInfo(playerIdGenerator.nextInt(Integer.MAX_VALUE), true, name);
    }

    /**
     * Returns the network address for this player, or null for players without one (eg bots).
     */
    public String getAddressById(long id) {
        return playerIdToDetails.get(id).address;
    }

    public PlayerInfo getInfoByAddress(String networkAddress) {
        // Two lookups, address to id and then id to details; an address missing from the map
        // short-circuits to null.
        return playerAddressToId.get(networkAddress) == null ? null : playerIdToDetails.get(playerAddressToId.get(networkAddress)).playerInfo;
    }

    @Override
    public int getPlayerCount() {
        return allPlayerInfo.size();
    }

    public void removePlayerByAddress(String networkAddress) {
        // Unknown addresses are ignored; a known one is removed from the address map, the id map
        // and the list, while any actor link is left in place.
        if (playerAddressToId.containsKey(networkAddress)) {
            Long id = playerAddressToId.remove(networkAddress);
            PlayerDetails details = playerIdToDetails.remove(id);
            allPlayerInfo.remove(details.playerInfo);
        }
    }

    @Override
    public void removePlayerById(long id) {
        if (playerIdToDetails.containsKey(id)) {
            PlayerDetails details = playerIdToDetails.remove(id);
            allPlayerInfo.remove(details.playerInfo);
            // Bots and players whose address was cleared have no address-map entry, hence the null
            // check.
            if (details.address != null) {
                playerAddressToId.remove(details.address);
            }
        }
    }

    @Override
    public void clearPlayers() {
        playerIdToDetails.clear();
        playerAddressToId.clear();
        allPlayerInfo.clear();
        // Also drops every actor link, which the single-player removals leave untouched.
        playerActorMap.clear();
    }

    @Override
    public PlayerInfo getMe() {
        return me;
    }

    public void setMe(PlayerInfo me) {
        // Setting me does not add that player to the maps or the list; that takes a separate
        // addPlayer call.
        this.me = me;
    }

    @Override
    public void setPlayerActor(long id, Player actor) {
        playerActorMap.put(id, actor);
    }

    @Override
    public Player getPlayerActorById(long id) {
        return playerActorMap.get(id);
    }

    @Override
    public void removePlayerActor(long id) {
        playerActorMap.remove(id);
    }

    /**
     * Internal class for tracking player details (address)
     */
    private class PlayerDetails {
        PlayerInfo playerInfo;
        String address;

        PlayerDetails(PlayerInfo playerInfo, String address) {
            this.playerInfo = playerInfo;
            this.address = address;
        }
    }
}
