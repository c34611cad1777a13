/*
 * Shows a list of icon sets inside BuzzAlertDialog, where each row has a description, four icons
 * and a marker that differs for the row at currentItemSet. The list is built in onPreSetupViews
 * and handed to the base class as its custom view, along with a title. Tapping a row passes its
 * position to the OnImageItemClickListener and then dismisses the dialog.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;

import java.util.List;

public class IconItemListDialog extends BuzzAlertDialog {
	private ListView listview;
	/**
	 * Position of the set in use; it is compared with each row position to pick the marker image.
	 */
	private int currentItemSet = 0;
	private IconSetAdapter adapter;
	private List<IconSetItem> iconsetitem;

	public IconItemListDialog(Context context, List<IconSetItem> iconsetitem, int currentItemSet) {
		super(context);
		this.iconsetitem = iconsetitem;
		this.currentItemSet = currentItemSet;
	}

	/**
	 * Runs before the base class inflates its layout, so the custom view and title set here are
	 * picked up by that inflation.
	 */
	@Override
	protected void onPreSetupViews() {
		View customView = getLayoutInflater().inflate(R.layout.popup_list_dialog, null);
		this.listview = (ListView) customView.findViewById(R.id.popup_listview);

		this.adapter = new IconSetAdapter();
		this.listview.setAdapter(this.adapter);
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener, a tap does nothing and the dialog stays open.
				if (listener != null) {
					listener.onImageItemClicked(position);
					IconItemListDialog.this.dismiss();
				}

			}

		});
		adapter.notifyDataSetChanged();

		this.setCustomView(customView);
		this.setTitle(R.string.icon);
	}

	/**
	 * Rows come straight from iconsetitem, and each item id is its position.
	 */
	class IconSetAdapter extends BaseAdapter {

		IconViewHolder viewholder;

		@Override
		public int getCount() {
			return iconsetitem.size();
		}

		@Override
		public Object getItem(int position) {
			return iconsetitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows cache their child views in a holder stored as the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.iconset_adapter, null);
				viewholder = new IconViewHolder();
				viewholder.iconcurrentUsed = (ImageView) convertView.findViewById(R.id.iconset_used_img);
				viewholder.iconDescription = (TextView) convertView.findViewById(R.id.iconset_description);
				viewholder.icon1 = (ImageView) convertView.findViewById(R.id.iconset_firsticon);
				viewholder.icon2 = (ImageView) convertView.findViewById(R.id.iconset_secondicon);
				viewholder.icon3 = (ImageView) convertView.findViewById(R.id.iconset_thirdicon);
				viewholder.icon4 = (ImageView) convertView.findViewById(R.id.iconset_fourthicon);
				convertView.setTag(viewholder);
			} else {
				viewholder = (IconViewHolder) convertView.getTag();
			}

			// Only the row at currentItemSet gets the first drawable; every other row gets the
			// second.
			if (currentItemSet == position) {
				viewholder.iconcurrentUsed.setImageResource(R.drawable.btn_radio_off_off);
			} else {
				viewholder.iconcurrentUsed.setImageResource(R.drawable.btn_radio_off_on);
			}

			viewholder.iconDescription.setText(iconsetitem.get(position).iconSetDescription);
			// Each item needs at least four ids in iconSetIDList, read in order from 0 to 3.
			viewholder.icon1.setImageResource(iconsetitem.get(position).iconSetIDList.get(0));
			viewholder.icon2.setImageResource(iconsetitem.get(position).iconSetIDList.get(1));
			viewholder.icon3.setImageResource(iconsetitem.get(position).iconSetIDList.get(2));
			viewholder.icon4.setImageResource(iconsetitem.get(position).iconSetIDList.get(3));

			return convertView;
		}
	}

	private static class IconViewHolder {
		ImageView iconcurrentUsed;
		TextView iconDescription;
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
		ImageView icon4;
	}

	/**
	 * Set this before the user taps a row; while it is null, taps are ignored.
	 */
	private OnImageItemClickListener listener;

	public interface OnImageItemClickListener {
		void onImageItemClicked(int position);
	}

	public OnImageItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnImageItemClickListener listener) {
		this.listener = listener;
	}

}
