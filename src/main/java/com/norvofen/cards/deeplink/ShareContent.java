/*
 * Platform hook for sharing text, reached through the static instance, which is null until
 * assigned.
 */
package com.norvofen.cards.deeplink;

public abstract class ShareContent {

    public static ShareContent instance;

    public abstract void share(String text);

    public abstract void shareMarket(String text);
}
