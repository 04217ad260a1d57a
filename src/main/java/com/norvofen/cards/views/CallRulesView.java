/*
 * Shows the Callbreak rules screen. The outer views/rules.lml template provides a "rules" table,
 * and a controller built from views/callRules.lml is inserted into it. The controller reads and
 * writes its settings through the preference store named "call-rule".
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.annotation.LmlAfter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norvofen.cards.menu.CallRulesViewController;
import com.norvofen.cards.preferences.HamroPreferences;

public class CallRulesView extends BaseView {

    public static final String ID = "callbreak-rules";

    private static final String TAG = "CallRulesView";

    @LmlActor("rules")
    Table rulesContainer;
    CheckBox gameWithOutSpades;
    Slider speedSlider;
    CheckBox gameEndOnEight;
    CheckBox gameWithOutJack;

    /**
     * The store is looked up by the name "call-rule", which keeps these settings separate from
     * other preference groups.
     */
    private HamroPreferences preferences = HamroPreferences.getInstance("call-rule");

    @LmlAfter
    public void setupRules() {
        // now setup a view for rules
        CallRulesViewController callRulesViewController = new CallRulesViewController(Gdx.files.internal("views/callRules.lml"),
                preferences);
        rulesContainer.add(callRulesViewController);
        callRulesViewController.setupPreference();
        callRulesViewController.setupListeners();
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/rules.lml");
    }

    @Override
    public void resize(int width, int height, boolean centering) {
        super.resize(width, height, centering);
        getStage().getViewport().update(width, height, true);
    }
}
