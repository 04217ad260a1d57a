/*
 * Multiplayer connection picker. On show it asks for a player name if none is stored, dims the
 * Bluetooth button when Bluetooth is unsupported, and marks the current game as multiplayer. The
 * two actions set the network type in CurrentGame and switch to ClientNetworkSetupView. hide
 * closes the name dialog if one was created.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Dialog;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.network.providers.bluetooth.BluetoothProvider;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.util.Game;

public class NetworkSelectView extends BaseView {
    public static final String ID = "network-select";
    private static final String TAG = "NetworkSelectView";
    @LmlActor("bluetoothButton")
    private Button bluetoothButton;
    @LmlActor("dialogText")
    private Label dialogText;
    private Dialog nameRequestDialog;

    @Override
    public FileHandle getTemplateFile() {
        return Gdx.files.internal("views/networkSelect.lml");
    }

    @Override
    public void hide() {
        // Only the name dialog is closed, and it stays null when a stored name skipped the prompt.
        if (nameRequestDialog != null) nameRequestDialog.hide();
    }

    @Override
    public void show() {
        super.show();
        String name = HamroPreferences.getInstance().getString("profileName", "");
        Gdx.app.debug(TAG, "Obtained player name " + name);
        // A missing or whitespace-only profile name triggers the prompt; a stored name skips it.
        if (name.trim().isEmpty()) {

            final Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");

            nameRequestDialog = new Dialog(skin, "Enter your name");

            final TextField field = new TextField("", skin);
            field.setMessageText("NAME");
            // Names are limited to 10 characters.
            field.setMaxLength(10);
            field.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    // Each keystroke rewrites the whole text in upper case, then moves the cursor
                    // to the end so typing continues after the last character.
                    textField.setText(textField.getText().toUpperCase());
                    textField.setCursorPosition(textField.getText().length());
                }
            });
            nameRequestDialog.addDialogContent(field).width(420f);
            nameRequestDialog.addButton("CONTINUE", 200).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    String name = field.getText().trim();
                    // A blank name keeps the dialog open. Otherwise the trimmed text is saved as
                    // profileName, so later shows skip the prompt.
                    if (!name.isEmpty()) {
                        nameRequestDialog.hide();
                        HamroPreferences.getInstance().putString("profileName", name);
                    }
                }
            });
            nameRequestDialog.show(getStage());
        }

        boolean bluetoothSupported = BluetoothProvider.instance.isSupported();
        // An unsupported Bluetooth button is only dimmed to half alpha and stays clickable;
        // selectBluetooth checks support again, so tapping it then does nothing.
        if (!bluetoothSupported) bluetoothButton.addAction(Actions.alpha(0.5f));
        else bluetoothButton.addAction(Actions.alpha(1f));

        // Set on every show, replacing the single-player value that JutpattiMainView sets.
        CurrentGame.getInstance().setGamePlayType(Game.GamePlayType.MultiPlayer);
    }

    @Override
    public void resize(int width, int height, boolean centerCamera) {
        super.resize(width, height, centerCamera);
        getStage().getViewport().update(width, height, true);
    }

    @Override
    public String getViewId() {
        return ID;
    }

    @LmlAction("selectBluetooth")
    public void selectBluetooth() {
        if (BluetoothProvider.instance.isSupported()) {
            CurrentGame.getInstance().setNetworkType(Game.NetworkType.Bluetooth);
            HamroCards.getInstance().setView(ClientNetworkSetupView.class);
        }
    }

    @LmlAction("selectWifi")
    public void selectWifi() {
        // Wi-Fi has no support check and always moves on to the setup view.
        CurrentGame.getInstance().setNetworkType(Game.NetworkType.Wifi);
        HamroCards.getInstance().setView(ClientNetworkSetupView.class);
    }
}
