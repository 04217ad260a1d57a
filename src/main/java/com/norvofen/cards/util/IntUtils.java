package com.norvofen.cards.util;

public class IntUtils {

    /**
     * Returns an array of integer starting from `start` and ending before `end`
     * with one increments. `end` is excluded.
     * @param start the starting number
     * @param end the end of the range, not included in the range
     * @return an array of numbers starting at `start` and ending before `end`
     */
    public static int[] getRange(int start, int end) {
        return getRange(start, end, 1);
    }

    /**
     * Returns an array of integer starting from `start` and ending before `end`
     * with `step` increments. `end` is excluded.
     * @param start the starting number
     * @param end the end of the range, not included in the range
     * @param step the increments in the resulting array elements
     * @return an array of numbers starting at `start` and ending before `end`
     *          with `step` as the difference of numbers
     */
    public static int[] getRange(int start, int end, int step) {
        // Empty when step is 0, when start equals end, or when step points away from end.
        if (step == 0 || Math.signum(end - start) != Math.signum(step))
            return new int[0];

        // Ceiling division of the span by step, e.g. (0,10,3) gives 9/3+1 = 4: 0,3,6,9. Likewise
        // (10,0,-3) gives -9/-3+1 = 4: 10,7,4,1.
        int elem_count = (end - start + (step < 0 ? 1 : -1)) / step + 1;
        int[] range = new int[elem_count];

        for (int i = 0; i < range.length; i++) {
            range[i] = start + (i * step);
        }

        return range;
    }

    /**
     * Converts the one-byte data as the unsigned byte
     * @param b the 8-bit byte
     * @return the unsigned value representing the byte
     */
    public static int getUintFromByte(byte b) {
        // The mask removes sign extension, e.g. (byte)-1 gives 255.
        return b & 0xFF;
    }
}
