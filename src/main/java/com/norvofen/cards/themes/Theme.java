/*
 * Wraps one theme directory by reading the JSON file named after that directory into a ThemeSpec
 * with Gson, then resolving each resource field as a child path of the directory. The spec is read
 * once in the constructor, so later edits to the JSON are not seen. contains and getResource
 * accept the same resource names, so callers check contains first to avoid asking for a child with
 * a null name.
 */
package com.norvofen.cards.themes;

import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;

public class Theme {

    private final FileHandle root;
    private final String name;
    private final FileHandle themeConfig;
    private Gson gson;
    /**
     * Filled once by the constructor; every getter takes its file name from one field of this
     * spec.
     */
    private ThemeSpec spec;

    public Theme(FileHandle directory) {
        this.root = directory;
        name = directory.name();
        // The config file sits inside the directory it describes, so a theme directory "wood" is
        // read from wood/wood.json.
        themeConfig = directory.child(name + ".json");
        gson = new Gson();
        // Must run after gson and themeConfig are assigned, because prepareThemeSpec uses both.
        spec = prepareThemeSpec();
    }

    private FileHandle getBackgroundPreview() {
        return root.child(spec.backgroundPreview);
    }

    private FileHandle getCardPreview() {
        return root.child(spec.cardPreview);
    }

    private FileHandle getDeckPreview() {
        return root.child(spec.deckPreview);
    }

    private FileHandle getFront() {
        return root.child(spec.front);
    }

    private FileHandle getHighlight() {
        return root.child(spec.highlight);
    }

    private ThemeSpec prepareThemeSpec() {
        String themeSpecJson = themeConfig.readString();
        ThemeSpec spec = gson.fromJson(themeSpecJson, ThemeSpec.class);

        if (spec.card != null) {
            // cardStyle is derived here, not read: it is the text before the first dot of card
            // plus ".json". So "cards.atlas" gives "cards.json" and "a.b.png" gives "a.json". When
            // card is null, any cardStyle given in the JSON is kept.
            spec.cardStyle = spec.card.split("\\.")[0] + ".json";
        }

        return spec;
    }

    /**
     * Checks if the given resource can be retrieved from the theme
     * @param resource The value is the return value of one of the functions named getXxx
     * @return true iff the given resource exists in the theme
     */
    public boolean contains(String resource) {
        // The names match the cases in getResource, and an unknown name gives false. cardStyle has
        // no case here, so it always reports false.
        switch (resource) {
            case "card":
                return spec.card != null;
            case "deck":
                return spec.deck != null;
            case "background":
                return spec.background != null;
            case "front":
                return spec.front != null;
            case "highlight":
                return spec.highlight != null;
            case "cardPreview":
                return spec.cardPreview != null;
            case "deckPreview":
                return spec.deckPreview != null;
            case "backgroundPreview":
                return spec.backgroundPreview != null;
            default:
                return false;
        }
    }

    public FileHandle getBackground() {
        return root.child(spec.background);
    }

    public FileHandle getCard() {
        return root.child(spec.card);
    }

    public FileHandle getRoot() { return root; }

    public FileHandle getCardStyle() {
        return root.child(spec.cardStyle);
    }

    public FileHandle getDeck() {
        return root.child(spec.deck);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for an unknown name. For a known name whose spec field is null, the getter is
     * still called with that null name, so check contains first.
     */
    public FileHandle getResource(String resource) {
        switch (resource) {
            case "card":
                return getCard();
            case "deck":
                return getDeck();
            case "background":
                return getBackground();
            case "front":
                return getFront();
            case "highlight":
                return getHighlight();
            case "cardPreview":
                return getCardPreview();
            case "deckPreview":
                return getDeckPreview();
            case "backgroundPreview":
                return getBackgroundPreview();
            default:
                return null;
        }
    }

}
