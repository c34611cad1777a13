/*
 * Wraps Android runtime permission handling so callers need no version checks of their own: when
 * SDK_INT is not above LOLLIPOP_MR1 (below API 23), hasPermission reports granted, requests are
 * skipped and the dialog factories return null. On newer versions it checks grants through
 * PermissionChecker, requests only the permissions still missing through ActivityCompat, builds
 * explanation dialogs whose positive button runs the caller's request listener, and opens the
 * system settings screens for overlay and write-settings access.
 */
package com.quabevik.aqua.appwidget.clock.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckerCompat {

    /**
     * Passed through as the request code so the activity's result callback can tell which request
     * is answering.
     */
    public static final int REQUEST_CODE_CALL_PHONE = 1111;
    public static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 2222;

    /**
     * The list checked by hasMustHavePermissions; it holds one permission.
     */
    public static final String[] MUST_HAVE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        } else {
            // pre M 이면 granted 이다.
            return true;
        }
    }

    /**
     * Granted permissions are filtered out first, and if none are missing no request is made, so
     * the activity gets no result callback for that call. Example: asking for location and phone
     * with phone already granted requests only location.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> requestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    // check denied permission only
                    requestPermissions.add(permission);
                }
            }

            if (!requestPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
            }
        }
    }

    /**
     * Below API 23 nothing happens; otherwise this is requestPermissions with a one-element array.
     */
    public static void requestPermission(@NonNull Activity activity, @NonNull String permission, int requestCode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Returns null below API 23, so callers must check before showing it. The negative button
     * cancels the dialog rather than dismissing it, which under the DialogInterface contract
     * invokes its cancel listener.
     */
    public static BuzzAlertDialog createRequestPermissionDialog(Context context, int messageId, DialogInterface.OnClickListener requestListener) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new BuzzAlertDialog.Builder(context)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.ok, requestListener)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
        }
        return null;
    }

	public static BuzzAlertDialog createRequestPermissionAlertDialog(Context context, int messageId, boolean isCancelable,
	                                                                 DialogInterface.OnClickListener requestListener) {
		// Unlike createRequestPermissionDialog there is no negative button and cancelability is
		// left to the caller; it also returns null below API 23.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return new BuzzAlertDialog.Builder(context)
					.setMessage(messageId)
					.setPositiveButton(R.string.ok, requestListener)
					.setCancelable(isCancelable)
					.create();
		}
		return null;
	}

	/**
	 * Android 6.0 이후 런타임 권한체크를 위한 펑션, 설정화면 이동, 없으면 실패, 실패시 무시합니다.
	 *
	 * @param context
	 */
	public static void startSystemAlertWindowPermissionActivity(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				// The "package:" URI points the settings screen at this app's own entry, and
				// NEW_TASK lets the call work from a non-Activity context such as a widget or
				// service. Any failure, such as no activity handling the action, is swallowed.
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				// ignore exception, call this silently
			}
		}
	}

	/**
	 * Android 6.0 이후 런타임 권한체크를 위한 펑션, 설정화면 이동, 없으면 실패, 실패시 무시합니다.
	 *
	 * @param context
	 */
	public static void startWriteSystemSettingsPermissionActivity(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				// Same steps as the overlay screen above, aimed at the write system settings
				// screen instead.
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				// ignore exception, call this silently
			}
		}
	}

    public static boolean hasMustHavePermissions(Context context) {
        // Unlike hasPermission this has no version branch and asks PermissionChecker directly on
        // every API level; it returns false at the first missing permission and true when the
        // array is empty.
        for (String permission : MUST_HAVE_PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
