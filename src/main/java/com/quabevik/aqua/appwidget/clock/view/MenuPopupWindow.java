/*
 * Popup menu that shows a list of text items and reports each tap with its position and the
 * matching item from the list given at construction. The isCheck flag picks either a plain row
 * adapter or one that puts a check mark on the row at currentSelectedItemIndex. The popup is
 * touchable and focusable, takes a fixed width from resources and wraps its height to the list.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {

	public interface Item {
		public String getText();
	}
	
	/**
	 * Item holding a fixed text given at construction.
	 */
	public static class DefaultItem implements Item {

		private String text;
		public DefaultItem(String text) {
			this.text = text;
		}
		
		@Override
		public String getText() {
			return text;
		}

	}
	
	public interface Listener {
		public void onItemClick(MenuPopupWindow menuPopupWindow, int position, Item item);
	}

	
	private ListView listView;
	private MenuAdapter adapter;
	private List<Item> items;
	private Listener listener;
	/**
	 * -1 means no row is checked; only the check adapter reads it.
	 */
	private int currentSelectedItemIndex = -1;
	/**
	 * Self-reference so the anonymous click listener can pass the popup to Listener.
	 */
	private MenuPopupWindow menuPopupWindow;
	
	public MenuPopupWindow(Context context, List<Item> items, Listener listener, boolean isCheck) {
		super(context);
		this.menuPopupWindow = this;
		this.items = items;
		this.listener = listener;
		
		// CheckedMenuAdapter extends MenuAdapter, so either adapter fits the field.
		if (!isCheck)
			this.adapter = new MenuAdapter(context, items);
		else
			this.adapter = new CheckedMenuAdapter(context, items);

		this.listView = (ListView) LayoutInflater.from(context).inflate(R.layout.menu_popup_listview, null);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from items, the same list the adapter shows, so positions line
				// up; a null listener makes a tap throw.
				MenuPopupWindow.this.listener.onItemClick(menuPopupWindow, position, MenuPopupWindow.this.items.get(position));
			}
		});
		
		this.listView.setDivider(context.getResources().getDrawable(R.drawable.listview_new_divider));
		
		setContentView(listView);
		
		setTouchable(true);
	 	setFocusable(true);
		// The cast to int truncates the dimension value.
		setWidth((int) ResourceUtil.getDimension(R.dimen.menu_popup_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.content_menu_popup_window_bg));
	}

	public MenuAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Only replaces the field; the list view keeps the adapter it was given in the constructor.
	 */
	public void setAdapter(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	private class MenuAdapter extends ArrayAdapter<Item> {
		public MenuAdapter(Context context, List<Item> objects) {
			// Resource id 0, since getView inflates its own row layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_popup_item, parent, false);

			Item item = getItem(position);
			convertView.setTag(item);
			((TextView) convertView.findViewById(R.id.text)).setText(item.getText());
			return convertView;
		}
	}

	/**
	 * Read each time a checked row is bound; rows already drawn keep their old mark until they are
	 * bound again.
	 */
	public void setCurrentSelectedItemIndex(int index)
	{
		currentSelectedItemIndex = index;
	}
	
	private class CheckedMenuAdapter extends MenuAdapter {
	
		public CheckedMenuAdapter(Context context, List<Item> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_popup_check_item, parent, false);

			Item item = getItem(position);
			convertView.setTag(item);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(item.getText());
			// Recycled rows keep their old drawables, so both branches set the compound drawable
			// explicitly.
			if(currentSelectedItemIndex  == position){
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_arrow_drawable, 0);				
			}else
			{
				
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);				
			}
		
			return convertView;
		}
	}
}
