package com.norvofen.cards.util;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.fb.GameTypeFB;

public class Game {
    private static final String TAG = "Game";

    /**
     * With protocol 50, this accepts any version above -50, e.g. 49 gives 1 and 60 gives -10, both
     * under 100.
     */
    public static boolean isCompatible(int version) {
        return protocolVersion() - version < 100;
    }

    public static int protocolVersion() {
        return 50;
    }

    public enum GameType {
        Jutpatti, Callbreak;

        /**
         * Get the corresponding GameType enum for GameTypeFB
         * @param gameTypeFB value of game type based on generated flatbuffer class
         * @return GameType for given gameTypeFB
         */
        public static GameType fromGameTypeFB(byte gameTypeFB) {
            for (GameType gameType : GameType.values()) {
                if (gameType.name().equalsIgnoreCase(GameTypeFB.name(gameTypeFB))) {
                    return gameType;
                }
            }
            Gdx.app.error(TAG, "No GameType found for GameTypeFB " + gameTypeFB);
            return null;
        }

        /**
         * Get the corresponding of the equivalent GameTypeFB value for current GameType enumeration value
         * @return the GameType as represented in generated code base
         */
        public byte toGameTypeFB() {
            // The index into GameTypeFB.names is the byte value. If no name matches, 0 is
            // returned, which is also the value of the first name.
            for (byte i = 0; i < GameTypeFB.names.length; i++) {
                if (GameTypeFB.names[i].equalsIgnoreCase(this.name())) {
                    return i;
                }
            }
            Gdx.app.error(TAG, "No GameTypeFB found for GameType " + this.name());
            return 0;
        }
    }

    public enum GamePlayType {
        SinglePlayer, MultiPlayer
    }

    public enum MultiPlayerRole {
        Server, Client
    }

    public enum NetworkType {
        Bluetooth, Wifi
    }
}
