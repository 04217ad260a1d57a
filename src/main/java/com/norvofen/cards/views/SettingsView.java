/*
 * Settings screen that shows and toggles the sound mute state and opens the privacy policy. The
 * "mute" flag in the app preferences drives the screen: show() reads it to set the icon and label.
 * toggleSound() flips the flag, redraws both and tells the sound system to reread the preference.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.sound.Sounds;

public class SettingsView extends BaseView {

	public static final String ID = "settings";
	private static final String TAG = "SettingsView";

	@LmlActor("audioIcon")
	private Image audioIcon;

	@LmlActor("audioLabel")
	private Label audioLabel;

	private HamroPreferences preferences;

	private void updateSoundButtons() {
		// A missing "mute" entry counts as not muted.
		updateSoundButtons(preferences.getBoolean("mute",
		                                          false));
	}

	private void updateSoundButtons(boolean mute) {
		Skin skin = HamroCards.getInstance().getResourceManager()
				.getSkin("comic-ui");
		if (mute) {
			audioIcon.setDrawable(skin, "volume_off");
			audioLabel.setText("SOUND OFF");
		} else {
			audioIcon.setDrawable(skin, "volume_on");
			audioLabel.setText("SOUND ON");
		}
	}

	@Override
	public FileHandle getTemplateFile() {
		return Gdx.files.internal("views/settings.lml");
	}

	@Override
	public String getViewId() {
		return ID;
	}

	@Override
	public void resize(int width, int height, boolean centerCamera) {
		super.resize(width, height, centerCamera);
		getStage().getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		// The preferences are fetched here; toggleSound reads this field.
		preferences = HamroPreferences.getInstance();
		updateSoundButtons();
	}

	@LmlAction("showPrivacyPolicy")
	public void showPrivacyPolicy(){
		// The analytics event is sent before the policy is opened.
		HamroCards.getInstance().getAnalytics().sendPrivacyPolicyEvents();
		HamroCards.getInstance().openPrivacyPolicy();
	}

	@LmlAction("toggleSound")
	public void toggleSound() {
		boolean mute = preferences.getBoolean("mute");
		preferences.putBoolean("mute", !mute);
		updateSoundButtons(!mute);
		// Called after the new value is written, so the sound system reads the updated preference.
		Sounds.updateSoundPreference();
	}
}
