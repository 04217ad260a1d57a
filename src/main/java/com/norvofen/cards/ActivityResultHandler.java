/*
 * Callback for a result delivered to the Android activity.
 */
package com.norvofen.cards;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
