/*
 * Shows a blocking screen until the app's required permissions are granted, then relaunches the
 * app in place of this screen. Whenever the screen resumes, or the grant button is tapped,
 * PermissionCheckerCompat is asked whether the required set is held. If it is, prisonBreak starts
 * the package's launch activity in a fresh task and finishes this one; otherwise the system
 * permission request runs. onRequestPermissionsResult then checks for a permanent denial and
 * offers the app's system settings page. Back presses go to the application's kill method, and a
 * one-time layout pass caps the panel width on wide screens.
 */
package com.quabevik.aqua.appwidget.clock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.util.DimensionConverter;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class MustHavePermissionGrantActivity extends FragmentActivity {

    /**
     * Request code that onRequestPermissionsResult matches so that it only reacts to the
     * permission request made by this screen.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;

    ImageView ivButton;
    TextView tvPermission;
    Button btnPermissionGrant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero for both animations makes the screen appear without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_must_have_permission_grant);

        ivButton = findViewById(R.id.iv_button_1);
        tvPermission = findViewById(R.id.tv_permission_1);
        btnPermissionGrant = findViewById(R.id.btn_permission_grant);

        final View vgControl = findViewById(R.id.vg_control);

        // The listener removes itself after its first callback, so the width cap below is checked
        // only once, against the first measured layout.
        vgControl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a control measured at 400dp is narrowed to 320dp together with the
                // top description so both line up; one measured at 360dp keeps its width.
                if (vgControl.getMeasuredWidth() >= DimensionConverter.dpToPixel(370)) {
                    ViewGroup.LayoutParams layoutParams = vgControl.getLayoutParams();
                    layoutParams.width = DimensionConverter.dpToPixel(320);
                    vgControl.setLayoutParams(layoutParams);

                    View view = findViewById(R.id.tv_desc_top);
                    layoutParams = view.getLayoutParams();
                    layoutParams.width = DimensionConverter.dpToPixel(320);
                    view.setLayoutParams(layoutParams);
                }

                vgControl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Tapping the permission row toggles its explanatory text open or closed.
        findViewById(R.id.vg_permission_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDescriptionStorage();
            }
        });

        // The button either leaves at once, when permissions are already held, or starts the
        // system request.
        btnPermissionGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToMainIfPermissionGranted();
            }
        });
    }

    /**
     * Derives the new state from the current visibility, so each call flips it. Image level 1
     * marks the expanded state and level 0 the collapsed one, keeping the arrow in step with the
     * text.
     */
    void expandDescriptionStorage() {
        boolean expand = tvPermission.getVisibility() == View.GONE;

        ivButton.setImageLevel(expand ? 1 : 0);
        tvPermission.setVisibility(expand ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so later getIntent calls return it rather than the one that
        // first created the activity.
        setIntent(intent);
    }

    @TargetApi(16)
    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so back never simply closes this screen to reveal
        // what was beneath it.
        ClockApplication.getInstance().kill();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here covers a return from the settings page or from the system permission
        // dialog, when permissions may have been granted outside this screen.
        if (PermissionCheckerCompat.hasMustHavePermissions(this))
            prisonBreak();
    }

    public void moveToMainIfPermissionGranted() {
        if (PermissionCheckerCompat.hasMustHavePermissions(this)) {
            prisonBreak();
        } else {
            // Asks for the whole required set with REQUEST_CODE_PERMISSION, and the result comes
            // back through onRequestPermissionsResult.
            PermissionCheckerCompat.requestPermissions(this,
                    PermissionCheckerCompat.MUST_HAVE_PERMISSIONS, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Always Deny 체크
                boolean alwaysDenied = false;
                // Walks permissions and grantResults by the same index. The first permission that
                // was denied and has no rationale to show ends the scan. On versions before M the
                // condition is always false, so no dialog appears. An empty result, such as a
                // cancelled request, skips the loop.
                for (int i = 0; i < permissions.length; i++) {
                    int permissionResult = grantResults[i];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionResult != PackageManager.PERMISSION_GRANTED &&
                            !shouldShowRequestPermissionRationale(permissions[i])) {
                        alwaysDenied = true;
                        break;
                    }
                }

                // After a permanent denial the system dialog no longer appears, so the only route
                // to a grant is this app's settings page, which the OK button opens.
                if (alwaysDenied) {
                    new BuzzAlertDialog.Builder(this)
                            .setTitle(R.string.title_for_permission_always_deny_popup)
                            .setMessage(R.string.message_for_permission_always_deny_popup)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.
                                            ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Builds a "package:<this package>" URI so the details screen
                                    // opens for this app.
                                    intent.setData(Uri.fromParts("package", MustHavePermissionGrantActivity.this.getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
                break;
        }
    }

    @TargetApi(16)
    @SuppressLint("WrongConstant")
    private void prisonBreak() {
        // Starts from the package's own launch intent, so the app restarts at its normal entry
        // activity.
        final Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK with CLEAR_TASK wipes the existing task, leaving the launch activity as its
        // only root, and finish removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Convenience entry point that opens this screen from any caller's context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MustHavePermissionGrantActivity.class);
        context.startActivity(intent);
    }
}
