/*
 * The game selection screen built from gameSelect.lml. Template actions rate or share the app and
 * open a NorvoFen link, each sending an analytics event first. Each show moves rule settings whose
 * keys start with "juut-" or "call-" out of the default preferences into the per-game stores
 * "juut-rule" and "call-rule". Resizing updates the viewport with its camera centred and logs the
 * world size.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.preferences.HamroPreferences;

import java.util.HashMap;
import java.util.Map;

public class GameSelectView extends BaseView {
    public static final String ID = "game-select";
    private static final String TAG = "GameSelectView";

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/gameSelect.lml");
    }

    @Override
    public String getViewId() {
        return GameSelectView.ID;
    }

    @LmlAction("rateHamroCards")
    public void rateHamroCards() {
        HamroCards.getInstance().getAnalytics().sendAppRateEvent();
        HamroCards.getInstance().openMarket();
    }

    @Override
    public void resize(int width, int height, boolean forceCenterCamera) {
        super.resize(width, height, forceCenterCamera);
        Viewport vp = getStage().getViewport();
        vp.update(width, height, true);
        Gdx.app.debug(TAG, "Viewport world width = " + vp.getWorldWidth()
                            + " world height = " + vp.getWorldHeight());
    }

    @LmlAction("shareHamroCards")
    public void shareHamroCards() {
        HamroCards.getInstance().getAnalytics().sendAppShareEvent();
        // The text passed here is the message shared along with the market link.
        HamroCards.getInstance().shareMarket("Welcome to the smart world of 'Jut-Patti' & 'Call Break' of 'Hamro Cards'");
    }

    @Override
    public void show() {
        super.show();

        // The store with no name is the default one that the rule keys are moved out of.
        HamroPreferences preferences = HamroPreferences.getInstance();
        HamroPreferences callPrefs = HamroPreferences.getInstance("call-rule");
        HamroPreferences jutPrefs = HamroPreferences.getInstance("juut-rule");

        Map<String, Object> callValues = new HashMap<>();
        Map<String, Object> jutValues = new HashMap<>();

        // Move rule preferences from the default store into the per-game stores.
        Map<String, Object> map = new HashMap<>(preferences.get());
        for (String key : map.keySet()) {
            if (key.startsWith("juut-")) {
                Gdx.app.debug(TAG, "Copying value for key " + key);
                jutValues.put(key, map.get(key));
                preferences.remove(key);
            } else if (key.startsWith("call-")) {
                Gdx.app.debug(TAG, "Copying value for key " + key);
                callValues.put(key, map.get(key));
                preferences.remove(key);
            }
        }
        // Both maps are passed even when empty, for example when no prefixed keys are left in the
        // default store.
        callPrefs.put(callValues);
        jutPrefs.put(jutValues);
        Gdx.app.debug(TAG, preferences.get().toString());
        Gdx.app.debug(TAG, callPrefs.get().toString());
        Gdx.app.debug(TAG, jutPrefs.get().toString());
    }

    @LmlAction("showNorvoFen")
    public void showNorvoFen() {
        HamroCards.getInstance().getAnalytics().sendNorvoFenOpenEvent();
        HamroCards.getInstance().openUri("norvofen://app/");
    }
}
