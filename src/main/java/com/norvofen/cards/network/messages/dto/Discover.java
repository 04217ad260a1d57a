/*
 * Discovery message with type code 0 that carries a protocol version, a game type and a name. The
 * game type crosses the wire as the byte from toGameTypeFB and comes back through fromGameTypeFB.
 * Those two conversions must stay inverse for a toBytes and fromBytes round trip to compare equal.
 */
package com.norvofen.cards.network.messages.dto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.norvofen.cards.network.messages.fb.DiscoverFB;
import com.norvofen.cards.util.BufferUtils;
import com.norvofen.cards.util.Game;

import java.nio.ByteBuffer;

public class Discover extends Message {
    private static final byte typeCode = 0;
    private int version;
    private Game.GameType gameType;
    private String name;

    public Discover(int version, Game.GameType gameType, String name) {
        this.version = version;
        this.gameType = gameType;
        this.name = name;
    }

    public static Discover fromBytes(ByteBuffer bb) {
        DiscoverFB discoverFB = DiscoverFB.getRootAsDiscoverFB(BufferUtils.sliceAtIndex(bb, 1));
        return new Discover(discoverFB.version(), Game.GameType.fromGameTypeFB(discoverFB.game()), discoverFB.name());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Discover))
            return false;

        Discover discover = (Discover) o;

        if (version != discover.version)
            return false;
        if (gameType != discover.gameType)
            return false;
        // A null name equals only another null name; otherwise String.equals decides.
        return !(name != null ? !name.equals(discover.name) : discover.name != null);

    }

    public Game.GameType getGameType() {
        return gameType;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        int result = version;
        // A null game type and a null name each contribute 0, matching the null handling in
        // equals.
        result = 31 * result + (gameType != null ? gameType.hashCode() : 0);
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    public void setGameType(Game.GameType gameType) {
        this.gameType = gameType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public ByteBuffer toBytes() {
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        // gameType must be non-null at this point, since its conversion method is called on it.
        byte gameType = this.gameType.toGameTypeFB();
        // FlatBuffers needs a string written before the table that points to it, so the name
        // offset is created before createDiscoverFB builds the Discover table.
        int name = flatBufferBuilder.createString(this.name);
        flatBufferBuilder.finish(DiscoverFB.createDiscoverFB(flatBufferBuilder, version, gameType, name));
        return BufferUtils.addPrefix(flatBufferBuilder.dataBuffer(), typeCode);
    }

    @Override
    public String toString() {
        return "Discover{" + "version=" + version + ", gameType=" + gameType + ", name='" + name + '\'' + '}';
    }
}
