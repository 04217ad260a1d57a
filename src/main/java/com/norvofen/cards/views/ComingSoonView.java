/*
 * Shows the comingsoon.lml layout under the id "coming-soon"; on resize it also updates the stage
 * viewport with its camera centred.
 */
package com.norvofen.cards.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ComingSoonView extends BaseView {
    public static final String ID =  "coming-soon";
    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/comingsoon.lml");
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @Override
    public void resize(int width, int height, boolean forceCenterCamera) {
        super.resize(width, height, forceCenterCamera);
        getStage().getViewport().update(width, height, true);
    }
}
