/*
 * Game-start message with type code 3 that carries the ordered player list, a long seed and one
 * rule set. The rule set travels as a FlatBuffers union, and a type byte chooses which rules table
 * is read or written. Players go out as a vector of nested player tables and come back in vector
 * order. A round trip therefore keeps list order, which equals depends on.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.CallbreakRulesFB;
import com.norvofen.cards.network.messages.fb.GameStartFB;
import com.norvofen.cards.network.messages.fb.JutpattiRulesFB;
import com.norvofen.cards.network.messages.fb.PlayerFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class GameStart extends Message {
    private static final byte typeCode = 3;
    private List<PlayerInfo> playerInfos;
    private long seed;
    private GameRulesDTO gameRulesDTO;

    public GameStart(List<PlayerInfo> playerInfos, long seed, GameRulesDTO gameRulesDTO) {
        this.playerInfos = playerInfos;
        this.seed = seed;
        this.gameRulesDTO = gameRulesDTO;
    }

    /**
     * bb must begin with the type byte; everything from index 1 on is the GameStart FlatBuffer.
     */
    public static GameStart fromBytes(ByteBuffer bb) {
        GameStartFB gameStartFB = GameStartFB.getRootAsGameStartFB(BufferUtils.sliceAtIndex(bb, 1));

        // Index i of the vector becomes position i in the list, so the sender's player order is
        // kept.
        List<PlayerInfo> playerInfoList = new LinkedList<>();
        for (int i = 0; i < gameStartFB.playersLength(); i++) {
            PlayerFB playerFB = gameStartFB.players(i);
            playerInfoList.add(new PlayerInfo(playerFB.id(), playerFB.isBot(), playerFB.name()));
        }

        // Rules union type: 1 = Jutpatti, anything else is read as Callbreak
        GameRulesDTO rules;
        if (gameStartFB.gameRulesType() == 1) {
            // gameRules fills the empty table object it is given with the union member, so that
            // object's type has to match the type byte just checked.
            JutpattiRulesFB jutpattiRulesFB = (JutpattiRulesFB) gameStartFB.gameRules(new JutpattiRulesFB());
            rules = new JutpattiRulesDTO(jutpattiRulesFB.animationSpeed(), jutpattiRulesFB.numberOfPlayers(),
                    jutpattiRulesFB.numberOfCards());
        } else {
            CallbreakRulesFB callbreakRulesFB = (CallbreakRulesFB) gameStartFB.gameRules(new CallbreakRulesFB());
            rules = new CallbreakRulesDTO(callbreakRulesFB.animationSpeed(),
                    callbreakRulesFB.gameEndOnEight(),
                    callbreakRulesFB.gameWithoutJack(),
                    callbreakRulesFB.gameWithoutSpades());
        }
        return new GameStart(playerInfoList, gameStartFB.seed(), rules);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GameStart))
            return false;

        GameStart gameStart = (GameStart) o;

        if (seed != gameStart.seed)
            return false;
        // List.equals compares elements pairwise in order, so the same players in a different
        // order make two messages unequal.
        if (playerInfos != null ? !playerInfos.equals(gameStart.playerInfos) : gameStart.playerInfos != null)
            return false;
        return gameRulesDTO != null ? gameRulesDTO.equals(gameStart.gameRulesDTO) : gameStart.gameRulesDTO == null;

    }

    public GameRulesDTO getGameRulesDTO() {
        return gameRulesDTO;
    }

    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public int hashCode() {
        int result = playerInfos != null ? playerInfos.hashCode() : 0;
        result = 31 * result + (int) (seed ^ (seed >>> 32));
        return 31 * result + (gameRulesDTO != null ? gameRulesDTO.hashCode() : 0);
    }

    public void setGameRulesDTO(GameRulesDTO gameRulesDTO) {
        this.gameRulesDTO = gameRulesDTO;
    }

    public void setPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();

        // Every player table must be finished before the vector listing them is started, so their
        // offsets are collected in order first.
        int[] playerOffsets = new int[playerInfos.size()];

        for (int i = 0; i < playerInfos.size(); i++) {
            // Each name string is created before its player table begins, because FlatBuffers does
            // not allow one object to be built inside another.
            int name = flatBufferBuilder.createString(playerInfos.get(i).getName());
            int player = PlayerFB.createPlayerFB(flatBufferBuilder, playerInfos.get(i).getId(), playerInfos.get(i).isBot(), name);
            playerOffsets[i] = player;
        }

        int playersOffset = flatBufferBuilder.createVectorOfTables(playerOffsets);

        // Rules union type: 1 = Jutpatti, 2 = Callbreak
        byte gameRulesType;
        int gameRulesOffset;
        // gameRulesDTO must be a JutpattiRulesDTO or a CallbreakRulesDTO, since every value that
        // is not Jutpatti is cast to CallbreakRulesDTO.
        if (gameRulesDTO instanceof JutpattiRulesDTO) {
            JutpattiRulesDTO jutpattiRulesDTO = (JutpattiRulesDTO) gameRulesDTO;
            gameRulesType = 1;
            gameRulesOffset = JutpattiRulesFB.createJutpattiRulesFB(flatBufferBuilder, jutpattiRulesDTO.getAnimationSpeed(),
                    jutpattiRulesDTO.getNumberOfPlayers(), jutpattiRulesDTO.getNumberOfCards());
        } else {
            CallbreakRulesDTO callbreakRulesDTO = (CallbreakRulesDTO) gameRulesDTO;
            // The decoder has no case for 2 itself; it reaches Callbreak through its non-1
            // fallback.
            gameRulesType = 2;
            gameRulesOffset = CallbreakRulesFB.createCallbreakRulesFB(flatBufferBuilder, callbreakRulesDTO.getAnimationSpeed(),
                    callbreakRulesDTO.isGameEndOnEight(), callbreakRulesDTO.isGameWithoutJack(),
                    callbreakRulesDTO.isGameWithoutSpades());
        }

        // The rules table is built before the GameStart table, so the union offset, like the
        // player vector offset, already exists when the outer table is created.
        int gameStart = GameStartFB.createGameStartFB(flatBufferBuilder, playersOffset, seed, gameRulesType, gameRulesOffset);
        flatBufferBuilder.finish(gameStart);
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "GameStart{" + "playerInfos=" + playerInfos + ", seed=" + seed + ", gameRules=" + gameRulesDTO + '}';
    }
}
