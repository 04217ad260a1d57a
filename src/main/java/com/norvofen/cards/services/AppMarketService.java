/*
 * Abstract service for opening an app market, reached through the static instance field.
 */
package com.norvofen.cards.services;

public abstract class AppMarketService {
    public static AppMarketService instance;

    public abstract void openAppMarket();
}
