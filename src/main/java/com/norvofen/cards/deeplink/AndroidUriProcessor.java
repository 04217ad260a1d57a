/*
 * Opens links on Android by starting view intents from the launcher activity. open starts an
 * intent only when the package manager lists an activity for it. Otherwise one fixed app URI falls
 * back to a store page, and any other URI is dropped. Store pages try the store app's scheme first
 * and fall back to the web page on ActivityNotFoundException, while the privacy policy is skipped
 * silently when nothing can show it.
 */
package com.norvofen.cards.deeplink;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvofen.cards.AndroidLauncher;

import java.util.List;

public class AndroidUriProcessor extends UriProcessor {
    private final AndroidLauncher launcher;

    public AndroidUriProcessor(AndroidLauncher androidLauncher) {
        this.launcher = androidLauncher;
    }

    /**
     * InlinedApi is silenced for FLAG_ACTIVITY_NEW_DOCUMENT; the flags open the store as its own
     * task, kept out of history.
     */
    @SuppressLint("InlinedApi")
    private void openMarket(String packageName) {
        //Open market
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            launcher.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Checking for a handler first keeps startActivity from throwing
        // ActivityNotFoundException.
        List<ResolveInfo> activities = launcher.getPackageManager().queryIntentActivities(intent, 0);
        if (activities.size() > 0) {
            launcher.startActivity(intent);
        } else {
            if (uri.equals("norvofen://app/")) {
                openMarket("com.norvofen");
            }
        }
    }

    @Override
    public void openMarket() {
        // Opens the store listing for this app's own package name.
        openMarket(this.launcher.getPackageName());
    }

    @SuppressLint("InlinedApi")
    @Override
    public void openPrivacyPolicy() {
        Uri policyUri = Uri.parse("https://app-policy.example/policy/cards.jsp");
        Intent policyIntent = new Intent(Intent.ACTION_VIEW, policyUri);
        policyIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            launcher.startActivity(policyIntent);
        } catch (ActivityNotFoundException anfe) {
        }

    }

}
