/*
 * Helpers for multiplayer setup: hex encoding and SHA-1, reading a stream into text, and building
 * and checking hotspot names of the form prefix-hexcode, where the code is a multiple of a
 * per-game prime. The per-game config keys for the prime and for the Bluetooth service name and
 * UUID are chosen here. The GameType overload of isAPNameValid reads the prime from Config and
 * passes it to the prime-based check.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.config.Config;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;
import java.util.Scanner;

public class MiscUtils {
    private static final String TAG = "MiscUtils";

    public static String byteArrayToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x prints two lowercase hex digits per byte and treats negative bytes as unsigned,
            // so -1 gives "ff".
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    public static String convertStreamToString(InputStream is) {
        // The \A delimiter makes the whole stream a single token; an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static String generateAPName(String apNamePrefix, int prime) {
        // Takes the low 24 bits of the current millisecond time and multiplies them by prime, so
        // the suffix is a multiple of prime. For example, code 5 with prime 7 gives 35, written
        // "23". A prefix containing "-" would split into more than two pieces, so isAPNameValid
        // would reject the name.
        long code = System.currentTimeMillis() & ((1<<24) - 1);
        return apNamePrefix + "-" + Long.toHexString(code * prime);
    }

    public static String[] getAllPrimeKeys() {
        return new String[] {"wifiAPNamePrimeJP", "wifiAPNamePrimeCB"};
    }

    public static String getBtServiceNameKey(Game.GameType gameType) {
        switch (gameType) {
            case Callbreak:
                return "btServiceNameCB";
            case Jutpatti:
                return "btServiceNameJP";
            default:
                // A game type with no case of its own falls back to the HC keys, and a null
                // gameType makes the switch throw.
                return "btServiceNameHC";
        }
    }

    public static String getBtUUIDKey(Game.GameType gameType) {
        switch (gameType) {
            case Callbreak:
                return "btServiceUUIDCB";
            case Jutpatti:
                return "btServiceUUIDJP";
            default:
                return "btServiceUUIDHC";
        }
    }

    public static String getPrimeKey(Game.GameType gameType) {
        switch (gameType) {
            case Callbreak:
                return "wifiAPNamePrimeCB";
            case Jutpatti:
                return "wifiAPNamePrimeJP";
            default:
                return "wifiAPNamePrimeHC";
        }
    }

    public static String getServerNameFromAPName(String apName) {
        Gdx.app.debug(TAG, "getServerNameFromAPName: apName = " + apName);
        String serverName;
        String[] pieces = apName.split("-");
        // The server name is the last "_" part of the text before the first "-", so
        // "JP_Table4-1a2b" gives "Table4". Without an "_" the name is "Hotspot".
        if (pieces[0].contains("_")) {
            String[] nameParts = pieces[0].split("_");
            serverName = nameParts[nameParts.length-1];
        } else {
            serverName = "Hotspot";
        }
        return serverName;
    }

    public static boolean isAPNameValid(String apName, int prime) {
        Gdx.app.debug(TAG, String.format(Locale.getDefault(), "isAPNameValid(): apName = %s prime = %d", apName, prime));
        String[] pieces = apName.split("-");
        Gdx.app.debug(TAG, "isAPNameValid(): pieces : " + pieces);
        if (pieces.length == 2) {
            long code;
            try {
                // The suffix is parsed as hex: "x-23" gives 35, which is valid for prime 7. A
                // non-hex suffix returns false, while prime 0 makes the modulo throw
                // ArithmeticException.
                code = Long.decode("0x" + pieces[1]);
            } catch (NumberFormatException e) {
                Gdx.app.debug(TAG, "isAPNameValid(): NumberFormatException");
                return false;
            }
            Gdx.app.debug(TAG, "isAPNameValid(): code = " + code);
            return code % prime == 0;
        }
        return false;
    }

    public static boolean isAPNameValid(String apName, Game.GameType gameType) {
        String primeKey = getPrimeKey(gameType);
        return isAPNameValid(apName, Config.getInstance().getAsInt(primeKey));
    }

    public static String sha1Digest(byte[] arr) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // The result is 40 lowercase hex characters, two for each of the 20 digest bytes.
        return byteArrayToHex(md.digest(arr));
    }

}
