package com.norvofen.cards.actors;

/**
 * A placeholder card drawn as a faint, always flipped card that never accepts input.
 */
public class PhantomCard extends Card {
	public static final String PHANTOM_CARD_NAME = "Card-xXxPhtm";
	/**
	 * Passed to Card as the id of every phantom.
	 */
	public static final Integer PHANTOM_CARD_ID = -1;
	
	public PhantomCard(CardHolder cardHolder) {
		super(cardHolder, PHANTOM_CARD_ID);
		
		// set a bit transparent so that it represent a faint phantom card
		this.setColor(1.0f, 1.0f, 1.0f, 0.5f);
	}

	@Override
	public String getName() {
		return PHANTOM_CARD_NAME;
	}

	@Override
	public boolean isFlipped() {
		return true;
	}
	
	@Override
	public void setInputEnabled(boolean inputEnable) {
		super.setInputEnabled(false);
	}
	
}
