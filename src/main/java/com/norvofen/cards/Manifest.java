/*
 * Holds a permission name string in the app's package namespace.
 */
package com.norvofen.cards;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE="com.norvofen.cards.permission.C2D_MESSAGE";
    }
}
