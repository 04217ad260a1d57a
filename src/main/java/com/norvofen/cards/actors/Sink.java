/*
 * Gathers each player's cards into this holder and fans them out again. preparePlayerSink sets a
 * one-batch target (destination, scale, rotation), and moveCardsToSink then animates every listed
 * card to that target. When the last card's move completes, the target goes back to the sink's own
 * position at scale 1. rearrangeCards runs this for every player, and showPlayerCards lays one
 * player's cards out in up to two rows around the seat. A card belongs to a player when that
 * player was the holder the card last came from.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvofen.cards.animation.AnimationUtils;
import com.norvofen.cards.game.ActorManager;
import com.norvofen.cards.game.ActorZManager;
import com.norvofen.cards.game.GameManager;
import com.norvofen.cards.input.GameInputStateListener;

import java.util.ArrayList;
import java.util.List;

public class Sink extends CardHolder {

	/*
	Card hides under this actor
	Each player has a sink
	Players show their cards from their sink
	 */
	public static final String BOARD_SINK = "game-sink";

	private AnimationUtils animationUtils;
	/**
	 * Target point for the next batch of moves; it falls back to this actor's own position after
	 * every batch and whenever the actor moves.
	 */
	private Vector2 sinkDestination;
	/**
	 * Rotation and scale (below) for the next batch: a finished batch returns rotation to 0 and
	 * scale to 1, and preparePlayerSink sets scale to 0.5.
	 */
	private int sinkRotation;
	private float sinkScale;

	public Sink (GameManager gameManager, ActorManager actorManager) {
		super(gameManager, actorManager);
		this.animationUtils = gameManager.getAnimationUtil();
		// Gives the destination a value at once, so a batch moved without preparePlayerSink still
		// has a target.
		resetSinkDestination();
	}

	private void resetSinkDestination() {
		setSinkDestination(new Vector2(getX(), getY()));
	}

	private void resetSinkRotation() {
		setSinkRotation(0);
	}

	private void resetSinkScale() {
		setSinkScale(1f);
	}

	@Override
	public String getName() {
		return BOARD_SINK;
	}

	public List<Integer> getPlayerCards(Player owner) {
		// Keeps only cards whose previous parent equals the owner, in the order of this holder's
		// card list; an empty holder gives an empty list.
		List<Integer> playerCardReference = new ArrayList<Integer>();
		for (Integer cardId : getCardReference()) {
			Card card = getActorManager().getCard(cardId);
			CardHolder source = card.getPreviousParent();
			if (source.equals(owner)) {
				playerCardReference.add(cardId);
			}
		}
		return playerCardReference;
	}

	public void hidePlayerCards(Player player) {
		// Order matters: moveCardsToSink hands the current target fields to each move, so they
		// must be set before the batch starts. No listener is passed, so a caller that needs a
		// signal must arrange its own.
		preparePlayerSink(player);
		moveCardsToSink(getPlayerCards(player), null);
	}

	public void moveCardsToSink(final List<Integer> cardReferenceList, final GameInputStateListener transientInputStateListener) {

		// With no cards, no move will ever complete, so the listener is told at once and the
		// target restored here; rotation is left as it is in this case.
		if (cardReferenceList.isEmpty()) {
			if (transientInputStateListener != null) {
				transientInputStateListener.onCardsArranged(getGameManager(), this);
			}
			resetSinkDestination();
			resetSinkScale();
			return;
		}

		for (int i = 0; i < cardReferenceList.size(); i++) {
			Integer cardId = cardReferenceList.get(i);
			final Card card = getActorManager().getCard(cardId);
			// Drops any pending action, such as a fan move added by showPlayerCards, before the
			// card turns over and goes to the bottom of the far layer.
			card.clearActions();
			card.setFlipped(true);
			getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FAR, Integer.MIN_VALUE);
			float rearrangeDuration = animationUtils.getCardRearrangeDuration();
			// Copied into a final local so each callback can tell whether it belongs to the last
			// card in the list.
			final int cardIndex = i;
			moveCard(card, sinkDestination, sinkScale, sinkRotation, rearrangeDuration, new Runnable() {
				@Override
				public void run() {
					// Reset the sink state once the last card has arrived
					if (cardIndex == cardReferenceList.size() - 1) {
						if (transientInputStateListener != null) {
							transientInputStateListener.onCardsArranged(getGameManager(), Sink.this);
						}
						resetSinkDestination();
						resetSinkScale();
						resetSinkRotation();
					}
				}
			});
		}
	}

	@Override
	protected void positionChanged() {
		// This also replaces a destination set by preparePlayerSink, so prepare after moving the
		// sink, not before.
		resetSinkDestination();
	}

	/**
	 * Example: rotation 90 turns the unit Y vector (0,1) into (-1,0); scaling by minus the sink
	 * distance d gives (d,0), and adding the seat position puts the target d to the right of the
	 * seat. At rotation 0 the target is d below the seat.
	 */
	public void preparePlayerSink(CardHolder player) {
		Vector2 playerPosition = player.getHolderPosition();
		float playerRotation = player.getHolderRotation();
		Vector2 playerSinkTranslation = new Vector2(Vector2.Y);
		playerSinkTranslation.rotate(playerRotation);
		playerSinkTranslation.scl(-animationUtils.getPlayerSinkDistance());
		playerSinkTranslation.add(playerPosition);
		setSinkDestination(playerSinkTranslation);
		setSinkScale(0.5f);
	}

	@Override
	public void rearrangeCards(final GameInputStateListener transientInputStateListener) {
		rearrangeCards(transientInputStateListener, true);
	}

	@Override
	public void rearrangeCards(final GameInputStateListener transientInputStateListener, boolean animationIgnored) {
		// Each hidePlayerCards call prepares the shared target fields and starts its own batch
		// before the next player's is prepared.
		for (Player player : getGameManager().getPlayerManager().getPlayerList()) {
			hidePlayerCards(player);
		}
		// Every move above lasts one rearrange duration, so the listener runs once they have ended.
		if (transientInputStateListener != null) {
			addAction(Actions.delay(animationUtils.getCardRearrangeDuration(), Actions.run(new Runnable() {
				@Override
				public void run() {
					transientInputStateListener.onCardsArranged(getGameManager(), Sink.this);
				}
			})));
		}
	}

	@Override
	public void revealCard(final GameInputStateListener transientInputStateListener, boolean animationIgnored) {
	}

	public void setSinkDestination(Vector2 sinkDestination) {
		this.sinkDestination = sinkDestination;
	}

	public void setSinkRotation(int sinkRotation) {
		this.sinkRotation = sinkRotation;
	}

	public void setSinkScale(float sinkScale) {
		this.sinkScale = sinkScale;
	}

	/**
	 * Cards go to the top of the floating layer, then rotate upright and scale to 0.75 over one
	 * deal duration. Up to 26 cards share a row; any beyond the 26th form a second row.
	 */
	public void showPlayerCards(Player player) {
		List<Integer> playerCardReference = getPlayerCards(player);
		// Distribute along x axis
		int cardCount = playerCardReference.size();
		Vector2 usableSurfaceArea = new Vector2(getGameManager().gameWidth() - (2 * (Card.CARD_WIDTH * 0.75f)),
				getGameManager().gameHeight() - (2 * (Card.CARD_WIDTH * 0.75f)));

		usableSurfaceArea.rotate(player.getHolderRotation());

		// The spacing radius is the smaller of the device fan radius and one 26th of the usable x;
		// for example, a usable x of 1300 caps it at 50.
		float cardFanDeviceRadius = Math.min(getGameManager().getAnimationUtil().getCardFanDeviceRadius(getGameManager().gameWidth()), usableSurfaceArea.x / 26);
		int effectiveCardCount = Math.min(26, cardCount);
		// Zero or negative when there are 26 cards or fewer, which keeps every card in one row.
		int effectiveOverflowCardCount = cardCount - 26;

		for (int i = 0; i < playerCardReference.size(); i++) {
			Integer cardReference = playerCardReference.get(i);
			Card card = getActorManager().getCard(cardReference);

			card.clearActions();
			getActorManager().getZManager().setZIndex(card, ActorZManager.Layer.FLOATING, Integer.MAX_VALUE);

			float cardHeightOffset = -card.getHeight() * 0.5f;
			int indexRegion = effectiveCardCount;
			int overflowRegion = effectiveOverflowCardCount;
			int localIndex = i;
			// Example with 30 cards: indices 0-25 use region 26 and are raised a quarter card
			// height; indices 26-29 become local indices 0-3 in region 4 with no offset.
			if (overflowRegion > 0) {
				// More cards than fit in one row: split them into a normal row and an overflow row
				if (i >= 26) {
					// In overflow region, fan the remaining cards in their own row
					cardHeightOffset = -card.getHeight() * 0.5f;
					indexRegion = overflowRegion;
					localIndex = i - 26;
				} else {
					// Normal region
					cardHeightOffset = -card.getHeight() * 0.25f;
				}
			}

			float translateX = getGameManager().getSeatManager().calculateFanTranslation(localIndex, indexRegion, cardFanDeviceRadius);

			// y ends as 0 for a single row and for the overflow row, and as a quarter card height
			// for the normal row when there is overflow.
			Vector2 cardDestination = new Vector2(translateX, cardHeightOffset + card.getHeight() / 2);
			// The fan offset is rotated by the player's rotation about the seat, and the upright
			// card is centred on the point it gives there.
			cardDestination.rotate(player.getHolderRotation());
			cardDestination.add(player.getHolderPosition().x - card.getWidth() / 2, player.getHolderPosition().y - card.getHeight() / 2);

			Action cardAction = Actions.sequence(
					Actions.parallel(
							Actions.rotateTo(0, animationUtils.getCardDealDuration()),
							Actions.moveTo(cardDestination.x, cardDestination.y, animationUtils.getCardDealDuration()),
							Actions.scaleTo(0.75f, 0.75f, animationUtils.getCardDealDuration())
					)
			);
			card.addAction(cardAction);
		}
	}
}
