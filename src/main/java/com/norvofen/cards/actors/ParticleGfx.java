/*
 * Plays a particle effect, loaded from an internal effect file and texture folder, as a stage
 * actor. setup sizes the actor to the world, places the emitters and starts the effect. act
 * advances it by each frame's delta, and draw renders it straight to the batch.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

public class ParticleGfx extends Actor {

    private ParticleEffect effect;

    public ParticleGfx() {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("effects/player-win.par"), Gdx.files.internal("textures/"));
    }

    @Override
    public void act(float delta) {
        effect.update(delta);
    }

    /**
     * Ends the effect for good: its callers drop the actor, so the textures it loaded are freed.
     */
    public void complete() {
        effect.reset();
        effect.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Emitter positions are used as given, so the actor's own position and parentAlpha neither
        // move nor fade the effect.
        effect.draw(batch);
    }

    @Override
    public String getName() {
        return "particle-gfx";
    }

    public void setup(Stage stage) {
        // alternate emitters between the left and right edges of the world
        setBounds(0, 0, stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        effect.reset();
        Array<ParticleEmitter> emitters = effect.getEmitters();
        for (int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            // For a world 800 wide, emitters 0, 2 and 4 sit at (5, 0) and emitters 1 and 3 at
            // (795, 0).
            if (i %2 == 0) {
                emitter.setPosition(5, 0);
            }
            else {
                emitter.setPosition(stage.getViewport().getWorldWidth() - 5, 0);
            }
        }
        // Lets continuous emitters stop after their current cycle, so the effect finishes instead
        // of looping.
        effect.allowCompletion();
        effect.start();
    }
}
