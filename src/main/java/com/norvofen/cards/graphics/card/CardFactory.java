/*
 * Declares an interface for producing an array of card textures, either by starting generation and
 * polling its progress or in one synchronous call.
 */
package com.norvofen.cards.graphics.card;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public interface CardFactory {
    void startGeneration();

    float getCompletion();

    boolean isDone();

    Texture[] generateSync();

    Texture[] getCardTextures();

    Vector2 getCardDimensions();

    void clean();

}
