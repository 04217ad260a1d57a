/*
 * A text element spec: adds a font and a color to CardSpec, and both fields take part in equals
 * and hashCode.
 */
package com.norvofen.cards.graphics.card.json;

import com.badlogic.gdx.math.Vector2;

class Text extends CardSpec {

	public String font;
	public String color;
	
	public Text() {

	}

	/**
	 * Copies the base fields through the CardSpec copy constructor, then copies font and color.
	 */
	public Text(Text other) {
		super(other);
		this.font = other.font;
		this.color = other.color;
	}

    public Text(String type, String match, String name, Vector2 position, float size, Float rotation, String font, String color) {
        super(type, match, name, position, size, rotation);
        this.font = font;
        this.color = color;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Text) || !super.equals(o)) return false;

		Text text = (Text) o;

		if (font != null ? !font.equals(text.font) : text.font != null) return false;
		return color != null ? color.equals(text.color) : text.color == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (font != null ? font.hashCode() : 0);
		result = 31 * result + (color != null ? color.hashCode() : 0);
		return result;
	}

	@Override
	public void replaceIfNotNull(CardSpec other) {
		super.replaceIfNotNull(other);
		if (other instanceof Text) {
            Text otherText = (Text) other;
            if (otherText.font != null)
                this.font = otherText.font;

            if (otherText.color != null)
                this.color = otherText.color;
        }
	}

	@Override
	public String toString() {
		// Prints only font and color, not the inherited fields.
		return "Text{" +
				"font='" + font + '\'' +
				", color='" + color + '\'' +
				'}';
	}
}
