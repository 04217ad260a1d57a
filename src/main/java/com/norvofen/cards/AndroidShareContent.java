/*
 * Sends text to other apps through the system share chooser, using the launcher activity both to
 * start the chooser and to supply the package name for the store link that shareMarket adds.
 */
package com.norvofen.cards;

import android.content.Intent;

import com.norvofen.cards.deeplink.ShareContent;

/**
 * Shares text through Android's chooser; shareMarket adds this app's store link to the text.
 */
public class AndroidShareContent extends ShareContent {

    private final AndroidLauncher launcher;

    public AndroidShareContent(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        launcher.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void shareMarket(String text) {
        // A single space separates the text from the link, so with package com.norvofen.cards the
        // text "Hi" is shared as "Hi " followed by the store URL ending in id=com.norvofen.cards.
        share(text + " https://play.google.com/store/apps/details?id=" + launcher.getPackageName());
    }
}
