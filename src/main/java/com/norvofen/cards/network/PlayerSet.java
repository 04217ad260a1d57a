/*
 * Looks up and removes players by id, managing PlayerInfo records and their Player actors as
 * separate entries, and exposes the local player through getMe.
 */
package com.norvofen.cards.network;

import com.norvofen.cards.actors.Player;
import com.norvofen.cards.network.messages.dto.PlayerInfo;

import java.util.List;

public interface PlayerSet {

	void clearPlayers();

	List<PlayerInfo> getAllPlayerInfo();

	PlayerInfo getMe();

	Player getPlayerActorById(long playerId);

	PlayerInfo getPlayerById(long playerId);

	int getPlayerCount();

	void removePlayerActor(long playerActorId);

	void removePlayerById(long playerId);

	void setPlayerActor(long playerId, Player playerActor) ;
}
