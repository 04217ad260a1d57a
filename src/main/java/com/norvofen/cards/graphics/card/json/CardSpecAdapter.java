/*
 * Converts JSON to and from CardSpec by choosing the concrete subclass from a type string. The
 * value "text", in any letter case, maps to Text, and every other value maps to Graphic. The field
 * mapping itself is handed back to the Gson context with that concrete class.
 */
package com.norvofen.cards.graphics.card.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class CardSpecAdapter implements JsonDeserializer<CardSpec>, JsonSerializer<CardSpec> {
    @Override
    public CardSpec deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        CardSpec returnSpec;
        // Requires a JSON object with a primitive type member; if the member is missing, get
        // yields null and getAsString throws NullPointerException.
        if ("text".equalsIgnoreCase(((JsonPrimitive) element.getAsJsonObject().get("type")).getAsString())) {
            returnSpec = context.deserialize(element, Text.class);
        } else {
            returnSpec = context.deserialize(element, Graphic.class);
        }
        return returnSpec;
    }

    @Override
    public JsonElement serialize(CardSpec src, Type type, JsonSerializationContext context) {
        JsonElement element;
        // Chooses by the type field, not by runtime class, so the cast throws ClassCastException
        // when the type string and the object's class disagree.
        if ("text".equalsIgnoreCase(src.type)) {
            element = context.serialize((Text) src);
        } else {
            element = context.serialize((Graphic) src);
        }
        return element;
    }
}
