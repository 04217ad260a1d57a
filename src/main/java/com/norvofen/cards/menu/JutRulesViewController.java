/*
 * Links two button-group tables and an animation speed slider to preference keys starting with
 * "juut-". Each change is also reported to the one registered RuleChangeListener. The player count
 * is stored as the checked index plus 2, and the card count as 5 for index 0 or 7 for any other
 * index. setupPreference reloads stored numbers by selecting buttons by their text.
 */
package com.norvofen.cards.menu;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.scene2d.ui.reflected.ButtonTable;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.juutpatti.JutPattiGameRule;
import com.norvofen.cards.rules.GameRule;

public class JutRulesViewController extends RulesViewController {

  private final ButtonTable playerNumberTable;
  private final ButtonTable playerCardTable;
  private final Slider speedSlider;

  /**
   * Holds at most one listener, replaced on each registration; it stays null until then, so every
   * handler checks it first.
   */
  private RuleChangeListener listener;
  public JutRulesViewController(FileHandle rules, Preferences preferences) {
    super(rules, preferences);
    playerNumberTable = findActor("numberPlayerIndex");
    playerCardTable = findActor("numberCardIndex");
    speedSlider = findActor("animationSpeedSlider");
  }

  @Override
  public void addPreferenceListener(RuleChangeListener listener) {
    this.listener = listener;

  }

  @Override
  public GameRule getGameRuleInstance() {
    return JutPattiGameRule.getInstance(getPreferences());
  }

  @LmlAction("animationSpeedChanged")
  public void onAnimationSpeedChanged() {
    float value = speedSlider.getValue();
    getPreferences().putFloat("juut-animation-speed",value );
    if(listener !=null)
      listener.onRulesChanged("juut-animation-speed",value);


  }

  @LmlAction("numberOfCardsChanged")
  public void onNumberOfCardsChanged() {
    // Maps checked index 0 to 5 cards; any other index, including -1 when nothing is checked, maps
    // to 7.
    final int GIVE_THREE_CARD = 5;
    final int NOT_GIVE_THREE_CARD = 7;
    int checkedIndex = playerCardTable.getButtonGroup().getCheckedIndex();
    getPreferences().putInteger("juut-number-of-cards",checkedIndex==0?GIVE_THREE_CARD:NOT_GIVE_THREE_CARD);
    if(listener !=null)
      listener.onRulesChanged("juut-number-of-cards",checkedIndex==0?GIVE_THREE_CARD:NOT_GIVE_THREE_CARD);
  }

  @LmlAction("numberOfPlayersChanged")
  public void onNumberOfPlayersChanged() {
    int checkedIndex = playerNumberTable.getButtonGroup().getCheckedIndex();
    // Example: index 0 stores 2 players and index 2 stores 4; if nothing is checked, index -1
    // stores 1.
    getPreferences().putInteger("juut-number-of-players",checkedIndex+2);
    if(listener !=null)
        listener.onRulesChanged("juut-number-of-players",checkedIndex+2);
  }

  @Override
  public void setupListeners() {
    //monitor the changes in number of players
    playerNumberTable.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        onNumberOfPlayersChanged();
      }
    });
    //monitor the changes in number of cards
    playerCardTable.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        onNumberOfCardsChanged();
      }
    });
    //monitor the changes in animation speed
    speedSlider.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        onAnimationSpeedChanged();
      }
    });
  }

  @Override
  public void setupPreference() {
    //load the saved preferences into the controls
    Preferences preferences = getPreferences();
    int numberOfPlayers = preferences.getInteger("juut-number-of-players",4);
    int numberOfCards = preferences.getInteger("juut-number-of-cards",5);
    float speed = preferences.getFloat("juut-animation-speed",2.5f);

    // ButtonGroup.setChecked(String) selects the button whose text equals the stored number, so
    // the button labels must read "2", "4", "5", "7" and so on; the defaults are 4 players and 5
    // cards.
    playerNumberTable.getButtonGroup().setChecked(String.valueOf(numberOfPlayers));
    playerCardTable.getButtonGroup().setChecked(String.valueOf(numberOfCards));
    speedSlider.setValue(speed);
  }
}
