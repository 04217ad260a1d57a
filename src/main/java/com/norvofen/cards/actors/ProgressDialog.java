/*
 * Shows a "PLEASE WAIT" label over a light-themed ProgressBar inside the project's Dialog. The bar
 * animates only while the dialog is up: show starts it, and hide stops it before the dialog itself
 * hides.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.norvofen.cards.game.GameManager;

public class ProgressDialog extends Dialog {

    private ProgressBar progressBar;

    public ProgressDialog(Skin skin, String title) {
        this(null, skin, title);
    }

    public ProgressDialog(GameManager gm, Skin skin, String title) {
        super(skin);
        // The bar's constructor builds the dark set; it is then switched to the light theme and
        // rebuilt by create.
        progressBar = new ProgressBar(skin);
        progressBar.theme(ProgressBar.THEME_LIGHT);
        progressBar.create();
        setTitle(title);
        setContent(skin);
    }

    private void setContent(Skin skin) {
        Label txt = new Label("PLEASE WAIT", skin, "dialog-label");
        Table table = new Table();
        table.add(txt).padLeft(20).padRight(20).center().row();
        table.add(progressBar).center().padTop(20);

        addDialogContent(table, 200, 400);
    }

    @Override
    public void hide() {
        progressBar.stop();
        super.hide();
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.ui.Dialog show(Stage stage) {
        progressBar.start();
        return super.show(stage);
    }
}
