/*
 * Font picker row made of a spinner over the shared FontManager font list and a button that opens
 * a three-choice letter-case dialog. Both controls report to one OnFontSelectListener, and neither
 * reports while no listener is set. fontManager and the child views are set in onFinishInflate, so
 * attaching and setFontSpinner depend on it having run. The chosen name, index and case type are
 * kept in fields, so the row can be reselected after list updates and the dropdown and dialog can
 * show the current choice.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.font.FontManager;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;
import java.util.List;

public class FontSelectorView extends LinearLayout {
	private Spinner fontSpinner;
	private FontManager fontManager;
	private Button btnCase;

	private OnFontSelectListener listener;
	private int caseType;
	/**
	 * Self-reference used inside anonymous listeners, where this would mean the listener.
	 */
	private FontSelectorView fontSelectorView;
	/**
	 * Row that gets the check mark in the dropdown; set by setFontSpinner and list updates, not by
	 * user picks in the spinner.
	 */
	private int fontIndex;
	/**
	 * Last set or picked font name, used to find the row again when the list is rebuilt.
	 */
	private String fontName;	 
	private FontManager.Listener fontListener;

	public interface OnFontSelectListener {
		void onFontSelect(FontSelectorView fontSelector, FontItem fontItem);
		void onChangeCaseType(FontSelectorView fontSelector,int type);

	}
	
	public FontSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FontSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FontSelectorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		fontSelectorView = this;
	}

	@Override
	protected void onFinishInflate() {
        TextView txtFont = (TextView)findViewById(R.id.fontText);      
        txtFont.setText(R.string.deco_font);
        
		fontManager = FontManager.getInstance(getContext());
		fontSpinner = (Spinner) findViewById(R.id.fontSpinner);	
	
        FontSpinnerAdapter fontSpinnerAdapter = new FontSpinnerAdapter(getContext());
        fontSpinner.setAdapter(fontSpinnerAdapter);

		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// view is null when the spinner has no row to show; with no listener the pick is
				// dropped and fontName is not updated either.
				if (view == null || listener == null)
					return;

				Log.i("@@@@  updateFocusData","  focusData @@@ setOnItemSelectedListener "); 
				// Each row view carries its FontItem as tag, set in FontSpinnerAdapter.getView.
				FontItem fontItem = (FontItem) view.getTag();
				fontName = fontItem.name;
				listener.onFontSelect(fontSelectorView, fontItem);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// When the font list changes, the adapter is rebuilt and the row is reselected by name,
		// because positions may shift. An unknown name falls back to row 0, and with duplicate
		// names the last match wins. It listens only while the view is attached.
		fontListener = new FontManager.Listener() {	
			@Override
			public void onUpdate() {
				List<FontItem> list = fontManager.getFontItemList();
				int index = 0;
				if(fontName!=null){
					for(FontItem item : list){
						if(item.name.equals(fontName)){
							index = list.indexOf(item);
						}
					}
				}
			
				// A fresh adapter is set before selecting, so setSelection applies to the updated
				// rows.
				FontSpinnerAdapter fontSpinnerAdapter = new FontSpinnerAdapter(getContext());
				fontSpinner.setAdapter(fontSpinnerAdapter);
				
				fontIndex = index;
				fontSpinner.setSelection(index);
			}
		};
		
		OnClickListener changeCaseTypeClickListener = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (listener == null)
					return;
				showCaseTypeSelector();
			}
		};
		
		btnCase = (Button) findViewById(R.id.btnCase);
		btnCase.setOnClickListener(changeCaseTypeClickListener);
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with removal in onDetachedFromWindow; fontManager must already be set by
		// onFinishInflate.
		fontManager.addListener(fontListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		fontManager.removeListener(fontListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Looks the font up first with indexOf, which compares by equals, then by name, and uses row 0
	 * if neither matches. fontName is stored first so later list updates reselect the same font.
	 */
	public void setFontSpinner(FontItem font) {
		fontName = font.name;
		List<FontItem> list = fontManager.getFontItemList();
		int index = list.indexOf(font);

		if (index < 0) {
			index = 0;
			// fall back to matching by font name
			if (fontName != null) {
				for (FontItem item : list) {
					if (item.name.equals(fontName)) {
						index = list.indexOf(item);
					}
				}
			}
		}

		fontIndex = index;
		fontSpinner.setSelection(index);
	
	}

	public void setStringCaseType(int caseType){
		// Stored 1-based: 1 first-upper, 2 lower, 3 upper, the same values showCaseTypeSelector
		// sends to the listener.
		this.caseType = caseType;
	}
	
	public void setListener(OnFontSelectListener listener) {
		this.listener = listener;
	}

	private class FontSpinnerAdapter extends ArrayAdapter<FontItem> {
		private static final int ITEM_RESOURCE = R.layout.font_spinner_item;

		public FontSpinnerAdapter(Context context) {
			// Rows come from the manager's current font list, using font_spinner_item with its
			// text in R.id.text.
			super(context, ITEM_RESOURCE, R.id.text, fontManager.getFontItemList());
		}

		private void setCurrentFontText(FontItem fontItem, TextView textView)
		{
			// Row text is the font name, a dash and a sample string, drawn in that font's typeface
			// so the row previews it.
			String textString = fontItem.name+"-"+ResourceUtil.getString(R.string.font_sample);
			textView.setText(textString);
			textView.setTypeface(fontItem.typeface);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and fills R.id.text from the item's
			// toString; that text is replaced just below.
			convertView = super.getView(position, convertView, parent);
			FontItem fontItem = getItem(position);
			// The tag lets the spinner's selection listener recover the FontItem from the row
			// view.
			convertView.setTag(fontItem);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			setCurrentFontText(fontItem, textView);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Dropdown rows use their own layout; a recycled row is fully reset below, check mark
			// and text alike.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.font_spinner_dropdownitem, null, false);

			FontItem fontItem = getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.spinner_dropdown_text);
		
			// The check mark follows fontIndex, which setFontSpinner and the font list update set.
			if(fontIndex == position) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_arrow_drawable, 0);
			}else{
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			setCurrentFontText(fontItem, textView);
	
			return convertView;
		}
	}

	
	private void showCaseTypeSelector() {
		
		final String firstWordUpperCase = ResourceUtil.getString(R.string.first_upper_case);
		final String lowerCase = ResourceUtil.getString(R.string.lower_case);
		final String upperCase = ResourceUtil.getString(R.string.upper_case);

		// Order matters: index i here maps to case type i + 1 in the listener call and to the
		// highlight index caseType - 1.
		final String[] caseTypeList = new String[]{firstWordUpperCase,lowerCase,upperCase};
	
		final PopupListDialog<String> popupListDialog = new PopupListDialog<String>(getContext(), Arrays.asList(caseTypeList));  
		// Converts the stored 1-based case type to the dialog's 0-based index.
		popupListDialog.setCurrentSelectedItemIndex(caseType-1);
		popupListDialog.setListener(new PopupListDialog.onPopupListItemClickListener() {	
			@Override
			public void onItemSelect(int viewId) {

				// This local String shadows the int field caseType, and the field is not changed
				// by the pick. The clicked label is compared with the three labels in order, so if
				// two labels had equal text, the first matching branch would win.
				String caseType = (String)caseTypeList[viewId];
				
				if(caseType.equals(firstWordUpperCase))
				{
					listener.onChangeCaseType(fontSelectorView,1);

					
				}else if(caseType.equals(lowerCase))
				{
					listener.onChangeCaseType(fontSelectorView,2);

				}else if(caseType.equals(upperCase))
				{
					listener.onChangeCaseType(fontSelectorView,3);

				}
			
			}
		});
		popupListDialog.show();
	}
	

}
