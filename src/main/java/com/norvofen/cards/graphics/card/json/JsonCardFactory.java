/*
 * Turns a JSON list of card specs into card images. Specs are parsed through JsonEngine, and each
 * spec's match pattern picks the card ids it applies to. Specs that share a name on one card are
 * merged into one, giving each card a set of text and graphic elements. Fonts, glyph pixmaps and
 * atlas sprites are then cached by string key, each card is drawn onto an RGBA8888 pixmap, and the
 * pixmaps become linearly filtered textures. generateSync does all of this on the calling thread;
 * the other path is startGeneration followed by repeated processCard calls until isDone returns
 * true.
 */
package com.norvofen.cards.graphics.card.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.norvofen.cards.config.Config;
import com.norvofen.cards.graphics.card.CardFactory;
import com.norvofen.cards.util.CardUtils;
import com.norvofen.cards.util.FontUtils;
import com.norvofen.cards.util.GraphicsUtils;
import com.norvofen.cards.util.IntUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonCardFactory implements CardFactory {
    private static final String TAG = "JsonCardFactory";

    /**
     * Set at the end of either generation path and read by isDone; volatile, so a write made on
     * one thread is seen by readers on another.
     */
    private volatile boolean generationDone = false;
    private volatile boolean precachingDone = false;

    /**
     * Atlas sprite pixmaps keyed by sprite name; a 180-degree copy is stored under the same name
     * with an apostrophe appended.
     */
    private Map<String, Pixmap> graphicCache;
    /**
     * Glyph pixmaps keyed by FontUtils.getKeyString of font, pixel size, color and card value;
     * drawGlyph must rebuild exactly the key that preCacheTextPixmaps used, or the glyph is
     * skipped.
     */
    private Map<String, Pixmap> glyphCache;
    /**
     * Keyed without the card value, so every value drawn in the same font, size and color shares
     * one BitmapFont.
     */
    private Map<String, BitmapFont> fontCache;

	private Vector2 cardDimensions;

	/**
	 * When true, a spec's position marks the center of its glyph or graphic rather than its
	 * top-left corner.
	 */
	private boolean centerOrigin;
	private Texture[] generatedTextures;
	private Pixmap[] generatedPixmaps;
	private String jsonStr;
    private JsonEngine jsonEngine;
    private TextureAtlas textureAtlas;
    /**
     * Stays null until PreGenerationThread finishes, and processCard does nothing while it is
     * null.
     */
    private List<Container.CardElements> propertyList;

    /**
     * Counts cards rendered so far, for getCompletion.
     */
    private int cardsGenerated;
    private int cardsToGenerate;

    /**
     * Created on the first processCard call after the property list exists; caches one card per
     * call.
     */
    private CardGenerationTask generationTask;
    /**
     * Keeps processCard from starting GenerationThread more than once.
     */
    private boolean generationTaskStarted;

    public JsonCardFactory(String jsonStr, TextureAtlas textureAtlas, JsonEngine jsonEngine) {
        this.jsonStr = jsonStr;
        this.jsonEngine = jsonEngine;
        this.textureAtlas = textureAtlas;
        centerOrigin = Config.getInstance().getAsBool("centeredRendering");

        // Only ids 0 to cardsToGenerate - 1 are rendered; setCardsToGenerate can lower this.
        cardsToGenerate = 52;
        cardsGenerated = 0;

        graphicCache = new HashMap<String, Pixmap>();
        glyphCache = new HashMap<String, Pixmap>();
        fontCache = new HashMap<String, BitmapFont>();
        cardDimensions = new Vector2(Config.getInstance().getAsInt("cardWidth"),
                                     Config.getInstance().getAsInt("cardHeight"));
    }

    /**
     * Creating a Texture uploads to OpenGL, which libGDX requires on the rendering thread, so
     * GenerationThread posts this call rather than making it itself.
     */
    private void convertPixmapsToTextures() {
        generatedTextures = new Texture[generatedPixmaps.length];
        for (int i=0;i<generatedPixmaps.length;++i) {
            generatedTextures[i] = new Texture(generatedPixmaps[i]);
            generatedTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Only draws glyphs already placed in glyphCache by preCacheTextPixmaps and never creates
     * them; a null or empty value draws nothing.
     */
    private void drawGlyph(Pixmap pixmap, Text textSpec, String cardValue) {
        if (cardValue != null && cardValue.length() != 0) {
            int textureWidth = (int)getCardDimensions().x;
            int textureHeight = (int)getCardDimensions().y;

            // Font size is a percentage of card height: on a 300-pixel-high card, size 10 gives 30
            // pixels. The same formula appears in preCacheTextPixmaps so that the keys match.
            int size = (int)(textureHeight * textSpec.size / 100.0f);

            Color color = GraphicsUtils.getColorFromString(textSpec.color);

            String gKey = FontUtils.getKeyString(textSpec.font, size, color, cardValue);

            Pixmap glyph = glyphCache.get(gKey);
            if (glyph == null) {
                Gdx.app.error(TAG, "Glyph cache entry null for key " + gKey);
                return;
            }

            glyph = getRotated(glyph, textSpec, gKey);

            // Positions are percentages of card size: x 50 on a 200-pixel-wide card gives 100.
            float xPos = (textSpec.position.x * textureWidth)/100;
            float yPos = (textSpec.position.y * textureHeight)/100;

            pixmap.drawPixmap(glyph, (int)(xPos - (centerOrigin? glyph.getWidth()/2f:0)),
                                (int)(yPos - (centerOrigin? glyph.getHeight()/2f:0)));
        }
    }

	/**
	 * Scales the cached sprite so that its height is size percent of the card height and its width
	 * keeps the sprite's aspect ratio.
	 */
	private void drawGraphic(Pixmap pixmap, Graphic graphicSpec) {
		int textureWidth = (int) getCardDimensions().x;
		int textureHeight = (int) getCardDimensions().y;

        String srcGraphic = graphicSpec.sprite;
        Pixmap src = graphicCache.get(srcGraphic);

        src = getRotated(src, graphicSpec, srcGraphic);

		float x = (graphicSpec.position.x * textureWidth) / 100.0f;
		float y = (graphicSpec.position.y * textureHeight) / 100.0f;

        // Example: a 50x100 sprite on a card 300 pixels high with size 20 gives height 60 and
        // width 30.
        float width = ((float)src.getWidth()/src.getHeight()) * textureHeight * graphicSpec.size / 100.0f;
		float height = textureHeight * graphicSpec.size / 100.0f;

		float xPos = x - (centerOrigin ? width/2.0f : 0);
		float yPos = y - (centerOrigin ? height/2.0f : 0);

		pixmap.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(),
		 				  (int)xPos, (int)yPos,	(int)width, (int)height);
	}

    private void generateCardPixmaps() {
        CardSpec[] cardSpecs = getCardSpecs();

        Container.MatchList matchList = buildMatchList(cardSpecs);

        Gdx.app.log(TAG, "Match list of card 10: " + matchList.getOfCard(10));

        List<Container.CardElements> propertyList = buildFinalPropertyList(matchList);

        Gdx.app.log(TAG, "Card 10 graphic specs : " + propertyList.get(10).getGraphicSpecs());

        generateRequiredTextures(propertyList);

        generatedPixmaps = renderAllCardImages(propertyList);
    }

    /**
     * The loop index i also serves as the card id, which gives the value text to cache for that
     * card.
     */
    private void generateRequiredTextures(List<Container.CardElements> propertyList) {
        for (int i=0; i<propertyList.size(); ++i) {
            Container.CardElements elements = propertyList.get(i);

            for (CardSpec textSpec : elements.getTextSpecs().values()) {
                preCacheTextPixmaps((Text) textSpec, i);
            }

            for (CardSpec graphicSpec:elements.getGraphicSpecs().values()) {
                preCacheGraphicPixmaps((Graphic) graphicSpec);
            }
        }
    }

    /**
     * "*" matches all 52 ids. A leading '*' followed by N starts at id N - 1 and passes 13 as the
     * step, so "*2" starts at id 1; a suffix that is not a number makes Integer.valueOf throw. A
     * trailing '*' reads the first character as a suit, falls back to suit 0 when it is unknown,
     * and covers 13 ids, so suit index 2 gives ids 26 up to 39. Anything else must be a full card
     * name; a bad name gives an empty array, so the spec applies to no card.
     */
    private int[] getMatchingCardIds(CardSpec cardSpec) {
        int[] cardIds;
        if ("*".equals(cardSpec.match)) {
            cardIds = IntUtils.getRange(0, 52);
        } else if ('*' == cardSpec.match.charAt(0)) {
            int minId = Integer.valueOf(cardSpec.match.substring(1)) - 1;
            cardIds = IntUtils.getRange(minId, 52, 13);
        } else if ('*' == cardSpec.match.charAt(cardSpec.match.length()-1)) {
            int suitIndex = CardUtils.getSuitIndex(cardSpec.match.substring(0, 1));
            suitIndex = suitIndex >=0 ? suitIndex : 0;
            cardIds = IntUtils.getRange(13 * suitIndex, 13 * (suitIndex + 1));
        } else {
            try {
                int cardId = CardUtils.getCardIdFromName(cardSpec.match);
                cardIds = new int[]{cardId};
            } catch (CardUtils.BadCardNameException bcne) {
                Gdx.app.error(TAG, bcne.getMessage());
                cardIds = new int[0];
            }
        }
        return cardIds;
    }

    /**
     * Only 0 and 180 are handled; any other angle is logged and the source is returned unrotated.
     * The rotated copy is cached under cacheName plus an apostrophe, so later calls reuse it
     * instead of flipping again.
     */
    private Pixmap getRotated(Pixmap src, CardSpec cardSpec, String cacheName) {
        if (cardSpec.rotation.intValue() != 0) {
            if (cardSpec.rotation.intValue() != 180) {
                Gdx.app.debug(TAG, "Rotation is " + cardSpec.rotation);
                Gdx.app.error(TAG, "CardSpec rotation for " + cacheName + " not 180 or 0, returning as-is");
                return src;
            }

            Map<String, Pixmap> currentCache;
            if (cardSpec instanceof Text) {
                currentCache = glyphCache;
            } else {
                currentCache = graphicCache;
            }

            if (currentCache.containsKey(cacheName + "'")) {
                Gdx.app.debug(TAG, "Cache already contains rotated " + cacheName);
                return currentCache.get(cacheName + "'");
            }

            if (!currentCache.containsKey(cacheName)) {
                Gdx.app.debug(TAG, "Cache doesn't contain original un-rotated " + cacheName);
                currentCache.put(cacheName, src);
            }

            Pixmap rotated = new Pixmap(src.getWidth(), src.getHeight(), src.getFormat());

            // Each target pixel (j, i) reads source pixel (w-1-j, h-1-i), which flips both axes
            // and so turns the image 180 degrees; on a 4x3 pixmap, target (0,0) reads source
            // (3,2).
            for (int i = 0 ; i < src.getHeight(); ++i) {
                int y2 = src.getHeight() - i - 1;
                for (int j = 0; j < src.getWidth(); ++j) {
                    int x2 = src.getWidth() - j - 1;
                    int pixelRGBA = src.getPixel(x2, y2);
                    rotated.drawPixel(j, i, pixelRGBA);
                }
            }

            Gdx.app.debug(TAG, "Adding rotated graphic " + cacheName + "\' to the cache");
            currentCache.put(cacheName + "'", rotated);
            src = rotated;
        }
        return src;
    }

    /**
     * Each sprite is pulled from the atlas once; later specs that name the same sprite reuse the
     * cached pixmap.
     */
    private void preCacheGraphicPixmaps(Graphic graphicSpec) {
        if (!graphicCache.containsKey(graphicSpec.sprite)) {
            TextureAtlas.AtlasRegion srcRegion = textureAtlas.findRegion(graphicSpec.sprite);
            Gdx.app.debug(TAG, "Caching graphic " + graphicSpec.sprite);
            graphicCache.put(graphicSpec.sprite, GraphicsUtils.getPixmapFromTextureRegion(srcRegion));
        }
    }

    /**
     * The drawn value comes from the name of card cardId. A font missing from fontCache is
     * generated from the "card-skin/" folder, and one glyph is made per distinct font key and
     * value.
     */
    private void preCacheTextPixmaps(Text textSpec, int cardId) {
        int textureHeight = (int)getCardDimensions().y;
        int size = (int)(textureHeight * textSpec.size / 100.0f);

        String cardValue = CardUtils.getValueFromName(CardUtils.getCardNameFromId(cardId));

        Color color = GraphicsUtils.getColorFromString(textSpec.color);
        String fontKey = FontUtils.getKeyString(textSpec.font, size, color);

        String gKey = FontUtils.getKeyString(textSpec.font, size, color, cardValue);

        BitmapFont font;
        if (fontCache.containsKey(fontKey)) {
            font = fontCache.get(fontKey);
        } else {
            font = FontUtils.generateFont("card-skin/" + textSpec.font, size, color);
            fontCache.put(fontKey, font);
        }

        if (!glyphCache.containsKey(gKey)) {
            glyphCache.put(gKey, FontUtils.getPixmapFromText(font, cardValue));
        }
    }
    
	/**
	 * cardsGenerated rises after each card, so getCompletion can be polled while GenerationThread
	 * is rendering.
	 */
	private Pixmap[] renderAllCardImages(List<Container.CardElements> propertyList) {
        Pixmap[] pixmaps = new Pixmap[cardsToGenerate];

		for (int id=0;id<cardsToGenerate;++id) {
			pixmaps[id] = renderCardImage(propertyList.get(id), CardUtils.getCardNameFromId(id));
            ++cardsGenerated;
		}

        return pixmaps;
	}

	/**
	 * Graphics are drawn before text, so text lands on top of them; within each group the order is
	 * the order of the map's key set.
	 */
	private Pixmap renderCardImage(Container.CardElements elements, String cardName) {
		int textureWidth = (int)getCardDimensions().x;
		int textureHeight = (int)getCardDimensions().y;

		Pixmap pixmap = new Pixmap(textureWidth, textureHeight, Pixmap.Format.RGBA8888);

        String cardValue = CardUtils.getValueFromName(cardName);

        Set<String> graphics = elements.getGraphicSpecs().keySet();
		for (String key : graphics) {
			Graphic spec = (Graphic) elements.getGraphicSpec(key);
			drawGraphic(pixmap, spec);
		}

        Set<String> glyphs = elements.getTextSpecs().keySet();
        for (String key : glyphs) {
            Text spec = (Text) elements.getTextSpec(key);
            drawGlyph(pixmap, spec, cardValue);
        }
		return pixmap;
	}

    /**
     * Synchronized together with getPropertyList, so that the list built on PreGenerationThread is
     * visible to the thread that calls processCard.
     */
    private synchronized void setPropertyList(List<Container.CardElements> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * For each of the 52 ids, the specs matched to that card are grouped by name in a
     * CardSpecTree, and each group is collapsed by CardUtils.overrideCompact into a single spec
     * for that name.
     */
    List<Container.CardElements> buildFinalPropertyList(Container.MatchList matchList) {
        List<Container.CardElements> propertyList = new ArrayList<Container.CardElements>(52);
        for (int id=0;id<52;++id) {
            // Get the card specs of card id
            List<CardSpec> cardSpecs = matchList.getOfCard(id);

            // Build a spec tree
            Container.CardSpecTree specTree = new Container.CardSpecTree();
            for(CardSpec spec : cardSpecs) {
                specTree.addSpec(spec);
            }

            // Build a final list of property
            Container.CardElements elements = new Container.CardElements();
            Set<String> names = specTree.getTextSpecNames();
            for (String name:names) {
                List<CardSpec> specList = specTree.getTextSpecsOfName(name);
                Text specScheme = (Text) CardUtils.overrideCompact(specList);
                elements.addTextSpec(specScheme);
            }
            names = specTree.getGraphicsSpecNames();
            for (String name:names) {
                List<CardSpec> specList = specTree.getGraphicSpecsOfName(name);
                if (id==10 && name.equals("suit-large"))
                    Gdx.app.debug(TAG, "Spec list of name : " + name + " is " + specList);
                Graphic specScheme = (Graphic) CardUtils.overrideCompact(specList);
                elements.addGraphicSpec(specScheme);
            }
            propertyList.add(elements);
        }
        return propertyList;
    }

    /**
     * Specs are added in JSON order, so each card's list follows file order; one spec can land on
     * many cards, and one card can collect many specs.
     */
    Container.MatchList buildMatchList(CardSpec[] cardSpecs) {
        Container.MatchList matchList = new Container.MatchList();
        for (int i=0;i<cardSpecs.length;++i) {
            CardSpec cardSpec = cardSpecs[i];

            int[] cardIds = getMatchingCardIds(cardSpec);
            for (int j = 0; j < cardIds.length; ++j) {
                int id = cardIds[j];
                matchList.addOfCard(id, cardSpec);
            }
        }
        return matchList;
    }

    /**
	 * Frees the textures, their pixmaps, the cached graphic and glyph pixmaps and the atlas. Fonts
	 * stay: FontUtils keeps them for later factories.
	 */
	@Override
	public void clean() {
		// Nothing is freed if textures were never created.
		if (getCardTextures() == null) return;
		Texture[] textures = getCardTextures();
		for (Texture texture : textures) texture.dispose();
		for (Pixmap pixmap : generatedPixmaps) pixmap.dispose();
		for (Pixmap pixmap : graphicCache.values()) pixmap.dispose();
		for (Pixmap pixmap : glyphCache.values()) pixmap.dispose();
		textureAtlas.dispose();
	}

	/**
	 * Generates the card textures in the same thread as the rendering thread.
	 *
	 * @return an array of {@link Texture} of cards.
	 */
	@Override
	public Texture[] generateSync() {
		generateCardPixmaps();
		convertPixmapsToTextures();
		generationDone = true;
		return getCardTextures();
	}

	@Override
	public Vector2 getCardDimensions() {
		return cardDimensions;
	}

	CardSpec[] getCardSpecs() {
		return jsonEngine.read(jsonStr, CardSpec[].class);
	}

	/**
	 * Gets the cards as {@link Texture}.
	 *
	 * @return an array of {@link Texture} of cards.
	 */
	@Override
	public Texture[] getCardTextures() {
		return generatedTextures;
	}

	/**
	 * Gets the completion status of the card factory.
	 *
	 * @return a {@link Float} from 0 to 1
	 */
	@Override
	public float getCompletion() {
        // Example: 13 of 52 cards rendered gives 0.25; a count of zero reports 1.
        return cardsToGenerate == 0 ? 1f : ((float)cardsGenerated)/cardsToGenerate;
	}

    JsonEngine getJsonEngine() {
        return jsonEngine;
    }

    public synchronized List<Container.CardElements> getPropertyList() {
        return propertyList;
    }

    @Override
    public boolean isDone() {
		return generationDone;
	}

    /**
     * Call repeatedly after startGeneration. Once the property list is published, each call caches
     * the fonts, glyphs and sprites for one card on the calling thread. The call that caches the
     * last card starts GenerationThread, which with 52 cards is the 52nd call.
     */
    public void processCard() {
        if (getPropertyList() != null) {
            if (generationTask == null) {
                generationTask = new CardGenerationTask();
            }
            generationTask.generateRequiredTextures();

            if (generationTask.isComplete() && !generationTaskStarted) {
                generationTaskStarted=true;
                new GenerationThread().start();
            }
        }
    }

    /**
     * Sizes and glyph keys are computed from these dimensions both when caching and when drawing,
     * so changing them between the two makes drawGlyph miss its glyphs.
     */
    public void setCardDimensions(Vector2 cardDimensions) {
        this.cardDimensions = cardDimensions;
    }

    /**
     * Values outside 1 to 52 are ignored and the previous count is kept.
     */
    public void setCardsToGenerate(int cardsToGenerate) {
        if (cardsToGenerate>=1 && cardsToGenerate<= 52)
            this.cardsToGenerate = cardsToGenerate;
    }

    @Override
    public void startGeneration() {
        new PreGenerationThread().start();
    }

    /**
     * Renders the pixmaps off the rendering thread, then posts the texture creation back to it;
     * generationDone becomes true only after the textures exist.
     */
    private class GenerationThread extends Thread {
        @Override
        public void run() {
            generatedPixmaps = renderAllCardImages(getPropertyList());
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.debug(TAG, "Generating");
                    convertPixmapsToTextures();
                    Gdx.app.debug(TAG, "Generated");
                    generationDone = true;
                }
            });
        }
    }

    /**
     * Parses, matches and merges the specs in the background, logging each step's time in
     * milliseconds, then publishes the result for processCard.
     */
    private class PreGenerationThread extends Thread {
        @Override
        public void run() {
            long ms = System.currentTimeMillis();
            CardSpec[] cardSpecs = getCardSpecs();
            Gdx.app.debug(TAG, System.currentTimeMillis() - ms + " getting card specs");

            ms = System.currentTimeMillis();

            Container.MatchList matchList = buildMatchList(cardSpecs);
            Gdx.app.debug(TAG, System.currentTimeMillis() - ms + " building match list");

            ms = System.currentTimeMillis();
            List<Container.CardElements> propertyList = buildFinalPropertyList(matchList);
            Gdx.app.debug(TAG, System.currentTimeMillis() - ms + " getting property list");

            setPropertyList(propertyList);
        }
    }

    /**
     * Walks the property list one card per generateRequiredTextures call; currentProperty is both
     * the list index and the card id whose value text gets cached. Calls made after completion do
     * nothing.
     */
    private class CardGenerationTask {

        private int currentProperty;

        public CardGenerationTask() {
            currentProperty = 0;
        }

        public void generateRequiredTextures() {
            if (!isComplete()) {
                Container.CardElements elements = getPropertyList().get(currentProperty);

                for (CardSpec textSpec : elements.getTextSpecs().values()) {
                    preCacheTextPixmaps((Text) textSpec, currentProperty);
                }

                for (CardSpec graphicSpec : elements.getGraphicSpecs().values()) {
                    preCacheGraphicPixmaps((Graphic) graphicSpec);
                }

                ++currentProperty;
            }
        }

        public boolean isComplete() {
            return currentProperty >= getPropertyList().size();
        }
    }
}
