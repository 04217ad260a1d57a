/*
 * Wraps the libGDX dialog in the game's house style: titles, button labels and messages are shown
 * in upper case, the title is centred with extra top padding, and buttons and content rows get
 * fixed heights and spacing. The content helpers place each added actor on its own row. clear
 * empties only the content and button tables, leaving the title and the window in place.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class Dialog extends com.badlogic.gdx.scenes.scene2d.ui.Dialog {
    private final Skin skin;

    public Dialog(Skin skin) {
        this(skin, "", "dialog");
    }

    public Dialog(Skin skin, String title) {
        this(skin, title, "dialog");
    }

    public Dialog(Skin skin, String title, String windowStyleName) {
        // The title is upper-cased here and in setTitle, and the name is built from the current
        // time in milliseconds.
        super(title.toUpperCase(), skin, windowStyleName);
        this.skin = skin;
        getTitleLabel().setAlignment(Align.center);
        getTitleTable().getCells().get(0).padTop(40);
        setName("dialog-" + System.currentTimeMillis());
    }

    public TextButton addButton(String label) {
        TextButton button = new TextButton(label.toUpperCase(), skin);
        // Buttons are 85 high with 20 padding on every side; the overload below also sets a
        // minimum width.
        getButtonTable().add(button).height(85).pad(20);
        return button;
    }

    public TextButton addButton(String label, int minWidth) {
        TextButton button = new TextButton(label.toUpperCase(), skin);
        getButtonTable().add(button).height(85).minWidth(minWidth).pad(20);
        return button;
    }

    public Cell addContentMessage(String message) {
        Label label = new Label(message.toUpperCase(), skin);
        Cell cell = getContentTable().add(label).padTop(20);
        // Ending the row places the next added content below this one.
        cell.row();
        return cell;
    }

    public Cell addDialogContent(Actor content) {
        Cell cell = getContentTable().add(content).padTop(20);
        cell.row();
        return cell;
    }

    public Cell addDialogContent(Actor content, int height) {
        Cell cell = getContentTable().add(content).padTop(20).minHeight(height);
        cell.row();
        return cell;
    }

    public Cell addDialogContent(Actor content, int height, int width) {
        Cell cell = getContentTable().add(content).padTop(20).minHeight(height).minWidth(width);
        cell.row();
        return cell;
    }

    /**
     * Unlike Group.clear, which removes all children and actions, this empties only the two
     * tables, so the title and table layout remain.
     */
    @Override
    public void clear() {
        getContentTable().clearChildren();
        getButtonTable().clearChildren();
    }

    public void setTitle(String title) {
        getTitleLabel().setText(title.toUpperCase());
    }
}
