/*
 * Formats IPv4 addresses given as bytes, an InetAddress or a packed int into dotted text, and
 * parses dotted text back into four bytes.
 */
package com.norvofen.cards.util;

import java.net.InetAddress;

public class NetworkUtils {

    public static String byteArrayAddressToString(byte[] address) {
        int[] iAddr = new int[4];

        for (int i = 0; i < iAddr.length; i++) {
            // Bytes are read unsigned, so 192 prints as "192", not "-64". Only the first four
            // bytes are used, and a shorter array throws.
            iAddr[i] = IntUtils.getUintFromByte(address[i]);
        }

        return iAddr[0] + "." + iAddr[1] + "." + iAddr[2] + "." + iAddr[3];
    }

    public static String inetAddressToString(InetAddress address) {
        return byteArrayAddressToString(address.getAddress());
    }

    public static String intAddressToString(int address) {
        int response0 = address & 0x000000FF;
        int response1 = address & 0x0000FF00;
        response1 >>= 8;
        int response2 = address & 0x00FF0000;
        response2 >>= 16;
        int response3 = address & 0xFF000000;
        // An unsigned shift keeps a top byte of 128 or more positive.
        response3 >>>= 24;

        return response0 + "." + response1 + "." + response2 + "." + response3;
    }

    public static byte[] stringAddressToByteArray(String address) {
        String[] strAddress = address.split("\\.");
        byte[] byteAddress = new byte[4];

        for (int i = 0; i < 4; i++) {
            // Values 128–255 wrap to negative bytes, the inverse of getUintFromByte. Fewer than
            // four dotted parts throw.
            byteAddress[i] = (byte) Integer.parseInt(strAddress[i]);
        }

        return byteAddress;
    }
}
