package ctrip.android.watch;

public final class R {

	public static final class styleable {
		public static final int FlightAdFlowCell_cell_version = 0;
		public static final int FlightCustomButton_backgroud = 0;
		public static final int FlightCustomButton_text1_style = 1;
		public static final int FlightCustomButton_text2_style = 2;
		public static final int FlightExpandableTextView_text_expand_limit_lines = 0;
		public static final int FlightExpandableTextView_text_expandable_button_style = 7;
		public static final int FlightExpandableTextView_text_expandable_content_drawable = 6;
		public static final int FlightExpandableTextView_text_expandable_content_style = 8;
		public static final int FlightExpandableTextView_text_expanded_button_drawable = 4;
		public static final int FlightExpandableTextView_text_expanded_button_text = 2;
		public static final int FlightExpandableTextView_text_shrinked_button_drawable = 5;
		public static final int FlightExpandableTextView_text_shrinked_button_text = 3;
		public static final int FlightExpandableTextView_text_shrinked_lines = 1;
		public static final int FrameLayout4Loading_defaultDataExceptionnView = 4;
		public static final int FrameLayout4Loading_defaultExceptionView = 2;
		public static final int FrameLayout4Loading_defaultNetworkExceptionView = 3;
		public static final int FrameLayout4Loading_filterable = 0;
		public static final int FrameLayout4Loading_loadingView = 1;
		public static final int FrameLayout4Loading_noDataView = 7;
		public static final int FrameLayout4Loading_noNetworkView = 5;
		public static final int FrameLayout4Loading_timeoutView = 6;
		public static final int GlobalSearchMultiple_multipletextColor = 0;
		public static final int GlobalSearchMultiple_multipletextSize = 1;
		public static final int GlobalSearchMultiple_textBackground = 4;
		public static final int GlobalSearchMultiple_textLineMargin = 3;
		public static final int GlobalSearchMultiple_textMarignBottom = 10;
		public static final int GlobalSearchMultiple_textMarignLeft = 9;
		public static final int GlobalSearchMultiple_textMarignRight = 12;
		public static final int GlobalSearchMultiple_textMarignTop = 11;
		public static final int GlobalSearchMultiple_textPaddingBottom = 8;
		public static final int GlobalSearchMultiple_textPaddingLeft = 5;
		public static final int GlobalSearchMultiple_textPaddingRight = 6;
		public static final int GlobalSearchMultiple_textPaddingTop = 7;
		public static final int GlobalSearchMultiple_textWordMargin = 2;
		public static final int HomeButtonView_showMessageView = 0;
		public static final int HorizontalListView_android_choiceMode = 2;
		public static final int HorizontalListView_android_drawSelectorOnTop = 1;
		public static final int HorizontalListView_android_listSelector = 0;
		public static final int HotelAutoScaleTextView_autoText = 2;
		public static final int HotelAutoScaleTextView_constantText = 1;
		public static final int HotelAutoScaleTextView_max_line = 0;
		public static final int HotelAutoScaleTextView_min_auto_scale_char = 3;
		public static final int HotelAutoScaleTextView_textColor = 4;
		public static final int HotelAutoScaleTextView_textSize = 5;
		public static final int HotelFilterLayout_autoStretchChildren = 4;
		public static final int HotelFilterLayout_horizontal_spacing = 0;
		public static final int HotelFilterLayout_max_line = 1;
		public static final int HotelFilterLayout_paddingLastLineEnd = 3;
		public static final int HotelFilterLayout_vertical_spacing = 2;
		public static final int HotelLocationTextView_textColor = 1;
		public static final int HotelLocationTextView_textSize = 2;
		public static final int HotelLocationTextView_zoneTextMarginLeft = 0;
		public static final int HotelSlashDividerLayout_divider_color = 0;
		public static final int HotelSlashDividerLayout_divider_size = 1;
		public static final int HotelSlashDividerLayout_is_slash_divider = 2;
		public static final int HotelTextAppendIconView_textAppendIconViewColor = 1;
		public static final int HotelTextAppendIconView_textAppendIconViewIcon = 3;
		public static final int HotelTextAppendIconView_textAppendIconViewMaxlines = 4;
		public static final int HotelTextAppendIconView_textAppendIconViewSize = 2;
		public static final int HotelTextAppendIconView_textAppendIconViewText = 0;
		public static final int HotelTextDrawableItemAttr_drawable_margin = 2;
		public static final int HotelTextDrawableItemAttr_drawable_text = 1;
		public static final int HotelTextDrawableItemAttr_drawables_src = 0;
		public static final int IconFontBaseAtt_iconfont_HWratio = 4;
		public static final int IconFontBaseAtt_iconfont_isSolid = 3;
		public static final int IconFontBaseAtt_iconfont_mainBackColor = 1;
		public static final int IconFontBaseAtt_iconfont_padding = 0;
		public static final int IconFontBaseAtt_iconfont_roundBackColor = 2;
		public static final int IconFontBaseAtt_iconfont_type = 5;
		public static final int ImageListEditor_EditText = 4;
		public static final int ImageListEditor_addDrawable = 0;
		public static final int ImageListEditor_cameraDrawable = 1;
		public static final int ImageListEditor_columns = 5;
		public static final int ImageListEditor_isShowEditText = 3;
		public static final int ImageListEditor_isUserUpload = 2;
		public static final int ImageListEditor_maxImageCount = 6;
		public static final int ImageTextViewButton_imageId1 = 0;
		public static final int ImageTextViewButton_imageId2 = 1;
		public static final int ImageTextViewButton_subText = 4;
		public static final int ImageTextViewButton_text1 = 2;
		public static final int ImageTextViewButton_text2 = 3;
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int NumberPicker_internalLayout = 8;
		public static final int NumberPicker_internalMaxHeight = 5;
		public static final int NumberPicker_internalMaxWidth = 7;
		public static final int NumberPicker_internalMinHeight = 4;
		public static final int NumberPicker_internalMinWidth = 6;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerHeight = 2;
		public static final int NumberPicker_selectionDividersDistance = 3;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_virtualButtonPressedDrawable = 9;
		public static final int PoiMarkPopUpItemView_item_icon = 0;
		public static final int PoiMarkPopUpItemView_item_text = 1;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int RecycleGridLayout_child_height = 6;
		public static final int RecycleGridLayout_child_width = 5;
		public static final int RecycleGridLayout_column_count = 4;
		public static final int RecycleGridLayout_dividerColor = 0;
		public static final int RecycleGridLayout_dividerSize = 1;
		public static final int RecycleGridLayout_horizontal_spacing = 2;
		public static final int RecycleGridLayout_vertical_spacing = 3;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundLiftDown = 4;
		public static final int RoundAngleImageView_roundLiftUp = 2;
		public static final int RoundAngleImageView_roundRightDown = 5;
		public static final int RoundAngleImageView_roundRightUp = 3;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int SVGViewAttr_svgSrc = 0;
		public static final int SVGViewAttr_svgPaintColor = 1;
		public static final int ScheduleTabGroupButton_schedule_tab_size = 0;
		public static final int ScratchCardView_ScratchBack = 3;
		public static final int ScratchCardView_ScratchText = 0;
		public static final int ScratchCardView_ScratchTextColor = 2;
		public static final int ScratchCardView_ScratchTextSize = 1;
		public static final int ShowHeightRatioGridViewAttr_showHeightRatio = 0;
		public static final int SwitchableTextView_appendText = 2;
		public static final int SwitchableTextView_defaultMaxLines = 0;
		public static final int SwitchableTextView_handleDrawable = 3;
		public static final int SwitchableTextView_handleDrawableHeight = 7;
		public static final int SwitchableTextView_handleDrawableWidth = 6;
		public static final int SwitchableTextView_handlePaddingBottom = 10;
		public static final int SwitchableTextView_handlePaddingTop = 9;
		public static final int SwitchableTextView_handlePosition = 12;
		public static final int SwitchableTextView_handleText = 1;
		public static final int SwitchableTextView_handleTextColor = 4;
		public static final int SwitchableTextView_handleTextSize = 5;
		public static final int SwitchableTextView_switchable = 8;
		public static final int SwitchableTextView_userFillCenterMode = 11;
		public static final int TabPageIndicator_TabPageIndicatorStyle = 0;
		public static final int TextAppearanceCompatStyleable_android_textSize = 0;
		public static final int TextAppearance_textColor = 0;
		public static final int TextAppearance_textColorHighlight = 4;
		public static final int TextAppearance_textColorHint = 5;
		public static final int TextAppearance_textColorLink = 6;
		public static final int TextAppearance_textSize = 1;
		public static final int TextAppearance_textStyle = 2;
		public static final int TextAppearance_typeface = 3;
		public static final int TextAppearance_textAllCaps = 7;
		public static final int TimeLineListView_scrollBarPanel = 0;
		public static final int TimeLineListView_scrollBarPanelInAnimation = 1;
		public static final int TimeLineListView_scrollBarPanelOutAnimation = 2;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int UnderLineTextView_isDrawUnderLine = 0;
		public static final int UnderLineTextView_lineBottomSpace = 2;
		public static final int UnderLineTextView_lineDrawable = 3;
		public static final int UnderLineTextView_lineTopSpace = 1;
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UpdataPicView_tip = 0;
		public static final int UpdataPicView_tip_image = 1;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int ViewSettingItemAttr_back_state = 1;
		public static final int ViewSettingItemAttr_back_value = 0;
		public static final int ViewSettingItemAttr_netx_state_time = 2;
		public static final int VoiceRotateView_centerImage = 1;
		public static final int VoiceRotateView_circleImage = 2;
		public static final int VoiceRotateView_isRotate = 0;
		public static final int VoiceRotateView_voiceBackGround = 3;
		public static final int VoiceVolumeView_countdownCenterX = 9;
		public static final int VoiceVolumeView_countdownCenterY = 10;
		public static final int VoiceVolumeView_countdownColor = 7;
		public static final int VoiceVolumeView_countdownPadding = 11;
		public static final int VoiceVolumeView_countdownStrokeWidth = 8;
		public static final int VoiceVolumeView_disabledBackgroundColor = 1;
		public static final int VoiceVolumeView_enabledBackgroundColor = 0;
		public static final int VoiceVolumeView_innerColor = 2;
		public static final int VoiceVolumeView_levelsCenterX = 5;
		public static final int VoiceVolumeView_levelsCenterY = 6;
		public static final int VoiceVolumeView_minRadius = 4;
		public static final int VoiceVolumeView_needsSoundLevels = 12;
		public static final int VoiceVolumeView_outerDrawable = 3;
		public static final int chat_SwipeLayout_chat_drag_edge = 0;
		public static final int chat_SwipeLayout_chat_show_mode = 1;
		public static final int chat_SwipeListView_chat_swipeActionLeft = 9;
		public static final int chat_SwipeListView_chat_swipeActionRight = 10;
		public static final int chat_SwipeListView_chat_swipeAnimationTime = 2;
		public static final int chat_SwipeListView_chat_swipeAutoClose = 1;
		public static final int chat_SwipeListView_chat_swipeAutoCloseThreshold = 13;
		public static final int chat_SwipeListView_chat_swipeBackView = 7;
		public static final int chat_SwipeListView_chat_swipeCloseAllItemsWhenMoveList = 5;
		public static final int chat_SwipeListView_chat_swipeDrawableChecked = 11;
		public static final int chat_SwipeListView_chat_swipeDrawableUnchecked = 12;
		public static final int chat_SwipeListView_chat_swipeMode = 8;
		public static final int chat_SwipeListView_chat_swipeOffsetLeft = 3;
		public static final int chat_SwipeListView_chat_swipeOffsetRight = 4;
		public static final int chat_SwipeListView_chat_swipeOpenOnLongPress = 0;
		public static final int chat_SwipeListView_chat_vswipeFrontView = 6;
		public static final int chat_roundedimageview_chat_border_inside_color = 1;
		public static final int chat_roundedimageview_chat_border_outside_color = 2;
		public static final int chat_roundedimageview_chat_border_thickness = 0;
		public static final int labelInput_isPassword = 3;
		public static final int labelInput_labelName = 0;
		public static final int labelInput_maxInputLength = 4;
		public static final int labelInput_miniInputHint = 2;
		public static final int labelInput_rightIcon = 1;
		public static final int starBar_half_star_res = 2;
		public static final int starBar_is_show_half = 4;
		public static final int starBar_max = 0;
		public static final int starBar_star_res = 1;
		public static final int starBar_value = 3;
		public static final int[] ActivityLayout = { 0x7f01000f };
		public static final int[] CalendarView = { 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
				0x7f01001d };
		public static final int[] CircleImageView = { 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
		public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010001, 0x7f01000c,
				0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026 };
		public static final int[] CircleProgressView = { 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031 };
		public static final int[] CollapsibleTextView = { 0x7f010002, 0x7f010006, 0x7f010008, 0x7f010032,
				0x7f010033, 0x7f010034, 0x7f010035, 0x7f010100, 0x7f0101dd, 0x7f0101de };
		public static final int[] CrossList = { 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
				0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f };
		public static final int[] CtripBottomRefreshListView = { 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };
		public static final int[] CtripCheckedTextView = { 0x7f010044, 0x7f010045 };
		public static final int[] CtripCircleImageView = { 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049 };
		public static final int[] CtripCommentGradeView = { 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d };
		public static final int[] CtripDrawView = { 0x7f01004e, 0x7f01004f };
		public static final int[] CtripEditText = { 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
				0x7f010055 };
		public static final int[] CtripEditableInfoBar = { 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
				0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
				0x7f010062, 0x7f010063, 0x7f010064 };
		public static final int[] CtripExpandableTextView = { 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068,
				0x7f010069, 0x7f01006a };
		public static final int[] CtripFlightAssignmentsView = { 0x7f01006b, 0x7f01006c };
		public static final int[] CtripFlightPackageSwitcher = { 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070,
				0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078 };
		public static final int[] CtripFlightPriceDetailSubmitView = { 0x7f010079 };
		public static final int[] CtripHorizontalNumberPicker = { 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d };
		public static final int[] CtripHorizontalPager = { 0x7f01007e };
		public static final int[] CtripImageScrollView = { 0x7f01007f };
		public static final int[] CtripImageViewFlow = { 0x7f010080 };
		public static final int[] CtripInfoBar = { 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085,
				0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d,
				0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093 };
		public static final int[] CtripLoadingLayout = { 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098,
				0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f };
		public static final int[] CtripMessageInfoBarV2 = { 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
				0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab,
				0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
				0x7f0100b4 };
		public static final int[] CtripMessageInfoView = { 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8,
				0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0,
				0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8,
				0x7f0100c9 };
		public static final int[] CtripMessageView = { 0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce,
				0x7f0100cf, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2 };
		public static final int[] CtripNumberPickerHorizontal = { 0x7f0100d3, 0x7f0100d4 };
		public static final int[] CtripOrderSubmit = { 0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9,
				0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd };
		public static final int[] CtripPageIndicator = { 0x7f0100de, 0x7f0100df, 0x7f0100e0 };
		public static final int[] CtripPartProcessLayout = { 0x7f0100e1 };
		public static final int[] CtripPreferIcon = { 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5 };
		public static final int[] CtripProcessBarView = { 0x7f0100e6, 0x7f0100e7 };
		public static final int[] CtripSortButton = { 0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 0x7f0100ec,
				0x7f0100ed };
		public static final int[] CtripSortButtonForLocation = { 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
				0x7f0100f2, 0x7f0100f3 };
		public static final int[] CtripSortButtonStates = { 0x7f0100f4, 0x7f0100f5 };
		public static final int[] CtripSwitch = { 0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9, 0x7f0100fa,
				0x7f0100fb, 0x7f0100fc, 0x7f0100fd };
		public static final int[] CtripTabButton = { 0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102,
				0x7f010103 };
		public static final int[] CtripTabGroupButton = { 0x7f010104 };
		public static final int[] CtripTabPageIndicator = { 0x7f010105 };
		public static final int[] CtripTabRadio = { 0x7f010106, 0x7f010107, 0x7f010108 };
		public static final int[] CtripTextInCenterCircleView = { 0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c,
				0x7f01010d };
		public static final int[] CtripTextView = { 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111 };
	};
}
