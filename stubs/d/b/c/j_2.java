/*
 * A plain Activity; o only rejects codes above 16 bits.
 */
package d.b.c;

import android.app.Activity;

/**
 * Stand-in for the support library's base activity (no served package holds this name):
 * a plain Activity with the one member the app calls beyond it.
 */
public class j_2 extends Activity {

    /**
     * Checks that a permission request code fits the lower 16 bits.
     */
    public final void o(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
