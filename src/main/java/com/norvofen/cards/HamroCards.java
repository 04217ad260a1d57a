/*
 * Root application listener that manages the game's LML views, the shared sprite batch and a back
 * stack of view classes. create() reads the platform services from their static instance fields,
 * opens PreSplashView and turns on back-key catching. ViewStage sends the Android BACK key to
 * back(), which asks a BaseView to handle it or else pops the back stack through hideView. setView
 * pushes the class of the view being replaced, while hideView and setViewWithoutPush bypass the
 * push. Other code reaches this object through getInstance(), which casts the running application
 * listener.
 */
package com.norvofen.cards;

import com.github.czyzby.kiwi.util.gdx.asset.Disposables;
import com.github.czyzby.lml.parser.LmlParser;
import com.github.czyzby.lml.parser.impl.AbstractLmlView;
import com.github.czyzby.lml.util.Lml;
import com.github.czyzby.lml.util.LmlApplicationListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norvofen.cards.analytics.Analytics;
import com.norvofen.cards.asset.Assets;
import com.norvofen.cards.asset.ResourceManager;
import com.norvofen.cards.deeplink.ShareContent;
import com.norvofen.cards.deeplink.UriProcessor;
import com.norvofen.cards.facebookIntegration.FbLoginHelper;
import com.norvofen.cards.graphics.card.CardFactory;
import com.norvofen.cards.views.BaseView;
import com.norvofen.cards.views.GameSelectView;
import com.norvofen.cards.views.PreSplashView;

import java.util.Stack;

public class HamroCards extends LmlApplicationListener {


    private static final String TAG = "HamroCards";
    private Skin skin;
    private ResourceManager resourceManager;
    private Batch batch;
    /**
     * Classes of earlier views, most recent on top. hideView pops from it, and an empty stack
     * makes hideView exit the app.
     */
    private Stack<Class<? extends AbstractLmlView>> backStack;
    private UriProcessor uriProcessor;
    private ShareContent shareContent;
    private Assets assets;
    private Analytics analytics;
    private CardFactory hamroCardFactory;
    private FbLoginHelper fbLoginHelper;

    /**
     * Works only while this class is the running libGDX application listener, because the cast
     * fails otherwise.
     */
    public static HamroCards getInstance(){
        return (HamroCards) Gdx.app.getApplicationListener();
    }

    /**
     * Every stage shares the single SpriteBatch made in create(), so this must not be called
     * before create() has run.
     */
    public static Stage newStage() {
        HamroCards instance = (HamroCards) Gdx.app.getApplicationListener();
        return new ViewStage(newViewport(), instance.getBatch());
    }

    /**
     * Height is fixed at 720 because the minimum and maximum are equal. Width is at least 720, and
     * a maximum of 0 means ExtendViewport sets no upper limit on the width.
     */
    public static Viewport newViewport() {
        float minWorldWidth = 720;
        float minWorldHeight = 720;
        float maxWorldWidth = 0;
        float maxWorldHeight = 720;
        return new ExtendViewport(minWorldWidth, minWorldHeight, maxWorldWidth, maxWorldHeight);
    }

    /**
     * Writes the fixed player name into the "player" preferences on every launch, which replaces
     * any stored name.
     */
    private void tempInitConfig(){
        Preferences prefs = Gdx.app.getPreferences("player");
        prefs.putString("name", "Zaphod");
        prefs.flush();
    }

    /**
     * A BaseView that has back turned off swallows the key, so nothing happens. Any other view, or
     * no view at all, goes to the previous view.
     */
    public void back(){
        AbstractLmlView view = getCurrentView();
        if (view == null || !(view instanceof BaseView)) {
            hideView();
        } else {
            if(((BaseView) view).isBackEnabled())
            ((BaseView) view).back();
        }
    }

    /**
     * The first view is set through super.setView so that nothing goes onto the back stack for it.
     * Back-key catching makes BACK reach ViewStage.keyDown instead of closing the activity.
     */
    @Override
    public void create() {
        super.create();
        assets = Assets.newInstance();
        uriProcessor = UriProcessor.instance;
        shareContent = ShareContent.instance;
        analytics = Analytics.instance ;
        batch = new SpriteBatch();
        backStack = new Stack<>();
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        addClassAlias("gameSelect", GameSelectView.class);
        super.setView(PreSplashView.class);
        Gdx.input.setCatchBackKey(true);
        skin = getResourceManager().getSkin("comic-ui");
        tempInitConfig();
        fbLoginHelper = new FbLoginHelper();

    }

    /**
     * getResourceManager creates the manager on first use, so the skin can be loaded even if the
     * parser is built before anything else has asked for the manager.
     */
    @Override
    protected LmlParser createParser() {
        return Lml.parser(getResourceManager().getSkin("comic-ui"))
                .i18nBundle(I18NBundle.createBundle(Gdx.files.internal("i18n/bundle")))
                .build();
    }

    @Override
    public void dispose() {
        super.dispose();
        Disposables.disposeOf(batch);
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Assets getAssets() {
        return assets;
    }

    public Batch getBatch() {
        return batch;
    }

    public CardFactory getCardFactory() {
        return hamroCardFactory;
    }

    public FbLoginHelper getFbLoginHelper() {
        return fbLoginHelper;
    }

    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = ResourceManager.newInstance();
        }
        return resourceManager;
    }

    public Skin getSkin() {
        return skin;
    }

    @Override
    public AbstractLmlView getView(Class<? extends AbstractLmlView> viewClass) {
        return super.getView(viewClass);
    }

    /**
     * A BaseView supplies its own transition. For other views, moveTo(0,0) keeps the view at the
     * origin, so no motion is visible.
     */
    @Override
    protected Action getViewHidingAction(AbstractLmlView view) {
        if(view instanceof BaseView){
            return ((BaseView) view).getViewHidingAction();
        }
        // return hiding animation
        return Actions.moveTo(0f, 0f);
    }

    @Override
    protected Action getViewShowingAction(AbstractLmlView view) {
        // return showing animation
        if(view instanceof BaseView){
            return ((BaseView) view).getViewShowingAction();
        }
        return Actions.moveTo(0f, 0f);
    }

    @Override
    public float getViewTransitionDuration() {
        return 0.2f;
    }

    /**
     * The popped class is shown through super.setView, so going back never pushes the view that is
     * being left.
     */
    public void hideView(){
        if(backStack.empty()){
            Gdx.app.debug(TAG,"backStack empty when hideView() called, exiting");
            Gdx.app.exit();
            return;
        }
        super.setView(backStack.pop());
    }

    @Override
    protected boolean isCenteringCameraOnResize() {
        return true;
    }

    /**
     * These helpers do nothing when no platform implementation was installed in the static field.
     */
    public void openMarket(){
        if(uriProcessor != null){
            uriProcessor.openMarket();
        }
    }

    public void openPrivacyPolicy(){
        if(uriProcessor != null){
            uriProcessor.openPrivacyPolicy();
        }
    }

    public void openUri(String uri) {
        if(uriProcessor != null){
            uriProcessor.open(uri);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    public void setCardFactory(CardFactory cardFactory) {
        this.hamroCardFactory = cardFactory;
    }

    @Override
    public void setView(Class<? extends AbstractLmlView> viewClass) {
        // The outgoing view's class is pushed unless it equals the requested class, so showing the
        // current view again adds no entry. When there is no current view, the entry pushed is
        // null.
        Class toBackstack = getCurrentView()==null?null:getCurrentView().getClass();
        super.setView(viewClass);
        if(toBackstack == null || toBackstack != viewClass){
            backStack.push(toBackstack);
        }
    }

    /**
     * Switches views without recording the current one, so BACK will skip it.
     */
    public void setViewWithoutPush(Class<? extends AbstractLmlView> viewClass) {
        super.setView(viewClass);
    }

    public void shareContent(String text) {
        if(shareContent != null){
            shareContent.share(text);
        }
    }

    public void shareMarket(String text) {
        if(shareContent != null){
            shareContent.shareMarket(text);
        }
    }

    /**
     * Stage used for every view; see newStage.
     */
    public static class ViewStage extends Stage{

        public ViewStage(Viewport viewport, Batch batch) {
            super(viewport, batch);
        }

        @Override
        public boolean keyDown(int keyCode) {
            boolean used = false;
            // BACK is always reported as handled. Other keys go through normal stage input
            // handling.
            if (keyCode == Input.Keys.BACK) {
                getInstance().back();
                used = true;
            }else{
                used = super.keyDown(keyCode);
            }
            return used;
        }
    }
}
