/*
 * Shows a popup that lists arbitrary items by their toString text, or shows a view supplied by the
 * caller. A selected index of -1 makes onPreSetupViews bind a plain ArrayAdapter. Any other index
 * binds ListForTAdapter, which adds per-row left icons, a check drawable on the selected row, and
 * an optional font-sample mode that draws each FontItem in its own typeface. The icon list and the
 * font flag are read each time a row is bound. A row click passes its position to the listener and
 * dismisses the dialog.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.font.FontItem;

import java.util.List;

public class PopupListDialog<T> extends BuzzAlertDialog{
	/**
	 * Drawable resource ids indexed by row position, so the array needs at least one entry per
	 * item; only ListForTAdapter reads it.
	 */
	private int[] iconList = null;
	private View customView = null;
	private onPopupListItemClickListener listener;
	
	private List<T> datalist;
	/**
	 * Besides marking the checked row, -1 here makes onPreSetupViews pick the plain adapter, which
	 * draws no icons, check or font samples.
	 */
	private int currentSelectedItemIndex = -1;
	private ListView listview;
	
	/**
	 * Only ListForTAdapter honours this flag; when it is true every item must be a FontItem, or
	 * the cast in getView throws ClassCastException.
	 */
	private boolean useFontSampleView = false;
	
	public interface onPopupListItemClickListener{
		void onItemSelect(int position);
	}
	
	class ListForTAdapter extends ArrayAdapter<T>{
		public ListForTAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext())
						.inflate(R.layout.popup_listview_adapter,parent,false);
				viewholder = new ViewHolder();
				viewholder.objectItemTextView = (TextView)convertView.findViewById(R.id.popup_listview_adapter_text);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder)convertView.getTag();
			}
			
			if(useFontSampleView){
				// For an item whose text is "Serif" and a font_sample string of "Sample", the row
				// reads "Serif-Sample".
				String typeFaceName = datalist.get(position).toString();
				String sampleText = ResourceUtil.getString(R.string.font_sample);
				viewholder.objectItemTextView.setText(typeFaceName + "-"+sampleText);
				
				// in font sample mode the items are FontItems; show each in its own typeface
				FontItem item = (FontItem)datalist.get(position);
				// Keeps the name and the sample on one line.
				viewholder.objectItemTextView.setSingleLine();
				viewholder.objectItemTextView.setTypeface(item.typeface);
			}else{
				viewholder.objectItemTextView.setText(datalist.get(position).toString());
			}
			
			// A value of 0 leaves the left drawable empty.
			int iconRes = 0;
			if(iconList != null){
				iconRes = iconList[position];
			}
					
			// Every other row has its right drawable cleared, because recycled rows may still
			// carry the check from a row bound earlier.
			if(currentSelectedItemIndex == position){
				viewholder.objectItemTextView.setCompoundDrawablesWithIntrinsicBounds(
						iconRes, 0, R.drawable.check_arrow_drawable, 0);
			}else{
				viewholder.objectItemTextView.setCompoundDrawablesWithIntrinsicBounds(
						iconRes, 0, 0, 0);
			}

			return convertView;
		}
	}
	
	private class ViewHolder{
		TextView objectItemTextView;
	}
	
	public PopupListDialog(Context context, List<T> objects) {
		super(context);
		datalist = objects;
	}
	
	public PopupListDialog(Context context,View customView) {
		super(context);	
		this.customView = customView;
	}
	
	public PopupListDialog(Context context, List<T> objects,int currentIndex) {
		super(context);
		datalist = objects;
		currentSelectedItemIndex = currentIndex;
	}
	
	public int getCurrentSelectedItemIndex() {
		return currentSelectedItemIndex;
	}
	
	public void setUseFontSampleView(boolean useFontSampleView) {
		this.useFontSampleView = useFontSampleView;
	}
	
	/**
	 * The adapter is chosen once in onPreSetupViews, so a change from or to -1 after setup does
	 * not switch adapters; ListForTAdapter rows show a new index only when they are rebound.
	 */
	public void setCurrentSelectedItemIndex(int currentSelectedItemIndex) {
		this.currentSelectedItemIndex = currentSelectedItemIndex;
	}
	
	public onPopupListItemClickListener getListener() {
		return listener;
	}
	
	public void setListener(onPopupListItemClickListener listener) {
		this.listener = listener;
	}
	
	public void setIconList(int[] iconLists){
		this.iconList = iconLists;
	}
	
	@Override
	protected void onPreSetupViews(){
		if(customView == null){
			View view = getLayoutInflater().inflate(R.layout.popup_list_dialog,null,false);		
			listview = (ListView)view.findViewById(R.id.popup_listview);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(PopupListDialog.this.listener != null) {
						PopupListDialog.this.listener.onItemSelect(position);
						// Dismissal happens only when a listener is set, after it has run.
						dismiss();
					}
				}
			});
			    			
			@SuppressWarnings({"unchecked","rawtypes"})
			ArrayAdapter listadapter;
			if(currentSelectedItemIndex == -1){
				listadapter = new ArrayAdapter<T>(getContext(), R.layout.popup_simple_item,datalist);
			}else{
				listadapter = new ListForTAdapter(getContext(), R.layout.popup_listview_adapter,datalist);
			}
			
			listview.setAdapter(listadapter);
			listadapter.notifyDataSetChanged();
			setCustomView(view);
		}else{
			setCustomView(customView);
		}
	}
}
