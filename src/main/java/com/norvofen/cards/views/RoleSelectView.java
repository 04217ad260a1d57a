/*
 * Lets the player pick client or server for multiplayer. Each action records the role in
 * CurrentGame and then switches to the matching network setup view.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.config.CurrentGame;
import com.norvofen.cards.util.Game;

public class RoleSelectView extends BaseView {

	public static final String ID = "role-select";
	private static final String TAG = RoleSelectView.class.getSimpleName();

	/**
	 * Any role other than Client, including null, goes to the server setup view.
	 */
	private void gotoNetworkSetup(Game.MultiPlayerRole role) {
		if (Game.MultiPlayerRole.Client.equals(role)) HamroCards.getInstance().setView(ClientNetworkSetupView.class);
		else HamroCards.getInstance().setView(ServerNetworkSetupView.class);
	}

	@Override
	public FileHandle getTemplateFile() {
		return Gdx.files.internal("views/roleSelect.lml");
	}

	@Override
	public String getViewId() {
		return ID;
	}

	@Override
	public void resize(int width, int height, boolean centerCamera) {
		super.resize(width, height, centerCamera);
		// Always recentres the camera, whatever centerCamera was passed.
		getStage().getViewport().update(width, height, true);
	}

	@LmlAction("selectClient")
	public void selectClient() {
		CurrentGame.getInstance().setMultiPlayerRole(Game.MultiPlayerRole.Client);
		gotoNetworkSetup(Game.MultiPlayerRole.Client);
	}

	@LmlAction("selectServer")
	public void selectServer() {
		CurrentGame.getInstance().setMultiPlayerRole(Game.MultiPlayerRole.Server);
		gotoNetworkSetup(Game.MultiPlayerRole.Server);
	}
}
