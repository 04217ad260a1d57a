/*
 * Base class for per-game rules screens: a Table built from a parsed LML template, holding the
 * preferences that subclasses read and write. The static factory picks the template and preference
 * namespace from the game type and returns null for any other type. Subclasses supply listener
 * registration, the rule object, loading of stored values and control wiring.
 */
package com.norvofen.cards.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.preferences.SimplePreferences;
import com.norvofen.cards.rules.GameRule;
import com.norvofen.cards.util.Game;

public abstract class RulesViewController extends Table {

  private Preferences preferences;

  public RulesViewController(FileHandle rules,Preferences preferences) {
    this.preferences =preferences;
    Array actors = HamroCards.getInstance().getParser().parseTemplate(rules);
    // Parsing happens in this constructor, so the subclass constructors' findActor calls, which
    // run afterwards, can find the template's actors.
    add((Actor[]) actors.toArray());
  }

  public abstract void addPreferenceListener(RuleChangeListener listener) ;

  public static RulesViewController getInstanceByGameType(Game.GameType gameType) {
    if (Game.GameType.Jutpatti.equals(gameType)) {
      FileHandle rules = Gdx.files.internal("views/juutRules.lml");
      return new JutRulesViewController(rules, new SimplePreferences(HamroPreferences.getInstance("juut-rule")));
    } else if (Game.GameType.Callbreak.equals(gameType)) {
      FileHandle rules = Gdx.files.internal("views/callRules.lml");
      return new CallRulesViewController(rules, new SimplePreferences(HamroPreferences.getInstance("call-rule")));
    } else {
      // Any game type other than Jutpatti or Callbreak returns null, which callers must check.
      return null;
    }
  }

  public abstract GameRule getGameRuleInstance();

  public Preferences getPreferences() {
    return preferences;
  }

  public abstract void setupListeners();

  public abstract void setupPreference();

  public interface RuleChangeListener {
    /**
     * The value arrives boxed, e.g. Integer for counts and Float for the animation speed.
     */
    public void onRulesChanged(String name,Object value);
  }

}
