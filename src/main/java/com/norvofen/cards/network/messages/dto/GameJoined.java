/*
 * Announces that a player joined, with type code 1, and wraps one PlayerInfo. The PlayerInfo
 * travels as a nested PlayerFB table with id, bot flag and name. Decoding copies that nested table
 * into a new PlayerInfo, and encoding rebuilds the table from the getters.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.GameJoinedFB;
import com.norvofen.cards.network.messages.fb.PlayerFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class GameJoined extends Message {
    private static final byte typeCode = 1;
    private PlayerInfo playerInfo;

    public GameJoined(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public static GameJoined fromBytes(ByteBuffer bb) {
        GameJoinedFB gameJoinedFB = GameJoinedFB.getRootAsGameJoinedFB(BufferUtils.sliceAtIndex(bb, 1));
        PlayerFB player = gameJoinedFB.player();
        // The id, bot flag and name come from the nested table, whose accessors are called
        // directly, so the payload must contain a player.
        PlayerInfo playerInfo = new PlayerInfo(player.id(), player.isBot(), player.name());
        return new GameJoined(playerInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GameJoined))
            return false;

        GameJoined that = (GameJoined) o;

        // Two messages with no player are equal; otherwise PlayerInfo.equals decides.
        return playerInfo != null ? playerInfo.equals(that.playerInfo) : that.playerInfo == null;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public int hashCode() {
        return playerInfo != null ? playerInfo.hashCode() : 0;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        // Objects are built inside-out as FlatBuffers requires: the name string first, then the
        // player table that refers to it, then the outer table. playerInfo must be non-null here.
        int name = flatBufferBuilder.createString(playerInfo.getName());
        int player = PlayerFB.createPlayerFB(flatBufferBuilder, playerInfo.getId(), playerInfo.isBot(), name);
        int gameJoined = GameJoinedFB.createGameJoinedFB(flatBufferBuilder, player);
        flatBufferBuilder.finish(gameJoined);
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "GameJoined{" + "player=" + playerInfo + '}';
    }
}
