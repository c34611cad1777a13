/*
 * Hosts two editor panels for the focused object, a move panel and an anchor panel, and switches
 * between them with a sub-tab bar. Each MOVE_TYPE constant pairs a tab title with the panel found
 * at inflation, and these constants are shared by every instance of this class. onFinishInflate
 * must run before init, which hands the WidgetData and preview to both panels. updateFocusData
 * rebuilds the tabs when the focused object changes, selects a panel and forwards the refresh to
 * it.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailMoveView extends RelativeLayout implements EditorSubView {

    private enum MOVE_TYPE {
        MOVE_SUB_MOVE(R.string.edit_move_title),
        ROTATE_ANCHOR(R.string.edit_anchor_title);

        final int id;
        EditorSubView view;
        String text;

        MOVE_TYPE(int stringId) {
            id = stringId;
            updateString();
        }

        /**
         * Re-resolves the title from its string id, so a rebuilt tab list picks up the current
         * resource text.
         */
        private void updateString() {
            text = ResourceUtil.getString(id);
        }
    }

    private AbsObjectData focusData;
    private MOVE_TYPE focusType;

    private SubTabView tabView;
    /**
     * Starts empty, so the first rebuild sees a length change and installs an adapter.
     */
    private String[] subTabItem = new String[] {};
    private MOVE_TYPE[] sizeTypeList;

    public EditorDetailMoveView(Context context) {
        super(context);
        init();
    }

    public EditorDetailMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    protected void onFinishInflate() {
        TabView.OnTabClickListener tabClickListener = new TabView.OnTabClickListener() {

            public void onClick(TabView view, int position) {
                setFcous(sizeTypeList[position]);
            }
        };


        tabView = (SubTabView) findViewById(R.id.rotateTab);
        tabView.setOnTabClickListener(tabClickListener);

        MOVE_TYPE.MOVE_SUB_MOVE.view = (EditorSubView) findViewById(R.id.moveSubMove);
        // Both panels start hidden; setFcous shows only the selected one.
        MOVE_TYPE.MOVE_SUB_MOVE.view.setVisibility(View.GONE);
        MOVE_TYPE.ROTATE_ANCHOR.view = (EditorSubView) findViewById(R.id.moveAnchor);
        MOVE_TYPE.ROTATE_ANCHOR.view.setVisibility(View.GONE);
    }

    private WidgetData widgetData;

    /**
     * Relies on onFinishInflate having already stored both panels in the enum.
     */
    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        MOVE_TYPE.MOVE_SUB_MOVE.view.init(widgetData, preview);
        MOVE_TYPE.ROTATE_ANCHOR.view.init(widgetData, preview);
    }

    public void updateFocusData() {
        if (widgetData == null) {
            return;
        }
        updateSubTabAdapter();
        initFocusView();
    }

    private void updateSubTabAdapter() {
        // Tabs are reconsidered only when a different object gains focus; focusData is stored
        // first, which ends the recursion when setFcous calls updateFocusData again.
        if (focusData == widgetData.getFocusData()) {
            return;
        }
        focusData = widgetData.getFocusData();

        boolean isChange = false;
        sizeTypeList = new MOVE_TYPE[2];
        sizeTypeList[0] = MOVE_TYPE.MOVE_SUB_MOVE;
        sizeTypeList[1] = MOVE_TYPE.ROTATE_ANCHOR;

        String[] title = new String[sizeTypeList.length];
        for (int i = 0; i < title.length; i++) {
            sizeTypeList[i].updateString();
            title[i] = sizeTypeList[i].text;
        }

        // The adapter is replaced only when the titles differ; on the first call subTabItem has
        // length 0 against 2.
        if (title.length != subTabItem.length) {
            isChange = true;
        } else {
            for (int i = 0; i < title.length; i++) {
                if (!title[i].equals(subTabItem[i])) {
                    isChange = true;
                    break;
                }
            }
        }

        if (!isChange) {
            return;
        }

        subTabItem = title;
        tabView.setAdapter(new TabView.TabAdapter(getContext(), subTabItem));
		// Keeps the previously chosen panel if it is still listed, otherwise falls back to the
		// first.
		if (focusType != null) {
			boolean isFind = false;
			for (int i = 0; i < sizeTypeList.length; i++) {
				if (focusType.equals(sizeTypeList[i])) {
					isFind = true;
					tabView.setFocus(i);
					break;
				}
			}
			if (!isFind) {
				setFcous(sizeTypeList[0]);
				tabView.setFocus(0);
			}
		} else {
			setFcous(sizeTypeList[0]);
			tabView.setFocus(0);
		}
    }

    private void initFocusView() {
        if (focusType != null) {
            focusType.view.updateFocusData();
        }
    }

    private void setFcous(MOVE_TYPE type) {
        // Reselecting the current panel does nothing, so no refresh loop starts.
        if (focusType == type)
            return;

        if (focusType != null) {
            focusType.view.setVisibility(View.GONE);
        }

        focusType = type;

        if (focusType != null) {
            focusType.view.setVisibility(View.VISIBLE);
        }

        // Refreshes the tabs and the newly visible panel; when reached from updateSubTabAdapter,
        // the tab step returns at once because focusData already matches.
        updateFocusData();
    }
}
