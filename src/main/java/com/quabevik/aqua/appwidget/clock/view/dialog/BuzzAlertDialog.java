/*
 * Builds an alert-style dialog from its own layout instead of the platform's. Callers, usually
 * through Builder, set the title, message, an optional checkable option, a custom view and up to
 * three buttons, and these values stay in fields until onCreate. onCreate runs the onPreSetupViews
 * hook, inflates the layout, hides each panel that has nothing to show, sizes the spacers between
 * buttons, and then installs the view. Button listeners are wrapped in Messages for a Handler. A
 * click sends a copy of the stored message and then a dismiss message to that Handler, so the
 * listener runs before the dialog closes.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * This class uses "alert_dialog.xml"
 * 
 */
public class BuzzAlertDialog extends Dialog implements DialogInterface {
	private static final boolean DEBUG_AREA = false;
	/**
	 * Gravity used for the message when none is set; Builder's params default to the same value.
	 */
	private static final int DEFAULT_MESSAGE_TEXT_GRAVITY = Gravity.CENTER;
    /**
     * Context exactly as passed to the constructor and returned by getBaseContext; getContext may
     * return a different, themed context.
     */
    private Context baseContext;

    private View topPanelView;
    private ViewGroup topCustomPanel;
    private View contentPanel;
    private View customPanel;
    private View buttonPanel;

    private View customTitleView;
    private CharSequence titleText;

    /**
     * Root of the inflated layout; null until inflateAndSetupViews ends, then passed to
     * setContentView.
     */
    private View dialogRootView;

    private CharSequence messageText;
    private int messageTextGravity = DEFAULT_MESSAGE_TEXT_GRAVITY;

    private View checkableOptionPanelView;
    private CharSequence checkableOptionText;
    private ImageView checkableOptionCheckView;
    private TextView checkableOptionMessageView;
    /**
     * Live state of the option: it seeds the check image at inflation and is flipped by each click
     * on the option panel.
     */
    private boolean checkableOptionChecked = false;

    private TextView titleTextView;
    private TextView contentMessageTextView;

    private View customView;

    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Enabled flags are kept apart from the buttons so setButtonEnabled can be called before the
     * buttons exist; inflation applies them to each visible button.
     */
    private boolean postivieButtonEnabled = true;
    private boolean negativeButtonEnabled = true;
    private boolean neutralButtonEnabled = true;

    /**
     * Template messages built in setButton and targeted at handler, with what set to the button
     * constant and obj set to the listener; null when no listener was given.
     */
    private Message buttonPositiveMessage;
    private Message buttonNegativeMessage;
    private Message buttonNeutralMessage;
    private CharSequence buttonPositiveText;
    private CharSequence buttonNegativeText;
    private CharSequence buttonNeutralText;

    /**
     * ButtonHandler that delivers button callbacks and the dismiss request on the thread that
     * created the dialog.
     */
    private Handler handler;

    public BuzzAlertDialog(Context context, int theme) {
        super(context, theme);
        this.baseContext = context;
        // Created in the constructor so setButton can obtain messages before onCreate.
        handler = new ButtonHandler(this);
    }

    public BuzzAlertDialog(Context context) {
        // Uses the library's dialog theme; Builder.create picks this constructor when its theme id
        // is 0.
        this(context, R.style.Theme_BuzzAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before installContent, which inspects and installs dialogRootView;
        // content setters called after this point no longer change the layout, except
        // setButtonEnabled.
        setupViews();
        installContent();
    }

    private void setupViews() {
        // Subclasses can set the title, message, custom view and buttons here, because inflation
        // reads those fields right after this call.
        onPreSetupViews();
        inflateAndSetupViews();
    }

    /**
     * Walks the view tree depth first, checking children from last to first, and returns true as
     * soon as any view reports it is a text editor; a non-editor view that is not a ViewGroup
     * returns false.
     */
    static boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }

        if (!(v instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup) v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            v = vg.getChildAt(i);
            if (canTextInput(v)) {
                return true;
            }
        }

        return false;
    }

    private void installContent() {
        final Window window = getWindow();

        // With no text field in the dialog, this flag keeps the focusable window from interacting
        // with the input method; a tree that has an editor keeps the default keyboard behavior.
        if (!(dialogRootView != null && canTextInput(dialogRootView))) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        setContentView(dialogRootView);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Stored so inflation can decide whether to show the title panel; an empty or null title
        // hides it.
        titleText = title;
    }

    public void setCustomTitleView(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setCustomView(int layoutResId) {
        // Passing false leaves the attaching to inflateAndSetupViews, which adds the stored view
        // to the custom container.
        setCustomView(getLayoutInflater().inflate(layoutResId, customContainer, false));
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public View getCustomView() {
        return this.customView;
    }

    /**
     * Null or empty text hides the whole content panel, and with it the checkable option.
     */
    public void setMessage(CharSequence messageText) {
        this.messageText = messageText;
    }

    /**
     * Any Gravity value; it is applied to the message text only when a message is shown.
     */
    public void setMesssageTextGravity(int messageTextGravity) {
		this.messageTextGravity = messageTextGravity;
	}

	/**
	 * Shown only when a message is also set; empty or null text hides the option panel.
	 */
	public void setCheckableOptionText(CharSequence checkableOptionText) {
        this.checkableOptionText = checkableOptionText;
    }

    /**
     * Reflects the user's toggles after the dialog is shown, so callers can read it from a button
     * listener.
     */
    public boolean isCheckableOptionChecked() {
        return checkableOptionChecked;
    }

    public void setCheckableOptionChecked(boolean checkableOptionChecked) {
        this.checkableOptionChecked = checkableOptionChecked;
    }

    /**
     * Set a message to be sent when a button is pressed.
     * 
     * @param whichButton
     *            Which button to set the message for, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE}, or
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param textId
     *            The text to display in the button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, int textId, OnClickListener listener) {
        setButton(whichButton, getContext().getText(textId), listener);
    }

    /**
     * Set a message to be sent when a button is pressed.
     * 
     * @param whichButton
     *            Which button to set the message for, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE}, or
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text
     *            The text to display in the button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, final CharSequence text,
            final OnClickListener listener) {
        // A null listener leaves the message null, so the button still shows if it has text, but a
        // click only dismisses.
        Message msg = null;
        if (listener != null) {
            // The Message carries what equal to the button constant and obj equal to the listener;
            // ButtonHandler uses both to dispatch.
            msg = handler.obtainMessage(whichButton, listener);
        }

		switch (whichButton) {
		case BUTTON_POSITIVE:
	        buttonPositiveText = text;
	        buttonPositiveMessage = msg;
			break;

		case BUTTON_NEGATIVE:
	        buttonNegativeText = text;
	        buttonNegativeMessage = msg;
			break;
			
		case BUTTON_NEUTRAL:
	        buttonNeutralText = text;
	        buttonNeutralMessage = msg;
			break;

		// Any value other than the three button constants is rejected.
		default:
		    throw new IllegalArgumentException("Button does not exist");
		}
	    
    }

    public Context getBaseContext() {
        return baseContext;
    }

    private void inflateAndSetupViews() {
        // Empty and null both count as absent, so the panels for them are hidden.
        final boolean hasTitle = !TextUtils.isEmpty(titleText);
        final boolean hasMessage = !TextUtils.isEmpty(messageText);

        Context context = getContext();
        // Values are read by index from the BuzzDialog styleable through the buzzDialogStyle theme
        // attribute; a missing resource or dimension falls back to 0.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.BuzzDialog, R.attr.buzzDialogStyle, 0);
        int topPanelBackgroundId = typedArray.getResourceId(15, 0);
        int titleStyleId = typedArray.getResourceId(16, 0);
        int contentTextStyleId = typedArray.getResourceId(13, 0);
        int checkableOptionTextStyleId = typedArray.getResourceId(2, 0);
        int buttonWidth = typedArray.getDimensionPixelSize(1, 0);
        int buttonSpaceWidth = typedArray.getDimensionPixelSize(0, 0);

        int topPaddingLeft = typedArray.getDimensionPixelSize(6, 0);
        int topPaddingTop = typedArray.getDimensionPixelSize(10, 0);
        int topPaddingRight = typedArray.getDimensionPixelSize(8, 0);
        int topPaddingBottom = typedArray.getDimensionPixelSize(4, 0);

        // Message-only dialogs may use their own content padding
        if (!hasTitle) {
            // Each untitled value falls back to the matching titled one, so a theme that sets only
            // the titled padding gives the same padding in both cases.
            topPaddingLeft = typedArray.getDimensionPixelSize(7, topPaddingLeft);
            topPaddingTop = typedArray.getDimensionPixelSize(11, topPaddingTop);
            topPaddingRight = typedArray.getDimensionPixelSize(9, topPaddingRight);
            topPaddingBottom = typedArray.getDimensionPixelSize(5, topPaddingBottom);
        }

        int checkableOptionPanelPaddingTop = typedArray.getDimensionPixelSize(3, 0);

        // Every value is copied out before recycling, since the array must not be used after
        // recycle.
        typedArray.recycle();

        LayoutInflater inflater = getLayoutInflater();

        // Inflated without a parent; the root becomes the content view in installContent.
        View dialogView = inflater.inflate(R.layout.alert_dialog, null);

        topPanelView = dialogView.findViewById(R.id.topPanel);
        titleTextView = (TextView) dialogView.findViewById(R.id.titleText);
        topCustomPanel = (ViewGroup) dialogView.findViewById(R.id.topCustomPanel);
        if (hasTitle) {
            // A background id of 0 keeps the layout's own background.
            if (topPanelBackgroundId != 0)
                topPanelView.setBackgroundResource(topPanelBackgroundId);
            titleTextView.setTextAppearance(context, titleStyleId);
            titleTextView.setText(titleText);
        } else {
            topPanelView.setVisibility(View.GONE);
        }

        // The custom title is independent of titleText, so both can show together or either can
        // show alone.
        if (customTitleView != null) {
            topCustomPanel.addView(customTitleView);
        } else {
            topCustomPanel.setVisibility(View.GONE);
        }

        contentPanel = dialogView.findViewById(R.id.contentPanel);
        contentMessageTextView = (TextView) dialogView.findViewById(R.id.message);
        customPanel = dialogView.findViewById(R.id.customPanel);
        customContainer = (ViewGroup) dialogView.findViewById(android.R.id.custom);
        if (hasMessage) {
            // The padding chosen above is applied only when a message exists; otherwise the whole
            // panel is hidden.
            contentPanel.setPadding(topPaddingLeft, topPaddingTop, topPaddingRight, topPaddingBottom);
            contentMessageTextView.setTextAppearance(context, contentTextStyleId);
            contentMessageTextView.setText(messageText);
            // Set after setTextAppearance so this color wins over any color from the style.
            contentMessageTextView.setTextColor(ResourceUtil.getColor(R.color.buzz_message));
            contentMessageTextView.setGravity(messageTextGravity);
			final boolean hasCheckableOption = !TextUtils.isEmpty(checkableOptionText);
            checkableOptionPanelView = dialogView.findViewById(R.id.checkableOptionPanel);
            // The option is set up only inside this message branch; without a message it gets no
            // setup at all.
            if (hasCheckableOption) {
                checkableOptionCheckView = (ImageView) dialogView.findViewById(R.id.checkableOptionPanelCheck);
                checkableOptionMessageView = (TextView) dialogView.findViewById(R.id.checkableOptionPanelMessage);
                // Only the top padding is replaced by the themed value; left, right and bottom
                // keep the layout's values.
                checkableOptionPanelView.setPadding(checkableOptionPanelView.getPaddingLeft(), checkableOptionPanelPaddingTop, checkableOptionPanelView.getPaddingRight(),
                        checkableOptionPanelView.getPaddingBottom());
                checkableOptionMessageView.setTextAppearance(context, checkableOptionTextStyleId);
                checkableOptionMessageView.setText(checkableOptionText);
                checkableOptionCheckView.setSelected(checkableOptionChecked);
                checkableOptionPanelView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Flips the shared field so isCheckableOptionChecked reports the user's
                        // choice; the selected state drives the check image.
                        checkableOptionChecked = !checkableOptionChecked;
                        checkableOptionCheckView.setSelected(checkableOptionChecked);
                    }
                });
            } else {
                checkableOptionPanelView.setVisibility(View.GONE);
            }
        } else {
            contentPanel.setVisibility(View.GONE);
        }

        // Without a custom view the custom panel is hidden.
        if (customView != null) {
            customContainer.addView(customView);
        } else {
            customPanel.setVisibility(View.GONE);
        }

        buttonPanel = dialogView.findViewById(R.id.buttonPanel);
        positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
        negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
        neutralButton = (Button) dialogView.findViewById(R.id.neutralButton);

        // Counts the buttons that have text; the count decides how the two spacers are laid out
        // below.
        int visibleButtonCount = 0;

        if (setupButton(positiveButton, buttonPositiveText)) {
            visibleButtonCount++;
            // The enabled state saved by setButtonEnabled before inflation is applied here.
            positiveButton.setEnabled(postivieButtonEnabled);
        }

        if (setupButton(negativeButton, buttonNegativeText)) {
            visibleButtonCount++;
            negativeButton.setEnabled(negativeButtonEnabled);
        }
        
        if (setupButton(neutralButton, buttonNeutralText)) {
            visibleButtonCount++;
            neutralButton.setEnabled(neutralButtonEnabled);
        }
        
        // No button text at all hides the whole button panel.
        if (visibleButtonCount == 0) {
            buttonPanel.setVisibility(View.GONE);
        } else {
            View buttonSpace1 = dialogView.findViewById(R.id.buttonSpace1);
            View buttonSpace2 = dialogView.findViewById(R.id.buttonSpace2);
            // Example: positive and negative with no neutral hides buttonSpace1 and gives
            // buttonSpace2 the button width; neutral with one other button hides buttonSpace2 and
            // gives buttonSpace1 that width.
            if (visibleButtonCount == 2) {
                View targetView = null;
                
                if (neutralButton.getVisibility() != View.VISIBLE) {
					buttonSpace1.setVisibility(View.GONE);
					targetView = buttonSpace2;
				} else if (positiveButton.getVisibility() != View.VISIBLE || negativeButton.getVisibility() != View.VISIBLE) {
					buttonSpace2.setVisibility(View.GONE);
					targetView = buttonSpace1;
				}
                
                targetView.getLayoutParams().width = buttonWidth;
            } else if (visibleButtonCount == 1) {
                // A single button needs no spacing, so both spacers are hidden.
                buttonSpace1.setVisibility(View.GONE);
                buttonSpace2.setVisibility(View.GONE);
            } else {
                // With all three buttons, both spacers take the themed spacing width.
                buttonSpace1.getLayoutParams().width = buttonSpaceWidth;
                buttonSpace2.getLayoutParams().width = buttonSpaceWidth;
            }
        }

        // Assigned last; installContent reads it right after this method returns.
        dialogRootView = dialogView;
    }

    /**
     * Can be called before or after onCreate: the flag is always stored, and a button is updated
     * directly only once inflation has assigned it.
     */
    public void setButtonEnabled(int which, boolean enabled) {
        Button button = null;
        if (which == BUTTON_POSITIVE) {
            button = positiveButton;
            postivieButtonEnabled = enabled;
        } else if (which == BUTTON_NEGATIVE) {
            button = negativeButton;
            negativeButtonEnabled = enabled;
        } else if (which == BUTTON_NEUTRAL) {
			button = neutralButton;
			neutralButtonEnabled = enabled;
        }

        // Before inflation the field is null, so only the flag takes effect, later in
        // inflateAndSetupViews; an unknown which value also reaches here with null.
        if (button != null)
            button.setEnabled(enabled);
    }

    /**
     * Returns whether the button is shown: text makes it visible with that label, while empty or
     * null text hides it. The click handler is attached either way.
     */
    private boolean setupButton(Button button, CharSequence buttonText) {
        button.setOnClickListener(buttonHandler);
        final boolean hasText = !TextUtils.isEmpty(buttonText);
        if (hasText) {
            button.setText(buttonText);
            return true;
        } else {
            button.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * One click handler shared by all three buttons; it tells them apart by identity.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            final Message m;
            if (v == positiveButton && buttonPositiveMessage != null) {
                // Message.obtain copies the template because a sent Message is recycled after
                // handling, so the stored one stays reusable for later clicks.
                m = Message.obtain(buttonPositiveMessage);
            } else if (v == negativeButton && buttonNegativeMessage != null) {
                m = Message.obtain(buttonNegativeMessage);
            } else if (v == neutralButton && buttonNeutralMessage != null) {
                m = Message.obtain(buttonNeutralMessage);
            } else {
                m = null;
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Sent after the listener message to the same handler, so the listener runs first and
            // the dialog is dismissed after it; every click dismisses, with or without a listener.
            handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, BuzzAlertDialog.this).sendToTarget();
        }
    };

    /**
     * Runs button listeners and dismissals from queued messages. It holds the dialog only weakly
     * and passes dialog.get() to listeners, which yields null once the dialog has been collected.
     */
    private static final class ButtonHandler extends Handler {
        /**
         * The button cases use the DialogInterface constants, which are negative, so this value
         * does not collide with them.
         */
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> dialog;

        public ButtonHandler(DialogInterface dialog) {
            this.dialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
                break;

            // The dialog to dismiss comes from msg.obj, which buttonHandler sets to this dialog.
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Hook run in onCreate before inflation; it does nothing in this class.
     */
    protected void onPreSetupViews() {
    }

    /**
     * Collects settings in AlertParams and copies them into a new dialog in create, filling the
     * fields the dialog reads at inflation.
     */
    public static class Builder {

        private final AlertParams p;

        public Builder(Context context) {
            this(context, 0);
        }

        /**
         * A theme id of 0 makes create use the default dialog theme.
         */
        public Builder(Context context, int themeResId) {
            p = new AlertParams();
            p.context = context;
            p.theme = themeResId;
        }

        public Context getContext() {
            return p.context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(p.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            p.titleText = title;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            p.customTitleView = customTitleView;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(p.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            p.messageText = message;
            return this;
        }

		public Builder setMessageGraivty(int gravity) {
			p.messageGravity = gravity;
			return this;
		}
		
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            return setPositiveButton(p.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            p.positiveButtonText = text;
            p.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            return setNegativeButton(p.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            p.negativeButtonText = text;
            p.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, final OnClickListener listener) {
			return setNeutralButton(p.context.getText(textId), listener);
		}

		public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
			p.neutralButtonText = text;
			p.neutralButtonListener = listener;
			return this;
		}

        /**
         * Defaults to true; create also turns on cancel-on-touch-outside when it is true.
         */
        public Builder setCancelable(boolean cancelable) {
            p.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelLisener) {
            p.onCancelLisener = onCancelLisener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            p.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            p.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setCheckableOptionText(int textId) {
            return setCheckableOptionText(p.context.getText(textId));
        }

        public Builder setCheckableOptionChecked(boolean checked) {
            p.checkableOptionChecked = checked;
            return this;
        }

        public Builder setCheckableOptionText(CharSequence text) {
            p.checkableOptionText = text;
            return this;
        }

        public Builder setView(View view) {
            p.contentView = view;
            return this;
        }

        /**
         * Each call builds a new dialog from the current params.
         */
        public BuzzAlertDialog create() {
            BuzzAlertDialog dialog;
            if (p.theme != 0) {
                dialog = new BuzzAlertDialog(p.context, p.theme);
            } else {
                dialog = new BuzzAlertDialog(p.context);
            }
            dialog.setCancelable(p.cancelable);

            // Only cancelable dialogs get cancel-on-touch-outside here.
            if (p.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            dialog.setOnCancelListener(p.onCancelLisener);
            dialog.setOnDismissListener(p.onDismissListener);

            // A null key listener is not passed on.
            if (p.onKeyListener != null) {
                dialog.setOnKeyListener(p.onKeyListener);
            }

            dialog.setTitle(p.titleText);
			dialog.setMessage(p.messageText);
			dialog.setMesssageTextGravity(p.messageGravity);
			dialog.setCustomView(p.contentView);
			dialog.setCustomTitleView(p.customTitleView);
			dialog.setCheckableOptionText(p.checkableOptionText);
			dialog.setCheckableOptionChecked(p.checkableOptionChecked);

            // Buttons that were never set still go through setButton with null text and a null
            // listener, which leaves them hidden.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener);

            return dialog;
        }

        /**
         * Same as create followed by show; returns the dialog that is shown.
         */
        public BuzzAlertDialog show() {
            BuzzAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            p.mItems = items;
            p.mOnClickListener = listener;
            return this;
        }
        
        /**
         * Holder for Builder values; by default the message is centered, the dialog is cancelable
         * and the option is unchecked.
         */
        class AlertParams {
            int theme;
            Context context;
            View contentView;

            CharSequence titleText;
            CharSequence messageText;
			int messageGravity = DEFAULT_MESSAGE_TEXT_GRAVITY;
            CharSequence checkableOptionText;

            CharSequence positiveButtonText;
            CharSequence negativeButtonText;
            CharSequence neutralButtonText;

            boolean cancelable = true;

            boolean checkableOptionChecked = false;

            OnCancelListener onCancelLisener;
            OnDismissListener onDismissListener;
            OnKeyListener onKeyListener;
            OnClickListener positiveButtonListener;
            OnClickListener negativeButtonListener;
            OnClickListener neutralButtonListener;
            CharSequence[] mItems;
            OnClickListener mOnClickListener;
            View customTitleView;
        }

    }

    /**
     * Container for the custom view, found during inflation under android.R.id.custom.
     */
    private ViewGroup customContainer;

}
