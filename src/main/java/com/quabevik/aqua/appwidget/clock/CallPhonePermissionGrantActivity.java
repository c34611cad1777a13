/*
 * Asks for the CALL_PHONE runtime permission and closes itself once the permission is held.
 * onCreate finishes at once if the permission is already present, and otherwise issues the
 * request. onRequestPermissionsResult checks the actual permission state instead of grantResults;
 * if it is still missing, it shows an explanatory dialog whose button asks again and whose cancel
 * kills the application.
 */
package com.quabevik.aqua.appwidget.clock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quabevik.aqua.appwidget.clock.art.ActivityResultTemplateFragmentActivity;
import com.quabevik.aqua.appwidget.clock.util.DialogUtils;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class CallPhonePermissionGrantActivity extends ActivityResultTemplateFragmentActivity {

    /**
     * Results with other request codes are only passed to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_select);
        // Zero animation ids suppress the enter transition, so the activity opens without
        // animation.
        overridePendingTransition(0, 0);

        if (!PermissionCheckerCompat.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            PermissionCheckerCompat.requestPermission(CallPhonePermissionGrantActivity.this, Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE);
        } else{
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back kills the application instead of finishing
        // the activity.
        ClockApplication.getInstance().kill();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_CALL_PHONE) {
            // Querying the current state means a grant obtained by any route is also seen.
            if (!PermissionCheckerCompat.hasPermission(CallPhonePermissionGrantActivity.this, Manifest.permission.CALL_PHONE)) {
                final BuzzAlertDialog dialog = PermissionCheckerCompat.createRequestPermissionDialog(this, R.string.request_permission_dlg_call_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int userSelect) {
                        if (requestCode != -1) {
                            // Each click repeats the request, so the request-and-dialog cycle
                            // continues until the permission is granted or the dialog is
                            // cancelled.
                            PermissionCheckerCompat.requestPermission(CallPhonePermissionGrantActivity.this, Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE);
                        }
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ClockApplication.getInstance().kill();
                    }
                });
                DialogUtils.safeShow(dialog);
            } else{
                finish();
            }
        }
    }
}
