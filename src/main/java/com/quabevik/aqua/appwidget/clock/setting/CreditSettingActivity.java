/*
 * Credits screen for the clock widget. It shows which weather provider is in use, as a tappable
 * row, and lists the five weather icon sets, each previewed by four sample icons. onCreate
 * inflates the layout, then setTopBar wires the title and back button, and setViews fills the
 * provider row and the list. Tapping a list row calls makeIconSetDialog, which builds one or two
 * full icon grids through setIconSetPopupView and shows them in a PopupListDialog. The static
 * icondescription, iconset and viewID tables are shared by the list rows, the previews and the
 * grids, so their index layouts must stay in step.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.ArrayList;
import java.util.List;

public class CreditSettingActivity extends Activity
{
    private ListView iconListview;
    private static final String WEATHER_TAG_KR = "kr";
    private static final String WEATHER_TAG_OVERSEAS = "overseas";

    /**
     * String ids for the list row captions, one per icon set. setListviewItem reads indexes 0 to
     * 4, so this needs five entries in the same order as the sets handled by makeIconSetDialog.
     */
    private static int[] icondescription = {R.string.icon_typea,R.string.icon_typeb,R.string.icon_typec,R.string.icon_typed,R.string.icon_typee};

    /**
     * Drawable ids, one row per icon variant, with 14 icons in each non-empty row. Rows 0/1 and
     * 2/3 are the plain and light variants of the first two sets. Rows 5 and 7 are empty, so the
     * third, fourth and fifth sets sit at rows 4, 6 and 8. This keeps every set at row
     * 2*listPosition, which setListviewItem relies on; it never reads the empty rows, which would
     * index past their end there.
     */
    private static int[][] iconset = {
	    {R.drawable.weather_1_clear, R.drawable.weather_2_fewclouds,R.drawable.weather_3_scatteredclouds, R.drawable.weather_4_brokenclouds, R.drawable.weather_5_showerrain,
		    R.drawable.weather_6_rain, R.drawable.weather_7_snowy_rain, R.drawable.weather_8_snow, R.drawable.weather_9_storm, R.drawable.weather_10_mist, R.drawable.weather_11_windy,
		    R.drawable.weather_12_na, R.drawable.weather_1_clear_night, R.drawable.weather_2_fewclouds_night},
		    {R.drawable.weather_1_light_clear, R.drawable.weather_2_light_fewclouds,R.drawable.weather_3_light_scatteredclouds, R.drawable.weather_4_light_brokenclouds, R.drawable.weather_5_light_showerrain,
			    R.drawable.weather_6_light_rain, R.drawable.weather_7_light_snowy_rain, R.drawable.weather_8_light_snow, R.drawable.weather_9_light_storm, R.drawable.weather_10_light_mist, R.drawable.weather_11_light_windy,
			    R.drawable.weather_12_light_na, R.drawable.weather_1_light_clear_night, R.drawable.weather_2_light_fewclouds_night},    	
				    {R.drawable.weather_set2_1_clear, R.drawable.weather_set2_2_fewclouds,R.drawable.weather_set2_3_scatteredclouds, R.drawable.weather_set2_4_brokenclouds, R.drawable.weather_set2_5_showerrain,
					    R.drawable.weather_set2_6_rain, R.drawable.weather_set2_7_snowy_rain, R.drawable.weather_set2_8_snow, R.drawable.weather_set2_9_storm, R.drawable.weather_set2_10_mist, R.drawable.weather_set2_11_windy,
					    R.drawable.weather_set2_12_na, R.drawable.weather_set2_1_clear_night, R.drawable.weather_set2_2_fewclouds_night},
					    {R.drawable.weather_set2_light_1_clear, R.drawable.weather_set2_light_2_fewclouds,R.drawable.weather_set2_light_3_scatteredclouds, R.drawable.weather_set2_light_4_brokenclouds, R.drawable.weather_set2_light_5_showerrain,
						    R.drawable.weather_set2_light_6_rain, R.drawable.weather_set2_light_7_snowy_rain, R.drawable.weather_set2_light_8_snow, R.drawable.weather_set2_light_9_storm, R.drawable.weather_set2_light_10_mist, R.drawable.weather_set2_light_11_windy,
						    R.drawable.weather_set2_light_12_na, R.drawable.weather_set2_light_1_clear_night, R.drawable.weather_set2_light_2_fewclouds_night},
						    {R.drawable.weather_set3_1_clear, R.drawable.weather_set3_2_fewclouds,R.drawable.weather_set3_3_scatteredclouds, R.drawable.weather_set3_4_brokenclouds, R.drawable.weather_set3_5_showerrain,
							    R.drawable.weather_set3_6_rain, R.drawable.weather_set3_7_snowy_rain, R.drawable.weather_set3_8_snow, R.drawable.weather_set3_9_storm, R.drawable.weather_set3_10_mist, R.drawable.weather_set3_11_windy,
							    R.drawable.weather_set3_12_na, R.drawable.weather_set3_1_clear_night, R.drawable.weather_set3_2_fewclouds_night},
							    {},
							    {R.drawable.weather_set4_1_clear, R.drawable.weather_set4_2_fewclouds,R.drawable.weather_set4_3_scatteredclouds, R.drawable.weather_set4_4_brokenclouds, R.drawable.weather_set4_5_showerrain,
								    R.drawable.weather_set4_6_rain, R.drawable.weather_set4_7_snowy_rain, R.drawable.weather_set4_8_snow, R.drawable.weather_set4_9_storm, R.drawable.weather_set4_10_mist, R.drawable.weather_set4_11_windy,
								    R.drawable.weather_set4_12_na, R.drawable.weather_set4_1_clear_night, R.drawable.weather_set4_2_fewclouds_night},
								    {},
								    {R.drawable.weather_set5_1_clear, R.drawable.weather_set5_2_fewclouds,R.drawable.weather_set5_3_scatteredclouds, R.drawable.weather_set5_4_brokenclouds, R.drawable.weather_set5_5_showerrain,
									    R.drawable.weather_set5_6_rain, R.drawable.weather_set5_7_snowy_rain, R.drawable.weather_set5_8_snow, R.drawable.weather_set5_9_storm, R.drawable.weather_set5_10_mist, R.drawable.weather_set5_11_windy,
									    R.drawable.weather_set5_12_na, R.drawable.weather_set5_1_clear_night, R.drawable.weather_set5_2_fewclouds_night}
    };
    /**
     * View ids of the icon slots in one grid row, indexed by column. A grid row in the popup
     * layouts can therefore hold at most five cells, or viewID[j] runs past its end.
     */
    private static int[] viewID ={
	    R.id.iconset_firsticon_row1,R.id.iconset_secondicon_row1,R.id.iconset_thirdicon_row1,R.id.iconset_fourthicon_row1 ,R.id.iconset_fifthicon_row1
    };
    private IconPackListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	ResourceUtil.setCurrentActivity(this);
	setContentView(R.layout.credit_settings_actiivty);
	// setTopBar and setViews look up views by id, so they must run after setContentView.
	setTopBar();
	setViews();
    }
    
    @Override
    protected void onResume(){
	
	super.onResume();
	
    }
    
    private void setTopBar()
    {
	View actionBar = findViewById(R.id.actionbarview);
	final TextView titleView = (TextView)actionBar.findViewById(R.id.titleText);
	
	// Set TopBar title
	String pageTitle = getIntent().getStringExtra("creditsetting");
	// When the launching intent carries no "creditsetting" extra, the title from the layout is
	// kept.
	if (pageTitle != null)
		titleView.setText(pageTitle);
	
	// The logo view in the top bar acts as the back button and only finishes this activity.
	View backBtn = actionBar.findViewById(R.id.titleLogo);
	backBtn.setOnClickListener(new View.OnClickListener(){
	    @Override
	    public void onClick(View v)
	    {
		CreditSettingActivity.this.finish();
	    }
	    
	});
    }
    private void setViews(){
    	final TextView weatherProvider =(TextView)findViewById(R.id.weather_provider_text);
		// The label and its tag are chosen together. The click handler checks the tag, not the
		// displayed text, to pick which page to open.
		if(!Util.isOverSeas()){
			weatherProvider.setText(getString(R.string.daum_weather));
			weatherProvider.setTag(WEATHER_TAG_KR);
		}else{
			weatherProvider.setText(getString(R.string.openweathermap));
			weatherProvider.setTag(WEATHER_TAG_OVERSEAS);
		}
    	View weatherView = findViewById(R.id.weather_provider_layout);
		weatherView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any tag other than "kr", including a missing tag, falls through to the overseas
				// provider's page.
				if(WEATHER_TAG_KR.equals((String) weatherProvider.getTag())){
					// ACTION_VIEW hands the URI to whichever app can display it, normally a
					// browser.
					Intent weatherMobilePageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.weather.media.daum.net"));
					startActivity(weatherMobilePageIntent);
				}else{
					Intent weatherWebPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://openweathermap.org"));
					startActivity(weatherWebPageIntent);
				}
				
			}
		});
		iconListview = (ListView)findViewById(R.id.iconset_listview);
		// The list model is built once from the static tables, and the adapter keeps that list
		// unchanged.
		adapter = new IconPackListAdapter(setListviewItem());
		iconListview.setAdapter(adapter);
		iconListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// The clicked position is passed on as is, so list order must match the position
				// cases in makeIconSetDialog.
				makeIconSetDialog(pos);
			}
		});
		adapter.notifyDataSetChanged();
    }
    
    /**
     * Builds one grid panel from a single iconset row. The layout's first and last children are
     * skipped, and each child in between is a grid row of icon cells. Icons are placed row by row:
     * with five cells per grid row, grid row i and cell j show icon (i-1)*5+j, so i=3, j=2 shows
     * icon 12. ischanged picks the light layout variant.
     */
    private View setIconSetPopupView(int nameID,int lightnessIdx,boolean ischanged){
    	LinearLayout rootView = (LinearLayout)getLayoutInflater().inflate((ischanged)?R.layout.iconset_adapter_for_setting_light:R.layout.iconset_adapter_for_setting, null);
    	TextView descriptionView = (TextView)rootView.findViewById(R.id.iconset_description);
    	descriptionView.setText(getString(nameID));
    	
    	for(int i=1;i<rootView.getChildCount()-1;i++){
    		ViewGroup viewGroup = (ViewGroup)rootView.getChildAt(i);
    		for(int j=0;j < viewGroup.getChildCount();j++){
    			// This bounds check means a shorter or empty iconset row only leaves trailing
    			// cells unfilled instead of throwing.
    			if( (viewGroup.getChildCount()*(i-1)+j) < iconset[lightnessIdx].length){
    				View tmpView = viewGroup.getChildAt(j);
    				// The slot is looked up by its column's id inside the cell, so every cell in
    				// column j must contain a view with id viewID[j].
    				ImageView icon = (ImageView)tmpView.findViewById(viewID[j]);
    				// Only cells that get an icon are made visible; the rest keep the visibility
    				// set in the layout.
    				icon.setVisibility(View.VISIBLE);
    				icon.setImageResource(iconset[lightnessIdx][j+viewGroup.getChildCount()*(i-1)]);
    				
    			}
    		}
    	}
		return rootView;
    	
    }
/**
 * Shows a popup with the full icon grids for the set at the clicked list position. Positions 0 and
 * 1 get two panels, plain and light, from iconset rows 0/1 and 2/3. Positions 2, 3 and 4 get one
 * panel each, from rows 4, 6 and 8, always using the light layout. Any other position adds no
 * panel and no set name, so the title would start with the ". " separator.
 */
private void makeIconSetDialog(int position){

		View iconScrollView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.iconset_scrollview, null, false);
		LinearLayout containerView = (LinearLayout)iconScrollView.findViewById(R.id.iconset_scrollcontainerview);
		StringBuilder title = new StringBuilder();
		if(position <2 ){
			if(position == 0){
				containerView.addView(setIconSetPopupView(R.string.icon_set_1, 0, false));
				containerView.addView(setIconSetPopupView(R.string.icon_set_1_light, 1, true));
				title.append(getString(R.string.icon_typea));
			}else{
				containerView.addView(setIconSetPopupView(R.string.icon_set_2, 2, false));
				containerView.addView(setIconSetPopupView(R.string.icon_set_2_light, 3, true));
				title.append(getString(R.string.icon_typeb));
			}
		}
		else{
			if(position==2){
				containerView.addView(setIconSetPopupView(R.string.icon_set_3, 4, true));
				title.append(getString(R.string.icon_typec));
			}else if(position==3){
				containerView.addView(setIconSetPopupView(R.string.icon_set_4, 6, true));
				title.append(getString(R.string.icon_typed));
			}else if(position == 4){
				containerView.addView(setIconSetPopupView(R.string.icon_set_5, 8, true));
				title.append(getString(R.string.icon_typee));
			}
		}
			
			
				final PopupListDialog dialog = new PopupListDialog(this, iconScrollView);
				
				title.append(". " + getString(R.string.icon));
				
				// The dialog uses a custom header whose close button dismisses it. The header is
				// attached with setCustomTitleView before show is called.
				final View myDialogTitleView = getLayoutInflater().inflate(R.layout.custom_dialog_top_layout, null, false);
				final TextView titleText = (TextView) myDialogTitleView.findViewById(R.id.titleText);
				
				final ImageView closeButton = (ImageView) myDialogTitleView.findViewById(R.id.close_btn_custom_dialog);
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				
				titleText.setText(title.toString());
				dialog.setCustomTitleView(myDialogTitleView);
				
				
				dialog.show();
		
    }
    
    
    /**
     * Builds the five list rows, one per icon set, each previewed by four icons from iconset row
     * 2*i, that is rows 0, 2, 4, 6 and 8. Slot 0 uses icon 0, slot 1 icon 3, slot 2 icon 5 (icon 4
     * for the second set, i=1), and slot 3 icon 10. For i=3 that reads iconset[6][0], [6][3],
     * [6][5] and [6][10]. The count of 5 must match icondescription and the number of non-empty
     * even rows.
     */
    private List<IconItem> setListviewItem(){
    	List<IconItem> localList = new ArrayList<IconItem>();
    	for(int i =0;i<5;i++){
    		IconItem iconItem = new IconItem();
    		iconItem.iconDescription = getResources().getString(icondescription[i]);
			int[] resID = new int[4];
    		for(int j = 0;j<4;j++){
    			switch(j){
    			case 2:{
    				int value = (i==1)?4:5;
    				resID[j] = iconset[2*i][value];
    				break;
    			}
    			case 3:{
    				resID[j] = iconset[2*i][10];
    				break;
    			}
    			default:{
    				// The default case covers j=0 and j=1, which give icons 0 and 3.
    				resID[j] = iconset[2*i][j*3];
    			}
    			}
    			
    		}
    		iconItem.iconSet = resID;
    		localList.add(iconItem);
    	}
    	return localList;
    }
    
    /**
     * Adapter over the fixed IconItem list. Each inflated row keeps its ViewHolder in its tag, so
     * recycled rows skip the findViewById lookups.
     */
    private class IconPackListAdapter extends BaseAdapter{
    	private List<IconItem> itemlist;
    	/**
    	 * Holds only the holder of the row bound most recently. It is reassigned on every getView
    	 * call and is not per-row state.
    	 */
    	private ViewHolder viewholder;
    	public IconPackListAdapter(List<IconItem> list){
    		itemlist = list;
    	}
		@Override
		public int getCount() {
			return itemlist.size();
		}

		@Override
		public Object getItem(int position) {
			return itemlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, since the list never changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.iconset_category_adapter, null, false);
				viewholder = new ViewHolder();
				viewholder.icondescription = (TextView)convertView.findViewById(R.id.iconset_description);
				viewholder.icon1 = (ImageView)convertView.findViewById(R.id.iconset_firsticon);
				viewholder.icon2 = (ImageView)convertView.findViewById(R.id.iconset_secondicon);
				viewholder.icon3 = (ImageView)convertView.findViewById(R.id.iconset_thirdicon);
				viewholder.icon4 = (ImageView)convertView.findViewById(R.id.iconset_fourthicon);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Every IconItem must carry at least four icon ids, since indexes 0 to 3 are read
			// without checks.
			viewholder.icondescription.setText(((IconItem)itemlist.get(position)).iconDescription);
			viewholder.icon1.setImageResource(((IconItem)itemlist.get(position)).iconSet[0]);
			viewholder.icon2.setImageResource(((IconItem)itemlist.get(position)).iconSet[1]);
			viewholder.icon3.setImageResource(((IconItem)itemlist.get(position)).iconSet[2]);
			viewholder.icon4.setImageResource(((IconItem)itemlist.get(position)).iconSet[3]);
			return convertView;
		}
    	
    }

    /**
     * One list row: the caption text and the four preview drawable ids built by setListviewItem.
     */
    private class IconItem{
		String iconDescription;
		int[] iconSet;
    }

    private static class ViewHolder{
    	TextView icondescription;
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
		ImageView icon4;
    }
    
}
