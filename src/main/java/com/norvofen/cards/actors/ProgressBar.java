/*
 * Draws a row of four skin icons that pulse in a staggered wave while a wait is in progress. The
 * theme chooses between the plain and the _light-suffixed drawables when create builds the row.
 * theme() only stores the value, so create must run again for a new theme to show. reset hides
 * every icon, start loops the pulse and stop fades the icons out.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ProgressBar extends HorizontalGroup {

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    private final Skin skin;
    private int theme;
    private Image[] icons;

    public ProgressBar(Skin skin) {
        this(skin, false);
    }

    /**
     * Passing true selects THEME_LIGHT; the one-argument constructor passes false, which gives the
     * dark set.
     */
    public ProgressBar(Skin skin, boolean light) {
        this.skin = skin;
        this.theme = light ? THEME_LIGHT : THEME_DARK;
        create();
    }

    public void create() {
        // Earlier children are removed first, so calling create again rebuilds the row instead of
        // appending a second set.
        clearChildren();

        if (theme == THEME_DARK) {
            icons = new Image[]{
                    new Image(skin.getDrawable("icon_surot")),
                    new Image(skin.getDrawable("icon_paan")),
                    new Image(skin.getDrawable("icon_chir")),
                    new Image(skin.getDrawable("icon_it"))
            };
        } else {
            icons = new Image[]{
                    new Image(skin.getDrawable("icon_surot_light")),
                    new Image(skin.getDrawable("icon_paan_light")),
                    new Image(skin.getDrawable("icon_chir_light")),
                    new Image(skin.getDrawable("icon_it_light"))
            };
        }

        for (Image icon : icons) {
            addActor(icon);
        }

        reset();
    }

    public void reset() {
        for (Image icon : icons) {
            // Each icon starts at 10% scale around its own centre and fully transparent, the state
            // start grows it from.
            icon.setScale(.1f);
            icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
            icon.addAction(Actions.alpha(0));
        }
    }

    public void start() {
        Interpolation in = Interpolation.pow3Out;
        Interpolation out = Interpolation.pow3In;

        for (int i = 0; i < icons.length; i++) {
            Image icon = icons[i];
            float duration = 0.3f;
            AlphaAction alphaIn = Actions.alpha(1, duration);
            AlphaAction alphaOut = Actions.alpha(0, duration);

            ScaleToAction scaleIn = Actions.scaleTo(1, 1, duration, in);
            ScaleToAction scaleOut = Actions.scaleTo(.01f, .01f, duration, out);
            // One cycle takes 0.9 s: 0.3 s growing to full size while fading in, 0.3 s shrinking
            // to 1% while fading out, then a 0.3 s pause.
            Action action = Actions.forever(Actions.sequence(Actions.parallel(scaleIn, alphaIn),
                    Actions.parallel(scaleOut, alphaOut), Actions.delay(duration)));
            // Starts are spread across one 0.3 s phase; with four icons the delays are 0, 0.075,
            // 0.15 and 0.225 s.
            float delay = i * duration / icons.length;
            icon.addAction(Actions.delay(delay, action));
        }
    }

    public void stop() {
        for (Image icon : icons) {
            float duration = 0.2f;
            // Clearing first ends the endless pulse, and the icons then shrink and fade over 0.2 s
            // rather than vanishing at once.
            icon.clearActions();
            icon.addAction(Actions.parallel(Actions.alpha(0, duration),
                    Actions.scaleTo(.01f, .01f, duration)));
        }
    }

    public void theme(int theme) {
        this.theme = theme;
    }
}
