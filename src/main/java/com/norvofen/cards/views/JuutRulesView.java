/*
 * Jutpatti rules screen: it puts a controller into the rules table, built from views/juutRules.lml
 * and backed by the "juut-rule" preference store.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.annotation.LmlAfter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norvofen.cards.menu.JutRulesViewController;
import com.norvofen.cards.preferences.HamroPreferences;

public class JuutRulesView extends BaseView {
    public static final String ID = "jutpatti-rules";
    private static final String TAG = "JuutRulesView";

    @LmlActor("rules")
    Table rulesContainer;

    private HamroPreferences preferences = HamroPreferences.getInstance("juut-rule");

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/rules.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @LmlAfter
    public void setupRules() {
        JutRulesViewController controller = new JutRulesViewController
                (
                        Gdx.files.internal("views/juutRules.lml"),
                        preferences
                );
        rulesContainer.add(controller);
        controller.setupPreference();
        controller.setupListeners();
    }

    @Override
    public void resize(int width, int height, boolean centerCamera) {
        super.resize(width, height, centerCamera);
        // The viewport is updated with centring always on, whatever centerCamera was passed.
        getStage().getViewport().update(width, height, true);
    }
}
