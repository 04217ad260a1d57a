package com.norvofen.cards.graphics.card.json;

import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.q;
import com.google.b.r;
import com.google.b.s;

import java.lang.reflect.Type;

/**
 * The JSON "type" field picks the concrete class in both directions.
 */
class CardSpecAdapter implements k<CardSpec>, s<CardSpec> {
    @Override
    public CardSpec deserialize(l element, Type type, j context) {
        CardSpec returnSpec;
        // The comparison ignores case, and every type other than "text" becomes a Graphic.
        if ("text".equalsIgnoreCase(((q) element.k().a("type")).b())) {
            returnSpec = context.a(element, Text.class);
        } else {
            returnSpec = context.a(element, Graphic.class);
        }
        return returnSpec;
    }

    @Override
    public l serialize(CardSpec src, Type type, r context) {
        l element;
        // Uses the same rule as deserialize. A non-text spec must really be a Graphic, or the cast
        // fails.
        if ("text".equalsIgnoreCase(src.type)) {
            element = context.a((Text) src);
        } else {
            element = context.a((Graphic) src);
        }
        return element;
    }
}
