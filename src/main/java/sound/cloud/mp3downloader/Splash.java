package sound.cloud.mp3downloader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import d.b.c.j_2;

import permission.dialog.listener.CancelListener;
import permission.dialog.listener.OpenSettingsListener;

/**
 * Reads storage permission status and shows warning if permission is not granted.
 */
public class Splash extends j_2 {

    //splash layout button
    public Button acceptButton;
    //splash layout textview
    public TextView noThanksView;
    //layout which contains acceptButton and noThanksView
    public LinearLayout permissionLayout;

    /**
     * Compares the stored denial flag of a permission with whether a rationale should be shown.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        // Same preferences file and permission-name keys that onRequestPermissionsResult writes on
        // denial.
        SharedPreferences prefs = activity.getSharedPreferences("GENERIC_PREFERENCES", MODE_PRIVATE);
        // Returns true whenever the stored flag and the rationale answer differ. Before any denial
        // both are false, so this is false; after a denial with "don't ask again", the flag is
        // true while the rationale call returns false.
        return (prefs.getBoolean(permission, false) != activity.shouldShowRequestPermissionRationale(permission));
    }

    /**
     * Checks storage permission and allows proceed using app if permission is granted.
     * If permission is freshly installed and storage permission has not been granted warning is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSharedPreferences("filename", MODE_PRIVATE);

        acceptButton = findViewById(R.id.buttonAcess);
        noThanksView = findViewById(R.id.nothanks);
        permissionLayout = findViewById(R.id.PermissionLayout);

        boolean isStoragePermissionGoodToGo;

        //SEE Manifest.permission
        int storagePermission_Write = d.i.c.a.a(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storagePermission_READ = d.i.c.a.a(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions must be granted to skip the permission layout.
        isStoragePermissionGoodToGo = storagePermission_Write == PackageManager.PERMISSION_GRANTED
                && storagePermission_READ == PackageManager.PERMISSION_GRANTED;

        if (isStoragePermissionGoodToGo) {
            //if permission has been given than do not show splash layout
            permissionLayout.setVisibility(View.GONE);
            // The click listeners below are still attached even when this path runs.
            goToMainActivity();
        }

        noThanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * Closing whole App closeAppButton
                 */
                finishAffinity();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                boolean isStoragePermissionGoodToGo;

                int storagePermission_Write = d.i.c.a.a(Splash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int storagePermission_READ = d.i.c.a.a(Splash.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // As in onCreate, both permissions must be granted to skip the request.
                isStoragePermissionGoodToGo = storagePermission_Write == PackageManager.PERMISSION_GRANTED
                        && storagePermission_READ == PackageManager.PERMISSION_GRANTED;
                if (!isStoragePermissionGoodToGo) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The settings dialog appears only when both permissions read as
                        // permanently denied; otherwise the system request is tried again.
                        if (isPermissionPermanentlyDenied(Splash.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && isPermissionPermanentlyDenied(Splash.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            //user clicks don't ask again and deny permission
                            //show custom dialog than allows  to go to settings for enabling storage permission
                            AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                            builder.setMessage("Storage permission is require to download videos." +
                                    "Settings screen.\n\nSelect Permissions -> Enable permission");
                            // Not cancelable, so the dialog closes only through Settings or
                            // Cancel.
                            builder.setCancelable(false);
                            builder.setPositiveButton("Settings", new OpenSettingsListener(Splash.this));
                            builder.setNegativeButton("Cancel", new CancelListener(Splash.this));
                            builder.show();
                        } else {
                            //permission has not been granted yet
                            String[] storagePermissionList = {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            // Must equal the case value handled in onRequestPermissionsResult.
                            int PERMISSION_STORAGE_CODE = 1000;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Splash.this.o(PERMISSION_STORAGE_CODE);
                                Splash.this.requestPermissions(storagePermissionList, PERMISSION_STORAGE_CODE);
                            } else {
                                new Handler(Looper.getMainLooper()).post(
                                        new d.i.b.a(storagePermissionList, Splash.this, PERMISSION_STORAGE_CODE));
                            }
                        }
                    }
                } else {
                    // Both granted already; else onRequestPermissionsResult opens the main screen.
                    goToMainActivity();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        switch (requestCode) {
            case 1000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("SPLASH", "Permission granted successfully");

                    goToMainActivity();

                    Toast.makeText(this, "Permission granted successfully", Toast.LENGTH_LONG).show();

                } else {

                    // remember that the permissions were denied
                    SharedPreferences.Editor editor = getSharedPreferences("GENERIC_PREFERENCES", MODE_PRIVATE).edit();
                    editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                    // commit writes synchronously, so the next isPermissionPermanentlyDenied call
                    // already sees the flag.
                    editor.commit();

                    SharedPreferences.Editor editor1 = getSharedPreferences("GENERIC_PREFERENCES", MODE_PRIVATE).edit();
                    editor1.putBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, true);
                    editor1.commit();
                }
                return;
            }
        }
    }

    /**
     * starts {@link MainActivity} after a delay of three seconds
     */
    public final void goToMainActivity() {
        // Bound to the calling thread's looper; both callers run on the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(Splash.this, MainActivity.class), 0);
                // Finishing removes the splash from the back stack, so Back does not return here.
                finish();
            }
        }, 3000);
    }
}
