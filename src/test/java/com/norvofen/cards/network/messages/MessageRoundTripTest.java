/*
 * Checks that every message type survives encoding and decoding. assertRoundTrip turns each
 * message into bytes with toBytes(), rebuilds it with Message.fromBytes, and requires an object
 * that is distinct from the original but equal to it. The tests pass in lobby, game-start, rules
 * and in-game messages with edge values: non-ASCII names, ids above the signed 32-bit range,
 * negative seeds and bytes, and every Status constant. The last test builds a PlayerStatus frame
 * by hand, giving it a status byte the decoder cannot map to a constant, and expects it to decode
 * as DISCONNECTED.
 */
package com.norvofen.cards.network.messages;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.dto.CallbreakRulesDTO;
import com.norvofen.cards.network.messages.dto.Continue;
import com.norvofen.cards.network.messages.dto.Discover;
import com.norvofen.cards.network.messages.dto.GameEnd;
import com.norvofen.cards.network.messages.dto.GameJoined;
import com.norvofen.cards.network.messages.dto.GameLeft;
import com.norvofen.cards.network.messages.dto.GameStart;
import com.norvofen.cards.network.messages.dto.Heartbeat;
import com.norvofen.cards.network.messages.dto.JutpattiRulesDTO;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.messages.dto.MoveCard;
import com.norvofen.cards.network.messages.dto.PlayerCall;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.network.messages.dto.PlayerStatus;
import com.norvofen.cards.network.messages.dto.Status;
import com.norvofen.cards.network.messages.fb.PlayerStatusFB;
import com.norvofen.cards.util.BufferUtils;
import com.norvofen.cards.util.Game;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * Every network message, encoded with toBytes() and decoded with Message.fromBytes() from the
 * backing array (as TxThread/RxThread and Beacon/BeaconListener do), must come back equal. Ids
 * stay within 32 unsigned bits except for GameEnd, whose id is a full long on the wire.
 */
public class MessageRoundTripTest {

    private static void assertRoundTrip(Message... sent) {
        for (Message message : sent) {
            // The decoder gets the backing array from offset zero, the form the network threads
            // hand it. assertNotSame keeps the equality check from passing only because the same
            // instance came back.
            Message received = Message.fromBytes(message.toBytes().array());
            assertNotSame(message, received);
            assertEquals(message, received);
        }
    }

    @Test
    public void lobbyMessagesRoundTrip() {
        // 4000000000L is above Integer.MAX_VALUE but below 2^32, so the GameJoined case shows an
        // id in the unsigned 32-bit range comes back unchanged.
        assertRoundTrip(
                new Discover(Game.protocolVersion(), Game.GameType.Jutpatti, "Host A"),
                new Discover(49, Game.GameType.Callbreak, "Nepali नाम"),
                new GameJoined(new PlayerInfo(42L, false, "Alice")),
                new GameJoined(new PlayerInfo(4000000000L, true, "Bot 1")),
                new GameLeft(7L),
                new GameLeft(0L),
                new Heartbeat(true),
                new Heartbeat(false));
    }

    @Test
    public void gameStartRoundTripsWithEitherRuleSet() {
        List<PlayerInfo> players = Arrays.asList(
                new PlayerInfo(1L, false, "Alice"),
                new PlayerInfo(2L, true, "Bot 1"),
                new PlayerInfo(3L, true, "Bot 2"),
                new PlayerInfo(4L, false, "Dave"));
        // Seeds cover a large positive long, -1 and 0, and the last case uses a one-player list.
        // Both rule DTO kinds travel inside GameStart.
        assertRoundTrip(
                new GameStart(players, 123456789012345L, new JutpattiRulesDTO(2.5f, 4, 5)),
                new GameStart(players, -1L, new JutpattiRulesDTO(0.75f, 3, 7)),
                new GameStart(players, 98765L, new CallbreakRulesDTO(1.5f, true, false, true)),
                new GameStart(Collections.singletonList(players.get(0)), 0L,
                        new CallbreakRulesDTO(3f, false, true, false)));
    }

    @Test
    public void rulesMessagesRoundTrip() {
        assertRoundTrip(
                new JutpattiRulesDTO(2.5f, 4, 5),
                new JutpattiRulesDTO(1.25f, 2, 9),
                new CallbreakRulesDTO(2.5f, true, true, true),
                new CallbreakRulesDTO(0.5f, false, false, false));
    }

    @Test
    public void inGameMessagesRoundTrip() {
        // PlayerCall with (byte) -1 shows a negative byte keeps its sign, and GameEnd with
        // Long.MIN_VALUE is the extreme of its full-long id.
        assertRoundTrip(
                new MoveCard(3L, 51, true),
                new MoveCard(4000000000L, 0, false),
                new PlayerCall(2L, (byte) 8),
                new PlayerCall(5L, (byte) -1),
                new Continue(true),
                new Continue(false),
                new GameEnd(true, false, 9L),
                new GameEnd(false, true, Long.MIN_VALUE));
        // Looping over Status.values() round-trips any constant added later without changing this
        // test.
        for (Status status : Status.values()) {
            assertRoundTrip(new PlayerStatus(status, 6L));
        }
    }

    @Test
    public void aStatusCodeFromANewerPeerDecodesAsDisconnected() {
        // The unknown code is logged through Gdx.app.
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
        });
        // The application exists only for this test and is exited in finally, so a failed
        // assertion does not leave it running for later tests.
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            // The status byte goes in through the generated FlatBuffers builder rather than the
            // PlayerStatus DTO, so a code the enum lacks can reach the decoder.
            builder.finish(PlayerStatusFB.createPlayerStatusFB(builder, (byte) 3, 6L));
            // addPrefix puts one byte in front of the FlatBuffer. Because the decode yields a
            // PlayerStatus, 8 is the tag fromBytes uses to pick that type.
            byte[] received = BufferUtils.addPrefix(builder.dataBuffer(), (byte) 8).array();
            assertEquals(new PlayerStatus(Status.DISCONNECTED, 6L), Message.fromBytes(received));
        } finally {
            app.exit();
        }
    }
}
