/*
 * Extends the base card spec with a sprite string and is the element kind chosen for any non-text
 * type. Its copy constructor, equality, hashing and overlay each run the base logic first and then
 * handle sprite. Sprite is compared and hashed null-safely, and it is overwritten only when the
 * incoming spec is a Graphic with a non-null sprite.
 */
package com.norvofen.cards.graphics.card.json;

import com.badlogic.gdx.math.Vector2;

class Graphic extends CardSpec {
    public String sprite;

    public Graphic() {
        super();
    }

    public Graphic(Graphic copy) {
        super(copy);
        this.sprite = copy.sprite;
    }

    public Graphic(String type, String match, String name, Vector2 position, float size, Float rotation, String sprite) {
        super(type, match, name, position, size, rotation);
        this.sprite = sprite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the other object to be a Graphic before the base fields and the sprite are
        // compared.
        if (!(o instanceof Graphic)) return false;
        if (!super.equals(o)) return false;

        Graphic graphic = (Graphic) o;

        return sprite != null ? sprite.equals(graphic.sprite) : graphic.sprite == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (sprite != null ? sprite.hashCode() : 0);
        return result;
    }

    @Override
    public void replaceIfNotNull(CardSpec other) {
        super.replaceIfNotNull(other);
        // A non-Graphic source still updates the base fields but leaves sprite untouched.
        if (other instanceof Graphic) {
            Graphic otherGraphic = (Graphic) other;
            if (otherGraphic.sprite != null) {
                this.sprite = otherGraphic.sprite;
            }
        }
    }

    @Override
    public String toString() {
        return "Graphic{" +
                "<super>='" + super.toString() + '\'' +
                "\nsprite='" + sprite + '\'' +
                '}';
    }
}
