/*
 * Color parsing and CPU-side pixel helpers for textures. They measure lists of regions and copy a
 * region's pixels into a new Pixmap. FontUtils uses the two dimension helpers and the region copy
 * to build images of text.
 */
package com.norvofen.cards.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class GraphicsUtils {

    public static Color getColorFromString(String colorString) {
        // Accepts a libGDX named color looked up in upper case, so "red" finds "RED". It also
        // accepts "#" followed by eight hex digits, read as RRGGBBAA. A non-hex digit throws
        // NumberFormatException, and other forms such as "#RRGGBB" give null.
        if (colorString == null || colorString.length() == 0) return null;
        else if (Colors.get(colorString.toUpperCase()) != null)
            return Colors.get(colorString.toUpperCase());
        else if (colorString.charAt(0) == '#' && colorString.length() == 9)
            return new Color((int) Long.parseLong(colorString.substring(1), 16));
        else
            return null;
    }

    static Vector2 getMaxTextureRegionDimensions(List<TextureRegion> textTextureRegions) {
        int maxHeight = 0, maxWidth = 0;
        for (TextureRegion tr : textTextureRegions) {
            if (tr.getRegionHeight() > maxHeight) {
                maxHeight = tr.getRegionHeight();
            }
            // The width and height maxima are tracked separately, so they can come from different
            // regions.
            maxWidth = tr.getRegionWidth() > maxWidth ? tr.getRegionWidth() : maxWidth;
        }

        return new Vector2(maxWidth, maxHeight);
    }

    public static Pixmap getPixmapFromTexture(Texture texture) {
        // consumePixmap needs prepared texture data, so data that is not yet prepared is prepared
        // first.
        if (!texture.getTextureData().isPrepared())
            texture.getTextureData().prepare();
        return texture.getTextureData().consumePixmap();
    }

    public static Pixmap getPixmapFromTextureRegion(TextureRegion tr) {
        int width = tr.getRegionWidth();
        int height = tr.getRegionHeight();
        Pixmap toReturn = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        Pixmap texturePixmap = getPixmapFromTexture(tr.getTexture());

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Copies pixel by pixel using the region's offset, so a region at (32, 16) reads
                // source pixel (32+i, 16+j) into (i, j).
                toReturn.drawPixel(i, j, texturePixmap.getPixel(tr.getRegionX() + i, tr.getRegionY() + j));
            }
        }
        // A pixmap decoded again from the texture's file is the caller's to free; a font page's
        // pixmap is not.
        if (tr.getTexture().getTextureData().disposePixmap()) {
            texturePixmap.dispose();
        }

        return toReturn;
    }

    static Vector2 getSumTextureRegionDimensions(List<TextureRegion> textTextureRegions) {
        // Sums both axes; FontUtils uses only the width.
        int sumHeight = 0, sumWidth = 0;
        for (TextureRegion tr : textTextureRegions) {
            sumHeight += tr.getRegionHeight();
            sumWidth += tr.getRegionWidth();
        }

        return new Vector2(sumWidth, sumHeight);
    }
}
