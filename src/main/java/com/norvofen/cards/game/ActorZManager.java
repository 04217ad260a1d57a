package com.norvofen.cards.game;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps overlay actors ordered in {@link Layer}s and assigns their z-indexes accordingly.
 * Z-indexes set directly through {@link Actor#setZIndex(int)} are overwritten whenever the layers are invalidated.
 */

public class ActorZManager {
    public static final int ABOVE_ALL = Integer.MAX_VALUE;
    public static final int BELOW_ALL = Integer.MIN_VALUE;
    private static final String TAG = ActorZManager.class.getSimpleName();
    /**
     * This is null until initialise() runs, and getInstance() returns it as is.
     */
    private static ActorZManager sInstance;
    private Map<Layer, ArrayList<Actor>> zIndexMap;

    private ActorZManager() {
        zIndexMap = new HashMap<>();
        initialiseLayers();
    }

    /**
     * Linear search over all layers. HIDDEN is returned when no layer holds the actor, since
     * HIDDEN never gets a list.
     */
    private Layer findLayer(Actor actor) {
        Layer layer;
        Iterator<Layer> iterator = zIndexMap.keySet().iterator();

        while (iterator.hasNext()) {
            layer = iterator.next();
            if (zIndexMap.get(layer).contains(actor)) {
                return layer;
            }
        }
        return Layer.HIDDEN;
    }

    public static ActorZManager getInstance() {
        return sInstance;
    }

    protected static void initialise() {
        sInstance = new ActorZManager();
    }

    /**
     * HIDDEN gets no list on purpose. Passing it to the public setZIndex fails on the null
     * container.
     */
    private void initialiseLayers() {
        zIndexMap.put(Layer.FURTHEST, new ArrayList<Actor>());
        zIndexMap.put(Layer.FAR, new ArrayList<Actor>());
        zIndexMap.put(Layer.NORMAL, new ArrayList<Actor>());
        zIndexMap.put(Layer.NEAR, new ArrayList<Actor>());
        zIndexMap.put(Layer.NEAREST, new ArrayList<Actor>());
        zIndexMap.put(Layer.FLOATING, new ArrayList<Actor>());
    }

    /**
     * Layers are numbered in enum order with a running total of sizes, so every actor of a layer
     * gets a higher index than every actor of the layers below. FURTHEST holding 2 actors gets 1
     * and 2; FAR holding 1 then gets 3.
     */
    private void invalidateLayer() {
        int lastLayerValue = 0;
        Layer[] layers = Layer.values();

        for (Layer layer : layers) {
            if (layer != Layer.HIDDEN) {
                lastLayerValue += zIndexMap.get(layer).size();
                invalidateLayer(lastLayerValue, layer);
            }
        }
    }

    private void invalidateLayer(int offset, Layer layer) {
        List<Actor> actors = zIndexMap.get(layer);
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = actors.get(i);
            actor.setZIndex(offset - actors.size() + i + 1);
        }
    }

    private void invalidateLayers() {
        invalidateLayer();
    }

    private void removeFromLayer(Actor actor, Layer layer) {
        if (layer != Layer.HIDDEN) {
            zIndexMap.get(layer).remove(actor);
        }
    }

    /**
     * Clamps the position into 0..size. ABOVE_ALL appends and BELOW_ALL inserts at the front; size
     * 3 with zIndex 10 inserts at 3.
     */
    private void setZIndex(Actor actor, List<Actor> container, int zIndex) {
        container.add(Math.max(Math.min(container.size(), zIndex), 0), actor);
    }

    /**
     * Actors keep the z-index they were last given.
     */
    public void clear() {
        // Empty the layers but keep them, so later calls still find every layer
        for (ArrayList<Actor> actors : zIndexMap.values()) {
            actors.clear();
        }
    }

    public void removeActor(Actor actor) {
        removeFromLayer(actor, findLayer(actor));
    }

    /**
     * As layers is constructed using {@link List}s this method allows as similar functionality
     * as {@link Actor#setZIndex(int)}
     *
     * @param overlay overlay Actor to place
     * @param layer   Layer to reference
     * @param zIndex  index of the Layer to be set
     */
    public void setZIndex(Actor overlay, Layer layer, int zIndex) {
        // The actor is removed from any layer first, so it moves instead of appearing twice.
        // zIndex counts positions after that removal, and every layer is then renumbered.
        ArrayList<Actor> container = zIndexMap.get(layer);
        removeActor(overlay);
        setZIndex(overlay, container, zIndex);
        invalidateLayers();
    }

    /**
     * The layers and their use cases
     * <ol>
     * <li><b>Layer HIDDEN</b>
     * Layer associated with invalid overlays and actors (not added to stage list)
     * Lowest priority
     * Do not assign this layer to any actors
     * </li>
     * <li><b>Layer FURTHEST</b>
     * Layer associated with overlays and non-clickable components
     * <p>
     * </li>
     * <li><b>Layer FAR</b>
     * Layer associated with overlays and non-clickable components drawing above FURTHEST
     * <p>
     * </li>
     * <li><b>Layer NORMAL</b>
     * Layer associated with overlays and non-clickable components
     * Default layer
     * It is highly recommended to use this priority
     * <p>
     * </li>
     * <li><b>Layer NEAR</b>
     * Layer associated with overlays and non-clickable components drawing above NORMAL
     * <p>
     * </li>
     * <li>
     * <b>Layer NEAREST</b>
     * This layer is for some special overlays those are needed to draw on the screen but not fit in any category.
     * <p>
     * </li>
     * <li><b>Layer FLOATING</b>
     * Layer associated with Floating/Force overlays and non-clickable components
     * Above all of the overlays in the screen
     * Used for layout or dialog-like boxes, tutorials, etc.
     * </li>
     * </ol>
     */
    @SuppressWarnings("unused")
    public enum Layer {
        HIDDEN,
        FURTHEST,
        FAR,
        NORMAL,
        NEAR,
        NEAREST,
        FLOATING
    }
}
