/*
 * Builds BuzzAlertDialogs whose positive, neutral and negative button listeners are each wrapped
 * so that only one click ever runs a listener. Every wrapper made by one builder reads and sets
 * the same isClickConsumed flag. After the first click, later clicks on any of these buttons do
 * nothing, including clicks in other dialogs made by the same builder, since the flag is never
 * reset.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class SafeAlertDialogBuilder extends BuzzAlertDialog.Builder {

    /**
     * Shared by every wrapper this builder creates; it is never set back to false.
     */
    private boolean isClickConsumed = false;

    public SafeAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public BuzzAlertDialog.Builder setPositiveButton(CharSequence textId, final DialogInterface.OnClickListener listener) {
        return super.setPositiveButton(textId, new SafeClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        return super.setPositiveButton(textId, new SafeClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setNeutralButton(CharSequence textId, final DialogInterface.OnClickListener listener) {
        return super.setNeutralButton(textId, new SafeClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        return super.setNeutralButton(textId, new SafeClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setNegativeButton(CharSequence textId, final DialogInterface.OnClickListener listener) {
        return super.setNegativeButton(textId, new SafeClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        return super.setNegativeButton(textId, new SafeClickListener(listener));
    }

    private class SafeClickListener implements DialogInterface.OnClickListener {
        DialogInterface.OnClickListener externalListener;

        public SafeClickListener(DialogInterface.OnClickListener listener) {
            this.externalListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isClickConsumed) {
                return;
            }

            // A null listener still counts as a click and consumes the flag.
            if (externalListener != null) {
                externalListener.onClick(dialog, which);
            }

            // The flag is set only after the listener returns: if the listener throws, the flag
            // stays false, and a click that arrives while the listener is running also goes
            // through.
            isClickConsumed = true;
        }
    }
}
