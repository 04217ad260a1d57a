package com.norvofen.cards.services;

import com.norvofen.cards.AndroidLauncher;
import com.norvofen.cards.deeplink.AndroidUriProcessor;

/**
 * Opens this app's store page, as the rate action does.
 */
public class AndroidAppMarketService extends AppMarketService {

    private final AndroidUriProcessor uriProcessor;

    public AndroidAppMarketService(AndroidLauncher launcher) {
        uriProcessor = new AndroidUriProcessor(launcher);
    }

    @Override
    public void openAppMarket() {
        uriProcessor.openMarket();
    }
}
