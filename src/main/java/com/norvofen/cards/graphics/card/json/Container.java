/*
 * Groups card specs in three indexed shapes. CardElements keeps at most one text spec and one
 * graphic spec per name. CardSpecTree keeps every spec per name in insertion order. MatchList
 * keeps a list of specs for each of 52 integer slots. All three return their live internal
 * collections, so callers that modify a returned map or list change the container itself.
 */
package com.norvofen.cards.graphics.card.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Container {
    static class CardElements {
        private Map<String, CardSpec> textElements = new HashMap<String, CardSpec>();
        private Map<String, CardSpec> graphicElements = new HashMap<String, CardSpec>();

        void addGraphicSpec(Graphic graphic) {
            // A spec whose name is already present replaces the earlier one, and a null name is
            // accepted as a HashMap key.
            graphicElements.put(graphic.name, graphic);
        }

        void addTextSpec(Text text) {
            textElements.put(text.name, text);
        }

        CardSpec getGraphicSpec(String key) {
            return graphicElements.get(key);
        }

        /**
         * Returns the backing map itself rather than a copy.
         */
        Map<String, CardSpec> getGraphicSpecs() {
            return graphicElements;
        }

        CardSpec getTextSpec(String key) {
            return textElements.get(key);
        }

        Map<String, CardSpec> getTextSpecs() {
            return textElements;
        }

        @Override
        public String toString() {
            return "CardElements{" +
                    "textElements=" + textElements +
                    ", graphicElements=" + graphicElements +
                    '}';
        }
    }

    static class CardSpecTree {
        private Map<String, List<CardSpec>> textElements = new HashMap<String, List<CardSpec>>();
        private Map<String, List<CardSpec>> graphicElements = new HashMap<String, List<CardSpec>>();

        void addGraphicSpec(Graphic graphic) {
            // Creates the list for a name on first use, so every key maps to a non-empty list and
            // a repeated name is appended rather than replaced.
            if (!graphicElements.containsKey(graphic.name)) {
                graphicElements.put(graphic.name, new LinkedList<CardSpec>());
            }
            graphicElements.get(graphic.name).add(graphic);
        }

        void addSpec(CardSpec spec) {
            // Routes by the type string, ignoring case; the cast throws ClassCastException if the
            // runtime class disagrees with the type.
            if ("text".equalsIgnoreCase(spec.type)) {
                addTextSpec((Text) spec);
            } else {
                addGraphicSpec((Graphic) spec);
            }
        }

        void addTextSpec(Text text) {
            if (!textElements.containsKey(text.name)) {
                textElements.put(text.name, new LinkedList<CardSpec>());
            }
            textElements.get(text.name).add(text);
        }

        Map<String, List<CardSpec>> getGraphicSpecs() {
            return graphicElements;
        }

        List<CardSpec> getGraphicSpecsOfName(String name) {
            // Returns null, not an empty list, for a name that was never added.
            return graphicElements.get(name);
        }

        Set<String> getGraphicsSpecNames() {
            return graphicElements.keySet();
        }

        Set<String> getTextSpecNames() {
            return textElements.keySet();
        }

        Map<String, List<CardSpec>> getTextSpecs() {
            return textElements;
        }

        List<CardSpec> getTextSpecsOfName(String name) {
            return textElements.get(name);
        }
    }

    static class MatchList {
        private List<List<CardSpec>> matchList = new ArrayList<List<CardSpec>>(52);

        {
            // Fills every slot with an empty list before any constructor body runs, so addOfCard
            // and getOfCard never meet a missing slot.
            for (int i = 0; i < 52; i++) {
                matchList.add(new LinkedList<CardSpec>());
            }
        }

        /**
         * Valid card indexes run from 0 to 51; any other index throws IndexOutOfBoundsException
         * from ArrayList.get.
         */
        void addOfCard(int card, CardSpec cardSpec) {
            matchList.get(card).add(cardSpec);
        }

        List<CardSpec> getOfCard(int card) {
            return matchList.get(card);
        }
    }
}
