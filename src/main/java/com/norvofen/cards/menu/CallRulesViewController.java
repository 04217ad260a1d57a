/*
 * Links three checkboxes and an animation speed slider to preference keys starting with "call-".
 * setupPreference loads stored values into the controls, with defaults of false and 2.5.
 * setupListeners attaches listeners that write each control's state back to preferences. Changes
 * are stored but never announced, because addPreferenceListener drops its argument.
 * getGameRuleInstance builds the rule from these same preferences.
 */
package com.norvofen.cards.menu;

import com.github.czyzby.lml.annotation.LmlAction;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.callbreak.CallGameRule;
import com.norvofen.cards.rules.GameRule;

public class CallRulesViewController extends RulesViewController {
  private final CheckBox gameEndOnEight;
  private final CheckBox gameWithOutSpades;
  private final CheckBox gameWithOutJack;
  private final Slider speedSlider;

  public CallRulesViewController(FileHandle rules, Preferences preferences) {
    super(rules, preferences);
    // findActor returns null when the parsed template has no actor with the given name, and later
    // calls on that field would then fail.
    gameEndOnEight = findActor("gameEndOnEight");
    gameWithOutSpades = findActor("gameWithOutSpades");
    gameWithOutJack = findActor("gameWithOutJack");
    speedSlider = findActor("animationSpeedSlider");

  }

  /**
   * The listener is not kept, so changes made on this screen reach only the preferences.
   */
  @Override
  public void addPreferenceListener(RuleChangeListener listener) {

  }

  @LmlAction("gameEndOnEightChanged")
  public void gameEndOnEightChanged() {
    boolean isChecked = gameEndOnEight.isChecked();
    // The key must match the one read in setupPreference, or the stored choice will not be
    // reloaded.
    getPreferences().putBoolean("call-game-end-on-eight", isChecked);
  }

  @LmlAction("gameWithOutJackChanged")
  public void gameWithOutJackChanged() {
    boolean isChecked = gameWithOutJack.isChecked();
    getPreferences().putBoolean("call-game-without-jack", isChecked);
  }

  @LmlAction("gameWithOutSpadesChanged")
  public void gameWithOutSpadesChanged() {
    boolean isChecked = gameWithOutSpades.isChecked();
    getPreferences().putBoolean("call-game-without-spades", isChecked);
  }

  @Override
  public GameRule getGameRuleInstance() {
    // The rule reflects whatever the preferences hold at the time of the call.
    return CallGameRule.getInstance(getPreferences());
  }

  @LmlAction("animationSpeedChanged")
  public void onAnimationSpeedChanged() {
    float value = speedSlider.getValue();
    getPreferences().putFloat("call-animation-speed", value);

  }

  @Override
  public void setupListeners() {
    // Checkboxes respond to clicks, but the slider uses a ChangeListener, which also fires when
    // setValue changes its value.
    gameEndOnEight.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        gameEndOnEightChanged();
      }
    });
    gameWithOutSpades.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        gameWithOutSpadesChanged();
      }
    });
    gameWithOutJack.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        gameWithOutJackChanged();
      }
    });
    speedSlider.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        onAnimationSpeedChanged();
      }
    });
  }

  @Override
  public void setupPreference() {
    Preferences preferences = getPreferences();
    boolean endOnEight = preferences.getBoolean("call-game-end-on-eight", false);
    boolean gameWithoutSpades = preferences.getBoolean("call-game-without-spades", false);
    boolean gameWithOutJack = preferences.getBoolean("call-game-without-jack", false);
    // Default speed is 2.5 when nothing has been stored yet.
    float speed = preferences.getFloat("call-animation-speed", 2.5f);
    gameEndOnEight.setChecked(endOnEight);
    this.gameWithOutSpades.setChecked(gameWithoutSpades);
    this.gameWithOutJack.setChecked(gameWithOutJack);
    speedSlider.setValue(speed);
  }
}
