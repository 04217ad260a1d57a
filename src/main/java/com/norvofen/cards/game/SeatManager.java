/*
 * Computes screen placement for the table: where each player sits, how that seat is rotated toward
 * the centre, and how a hand of cards fans out. The math uses the game manager's width and height.
 * Every computed seat is clamped inside screen margins by normalizePosition.
 */
package com.norvofen.cards.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.norvofen.cards.actors.Player;

public class SeatManager {
    /**
     * The Constant TAG used to identify this class's log statements.
     *
     */
    private static final String TAG = "SeatManager";

    private static SeatManager sInstance;

    private final GameManager gameManager;

    private SeatManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Only the first call's game manager is kept. Later calls return that instance whatever
     * argument they pass.
     */
    public static SeatManager getInstance(GameManager gameManager) {
        if (sInstance == null) {
            sInstance = new SeatManager(gameManager);
        }
        return sInstance;
    }

    /**
     * Spreads angles symmetrically around the middle card. For count 5 and fanMaxAngle 10, cards 0
     * to 4 get 20, 10, 0, -10 and -20.
     */
    public float calculateFanAngle(int i, int count, float fanMaxAngle) {
        float rotation = 0;
        if (count != 1) {
            rotation = (((count - 1) / 2f) - i) * fanMaxAngle;
        }
        return rotation;
    }

    /**
     * Returns the card's offset in x and y and its rotation in z. Example: translation -30 and
     * angle 20 give the offset (-30, -30·sin20°/2 ≈ -5.13) before turning.
     */
    public Vector3 calculateFanPosition(Player player, int index, int count, float fanMaxTranslation, float fanMaxAngle) {
        float heldCardRotation = player.getHolderRotation();
        float tRotation = calculateFanAngle(index, count, fanMaxAngle);
        float tTranslation = calculateFanTranslation(index, count, fanMaxTranslation);
        Vector2 offSet = new Vector2(Vector2.X);
        //translation transformation
        offSet.scl(tTranslation);
        //rotation transformation
        offSet.y = tTranslation * (float) Math.sin(Math.toRadians(tRotation)) / 2;

        // Turns the offset by the holder's rotation in degrees, so the fan follows the player's
        // seat orientation.
        offSet.rotate(heldCardRotation);
        return new Vector3(offSet, tRotation);
    }

    /**
     * Has the opposite sign to calculateFanAngle. For count 4 and tSep 20, cards 0 to 3 get -30,
     * -10, 10 and 30.
     */
    public float calculateFanTranslation(int i, int count, float tSep) {
        float translation = 0;
        if (count != 1) {
            translation = -(((count - 1) / 2f) - i) * tSep;
        }
        return translation;
    }

    public Vector2 calculatePlayerPosition(Player player, int index, int players) {
        Vector2 center = new Vector2(gameManager.gameWidth() / 2f,
                gameManager.gameHeight() / 2f);
        Vector2 position;
        // The device player always sits at the bottom centre. Its y of 0 is raised to 65 by the
        // clamp.
        if (player.isDevicePlayer()) {
            //fixed position of device player
            position = new Vector2((center.x), 0);
            position = normalizePosition(position);
        } else {
            //this angle places OPPONENT on the top
            double angle;
            // 180 / players is integer division. With 2 players, index 0 gives 180°, which maps to
            // (width, centre.y) and is clamped to (width-50, centre.y).
            if (players == 2) {
                angle = Math.toRadians(180 - (180 / players) * (index));
            } else {
                // Steps of 180/(players-2) degrees, also in integer division. With 4 players the
                // step is 90: index 2 gives 90°, the top centre, and index 3 gives 0°, the left
                // middle.
                angle = Math.toRadians(180 - (180/ (players - 2)) * (index - 1));
            }
            position = new Vector2(gameManager.gameWidth() - (float) (center.x * (1 + Math.cos(angle))),
                    (float) (center.y * (1 + Math.sin(angle))));
            position = normalizePosition(position);
        }
        return position;
    }

    public float calculatePlayerRotation(Vector2 pos) {
        Vector2 center = new Vector2(gameManager.gameWidth() / 2f, gameManager.gameHeight() / 2f);
        // The +90 and -90 cancel, leaving atan2(dx, -dy) in degrees. The bottom centre gives 0,
        // the top gives 180, and the right middle gives 90.
        return (float) (Math.atan2(pos.x - center.x, -(pos.y - center.y)) * 180d / Math.PI + 90d) - 90f;
    }

    public Vector2 normalizePosition(Vector2 position) {
        // Works on a copy, so the caller's vector is left unchanged.
        Vector2 clamped = new Vector2(position);
        float minX = 50f;
        float maxX = gameManager.gameWidth() - 50f;
        float minY = 65f;
        float maxY = gameManager.gameHeight() - 50f;
        //if exceeds maxima or minima reset the coordinates
        clamped.x = Math.min(clamped.x, maxX);
        // Max is applied after min. If the screen is narrower than 100, minX wins. For example, on
        // an 800-wide screen an x of 820 becomes 750.
        clamped.x = Math.max(clamped.x, minX);

        clamped.y = Math.min(clamped.y, maxY);
        clamped.y = Math.max(clamped.y, minY);

        return clamped;
    }
}
