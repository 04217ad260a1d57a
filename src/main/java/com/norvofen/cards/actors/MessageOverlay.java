/*
 * Shows short text messages one at a time in a single stage-wide popup, queued in arrival order.
 * showMessage adds text and processQueue drives a chain of actions: fade and grow in, hold, drop
 * the head unless it is sticky, then cross-fade to the next or fade and shrink out. The queue, the
 * sticky set and isShowing are shared between the public calls and these action callbacks.
 * initialise must run before getOverlay returns anything.
 */
package com.norvofen.cards.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.norvofen.cards.HamroCards;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

public class MessageOverlay extends Group {

    private static final String TAG = "MessageOverlay";
    private static final float MESSAGE_WIDTH = 250f;
    private static final float ANIMATION_DURATION = 0.5f;
    private final Stage stage;
    private static MessageOverlay sInstance;
    private Vector2 position;
    /**
     * True from when a message starts showing until the fade-out ends; decides whether the next
     * text fades in fresh or cross-fades.
     */
    private boolean isShowing;
    private Queue<String> messageQueue = new ArrayDeque<String>();
    private Table container;
    private Label message;
    /**
     * Texts whose hold timer must not drop them. The mark is per text, not per queued entry.
     */
    private Set<String> stickyMessages = new HashSet<String>();
    private static final float MESSAGE_DURATION = 1f;

    private MessageOverlay(Stage stage) {
        Skin skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
        container = new Table(skin);

        message = new Label("", skin, "message-label-highlight");
        // Copying the style lets the background change without altering the skin's shared style.
        Label.LabelStyle style = new Label.LabelStyle(message.getStyle());
        style.background = skin.getDrawable("message-background");
        message.setStyle(style);

        message.setWrap(true);
        message.setAlignment(Align.center);
        container.add(message).width(MESSAGE_WIDTH);

        this.stage = stage;
        resetMessagePosition();
        setupMessageLabel();
        addActor(container);
        // Half size and, once the zero-duration alpha action runs, transparent: the same state the
        // fade-out leaves behind.
        this.setScale(0.5f);
        addAction(Actions.alpha(0));
    }

    public static MessageOverlay getOverlay() {
        return sInstance;
    }

    public static void initialise(Stage stage) {
        // Re-initialising empties the old overlay and takes it off its stage before the new one is
        // added.
        if (sInstance != null) {
            sInstance.clean();
            sInstance.remove();
        }

        sInstance = new MessageOverlay(stage);
        stage.addActor(sInstance);
    }

    private void processQueue() {

        // A z-index past the child count moves the overlay to the end of its parent's children, so
        // it draws above the rest.
        setZIndex(999);
        Interpolation out = Interpolation.pow3Out;
        Interpolation in = Interpolation.pow3In;

        // On an empty queue the popup fades and shrinks out, and the end callback then shows any
        // text queued during the fade.
        if (messageQueue.isEmpty()) { // ensure the label is hidden
            addAction(Actions.sequence(
                    Actions.parallel(
                    Actions.alpha(0, ANIMATION_DURATION, in),
                    Actions.scaleTo(.5f, .5f, ANIMATION_DURATION, in)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            isShowing = false;
                            if (!messageQueue.isEmpty()) {
                                processQueue();
                            }
                        }
                    })
            ));
        } else {
            // For a fresh show the head's timer fires after 0.5 s of fade-in plus the 1 s hold,
            // 1.5 s in all.
            if (!isShowing) {
                isShowing = true;
                final String messageText = messageQueue.peek();
                message.setText(messageText.toUpperCase());
                setupMessageLabel();

                // animate the message
                addAction(Actions.sequence(
                        Actions.parallel(
                        Actions.alpha(1, ANIMATION_DURATION, out),
                        Actions.scaleTo(1, 1, ANIMATION_DURATION, out)),
                        Actions.delay(MESSAGE_DURATION, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // A sticky head survives its timer and stays up until showMessage
                                // or releaseQueue removes it.
                                if (!stickyMessages.contains(messageText)) {
                                    messageQueue.poll(); // remove current note from queue
                                    processQueue();
                                }
                            }
                        })
                        )));
            } else {
                // Already visible, so the popup dims to half alpha over 0.125 s, swaps the text,
                // brightens over 0.125 s, then holds 1 s.
                setupMessageLabel();

                final String messageText = messageQueue.peek();
                addAction(Actions.sequence(
                        Actions.alpha(0.5f, ANIMATION_DURATION/4),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                message.setText(messageText.toUpperCase());
                            }
                        }),
                        Actions.alpha(1, ANIMATION_DURATION/4),
                        Actions.delay(MESSAGE_DURATION, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (!stickyMessages.contains(messageText)) {
                                    messageQueue.poll(); // remove current note from queue
                                    processQueue();
                                }
                            }
                        })
                        )));
            }
        }
    }

    private void setupMessageLabel() {
        // Height follows the table's preferred height, which grows as the wrapped label takes more
        // lines at the fixed 250 width.
        setBounds(0, 0, MESSAGE_WIDTH, container.getPrefHeight());
        setPosition(position.x, position.y);
    }

    /**
     * While showing, a non-sticky head is dropped by its own timer. A sticky head is dropped here
     * so the new message behind it can replace it. A lone head stays: it is the message already
     * up, or one queued while the overlay fades out, which is shown when the fade ends.
     */
    private void showMessage() {
        if (!isShowing) {
            processQueue();
        }
        else {
            String message = messageQueue.peek();
            // Example: sticky "A" is up and "B" arrives, giving the queue [A, B]; A is polled, and
            // processQueue, still showing, cross-fades to B.
            if (messageQueue.size() > 1 && this.stickyMessages.contains(message)) {
                messageQueue.poll();
                processQueue();
            }
        }
    }

    public void clean() {
        // Runs before the clear so a sticky message on screen is released. Any text still visible
        // ends on its own timer and, finding the queue empty, fades out.
        releaseQueue();

        messageQueue.clear();
    }

    public void releaseQueue() {
        // Acts only while showing. A sticky head is dropped so the next text, or the fade-out if
        // none remain, follows at once; a non-sticky head is left to its timer.
        if (isShowing) {
            if (!messageQueue.isEmpty()) {
                String message = messageQueue.peek();
                if (this.stickyMessages.contains(message)) {
                    messageQueue.poll();
                    processQueue();
                }
            }
            else {
                processQueue();
            }
        }
    }

    public void resetMessagePosition() {
        // Right of centre: on an 800 by 480 world the popup's bottom-left lands at (576, 240).
        position = new Vector2(stage.getViewport().getWorldWidth() * 0.72f,
                stage.getViewport().getWorldHeight() * 0.5f);
    }

    public void setMessagePosition(Vector2 position) {
        // Copied so later changes to the caller's vector do not move the popup; the new position
        // applies on the next setupMessageLabel.
        this.position = new Vector2(position);
    }

    public void showMessage(String message) {
        showMessage(message, false);
    }

    public void showMessage(String message, boolean sticky) {
        if (sticky) {
            this.stickyMessages.add(message);
            Gdx.app.debug(TAG, "Adding sticky message " + message + " to queue " + messageQueue.toString());
        }
        else {
            this.stickyMessages.remove(message);
            Gdx.app.debug(TAG, "Adding message " + message + " to queue " + messageQueue.toString());
        }
        // Text already queued is not queued again, but its sticky mark follows this call.
        if (!messageQueue.contains(message)) {
            messageQueue.add(message);
        }
       showMessage();
    }
}
