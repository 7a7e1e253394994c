/*
 * Dialog button listener whose click only dismisses the dialog, leaving the activity and screen as
 * they are.
 */
package permission.dialog.listener;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the storage permission settings dialog.
 */
public class CancelListener implements DialogInterface.OnClickListener {

    public CancelListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
