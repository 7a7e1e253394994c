/*
 * Checks the permission for the calling process.
 */
package d.i.c;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's context helper (no served package holds this name).
 */
public class a {

    /**
     * Whether this process holds the permission: PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
