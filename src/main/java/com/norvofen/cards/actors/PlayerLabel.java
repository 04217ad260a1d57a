/*
 * Shows a player's name and score side by side in a packed one-row table. It reports that table's
 * size as its own width and height, so a containing layout sizes the group to the table. Each
 * update repacks the table, and after updateName the name is shown upper-cased.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class PlayerLabel extends Group {

    private final Player player;
    private Table scoreTable;
    private Label playerName;
    private Label playerScore;

    public PlayerLabel(Player player, Skin skin) {
        scoreTable = new Table(skin);
        this.player = player;
        playerName = new Label(player.getPlayerName(), skin, "menu-label-large");
        playerScore = new Label("", skin, "menu-title");
        scoreTable.add(playerName).padLeft(5).padRight(5);
        scoreTable.add(playerScore);
        scoreTable.pack();
        // getWidth and getHeight here return the packed table's size, so this origin is the
        // table's centre.
        scoreTable.setOrigin(getWidth() / 2,getHeight()/2);
        addActor(scoreTable);
    }

    @Override
    public float getHeight() {
        return scoreTable.getHeight();
    }

    @Override
    public float getWidth() {
        return scoreTable.getWidth();
    }

    public void updateName() {
        playerName.setText(player.getPlayerName().toUpperCase());
        scoreTable.pack();

    }

    public void updateScore(String score) {
        playerScore.setText(score);
        scoreTable.pack();
    }
}
