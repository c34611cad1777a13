/*
 * Wraps common dialog chores: showing or dismissing without letting an exception escape, replacing
 * normal back-key cancelling with a press-twice check, and sizing a dialog's window as a fraction
 * of the visible display. The back-key path runs in order: setBackPressedCheckCancelListener first
 * turns off normal cancelling, then installs BackPressedCheckCancelListener, which calls the
 * caller's cancel listener only when a second press comes in time.
 */
package com.quabevik.aqua.appwidget.clock.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Any Throwable from show() is printed and reported as false instead of being thrown to the
     * caller; safeDismiss below does the same for dismiss().
     */
    public static boolean safeShow(Dialog dialog) {
        try {
            dialog.show();
        } catch(Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean safeDismiss(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch(Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The dialog is made non-cancelable so the default back handling cannot close it on a single
     * press; from then on the key listener alone decides when cancelListener runs.
     */
    public static void setBackPressedCheckCancelListener(Dialog dialog, int cancelMsgId, final DialogInterface.OnCancelListener cancelListener) {
        final Context context = dialog.getContext();
        final String cancelPromptMessage = context.getString(cancelMsgId);

        dialog.setCancelable(false);
        dialog.setOnKeyListener(new BackPressedCheckCancelListener(context, cancelPromptMessage, cancelListener));
    }

    public static class BackPressedCheckCancelListener implements DialogInterface.OnKeyListener {
        private static final long BACK_PRESSED_CHECK_VALID_INTERVAL = 2000; // 2 초 이내에 두번 누르면
        private long lastBackPressedTime = 0; // 처음에는 0
        private Context context;
        private String cancelPromptMessage;
        private DialogInterface.OnCancelListener cancelListener;

        public BackPressedCheckCancelListener(Context context, String cancelPromptMessage, DialogInterface.OnCancelListener cancelListener) {
            this.context = context;
            this.cancelPromptMessage = cancelPromptMessage;
            this.cancelListener = cancelListener;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                // Trace: a press at 10000 ms stores 10000, and a press at 11500 is below 12000, so
                // it triggers the cancel; a press at 12500 would instead become the new start
                // time. Because the stored time starts at 0, the very first press only records.
                // The stored time is not reset after a cancel, so another press inside the same
                // window calls the listener again.
                if(now < lastBackPressedTime + BACK_PRESSED_CHECK_VALID_INTERVAL) {
                    // cancel twice -> cancel
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                } else {
                    // cancel once -> update lastBackPressedTime
                    lastBackPressedTime = now;
                }
                // Every back key-down is consumed, so the dialog never acts on it itself; other
                // keys and the back key-up return false and pass on.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Dialog 사이즈를 조절하기 위해서 decorView 의 사이즈를 기준으로 계산한다.
     *
     * @param dialog
     * @param widthPercent 0f ~ 1f
     * @param heightPercent 0f ~ 1f
     */
    public static void adjustDialogSize(Dialog dialog, float widthPercent, float heightPercent) {
        // Sizes come from the visible display frame of the dialog's decor view, not the full
        // screen, and a percent of -1f leaves that dimension as it is. Example: a frame 1080
        // pixels wide with widthPercent 0.9 gives a width of 972.
        Rect displayRect = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRect);

        WindowManager.LayoutParams params = window.getAttributes();

        if (widthPercent != -1f) {
            params.width = (int) (displayRect.width() * widthPercent);
        }
        if (heightPercent != -1f) {
            params.height = (int) (displayRect.height() * heightPercent);
        }

        // The edited params only take effect once they are handed back through setAttributes.
        window.setAttributes(params);
    }
}
