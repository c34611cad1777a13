package com.quabevik.aqua.appwidget.clock;

public final class R {

    public static final class xml {
        public static final int clock_appwidget_info_1_1 = 0x7f100000;
        public static final int clock_appwidget_info_1_2 = 0x7f100001;
        public static final int clock_appwidget_info_2_2 = 0x7f100002;
        public static final int clock_appwidget_info_3_1 = 0x7f100003;
        public static final int clock_appwidget_info_3_2 = 0x7f100004;
        public static final int clock_appwidget_info_4_1 = 0x7f100005;
        public static final int clock_appwidget_info_4_2 = 0x7f100006;
        public static final int clock_appwidget_info_5_1 = 0x7f100007;
        public static final int clock_appwidget_info_5_2 = 0x7f100008;
        public static final int settings_app = 0x7f100009;
        public static final int settings_credit = 0x7f10000a;
        public static final int settings_making = 0x7f10000b;
    }

    public static final class styleable {
        public static final int[] Balloon = { 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008 };
        public static final int Balloon_balloon_background = 0x00000000;
        public static final int Balloon_balloon_down_arrow = 0x00000001;
        public static final int Balloon_balloon_left_arrow = 0x00000002;
        public static final int Balloon_balloon_right_arrow = 0x00000003;
        public static final int Balloon_balloon_up_arrow = 0x00000004;
        public static final int[] BuzzActionBarLayout = {
                0x7f030000,
                0x7f030001,
                0x7f030002
        };
        public static final int BuzzActionBarLayout_actionBarBackResId = 0x00000000;
        public static final int BuzzActionBarLayout_actionBarTitleResId = 0x00000001;
        public static final int BuzzActionBarLayout_actionBarWidgetResId = 0x00000002;
        public static final int[] BuzzDialog = {
                0x7f030009,
                0x7f03000a,
                0x7f03000c,
                0x7f030010,
                0x7f030011,
                0x7f030012,
                0x7f030013,
                0x7f030014,
                0x7f030015,
                0x7f030016,
                0x7f030017,
                0x7f030018,
                0x7f030027,
                0x7f030034,
                0x7f030046,
                0x7f030064,
                0x7f030065
        };
        public static final int BuzzDialog_buttonBarButtonMarginWhenThreeButton = 0x00000000;
        public static final int BuzzDialog_buttonBarButtonMarginWhenTwoButton = 0x00000001;
        public static final int BuzzDialog_checkableOptionTextAppearance = 0x00000002;
        public static final int BuzzDialog_dialogCheckableOptionPanelPaddingTop = 0x00000003;
        public static final int BuzzDialog_dialogContentPaddingBottom = 0x00000004;
        public static final int BuzzDialog_dialogContentPaddingBottomNoTitle = 0x00000005;
        public static final int BuzzDialog_dialogContentPaddingLeft = 0x00000006;
        public static final int BuzzDialog_dialogContentPaddingLeftNoTitle = 0x00000007;
        public static final int BuzzDialog_dialogContentPaddingRight = 0x00000008;
        public static final int BuzzDialog_dialogContentPaddingRightNoTitle = 0x00000009;
        public static final int BuzzDialog_dialogContentPaddingTop = 0x0000000a;
        public static final int BuzzDialog_dialogContentPaddingTopNoTitle = 0x0000000b;
        public static final int BuzzDialog_horizontalProgressLayout = 0x0000000c;
        public static final int BuzzDialog_messageTextAppearance = 0x0000000d;
        public static final int BuzzDialog_progressLayout = 0x0000000e;
        public static final int BuzzDialog_titleBackground = 0x0000000f;
        public static final int BuzzDialog_titleTextAppearance = 0x00000010;
        public static final int[] BuzzSwitch = {
                0x7f030053,
                0x7f030054,
                0x7f030056,
                0x7f03005d,
                0x7f03005e,
                0x7f030061,
                0x7f030062,
                0x7f030066
        };
        public static final int BuzzSwitch_switchMinWidth = 0x00000000;
        public static final int BuzzSwitch_switchPadding = 0x00000001;
        public static final int BuzzSwitch_switchTextAppearance = 0x00000002;
        public static final int BuzzSwitch_textOff = 0x00000003;
        public static final int BuzzSwitch_textOn = 0x00000004;
        public static final int BuzzSwitch_thumb = 0x00000005;
        public static final int BuzzSwitch_thumbTextPadding = 0x00000006;
        public static final int BuzzSwitch_track = 0x00000007;
        public static final int[] CustomActionBar = {
                0x7f03000f,
                0x7f030029,
                0x7f030033,
                0x7f030063
        };
        public static final int CustomActionBar_custom_view = 0x00000000;
        public static final int CustomActionBar_icon = 0x00000001;
        public static final int CustomActionBar_menubutton_view = 0x00000002;
        public static final int CustomActionBar_title = 0x00000003;
        public static final int[] FixedGridAdapterView = {
                0x7f030024,
                0x7f030038,
                0x7f030039,
                0x7f030043,
                0x7f030045
        };
        public static final int FixedGridAdapterView_gridViewResource = 0x00000000;
        public static final int FixedGridAdapterView_numColumns = 0x00000001;
        public static final int FixedGridAdapterView_numRows = 0x00000002;
        public static final int FixedGridAdapterView_pageIndicatorViewId = 0x00000003;
        public static final int FixedGridAdapterView_pagedViewId = 0x00000004;
        public static final int[] FixedGridLayout = {
                0x7f030025,
                0x7f030028,
                0x7f030038,
                0x7f030039,
                0x7f030069
        };
        public static final int FixedGridLayout_horizontalDivider = 0x00000000;
        public static final int FixedGridLayout_horizontalSpacing = 0x00000001;
        public static final int FixedGridLayout_numColumns = 0x00000002;
        public static final int FixedGridLayout_numRows = 0x00000003;
        public static final int FixedGridLayout_verticalSpacing = 0x00000004;
        public static final int[] FontFamily = {
                0x7f03001c,
                0x7f03001d,
                0x7f03001e,
                0x7f03001f,
                0x7f030020,
                0x7f030021
        };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamilyFont = {
                0x7f03001a,
                0x7f030022,
                0x7f030023
        };
        public static final int FontFamilyFont_font = 0x00000000;
        public static final int FontFamilyFont_fontStyle = 0x00000001;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
        public static final int[] IconLabelView = {
                0x7f03002a,
                0x7f03002b,
                0x7f03002d,
                0x7f03002e,
                0x7f030051
        };
        public static final int IconLabelView_iconDrawable = 0x00000000;
        public static final int IconLabelView_iconHeight = 0x00000001;
        public static final int IconLabelView_iconPadding = 0x00000002;
        public static final int IconLabelView_iconWidth = 0x00000003;
        public static final int IconLabelView_standardIconSize = 0x00000004;
        public static final int[] ItemDetailView = {
                0x7f030024,
                0x7f030031,
                0x7f030032,
                0x7f030038,
                0x7f030039,
                0x7f030044,
                0x7f03004e
        };
        public static final int ItemDetailView_gridViewResource = 0x00000000;
        public static final int ItemDetailView_largeContentHeight = 0x00000001;
        public static final int ItemDetailView_lineContentHeight = 0x00000002;
        public static final int ItemDetailView_numColumns = 0x00000003;
        public static final int ItemDetailView_numRows = 0x00000004;
        public static final int ItemDetailView_pagedViewHeight = 0x00000005;
        public static final int ItemDetailView_smallContentHeight = 0x00000006;
        public static final int[] LoadingImageView = {
                0x7f03000d,
                0x7f03002f,
                0x7f030030
        };
        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int[] NumberPicker = {
                0x010100c4,
                0x010100e0,
                0x0101011f,
                0x01010120,
                0x0101013f,
                0x01010140,
                0x7f030019,
                0x7f030047,
                0x7f030048,
                0x7f030049,
                0x7f03004f
        };
        public static final int NumberPicker_android_fadingEdgeLength = 0x00000001;
        public static final int NumberPicker_android_maxHeight = 0x00000003;
        public static final int NumberPicker_android_maxWidth = 0x00000002;
        public static final int NumberPicker_android_minHeight = 0x00000005;
        public static final int NumberPicker_android_minWidth = 0x00000004;
        public static final int NumberPicker_android_orientation = 0x00000000;
        public static final int NumberPicker_flingable = 0x00000006;
        public static final int NumberPicker_selectionBackground = 0x00000007;
        public static final int NumberPicker_selectionDivider = 0x00000008;
        public static final int NumberPicker_selectionDividerHeight = 0x00000009;
        public static final int NumberPicker_solidColor = 0x0000000a;
        public static final int[] PageIndicatorView = {
                0x7f03000e,
                0x7f030035,
                0x7f030036,
                0x7f030037,
                0x7f030050
        };
        public static final int PageIndicatorView_currentPageDrawable = 0x00000000;
        public static final int PageIndicatorView_moreLeftDrawable = 0x00000001;
        public static final int PageIndicatorView_moreRightDrawable = 0x00000002;
        public static final int PageIndicatorView_normalPageDrawable = 0x00000003;
        public static final int PageIndicatorView_spacingWidth = 0x00000004;
        public static final int[] PagedView = {
                0x7f030042
        };
        public static final int PagedView_pageIndicatorView = 0x00000000;
        public static final int[] TextAppearance = {
                0x7f03001b,
                0x7f03004a,
                0x7f03004b,
                0x7f03004c,
                0x7f03004d,
                0x7f030057,
                0x7f030058,
                0x7f030059,
                0x7f03005a,
                0x7f03005b,
                0x7f03005f,
                0x7f030060,
                0x7f030067
        };
        public static final int TextAppearance_fontFamily = 0x00000000;
        public static final int TextAppearance_shadowColor = 0x00000001;
        public static final int TextAppearance_shadowDx = 0x00000002;
        public static final int TextAppearance_shadowDy = 0x00000003;
        public static final int TextAppearance_shadowRadius = 0x00000004;
        public static final int TextAppearance_textAllCaps = 0x00000005;
        public static final int TextAppearance_textColor = 0x00000006;
        public static final int TextAppearance_textColorHighlight = 0x00000007;
        public static final int TextAppearance_textColorHint = 0x00000008;
        public static final int TextAppearance_textColorLink = 0x00000009;
        public static final int TextAppearance_textSize = 0x0000000a;
        public static final int TextAppearance_textStyle = 0x0000000b;
        public static final int TextAppearance_typeface = 0x0000000c;
        public static final int[] panel_in_margin = {
                0x7f030026,
                0x7f030068
        };
        public static final int panel_in_margin_horizontalGap = 0x00000000;
        public static final int panel_in_margin_verticalGap = 0x00000001;
        public static final int[] panel_out_margin = {
                0x7f03003e,
                0x7f03003f,
                0x7f030040
        };
        public static final int panel_out_margin_paddingLeft = 0x00000000;
        public static final int panel_out_margin_paddingRight = 0x00000001;
        public static final int panel_out_margin_paddingTop = 0x00000002;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0e0000;
        public static final int Buzz_ButtonBar = 0x7f0e0001;
        public static final int Buzz_ProgressBar = 0x7f0e0002;
        public static final int Buzz_ProgressBar_Horizontal = 0x7f0e0003;
        public static final int Buzz_Widget_Button = 0x7f0e0004;
        public static final int Buzz_Widget_Button_Dark = 0x7f0e0005;
        public static final int BuzzActionBarLayout = 0x7f0e0006;
        public static final int BuzzAlertDialogLight = 0x7f0e0007;
        public static final int BuzzCheckBox = 0x7f0e0008;
        public static final int BuzzClearableEditText = 0x7f0e0009;
        public static final int BuzzEditText = 0x7f0e000a;
        public static final int BuzzSeekBar = 0x7f0e000b;
        public static final int BuzzSpinner = 0x7f0e000c;
        public static final int BuzzSpinner_Dialog = 0x7f0e000d;
        public static final int BuzzSpinner_DropDown_Item = 0x7f0e000e;
        public static final int BuzzSpinner_Item = 0x7f0e000f;
        public static final int BuzzTextAppearance = 0x7f0e0010;
        public static final int BuzzTextAppearance_Dialog = 0x7f0e0011;
        public static final int BuzzTextAppearance_Dialog_CheckableOptionText = 0x7f0e0012;
        public static final int BuzzTextAppearance_Dialog_MessageText = 0x7f0e0013;
        public static final int BuzzTextAppearance_Dialog_TitleText = 0x7f0e0014;
        public static final int MyActionBar = 0x7f0e0015;
        public static final int MyTheme = 0x7f0e0016;
        public static final int PlusNewBtn = 0x7f0e0017;
        public static final int SeekBarSelector = 0x7f0e0018;
        public static final int Switch = 0x7f0e0019;
        public static final int TextAppearance = 0x7f0e001a;
        public static final int TextAppearance_Compat_Notification = 0x7f0e001b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e001c;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e001d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e001e;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e001f;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e0020;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0021;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0022;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0023;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0024;
        public static final int TextAppearance_ListView = 0x7f0e0025;
        public static final int TextAppearance_ListView_White = 0x7f0e0026;
        public static final int TextAppearance_Switch = 0x7f0e0027;
        public static final int Theme_Activity_Buzz = 0x7f0e0028;
        public static final int Theme_BuzzAlertDialog = 0x7f0e0029;
        public static final int Theme_BuzzAlertDialog_NoTitleAndButton = 0x7f0e002a;
        public static final int Theme_BuzzDialog = 0x7f0e002b;
        public static final int Theme_BuzzDialog_FullScreen_NoTitle = 0x7f0e002c;
        public static final int Theme_BuzzListView = 0x7f0e002d;
        public static final int Theme_CustomActionBar = 0x7f0e002e;
        public static final int Theme_Dialog_Spinner = 0x7f0e002f;
        public static final int Theme_ListDialog = 0x7f0e0030;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0031;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0032;
        public static final int btn_drop_text = 0x7f0e0033;
        public static final int btn_gray_text = 0x7f0e0034;
        public static final int btn_text = 0x7f0e0035;
        public static final int btn_text_gray = 0x7f0e0036;
        public static final int btn_text_mid = 0x7f0e0037;
        public static final int controlTitle = 0x7f0e0038;
        public static final int menu_text = 0x7f0e0039;
        public static final int minusBtn = 0x7f0e003a;
        public static final int minusNewBtn = 0x7f0e003b;
        public static final int plusBtn = 0x7f0e003c;
        public static final int positionTitle = 0x7f0e003d;
        public static final int radiobutton_text = 0x7f0e003e;
        public static final int selectorNewTitle = 0x7f0e003f;
        public static final int selectorTitle = 0x7f0e0040;
    }

    public static final class string {
        public static final int above_object = 0x7f0d0000;
        public static final int activity_not_found = 0x7f0d0001;
        public static final int add_a_new_widget = 0x7f0d0002;
        public static final int add_home_confirm = 0x7f0d0003;
        public static final int add_home_message = 0x7f0d0004;
        public static final int add_home_tip_title = 0x7f0d0005;
        public static final int add_new_widget = 0x7f0d0006;
        public static final int add_object_message = 0x7f0d0007;
        public static final int add_object_select_title = 0x7f0d0008;
        public static final int all = 0x7f0d0009;
        public static final int am = 0x7f0d000a;
        public static final int am_korean = 0x7f0d000b;
        public static final int am_pm = 0x7f0d000c;
        public static final int am_pm_locale = 0x7f0d000d;
        public static final int analog_clock = 0x7f0d000e;
        public static final int anchor = 0x7f0d000f;
        public static final int anchor_description = 0x7f0d0010;
        public static final int angle = 0x7f0d0011;
        public static final int app_exit_popup = 0x7f0d0012;
        public static final int app_exit_toast_message = 0x7f0d0013;
        public static final int app_name = 0x7f0d0014;
        public static final int apply = 0x7f0d0015;
        public static final int attribute = 0x7f0d0016;
        public static final int attribute_type = 0x7f0d0017;
        public static final int back = 0x7f0d0018;
        public static final int background = 0x7f0d0019;
        public static final int battery = 0x7f0d001a;
        public static final int battery_bar = 0x7f0d001b;
        public static final int battery_circle = 0x7f0d001c;
        public static final int battery_text = 0x7f0d001d;
        public static final int bezel1 = 0x7f0d001e;
        public static final int bezel2 = 0x7f0d001f;
        public static final int bezel3 = 0x7f0d0020;
        public static final int bezel4 = 0x7f0d0021;
        public static final int bezel5 = 0x7f0d0022;
        public static final int bezel6 = 0x7f0d0023;
        public static final int bezel7 = 0x7f0d0024;
        public static final int bezel8 = 0x7f0d0025;
        public static final int bezel9 = 0x7f0d0026;
        public static final int border = 0x7f0d0027;
        public static final int cancel = 0x7f0d0028;
        public static final int celcius = 0x7f0d0029;
        public static final int change_app = 0x7f0d002a;
        public static final int change_app_action = 0x7f0d002b;
        public static final int check_location = 0x7f0d002c;
        public static final int check_location_mode = 0x7f0d002d;
        public static final int check_this = 0x7f0d002e;
        public static final int checking_location_for_weather_setting = 0x7f0d002f;
        public static final int choose_photo_from_gallery = 0x7f0d0030;
        public static final int clock = 0x7f0d0031;
        public static final int clock_with_circular_arc = 0x7f0d0032;
        public static final int clock_with_hands = 0x7f0d0033;
        public static final int close = 0x7f0d0034;
        public static final int color = 0x7f0d0035;
        public static final int color_picker_title = 0x7f0d0036;
        public static final int com_crashlytics_android_build_id = 0x7f0d0037;
        public static final int common_android_wear_notification_needs_update_text = 0x7f0d0038;
        public static final int common_android_wear_update_text = 0x7f0d0039;
        public static final int common_android_wear_update_title = 0x7f0d003a;
        public static final int common_google_play_services_enable_button = 0x7f0d003b;
        public static final int common_google_play_services_enable_text = 0x7f0d003c;
        public static final int common_google_play_services_enable_title = 0x7f0d003d;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0d003e;
        public static final int common_google_play_services_install_button = 0x7f0d003f;
        public static final int common_google_play_services_install_text_phone = 0x7f0d0040;
        public static final int common_google_play_services_install_text_tablet = 0x7f0d0041;
        public static final int common_google_play_services_install_title = 0x7f0d0042;
        public static final int common_google_play_services_invalid_account_text = 0x7f0d0043;
        public static final int common_google_play_services_invalid_account_title = 0x7f0d0044;
        public static final int common_google_play_services_needs_enabling_title = 0x7f0d0045;
        public static final int common_google_play_services_network_error_text = 0x7f0d0046;
        public static final int common_google_play_services_network_error_title = 0x7f0d0047;
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f0d0048;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f0d0049;
        public static final int common_google_play_services_notification_ticker = 0x7f0d004a;
        public static final int common_google_play_services_unknown_issue = 0x7f0d004b;
        public static final int common_google_play_services_unsupported_text = 0x7f0d004c;
        public static final int common_google_play_services_unsupported_title = 0x7f0d004d;
        public static final int common_google_play_services_update_button = 0x7f0d004e;
        public static final int common_google_play_services_update_text = 0x7f0d004f;
        public static final int common_google_play_services_update_title = 0x7f0d0050;
        public static final int common_open_on_phone = 0x7f0d0051;
        public static final int common_signin_button_text = 0x7f0d0052;
        public static final int common_signin_button_text_long = 0x7f0d0053;
        public static final int condition = 0x7f0d0054;
        public static final int confirm = 0x7f0d0055;
        public static final int confirm_access_location_message = 0x7f0d0056;
        public static final int confirm_access_location_title = 0x7f0d0057;
        public static final int confirmed_current_location_toast = 0x7f0d0058;
        public static final int confirming_current_location_toast = 0x7f0d0059;
        public static final int confirming_location_for_data = 0x7f0d005a;
        public static final int copy = 0x7f0d005b;
        public static final int crash_dialog_text = 0x7f0d005c;
        public static final int crash_notif_text = 0x7f0d005d;
        public static final int crash_notif_ticker_text = 0x7f0d005e;
        public static final int crash_notif_title = 0x7f0d005f;
        public static final int cropping_current_wallpaper = 0x7f0d0060;
        public static final int current_degree = 0x7f0d0061;
        public static final int current_position = 0x7f0d0062;
        public static final int data_week_of_year_number_short = 0x7f0d0063;
        public static final int date = 0x7f0d0064;
        public static final int date_day_number_long = 0x7f0d0065;
        public static final int date_day_number_short = 0x7f0d0066;
        public static final int date_day_of_week_locale_text_long = 0x7f0d0067;
        public static final int date_day_of_week_locale_text_short = 0x7f0d0068;
        public static final int date_day_of_week_text_long = 0x7f0d0069;
        public static final int date_day_of_week_text_short = 0x7f0d006a;
        public static final int date_day_of_week_weekbar_long = 0x7f0d006b;
        public static final int date_day_of_week_weekbar_short = 0x7f0d006c;
        public static final int date_day_ordinal = 0x7f0d006d;
        public static final int date_day_text = 0x7f0d006e;
        public static final int date_month_number_long = 0x7f0d006f;
        public static final int date_month_number_short = 0x7f0d0070;
        public static final int date_month_text_long = 0x7f0d0071;
        public static final int date_month_text_short = 0x7f0d0072;
        public static final int date_set = 0x7f0d0073;
        public static final int date_week_of_year_number_long = 0x7f0d0074;
        public static final int date_week_of_year_text = 0x7f0d0075;
        public static final int date_year_number_long = 0x7f0d0076;
        public static final int date_year_number_short = 0x7f0d0077;
        public static final int date_year_text_long = 0x7f0d0078;
        public static final int date_year_text_short = 0x7f0d0079;
        public static final int daum_weather = 0x7f0d007a;
        public static final int day = 0x7f0d007b;
        public static final int day_number_long = 0x7f0d007c;
        public static final int day_number_short = 0x7f0d007d;
        public static final int day_of_week = 0x7f0d007e;
        public static final int day_of_week_text_long = 0x7f0d007f;
        public static final int day_of_week_text_short = 0x7f0d0080;
        public static final int day_of_week_weekbar_long = 0x7f0d0081;
        public static final int day_of_week_weekbar_short = 0x7f0d0082;
        public static final int day_ordinal = 0x7f0d0083;
        public static final int day_text = 0x7f0d0084;
        public static final int deco_arc_bezel = 0x7f0d0085;
        public static final int deco_arc_hour = 0x7f0d0086;
        public static final int deco_arc_minute = 0x7f0d0087;
        public static final int deco_batteryarc_bg = 0x7f0d0088;
        public static final int deco_batteryarc_gauge = 0x7f0d0089;
        public static final int deco_batterybar_bg = 0x7f0d008a;
        public static final int deco_batterybar_gauge = 0x7f0d008b;
        public static final int deco_bezel = 0x7f0d008c;
        public static final int deco_color = 0x7f0d008d;
        public static final int deco_font = 0x7f0d008e;
        public static final int deco_hour_hand = 0x7f0d008f;
        public static final int deco_index = 0x7f0d0090;
        public static final int deco_minute_hand = 0x7f0d0091;
        public static final int deco_outline = 0x7f0d0092;
        public static final int deco_shadow = 0x7f0d0093;
        public static final int deco_style = 0x7f0d0094;
        public static final int decor = 0x7f0d0095;
        public static final int default_image = 0x7f0d0096;
        public static final int default_name = 0x7f0d0097;
        public static final int delete_active_widget_popup = 0x7f0d0098;
        public static final int delete_current_image_and_replace_icon = 0x7f0d0099;
        public static final int delete_current_image_and_replace_image = 0x7f0d009a;
        public static final int delete_object_notification = 0x7f0d009b;
        public static final int delete_object_title = 0x7f0d009c;
        public static final int delete_widget = 0x7f0d009d;
        public static final int delete_widget_notification = 0x7f0d009e;
        public static final int digital_am_pm_locale_text = 0x7f0d009f;
        public static final int digital_am_pm_text = 0x7f0d00a0;
        public static final int digital_clock = 0x7f0d00a1;
        public static final int digital_hour_00_12 = 0x7f0d00a2;
        public static final int digital_hour_00_24 = 0x7f0d00a3;
        public static final int digital_hour_0_12 = 0x7f0d00a4;
        public static final int digital_hour_0_24 = 0x7f0d00a5;
        public static final int digital_hour_text = 0x7f0d00a6;
        public static final int digital_minute_00_60 = 0x7f0d00a7;
        public static final int digital_minute_0_60 = 0x7f0d00a8;
        public static final int digital_minute_text = 0x7f0d00a9;
        public static final int digital_separator_text = 0x7f0d00aa;
        public static final int do_not_support = 0x7f0d00ab;
        public static final int dx = 0x7f0d00ac;
        public static final int dx_dy = 0x7f0d00ad;
        public static final int dy = 0x7f0d00ae;
        public static final int edit = 0x7f0d00af;
    }

}
