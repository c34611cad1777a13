/*
 * Shows a popup that lists AppData entries, each row with its label and icon, or shows a view
 * supplied by the caller instead. The constructor used picks the mode: the list constructor stores
 * the entries, the view constructor stores the view. When BuzzAlertDialog calls the
 * onPreSetupViews hook, list mode inflates the list layout, binds the entries through
 * SearchableAppAdapter, wires row clicks to the listener and passes the result to setCustomView.
 * The listener is read at click time, so it can be set at any point before a click.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.model.AppData;

import java.util.List;

public class PopupIconListDialog<T> extends BuzzAlertDialog{
	/**
	 * A null value selects list mode in onPreSetupViews; a non-null value is shown as it is.
	 */
	private View customView = null;	
	/**
	 * Assigned only by the list constructor, so it stays null in custom-view mode, where
	 * onPreSetupViews never reads it.
	 */
	private List<AppData> datalist;
	private ListView listview;
	private onPopupIconListItemClickListener listener;
	
	public interface onPopupIconListItemClickListener{
		/**
		 * Gets the raw click arguments unchanged; with an ArrayAdapter the id equals the position.
		 */
		void onItemSelect(AdapterView<?> parent, View itemView, int position, long id);
	}
	
	class ListForTAdapter extends ArrayAdapter<T>{
		public ListForTAdapter(Context context, int resource,int textViewResourceId, List<T> objects) {
			super(context, resource,textViewResourceId, objects);
		}
	}
	
	private class ViewHolder{
		TextView objectItemTextView;
	}
	
	class ListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Only a newly inflated row has its TextView looked up; a recycled row reuses the
			// holder stored in its tag.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.popup_listview_adapter,parent,false);
				viewholder = new ViewHolder();
				viewholder.objectItemTextView = (TextView)convertView.findViewById(R.id.popup_listview_adapter_text);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder)convertView.getTag();
			}
			viewholder.objectItemTextView.setText(datalist.get(position).toString());
			
			return convertView;
		}
	}
	
	public PopupIconListDialog(Context context, List<AppData> datalist) {
		super(context);
		this.datalist = datalist;
	}
	
	public PopupIconListDialog(Context context,View customView) {
		super(context);	
		this.customView = customView;
	}
	
	public onPopupIconListItemClickListener getListener() {
		return listener;
	}
	
	public void setListener(onPopupIconListItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreSetupViews(){
		if(customView == null){
			View view = getLayoutInflater().inflate(R.layout.popup_list_dialog,null,false);		
			listview = (ListView)view.findViewById(R.id.popup_listview);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// With no listener the click is ignored and the dialog stays open.
					if(PopupIconListDialog.this.listener != null) {
						PopupIconListDialog.this.listener.onItemSelect(parent,view,position,id);
						// Dismissal comes after the listener returns, so the listener still sees
						// the dialog open.
						PopupIconListDialog.this.dismiss();
					}
				}
			});
			    			
			 // ArrayAdapter keeps a reference to datalist, so later changes to the caller's list
			 // show after notifyDataSetChanged.
			 SearchableAppAdapter listadapter = new SearchableAppAdapter(getContext(), R.layout.icon_popup_list_item, datalist);
			listview.setAdapter(listadapter);
			listadapter.notifyDataSetChanged();
			setCustomView(view);
		}else{
			setCustomView(customView);
		}
	}
	
	
	
	private class SearchableAppAdapter extends ArrayAdapter<AppData> {
		/**
		 * Holds the holder of the row bound most recently; each getView call overwrites it.
		 */
		private ViewHolder viewholder;
		private class ViewHolder {
			TextView appText;
			ImageView appIcon;
			ProgressBar progress;
		}
		private Context ctx;
		public SearchableAppAdapter(Context context, int textViewResourceId,List<AppData> objects) {
			super(context, textViewResourceId, objects);
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
		    if (convertView == null) 
		    {
		        // A new holder is tagged on the row here, but its fields are filled below on every
		        // call, so recycled rows also get fresh view references.
		        viewholder = new ViewHolder();
		        convertView = LayoutInflater.from(ctx).inflate(R.layout.icon_popup_list_item, parent, false);
		        convertView.setTag(viewholder);
		    }else{
		    	viewholder = (ViewHolder) convertView.getTag();
		    }
		    
		    viewholder.appText = (TextView) convertView.findViewById(R.id.text);
		    viewholder.appIcon = (ImageView) convertView.findViewById(R.id.icon);
		    viewholder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

		    // Visibility is reset on every bind: text and icon are shown and the progress bar is
		    // hidden.
		    viewholder.appText.setVisibility(View.VISIBLE);
		    viewholder.appIcon.setVisibility(View.VISIBLE);
		    viewholder.progress.setVisibility(View.INVISIBLE);
		    viewholder.appText.setText(this.getItem(position).label);
		    viewholder.appIcon.setImageDrawable(this.getItem(position).icon);
		    
		    // The bound AppData is kept as the text view's tag.
		    viewholder.appText.setTag(this.getItem(position));
		    return convertView;
		}
	}

}
