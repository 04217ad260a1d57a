/*
 * Base for every LML-built screen. It supplies a stage, a shared back action, and static helpers
 * that show one- or two-button dialogs in the "comic-ui" skin. After the template is parsed, it
 * fills the "background" table with a wooden texture unless a subclass reports its own background.
 * On each show it re-enables the back button and reports the view id as the analytics screen name.
 * Both dialog helpers hide the dialog before forwarding the click, so a listener can open another
 * dialog without stacking them.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.annotation.LmlAfter;
import com.github.czyzby.lml.parser.impl.AbstractLmlView;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Dialog;

public abstract class BaseView extends AbstractLmlView {

    /**
     * Injected from the template by the actor id "background". It stays null when a template has
     * no such actor.
     */
    @LmlActor("background")
    private Table background;

    private boolean backEnabled = true;

    /**
     * The default constructor builds a fresh stage from the application. Subclasses that need
     * custom key handling pass their own stage to the other constructor.
     */
    BaseView() {
        super(HamroCards.newStage());
    }

    BaseView(Stage stage) {
        super(stage);
    }

    /**
     * Builds a single "Ok" button 200 wide. A click first hides the dialog, then calls okListener
     * with the same event and coordinates. A null okListener simply closes the dialog.
     */
    public static void showAlert(final String title, final String msg, final ClickListener okListener, final Stage stage) {
        final HamroCards app = HamroCards.getInstance();
        final Skin skin = app.getResourceManager().getSkin("comic-ui");
        final Dialog alert = new Dialog(skin, title);

        alert.addContentMessage(msg);

        ClickListener clickListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                alert.hide();
                if (okListener != null)
                    okListener.clicked(event, x, y);
            }
        };

        alert.addButton("Ok", 200).addListener(clickListener);
        alert.show(stage);
    }

    /**
     * Adds the positive button before the negative one, so they appear in that order. Each button
     * hides the dialog, then calls its own listener only when that listener is non-null.
     */
    public static void showDialog(final String title, final String msg, String positive, String negative,
                                  final ClickListener positiveListener, final ClickListener negativeListener,
                                  final Stage stage) {

        final HamroCards app = HamroCards.getInstance();
        final Skin skin = app.getResourceManager().getSkin("comic-ui");
        final Dialog alert = new Dialog(skin, title);

        alert.addContentMessage(msg);

        ClickListener clickListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                alert.hide();
                if (positiveListener != null) positiveListener.clicked(event, x, y);
            }
        };
        ClickListener negClickListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                alert.hide();
                if (negativeListener != null) negativeListener.clicked(event, x, y);
            }
        };

        alert.addButton(positive, 200).addListener(clickListener);
        alert.addButton(negative,200).addListener(negClickListener);
        alert.show(stage);
    }

    /**
     * Bound to the "back" action name used in templates. It asks the application to hide the
     * current view.
     */
    @LmlAction("back")
    public void back() {
        HamroCards.getInstance().hideView();
    }

    /**
     * Both transitions move to the origin, and the view already sits there, so there is no visible
     * slide unless a subclass overrides them.
     */
    public Action getViewHidingAction() {
        return Actions.moveTo(0, 0);
    }

    public Action getViewShowingAction() {
        return Actions.moveTo(0, 0);
    }

    /**
     * Returning false lets setBackground install the default wooden texture. A subclass returns
     * true to keep the background from its template.
     */
    public boolean hasBackground() {
        return false;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setBackButtonEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    /**
     * Runs after the template is parsed, so the annotated background field has already been
     * injected. The default texture is applied only when the view has no own background and the
     * actor exists.
     */
    @LmlAfter
    public void setBackground() {
        if (!hasBackground() && background != null) {
            Texture tex = HamroCards.getInstance().getAssets().get("textures/wooden-background.jpg", Texture.class);
            if (tex != null) {
                background.setBackground(new SpriteDrawable(new Sprite(tex)));
            }
        }
    }

    /**
     * The back button is re-enabled on every show, which clears a disabled state left from an
     * earlier visit. A null or empty view id skips the analytics call.
     */
    @Override
    public void show() {
        super.show();
        setBackButtonEnabled(true);

        String screen = getViewId();
        if (screen != null && !screen.isEmpty()) {
            HamroCards.getInstance().getAnalytics().setScreenName(screen);
        }
    }

    /**
     * These overloads pass this view's own stage to the static helpers.
     */
    public void showAlert(final String title, final String msg, final ClickListener okListener) {
        showAlert(title, msg, okListener, getStage());
    }

    void showDialog(final String title, final String msg, String positive,String negative, final ClickListener positiveListener, final ClickListener negativeListener) {
        showDialog(title, msg, positive, negative, positiveListener, negativeListener,getStage());
    }
}
