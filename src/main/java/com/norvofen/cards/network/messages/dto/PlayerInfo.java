/*
 * Holds a player's id, bot flag and name, and equality and hashing cover all three. It has no type
 * code, and Message.fromBytes has no branch that builds it.
 */
package com.norvofen.cards.network.messages.dto;

import java.nio.ByteBuffer;

public class PlayerInfo extends Message {

    private long id;
    private boolean isBot;
    private String name;

    public PlayerInfo(long id, boolean isBot, String name) {
        this.id = id;
        this.isBot = isBot;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof PlayerInfo) {
            PlayerInfo that = (PlayerInfo) o;
            // Names are compared null-safely: two null names are equal, and null never equals a
            // non-null name.
            return id == that.id
                    && isBot == that.isBot
                    && (name != null ? name.equals (that.name) : that.name == null);

        }
        return false;
    }

    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null name adds 0. Example: id 3, not a bot, null name gives 3, then 31*3+0 = 93, then
        // 31*93+0 = 2883.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (isBot ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public boolean isBot() {
        return isBot;
    }

    public void setBot(boolean bot) {
        isBot = bot;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public ByteBuffer toBytes() {
        return null;
    }

    @Override
    public String toString() {
        return "PlayerInfo{" +
                "id=" + id +
                ", isBot=" + isBot +
                ", name='" + name + '\'' +
                '}';
    }
}
