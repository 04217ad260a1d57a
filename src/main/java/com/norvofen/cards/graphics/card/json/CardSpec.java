/*
 * Holds the shared public fields of one card layout element: a type string, a match string, a
 * name, a position, a size and a rotation. The boxed Float fields let null mean "not set", which
 * replaceIfNotNull relies on when it overlays one spec onto another. copy picks Text or Graphic by
 * runtime class. equals and hashCode cover the same six fields, so specs can be compared or used
 * as map keys.
 */
package com.norvofen.cards.graphics.card.json;

import com.badlogic.gdx.math.Vector2;

public abstract class CardSpec {
    public String type;

    public String match;

    public String name;

    public Vector2 position;

    public Float size;

    public Float rotation;
    protected CardSpec() {

    }

    protected CardSpec(CardSpec copy) {
        this.type = copy.type;
        this.match = copy.match;
        this.name = copy.name;
        // Assigns the same Vector2 object, so the copy and its source share one position instance.
        this.position = copy.position;
        this.size = copy.size;
        this.rotation = copy.rotation;
    }

    /**
     * Size arrives as a primitive float, so a spec built here always has a non-null size, while
     * rotation may still be null.
     */
    protected CardSpec(String type, String match, String name, Vector2 position, float size, Float rotation) {
        this.type = type;
        this.match = match;
        this.name = name;
        this.position = position;
        this.size = size;
        this.rotation = rotation;
    }

    /**
     * Dispatches on runtime class: a Text is copied as a Text and anything else is cast to
     * Graphic, so another subclass throws ClassCastException and null fails with
     * NullPointerException inside the Graphic copy constructor.
     */
    public static CardSpec copy(CardSpec copy) {
        if (copy instanceof Text) {
            return new Text((Text) copy);
        } else {
            return new Graphic((Graphic) copy);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any CardSpec subclass, so this check compares only the six base fields.
        if (!(o instanceof CardSpec)) return false;

        CardSpec cardSpec = (CardSpec) o;

        if (type != null ? !type.equals(cardSpec.type) : cardSpec.type != null) return false;
        if (match != null ? !match.equals(cardSpec.match) : cardSpec.match != null) return false;
        if (name != null ? !name.equals(cardSpec.name) : cardSpec.name != null) return false;
        if (position != null ? !position.equals(cardSpec.position) : cardSpec.position != null) return false;
        if (size != null ? !size.equals(cardSpec.size) : cardSpec.size != null) return false;
        return rotation != null ? rotation.equals(cardSpec.rotation) : cardSpec.rotation == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (match != null ? match.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + (rotation != null ? rotation.hashCode() : 0);
        return result;
    }

    /**
     * Overlays only a non-null match, position, size and rotation; type and name are never
     * replaced. Example: this has size 1 and rotation 90, other has size 2 and rotation null, and
     * the result is size 2 with rotation 90.
     */
    public void replaceIfNotNull(CardSpec other) {
        if (other.match != null) this.match = other.match;
        if (other.position != null) this.position = other.position;
        if (other.size != null) this.size = other.size;
        if (other.rotation != null) this.rotation = other.rotation;
    }

    @Override
    public String toString() {
        return "CardSpec{" +
                "type='" + type + '\'' +
                ", match='" + match + '\'' +
                ", name='" + name + '\'' +
                ", position=" + position +
                ", size=" + size +
                ", rotation=" + rotation +
                '}';
    }
}
