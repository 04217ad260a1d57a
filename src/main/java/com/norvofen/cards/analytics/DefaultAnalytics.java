/*
 * Provides an Analytics implementation in which every event and screen-name method returns without
 * doing anything. Assigned as Analytics.instance, it lets callers send events with no effect and
 * no backend dependency.
 */
package com.norvofen.cards.analytics;

import com.norvofen.cards.util.Game;

public class DefaultAnalytics extends Analytics {

    /**
     * All arguments are ignored, including null ones.
     */
    @Override
    public void sendGameWinEvent(String mode, Game.GamePlayType gamePlayType, int round) {

    }

    @Override
    public void sendGameLoseEvent(String mode, Game.GamePlayType gamePlayType, int round) {

    }

    @Override
    public void sendGameRestartEvent(String mode, Game.GamePlayType gamePlayType) {

    }

    @Override
    public void sendGameStartEvent(String mode, Game.GamePlayType gamePlayType) {

    }

    @Override
    public void sendGameEndEvent(String mode, Game.GamePlayType gamePlayType) {

    }

    @Override
    public void sendAccountEvent(String method, String status) {

    }

    @Override
    public void sendPrivacyPolicyEvents() {

    }

    @Override
    public void sendAppShareEvent() {

    }

    @Override
    public void sendNorvoFenOpenEvent() {

    }

    @Override
    public void sendAppRateEvent() {

    }

    @Override
    public void sendThemeChangeEvent(String resourceType, String themeName) {
    }

    @Override
    public void setScreenName(String screen) {

    }
}
