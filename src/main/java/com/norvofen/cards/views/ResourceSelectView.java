/*
 * Shows every installed theme that provides the current resource type as a clickable preview, then
 * applies the one the player picks. A click stores the theme name in preferences. If anything
 * changed, it shows a loading dialog, cleans up and unsets the card factory, and starts loading
 * all theme assets. render polls that loading until it reports done and at least three seconds
 * have passed, then hides the dialog and goes back. themeChanged ties these steps together: it
 * blocks back() during loading and is cleared once loading ends.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.Card;
import com.norvofen.cards.actors.ProgressDialog;
import com.norvofen.cards.asset.ResourceManager;
import com.norvofen.cards.preferences.HamroPreferences;
import com.norvofen.cards.themes.Theme;
import com.norvofen.cards.themes.ThemeUtil;

import java.util.List;

public class ResourceSelectView extends BaseView {

	private static final String TAG = ResourceSelectView.class.getSimpleName();

	@LmlActor("resourceName")
	private Label resourceName;

	@LmlActor("resourceView")
	private HorizontalGroup resourceGroup;

	private String resourceType;

	private ProgressDialog progressDialog;

	/**
	 * Set by setSelectedTheme when a preference changes and cleared by render once loading ends.
	 * While it is true, back() does nothing.
	 */
	private boolean themeChanged = false;

	/**
	 * Millisecond timestamp taken when a theme load starts. render keeps the dialog up until 3000
	 * ms after it.
	 */
	private long startTime;

	private void setSelectedTheme(final Theme theme) {
		// The only preference written is the one matching resourceType, and only when it differs
		// from the chosen theme. For example, picking theme A for "deck" while "deck" already
		// holds A changes nothing, and the view just goes back.
		HamroPreferences preferences = HamroPreferences.getInstance();
		String[] resources = new String[]{"card",
				"background", "deck"};
		final String[] currentThemes = new String[resources.length];
		for (int i = 0; i < resources.length; i++) {
			currentThemes[i] = preferences.getString(resources[i], ThemeUtil.DEFAULT_THEME_NAME);
		}

		for (int i = 0; i < resources.length; i++) {
			if (resourceType.equals(resources[i]) &&
					!currentThemes[i].equals(theme.getName())) {
				preferences.putString(resources[i], theme.getName());
				themeChanged = true;
			}
		}

		// For cards, the highlight preference also follows the chosen theme, but only when that
		// theme provides a highlight resource.
		if (resourceType.equals("card") && theme.contains("highlight") &&
				!preferences.getString("highlight", ThemeUtil.DEFAULT_THEME_NAME).equals(theme.getName())) {
			preferences.putString("highlight", theme.getName());
			themeChanged = true;
		}

		if(themeChanged) {
			Gdx.app.debug(TAG, "Applying theme " + theme.getName() + " for resource " + resourceType);
			Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
			progressDialog = new ProgressDialog(skin, "LOADING THEME");
			progressDialog.show(getStage());
			startTime = System.currentTimeMillis();

			HamroCards.getInstance().getAnalytics().sendThemeChangeEvent(resourceType, theme.getName());
			HamroCards.getInstance().getCardFactory().clean();
			HamroCards.getInstance().setCardFactory(null);
			HamroCards.getInstance().getAssets().getThemeHelper().loadAll();
		} else {
			Gdx.app.debug(TAG, "Theme not changed for resource " + resourceType);
			back();
		}
	}

	@Override
	public void back() {
		if(!themeChanged) {
			super.back();
		}
	}

	@Override
	public FileHandle getTemplateFile() {
		return Gdx.files.internal("views/resources.lml");
	}

	@Override
	public String getViewId() {
		// Each resource type gets its own id, for example "resources-card".
		return "resources-" + resourceType;
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// update() is the left operand, so it runs every frame while themeChanged is set, and both
		// it and elapsed must be true. For example, if loading finishes at 1.2 s, the dialog stays
		// until 3 s.
		boolean elapsed = System.currentTimeMillis() > startTime + 3000;
		if(themeChanged) {
			if(HamroCards.getInstance().getAssets().getThemeHelper().update() && elapsed) {
				// Cleared before the hide action runs so the back() inside it is not blocked.
				themeChanged = false;
				progressDialog.hide(Actions.run(new Runnable() {
					@Override
					public void run() {
						back();
					}
				}));
			}
		}
	}

	@Override
	public void show() {
		resourceType = ThemeUtil.getInstance().getCurrentResource();
		// An empty resource type leaves the view untouched.
		if (!resourceType.isEmpty()) {
			resourceName.setText("SELECT " + resourceType.toUpperCase());
			List<Theme> themes = ThemeUtil.getInstance().getInstalledThemes();
			resourceGroup.clearChildren();
			ResourceManager resourceManager = HamroCards.getInstance().getResourceManager();
			int resourceCount = 0;
			// Walking the themes backwards and inserting each at index 0 keeps the installed
			// order. For [A,B,C], C gives [C], then B gives [B,C], then A gives [A,B,C].
			for (int i = themes.size() - 1; i >= 0; i--) {
				final Theme theme = themes.get(i);
				if (theme.contains(resourceType)) {
					Texture texture = resourceManager.getTextureFromTheme(theme, resourceType + "Preview");
					Table table = new Table();
					Image image = new Image(texture);
					if (resourceType.equals("background")) {
						table.setBackground(resourceManager.getSkin("comic-ui").getDrawable("bordered-shadow"));
					} else {
						table.setBackground(resourceManager.getSkin("comic-ui").getDrawable("non-bordered-shadow"));
					}

					// Every preview is CARD_HEIGHT + 38 tall, and its width follows the texture's
					// aspect ratio. For example, a 200×300 texture gives a width of two-thirds of
					// that height.
					float aspectRatio = image.getWidth() / image.getHeight();
					float h = Card.CARD_HEIGHT + 38;
					float w = h * aspectRatio;
					image.setSize(w, h);
					image.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							setSelectedTheme(theme);
						}
					});
					table.add(image).fill().width(w).height(h);
					resourceGroup.addActorAt(0, table);
					resourceCount++;
				}
			}
			Gdx.app.debug(TAG, resourceCount + " " + resourceType + "s loaded");
		}
	}
}
