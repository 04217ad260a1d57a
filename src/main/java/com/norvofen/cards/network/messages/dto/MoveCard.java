/*
 * Carries a player id, a card id and a pull flag as a player action with type code 5. toBytes
 * writes the three fields into a MoveCardFB FlatBuffer and hands it to addPrefix with the type
 * byte. fromBytes reads them back from index 1 of the buffer that Message.fromBytes passes in,
 * which still has the type byte at index 0. equals and hashCode compare all three fields, and
 * setters make every field mutable.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.MoveCardFB;
import com.norvofen.cards.util.BufferUtils;

import java.nio.ByteBuffer;

public class MoveCard extends PlayerAction {

    /**
     * Must equal the code that Message.fromBytes maps to this class.
     */
    private static final byte typeCode = 5;

    private long playerId;
    private int cardId;
    private boolean pull;

    public MoveCard(long playerId, int cardId, boolean pull) {
        this.playerId = playerId;
        this.cardId = cardId;
        this.pull = pull;
    }

    public static MoveCard fromBytes(ByteBuffer bb) {
        MoveCardFB moveCard = MoveCardFB.getRootAsMoveCardFB(BufferUtils.sliceAtIndex(bb, 1));
        return new MoveCard(
                moveCard.playerId(),
                moveCard.cardId(),
                moveCard.pull()
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof MoveCard) {
            MoveCard moveCard = (MoveCard) o;
            return playerId == moveCard.playerId &&
                    cardId == moveCard.cardId &&
                    pull == moveCard.pull;
        }
        return false;
    }

    public int getCardId() {
        return cardId;
    }


    @Override
    public long getPlayerId() {
        return playerId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its two halves. Example: playerId 1, cardId
        // 7, pull true gives 1, then 31*1+7 = 38, then 31*38+1 = 1179.
        int result = (int) (playerId ^ (playerId >>> 32));
        result = 31 * result + cardId;
        result = 31 * result + (pull ? 1 : 0);
        return result;
    }


    public boolean isPull() {
        return pull;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int moveCardOffset = MoveCardFB.createMoveCardFB(builder, playerId, cardId, pull);
        builder.finish(moveCardOffset);

        return BufferUtils.addPrefix(builder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "MoveCard{" +
                "playerId=" + playerId +
                ", cardId=" + cardId +
                ", pull=" + pull +
                '}';
    }
}
