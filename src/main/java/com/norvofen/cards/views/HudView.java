/*
 * Loads the HUD layout from views/hud.lml onto the stage given to the constructor and registers it
 * under the view id "hud".
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.parser.impl.AbstractLmlView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class HudView extends AbstractLmlView {

    public HudView(Stage stage) {
        super(stage);
    }

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/hud.lml");
    }

    @Override
    public String getViewId() {
        return "hud";
    }
}
