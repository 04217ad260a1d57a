/*
 * Platform hook for opening links, the store and the privacy policy, reached through the static
 * instance, which is null until assigned.
 */
package com.norvofen.cards.deeplink;

public abstract class UriProcessor {
    public static UriProcessor instance;

    public abstract void open(String uri);

    public abstract void openMarket();

    public abstract void openPrivacyPolicy();
}
