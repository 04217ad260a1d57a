/*
 * Decodes a received byte array into a message object chosen by its first byte, and declares
 * toBytes, which each message type implements for sending. Type codes 0 to 11 each go to one
 * class's fromBytes, so these codes must match the typeCode constants those classes write.
 */
package com.norvofen.cards.network.messages.dto;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;

public abstract class Message {

    private static final String TAG = "Message";

    public static Message fromBytes(byte[] bytes) {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        byte typeCode = bytes[0];
        Message message;
        // The whole array is wrapped with the type byte included, so each fromBytes skips index 0
        // itself.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        if (typeCode == 0) {
            message = Discover.fromBytes(bb);
        } else if (typeCode == 1) {
            message = GameJoined.fromBytes(bb);
        } else if (typeCode == 2) {
            message = GameLeft.fromBytes(bb);
        } else if (typeCode == 3) {
            message = GameStart.fromBytes(bb);
        } else if (typeCode == 4) {
            message = Heartbeat.fromBytes(bb);
        } else if (typeCode == 5) {
            message = MoveCard.fromBytes(bb);
        } else if (typeCode == 6) {
            message = PlayerCall.fromBytes(bb);
        } else if (typeCode == 7) {
            message = Continue.fromBytes(bb);
        } else if (typeCode == 8) {
            message = PlayerStatus.fromBytes(bb);
        } else if (typeCode == 9) {
            message = GameEnd.fromBytes(bb);
        } else if (typeCode == 10) {
            message = JutpattiRulesDTO.fromBytes(bb);
        } else if (typeCode == 11) {
            message = CallbreakRulesDTO.fromBytes(bb);
        } else {
            // An unknown code logs the code and the length and returns null, so callers must
            // handle null.
            Gdx.app.error(TAG, "Unrecognized typeCode " + typeCode);
            Gdx.app.error(TAG, "Message length is " + bytes.length);
            message = null;
        }
        return message;
    }

    abstract public ByteBuffer toBytes();

}
