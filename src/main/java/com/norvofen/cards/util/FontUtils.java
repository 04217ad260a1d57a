/*
 * Builds and caches FreeType bitmap fonts, and renders a string into a Pixmap by copying each
 * glyph's pixels out of the font's page texture. generateFont keeps one generator per font file
 * and one BitmapFont per file, size and color key, in static maps shared by all callers for the
 * life of the process. getPixmapFromText turns each character into a region of the font page, then
 * uses GraphicsUtils to measure the regions and copy their pixels side by side.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FontUtils {
    private static final String TAG = "FontUtils";

    /**
     * Keyed by font file path, so one generator serves every size and color of that file.
     */
    private static Map<String, FreeTypeFontGenerator> generatorCache = new HashMap<>();
    /**
     * Keyed by getKeyString(file, size, color).
     */
    private static Map<String, BitmapFont> fontCache = new HashMap<>();

    public static BitmapFont generateFont(String file, int size, Color color) {
        FreeTypeFontGenerator generator;
        if (generatorCache.containsKey(file)) {
            generator = generatorCache.get(file);
        } else {
            generator = new FreeTypeFontGenerator(Gdx.files.internal(file));
            generatorCache.put(file, generator);
        }
        BitmapFont font;
        // A key looks like "fonts/x.ttf.24.ffffffff". A null color gives "fonts/x.ttf.24.", so it
        // is cached apart from any explicit color.
        String name = getKeyString(file, size, color);
        if (fontCache.containsKey(name)) {
            font = fontCache.get(name);
        } else {
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = size;
            // With a null color the parameter keeps its default color.
            if (color != null) {
                parameter.color = color;
            }
            font = generator.generateFont(parameter);
            fontCache.put(name, font);
        }
        return font;
    }

    public static String getKeyString(String file, int size, Color color) {
        return file + "." + size + "." + (color == null ? "" : color.toString());
    }

    public static String getKeyString(String file, int size, Color color, String text) {
        return file + "." + size + "." + (color == null ? "" : color.toString()) + "." + (text == null ? "" : text);
    }

    public static Pixmap getPixmapFromText(BitmapFont font, String text) {
        Pixmap pixmap;
        // Null or empty text gives a null pixmap, which callers must handle.
        if (text == null || text.length() == 0) {
            return null;
        } else {
            List<TextureRegion> textTextureRegions = new LinkedList<>();
            for (int i = 0; i < text.length(); i++) {
                // Adds one region per character, including repeats. A character the font lacks has
                // no glyph, so glyphInf would be null in getTextureFromGlyph.
                textTextureRegions.add(getTextureFromGlyph(font, text.charAt(i)));
            }

            // calculate total dimension of text
            // keep max height and sum of width of textTextureRegions
            Vector2 dims = GraphicsUtils.getMaxTextureRegionDimensions(textTextureRegions);
            // Only the summed width is used; the height comes from the maximum dimensions above.
            Vector2 sumDims = GraphicsUtils.getSumTextureRegionDimensions(textTextureRegions);

            // create a pixmap and draw the textures
            // this is done to recreate text as it was passed
            int marginText = 1;
            int currentX = 0;
            // Width is the sum of the glyph widths plus the margins between them, and height is the
            // tallest glyph. Each glyph is centred vertically, e.g. height 20 and glyph 14 gives y 3.
            pixmap = new Pixmap((int) sumDims.x + marginText * (text.length() - 1), (int) dims.y, Pixmap.Format.RGBA8888);
            for (TextureRegion tr : textTextureRegions) {
                Pixmap region = GraphicsUtils.getPixmapFromTextureRegion(tr);
                pixmap.drawPixmap(region, currentX, (pixmap.getHeight() - region.getHeight()) / 2);
                currentX += region.getWidth() + marginText;
                // Each glyph pixmap is a fresh copy made by getPixmapFromTextureRegion, so it is
                // freed as soon as it has been drawn.
                region.dispose();
            }
        }
        return pixmap;
    }

    private static TextureRegion getTextureFromGlyph(BitmapFont font, char glyph) {
        BitmapFont.Glyph glyphInf = font.getData().getGlyph(glyph);
        TextureRegion fontTR = font.getRegion(glyphInf.page);
        // The region points into the font page's texture rather than copying pixels; the pixels
        // are copied later by getPixmapFromTextureRegion.
        return new TextureRegion(fontTR.getTexture(), glyphInf.u, glyphInf.v2, glyphInf.u2, glyphInf.v);
    }
}
