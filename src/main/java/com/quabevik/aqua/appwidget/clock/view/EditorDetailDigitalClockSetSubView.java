/*
 * Provides the editor panel for a digital clock set or a single date/time field: a type button
 * that opens a list popup, plus a gap seek bar shown only for a clock set. The host first calls
 * init(WidgetData, PreviewWidgetView), then updateFocusData() whenever the focused object may have
 * changed; these fill the button label and, for a clock set, the gap value. Picking a popup entry
 * either changes the clock set's type index or builds a new field object of the chosen format,
 * copies the shared styling onto it and hands it to the activity's editor view. Every data change
 * ends with a preview redraw.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFont;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableHeaderFooter;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableShadow;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableSize;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_01_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayNumber_1_31_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextLongLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOfWeekTextShortLocaleData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayOrdinalData;
import com.quabevik.aqua.appwidget.clock.model.object.DateDayTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_01_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthNumber_0_12_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateMonthTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_01_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearNumber_1_52_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateWeekOfYearTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_00_99_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearNumber_1900_2100_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextLongData;
import com.quabevik.aqua.appwidget.clock.model.object.DateYearTextShortData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_00_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_12Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourNumber_0_24Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockHourTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_00_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteNumber_0_60_Data;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockMinuteTextData;
import com.quabevik.aqua.appwidget.clock.model.object.DigitalClockSetData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The panel's views come from inflated XML through onFinishInflate, so the ids itemGapSelector and
 * btnType must exist in the layout or the lookups there return null.
 */
public class EditorDetailDigitalClockSetSubView extends RelativeLayout implements EditorSubView {
    /**
     * Its label holds the current type's text, and showTypePopup matches that text against
     * typeArray to find the preselected row.
     */
    private Button btnType;

    private SeekBarSelectorView gapSelector;

    /**
     * Set only by init(WidgetData, PreviewWidgetView); until then updateGap returns early.
     */
    private PreviewWidgetView preview;
    private WidgetData widgetData;
    /**
     * The last focused object handled by updateFocusData, kept so a repeat call for the same
     * object does no work.
     */
    private AbsObjectData focusData;

    /**
     * Popup labels for the focused object's family, rebuilt by setTypeArray before each use; row
     * order matters because a clock set's stored type and the popup row index are the same number.
     */
    private String[] typeArray;

    public EditorDetailDigitalClockSetSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EditorDetailDigitalClockSetSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorDetailDigitalClockSetSubView(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Fills typeArray with the clock-set labels so it is never null, even before any data is
     * bound.
     */
    private void init(Context context) {
        setDigitalClockSet();
    }

    /**
     * Opens the type list for the focused object; the popup's rows are typeArray, so a chosen row
     * number indexes straight back into it.
     */
    private void showTypePopup() {
        setTypeArray();
        
        final String[] items = typeArray;
        final AbsObjectData data = widgetData.getFocusData();
        
        // A clock set gets its own title; every other field family uses the generic select title.
        final PopupListDialog<String> dialog = new PopupListDialog<String>(getContext(), Arrays.asList(items));
        if(data instanceof DigitalClockSetData) {
            dialog.setTitle(ResourceUtil.getString(R.string.time_set_select_message));
        } else {
            dialog.setTitle(ResourceUtil.getString(R.string.select));
        }
        
        // For a single field the preselected row is found by comparing the button text with each
        // label, so updateCurrentType and the set* label lists must produce identical strings. If
        // none match, no row is preselected.
        if (!(data instanceof DigitalClockSetData)) {
            final String currentType = String.valueOf(btnType.getText());
            for(int i=0; i<typeArray.length; i++) {
                if (currentType.equals(typeArray[i])) {
                    dialog.setCurrentSelectedItemIndex(i);
                    break;
                }
            }
        } else {
            // A clock set stores its format as an index into the setDigitalClockSet list, so it is
            // used directly as the row.
            dialog.setCurrentSelectedItemIndex(((DigitalClockSetData)data).getType());
        }
        // Focus is read again inside the callback rather than captured, so the object edited is
        // whatever is focused when the row is tapped.
        dialog.setListener(new PopupListDialog.onPopupListItemClickListener() {
            @Override
            public void onItemSelect(int number) {
                AbsObjectData data = widgetData.getFocusData();
                // Tapping the row the dialog already reports as selected counts as no change: the
                // method returns before touching data or redrawing the preview.
                if (dialog.getCurrentSelectedItemIndex() == number) return;
                
                // A clock set keeps the same object and only changes its type index, for example
                // row 4 selects "3:09AM / 3:09PM".
                if (data instanceof DigitalClockSetData) {
                    ((DigitalClockSetData)data).setType(number); 
                    btnType.setText(typeArray[number]);
                } else {
                    // A single field is changed by replacing the object: the tapped label picks a
                    // new data class. If no label matches, changeData stays null and only the
                    // button text changes.
                    AbsObjectData changeData = null;
                    String ct = typeArray[number];
                    btnType.setText(ct);
                    
                    // The text label is shared by the hour and minute lists, so the focused
                    // object's family decides between hour text and minute text.
                    if (ct.equals(ResourceUtil.getString(R.string.text))) {
                        if(data instanceof DigitalClockHourNumber_00_12Data
                            || data instanceof DigitalClockHourNumber_00_24Data
                            || data instanceof DigitalClockHourNumber_0_12Data
                            || data instanceof DigitalClockHourNumber_0_24Data
                            || data instanceof DigitalClockHourTextData)
                            changeData = new DigitalClockHourTextData();
                        else if(data instanceof DigitalClockMinuteNumber_0_60_Data
                                || data instanceof DigitalClockMinuteNumber_00_60_Data
                                || data instanceof DigitalClockMinuteTextData)
                            changeData = new DigitalClockMinuteTextData();
                    }else if (ct.equals(ResourceUtil.getString(R.string.number_0_24))) {
                        changeData = new DigitalClockHourNumber_0_24Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.number_00_24))) {
                        changeData = new DigitalClockHourNumber_00_24Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.number_0_12))) {
                        changeData = new DigitalClockHourNumber_0_12Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.number_00_12))) {
                        changeData = new DigitalClockHourNumber_00_12Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.number_0_60))) {
                        changeData = new DigitalClockMinuteNumber_0_60_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.number_00_60))) {
                        changeData = new DigitalClockMinuteNumber_00_60_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.year_number_short))) {
                        changeData = new DateYearNumber_00_99_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.year_number_long))) {
                        changeData = new DateYearNumber_1900_2100_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.year_text_long))) {
                        changeData = new DateYearTextLongData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.year_text_short))) {
                        changeData = new DateYearTextShortData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.month_number_short))) {
                        changeData = new DateMonthNumber_0_12_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.month_number_long))) {
                        changeData = new DateMonthNumber_01_12_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.month_text_long))) {
                        changeData = new DateMonthTextLongData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.month_text_short))) {
                        changeData = new DateMonthTextShortData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.week_of_year_number_short))) {
                        changeData = new DateWeekOfYearNumber_1_52_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.week_of_year_number_long))) {
                        changeData = new DateWeekOfYearNumber_01_52_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.week_of_year_text))) {
                        changeData = new DateWeekOfYearTextData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_ordinal))) {
                        changeData = new DateDayOrdinalData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_number_short))) {
                        changeData = new DateDayNumber_1_31_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_number_long))) {
                        changeData = new DateDayNumber_01_31_Data();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_text))) {
                        changeData = new DateDayTextData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_of_week_text_long))) {
                        changeData = new DateDayOfWeekTextLongData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.date_day_of_week_locale_text_long))) {
                        changeData = new DateDayOfWeekTextLongLocaleData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.day_of_week_text_short))) {
                        changeData = new DateDayOfWeekTextShortData();
                    } else if (ct.equals(ResourceUtil.getString(R.string.date_day_of_week_locale_text_short))) {
                        changeData = new DateDayOfWeekTextShortLocaleData();
                    } 
                    
                    // The replacement can only be installed through the running configure
                    // activity's editor view, so without that activity nothing is swapped.
                    ClockConfigureActivity activity = ResourceUtil.getClockConfigureActivity();
                    // Position, rotation, alpha, anchor, font, shadow and size move to the new
                    // object so a format change keeps how the field looks and where it sits. The
                    // casts below require both objects to implement EditableFont, EditableShadow
                    // and EditableSize, or a ClassCastException is thrown.
                    if (activity!=null&&changeData!=null) {
                        // Carry the common attributes over to the replacement object
                        changeData.setAlpha(data.getAlpha());
                        changeData.setAnchorType(data.getAnchorType());
                        changeData.setLeft(data.getLeft());
                        changeData.setTop(data.getTop());
                        changeData.setRotate(data.getRotate());
                        ((EditableFont)changeData).setFont(((EditableFont)data).getFont());
                        ((EditableFont)changeData).setFontColor(((EditableFont)data).getFontColor());
                        ((EditableFont)changeData).setStringCaseType(((EditableFont)data).getStringCaseType());
                        ((EditableShadow)changeData).setShadowColor(((EditableShadow)data).getShadowColor());
                        ((EditableShadow)changeData).setShadowRadius(((EditableShadow)data).getShadowRadius());
                        ((EditableShadow)changeData).setShadowDx(((EditableShadow)data).getShadowDx());
                        ((EditableShadow)changeData).setShadowDy(((EditableShadow)data).getShadowDy());
                        ((EditableSize)changeData).setSize(((EditableSize)data).getSize());
                        
                        // Header and footer are copied only when both the old and new classes
                        // support them; otherwise the new object keeps its own defaults.
                        if (changeData instanceof EditableHeaderFooter && data instanceof EditableHeaderFooter) {
                            ((EditableHeaderFooter)changeData).setHeader(((EditableHeaderFooter)data).getHeader());
                            ((EditableHeaderFooter)changeData).setFooter(((EditableHeaderFooter)data).getFooter());
                        }
                        
                        // The editor view puts changeData in place of the focused object; this
                        // view's focusData still holds the old one until updateFocusData next
                        // runs.
                        activity.getEditorView().changeFocusWidgetData(changeData);
                    }
                }
                // Reached after both the clock-set and single-field branches, so the preview
                // repaints for every accepted choice.
                preview.invalidate();
            }
        });
        dialog.show();
    }

    /**
     * Chooses the label list by the focused object's family. For an object of none of these
     * families, typeArray keeps its previous contents.
     */
    private void setTypeArray() {
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof DigitalClockSetData) {
            setDigitalClockSet();
        } else if (data instanceof DigitalClockHourNumber_00_12Data 
                || data instanceof DigitalClockHourNumber_00_24Data
                || data instanceof DigitalClockHourNumber_0_12Data
                || data instanceof DigitalClockHourNumber_0_24Data
                || data instanceof DigitalClockHourTextData) {
            setDigitalClockHour();
        } else if (data instanceof DigitalClockMinuteNumber_0_60_Data
                || data instanceof DigitalClockMinuteNumber_00_60_Data
                || data instanceof DigitalClockMinuteTextData) {
            setDigitalClockMinute();
        } else if (data instanceof DateYearNumber_00_99_Data
                 || data instanceof DateYearNumber_1900_2100_Data
                 || data instanceof DateYearTextLongData
                 || data instanceof DateYearTextShortData) {
            setYear();
        } else if (data instanceof DateMonthNumber_0_12_Data
                || data instanceof DateMonthNumber_01_12_Data 
                || data instanceof DateMonthTextLongData
                || data instanceof DateMonthTextShortData) {
           setMonth();
        } else if (data instanceof DateWeekOfYearNumber_1_52_Data
                || data instanceof DateWeekOfYearNumber_01_52_Data
                || data instanceof DateWeekOfYearTextData) {
            setWeek();
        } else if (data instanceof DateDayOrdinalData
                || data instanceof DateDayNumber_1_31_Data
                || data instanceof DateDayNumber_01_31_Data
                || data instanceof DateDayTextData) {
            setDay();
        } else if (data instanceof DateDayOfWeekTextLongData
                || data instanceof DateDayOfWeekTextShortData
                || data instanceof DateDayOfWeekTextShortLocaleData
                || data instanceof DateDayOfWeekTextLongLocaleData) {
            setDayOfWeek();
        }
    }
    
    /**
     * Builds the eight clock-set formats in the index order used by DigitalClockSetData's type.
     * The last two rows carry the Korean markers, which are then replaced by the default locale's
     * half-day names.
     */
    private void setDigitalClockSet() {
        typeArray = new String[]{"3:09 / 15:09"
                , "03:09 / 15:09"
                , "3:09 / 3:09"
                , "03:09 / 03:09"
                , "3:09AM / 3:09PM"
                , "03:09AM / 03:09PM"
                , "3:09오전 / 3:09오후"
                , "03:09오전 / 03:09오후"};
        
        // Both names come from the default locale's Calendar so the labels match the device
        // language.
        String locAm="";
        String locPm="";
        Locale loc=Locale.getDefault();
        Calendar curCal=Calendar.getInstance(loc);
        
        // Only the current half-day's name can be read directly. Adding 12 hours moves the
        // calendar to the other half, which gives the second name; for example at 10:00 the first
        // name is AM and after adding 12 hours (22:00) the second is PM.
        if( curCal.get(Calendar.AM_PM)==Calendar.AM ){
        	locAm=curCal.getDisplayName(Calendar.AM_PM, Calendar.LONG, loc);
        	curCal.add(Calendar.HOUR, 12);
        	locPm=curCal.getDisplayName(Calendar.AM_PM, Calendar.LONG, loc);
        }else{
        	locPm=curCal.getDisplayName(Calendar.AM_PM, Calendar.LONG, loc);
        	curCal.add(Calendar.HOUR, 12);
        	locAm=curCal.getDisplayName(Calendar.AM_PM, Calendar.LONG, loc);
        }
        
        // When the PM name is not the Korean marker, " (Locale)" is appended to it. With English
        // names AM and PM, row 6 becomes "3:09AM / 3:09PM (Locale)", which sets it apart from row
        // 4.
        if(!locPm.equals("오후")){
        	locPm+=" (Locale)";
        }
        
        // Replace the Korean AM/PM markers with the default locale's names
        for(int i=0;i<typeArray.length;i++){
        	typeArray[i]=typeArray[i].replace("오전", locAm).replace("오후", locPm);
        }
    }
    
    /**
     * Hour formats; the same strings appear in showTypePopup and updateCurrentType, so a new entry
     * must be added in all three places.
     */
    private void setDigitalClockHour() {
        typeArray = new String[]{ResourceUtil.getString(R.string.text)
                , ResourceUtil.getString(R.string.number_0_24)
                , ResourceUtil.getString(R.string.number_00_24)
                , ResourceUtil.getString(R.string.number_0_12)
                , ResourceUtil.getString(R.string.number_00_12)};
    }
    
    /**
     * Minute formats. The text entry is the same string as the hour text, which is why
     * showTypePopup checks the object's class for it.
     */
    private void setDigitalClockMinute() {
        typeArray = new String[]{ResourceUtil.getString(R.string.text)
                , ResourceUtil.getString(R.string.number_0_60)
                , ResourceUtil.getString(R.string.number_00_60)};
    }
    
    /**
     * Year formats; each label must match a branch in showTypePopup to have an object built for
     * it.
     */
    private void setYear() {
        typeArray = new String[]{ResourceUtil.getString(R.string.year_text_long)
                , ResourceUtil.getString(R.string.year_text_short)
                , ResourceUtil.getString(R.string.year_number_long)
                , ResourceUtil.getString(R.string.year_number_short)};
    }
    
    /**
     * Month formats, in the same label set that updateCurrentType uses to fill the button.
     */
    private void setMonth() {
        typeArray = new String[]{ResourceUtil.getString(R.string.month_text_long)
                , ResourceUtil.getString(R.string.month_text_short)
                , ResourceUtil.getString(R.string.month_number_long)
                , ResourceUtil.getString(R.string.month_number_short)};
    }
    
    /**
     * Week-of-year formats.
     */
    private void setWeek() {
        typeArray = new String[]{ResourceUtil.getString(R.string.week_of_year_text)
                , ResourceUtil.getString(R.string.week_of_year_number_long)
                , ResourceUtil.getString(R.string.week_of_year_number_short)};
    }
    
    /**
     * Day-of-month formats, including the ordinal form.
     */
    private void setDay() {
        typeArray = new String[]{ResourceUtil.getString(R.string.day_text)
                , ResourceUtil.getString(R.string.day_number_long)
                , ResourceUtil.getString(R.string.day_number_short)
                , ResourceUtil.getString(R.string.day_ordinal)};
    }
    
    /**
     * Day-of-week formats, plain and locale-based, each in long and short form.
     */
    private void setDayOfWeek() {
        typeArray = new String[]{ResourceUtil.getString(R.string.day_of_week_text_long)
                , ResourceUtil.getString(R.string.day_of_week_text_short)
                , ResourceUtil.getString(R.string.date_day_of_week_locale_text_long)
                , ResourceUtil.getString(R.string.date_day_of_week_locale_text_short)};
    }

    @Override
    protected void onFinishInflate() {
        // The listener ignores the value it is given; updateGap reads it back from gapSelector
        // itself.
        final SeekBarSelectorView.OnSeekBarSelectListener seekBarSelectListener = new SeekBarSelectorView.OnSeekBarSelectListener() {
            @Override
            public void onSeekBarSelect(SeekBarSelectorView source, int vaule, int startValue, int endValue) {
                if(source.equals(gapSelector)) updateGap();
            }
        };
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until init binds WidgetData there is no focused object to edit, so clicks are
                // ignored.
                if (widgetData == null) return;

                if (v == btnType) {
                    showTypePopup();
                }
            }
        };

        gapSelector = (SeekBarSelectorView) findViewById(R.id.itemGapSelector);
        // The gap is limited to 0..100, and that value is stored on the clock set unchanged.
        gapSelector.setMinMaxVaule(0, 100);
        gapSelector.setListener(seekBarSelectListener);
        gapSelector.setTitle(ResourceUtil.getString(R.string.gap_title));

        btnType = (Button) findViewById(R.id.btnType);
        btnType.setOnClickListener(onClickListener);
    }

    /**
     * Writes the seek bar value into the focused clock set. The cast assumes the focus is a
     * DigitalClockSetData, which holds while the bar is visible because updateFocusData shows it
     * only for that class.
     */
    private void updateGap() {
        if (widgetData == null) return;
        AbsObjectData data = widgetData.getFocusData();
        if(preview == null) return;
        
        ((DigitalClockSetData)data).setGap(gapSelector.getValue());
        // A redraw is needed because changing the gap does not repaint the preview by itself.
        preview.invalidate();
    }

    /**
     * Must run before any user action or updateFocusData, since both read widgetData and preview.
     */
    @Override
    public void init(WidgetData data, PreviewWidgetView v) {
        widgetData = data;
        preview = v;
    }

    /**
     * Syncs the controls to the focused object. A non-null object that is the same instance as
     * last time is skipped, while a null focus is always processed.
     */
    @Override
    public void updateFocusData() {
        if(widgetData == null) return;
        AbsObjectData data = widgetData.getFocusData();
        if(data != null && focusData == data) return;
        focusData = data;

        if(data instanceof DigitalClockSetData) {
            setTypeArray();
            
            DigitalClockSetData ds = ((DigitalClockSetData)data);
            // The stored type is used as an index into the freshly built clock-set labels, so it
            // must lie in 0..7.
            btnType.setText(typeArray[ds.getType()]);
            gapSelector.setValue(ds.getGap());
            gapSelector.setVisibility(View.VISIBLE);
        }
        else {
            // The gap belongs only to clock sets, so the bar is hidden for single fields and for a
            // null focus.
            gapSelector.setVisibility(View.GONE);
            
            updateCurrentType();
        }
    }

    /**
     * Sets the button to the label of the focused object's exact class. With a null or unlisted
     * focus the button keeps its old text.
     */
    private void updateCurrentType() {
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof DigitalClockHourNumber_00_12Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_00_12));
        } else if (data instanceof DigitalClockHourNumber_00_24Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_00_24));
        } else if (data instanceof DigitalClockHourNumber_0_12Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_0_12));
        } else if (data instanceof DigitalClockHourNumber_0_24Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_0_24));
        } else if (data instanceof DigitalClockHourTextData) {
            btnType.setText(ResourceUtil.getString(R.string.text));
        } else if (data instanceof DigitalClockMinuteNumber_0_60_Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_0_60));
        } else if (data instanceof DigitalClockMinuteNumber_00_60_Data) {
            btnType.setText(ResourceUtil.getString(R.string.number_00_60));
        } else if (data instanceof DigitalClockMinuteTextData) {
            btnType.setText(ResourceUtil.getString(R.string.text));
        } else if (data instanceof DateYearNumber_00_99_Data) {
            btnType.setText(ResourceUtil.getString(R.string.year_number_short));
        } else if (data instanceof DateYearNumber_1900_2100_Data) {
            btnType.setText(ResourceUtil.getString(R.string.year_number_long));
        } else if (data instanceof DateYearTextLongData) {
            btnType.setText(ResourceUtil.getString(R.string.year_text_long));
        } else if (data instanceof DateYearTextShortData) {
            btnType.setText(ResourceUtil.getString(R.string.year_text_short));
        } else if (data instanceof DateMonthNumber_0_12_Data) {
            btnType.setText(ResourceUtil.getString(R.string.month_number_short));
        } else if (data instanceof DateMonthNumber_01_12_Data) {
            btnType.setText(ResourceUtil.getString(R.string.month_number_long));
        } else if (data instanceof DateMonthTextLongData) {
            btnType.setText(ResourceUtil.getString(R.string.month_text_long));
        } else if (data instanceof DateMonthTextShortData) {
            btnType.setText(ResourceUtil.getString(R.string.month_text_short));
        } else if (data instanceof DateWeekOfYearNumber_1_52_Data) {
            btnType.setText(ResourceUtil.getString(R.string.week_of_year_number_short));
        } else if (data instanceof DateWeekOfYearNumber_01_52_Data) {
            btnType.setText(ResourceUtil.getString(R.string.week_of_year_number_long));
        } else if (data instanceof DateWeekOfYearTextData) {
            btnType.setText(ResourceUtil.getString(R.string.week_of_year_text));
        } else if (data instanceof DateDayOrdinalData) {
            btnType.setText(ResourceUtil.getString(R.string.day_ordinal));
        } else if (data instanceof DateDayNumber_1_31_Data) {
            btnType.setText(ResourceUtil.getString(R.string.day_number_short));
        } else if (data instanceof DateDayNumber_01_31_Data) {
            btnType.setText(ResourceUtil.getString(R.string.day_number_long));
        } else if (data instanceof DateDayTextData) {
            btnType.setText(ResourceUtil.getString(R.string.day_text));
        } else if (data instanceof DateDayOfWeekTextLongData) {
            btnType.setText(ResourceUtil.getString(R.string.day_of_week_text_long));
        } else if (data instanceof DateDayOfWeekTextLongLocaleData) {
            btnType.setText(ResourceUtil.getString(R.string.date_day_of_week_locale_text_long));
        } else if (data instanceof DateDayOfWeekTextShortData) {
            btnType.setText(ResourceUtil.getString(R.string.day_of_week_text_short));
        } else if (data instanceof DateDayOfWeekTextShortLocaleData) {
            btnType.setText(ResourceUtil.getString(R.string.date_day_of_week_locale_text_short));
        }
    }
}
