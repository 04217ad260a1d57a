/*
 * Asset loading contract: loadAll queues assets, update advances loading until it returns true,
 * and get fetches the results.
 */
package com.norvofen.cards.asset;

public interface AssetHelper {

    <T> T get(final String fileName);

    <T> T get(final String fileName, Class<T> type);

    void loadAll();

    boolean update();
}
