/*
 * Plain data holder that Gson fills from a theme's JSON. Each field is a file name relative to the
 * theme directory, and Theme derives cardStyle from card.
 */
package com.norvofen.cards.themes;

public class ThemeSpec {
    public String background;
    public String backgroundPreview;
    public String card;
    public String cardPreview;
    public String cardStyle;
    public String deck;
    public String deckPreview;
    public String front;
    public String highlight;
}
