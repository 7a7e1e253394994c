/*
 * Reports each permission's current grant state to the activity's result callback when run.
 */
package d.i.b;

import android.app.Activity;

/**
 * Stand-in for the support library's permission request before Android M (no served package
 * holds this name): hands the activity each permission's current grant state.
 */
public class a implements Runnable {

    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;

    public a(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = d.i.c.a.a(activity, permissions[i]);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
