/*
 * Builds a composite city picker: a top bar holding a search field and a two-tab switch, a city
 * ListView, a touchable letter index beside it, and a loading layer, all inflated once by the
 * constructors. The host sets a CityListEntity, the list and index data and a CityActionListener,
 * then calls initTopLayout, initIndexLayout and updateListLayout. Touches, clicks and loading
 * results are forwarded to that listener, which refreshes the data and calls back into these
 * setters. One shared mListData drives the adapter, item clicks and row drawing, where a row whose
 * cityModel.cityID is -1 is a section label rather than a city.
 */
package ctrip.base.logical.component.commonview.citylist.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripTabGroupButton;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用城市列表View
 * 
 * 
 */
public class CtripCityView extends LinearLayout {
	/** 索引列表布局 */
	private LinearLayout indexLayout;
	/** 顶端Tab布局，包含搜索框和左右Tab */
	private LinearLayout tapLayout;
	/** 加载层 */
	private CtripLoadingLayout loadingLayout;
	/** 城市列表View */
	private ListView listView;
	/** 该View的主要属性 */
	private CityListEntity entity = new CityListEntity();
	/** 城市列表的索引数据 */
	protected List<String> mIndexData = new ArrayList<String>();
	/** 城市列表显示信息 */
	public ArrayList<CityModelForCityList> mListData = new ArrayList<CityModelForCityList>();
	/** 搜索框 */
	private EditText searchView;
	/** 标签选择器，主要利用选中监听 */
	private CtripTabGroupButton tabGroupButton;
	/** 适配器 */
	private BaseAdapter listAdapter;
	/**
	 * Positions in mListData whose rows show the selected icon; getView checks it with contains
	 * and tolerates null.
	 */
	private List<Integer> currentIndexs = new ArrayList<Integer>();
	/** 监听器，主要供Activity或者Fragment 处理相应的事件 */
	private CityActionListener actionListener;

	public CtripCityView(Context context) {
		super(context);
		initView();
	}

	public CtripCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Button 0 is the left tab and 1 the right; any other number is ignored. Tapping the tab that
	 * is already selected does nothing. Otherwise the entity's tab type is updated before
	 * refreshLayout, so the listener sees the new tab, and the list then jumps back to the top.
	 */
	private CtripTabGroupButton.OnTabItemSelectedListener tabItemSelectedListener = new CtripTabGroupButton.OnTabItemSelectedListener() {
		@Override
		public void onTabItemClicked(int whichButton) {
			if (whichButton == 0) {
				if (entity.getmTabType() == CityListEntity.TAB_SELECT_LEFT)
					return;
				entity.setmTabType(CityListEntity.TAB_SELECT_LEFT);
				// 行为记录，不在机票场景下再记录
				if (!entity.ismIsTicketPage()) {
					CityUtil.recordTabLeftAction(entity.getmBusinessType(),
							entity.ismIsDepart());
				}
				if (null != actionListener) {
					actionListener.refreshLayout();
					listView.setSelection(0);
				}
			} else if (whichButton == 1) {
				if (entity.getmTabType() == CityListEntity.TAB_SELECT_RIGHT)
					return;
				entity.setmTabType(CityListEntity.TAB_SELECT_RIGHT);
				// 行为记录，不在机票场景下再记录
				if (!entity.ismIsTicketPage()) {
					CityUtil.recordTabRightAction(entity.getmBusinessType(),
							entity.ismIsDepart());
				}
				if (null != actionListener) {
					actionListener.refreshLayout();
					listView.setSelection(0);
				}
			}
		}

	};

	/**
	 * The log call comes before the double-click check, so every tap on the search field is
	 * counted. Only taps on the view with id auto_fix_text are recorded and passed to the
	 * listener.
	 */
	private OnClickListener searchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 统计输入框点击事件，所有城市列表被共用，。这里必须在统一的导流点统计
			CtripActionLogUtil.logCode("c_input_field");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			int id = v.getId();
			if (id == R.id.auto_fix_text) {
				// 行为记录
				CityUtil.recordItemSearchAction(entity.getmBusinessType(),
						entity.ismIsDepart());
				if (null != actionListener)
					actionListener.processSearchViewClick();
			}
		}
	};

	/**
	 * Down and move both map the finger's Y to an index slot and scroll the list to the position
	 * the listener gives for it. Up records the action even with no index shown, then reports the
	 * final slot. Returning true consumes the gesture, so the move and up events keep arriving at
	 * this view.
	 */
	protected OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int index;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// 当索引表数据大于0，即显示了索引表，才处理事件
				if (mIndexData.size() > 0) {
					index = calculateIndex(v, event);
					if (actionListener != null) {
						int pos = actionListener.getPosByTouchIndex(index);
						// 当索引不小于0，且小于数组的范围内，才处理点击效果
						if (index >= 0 && index <= mIndexData.size() - 1) {
							actionListener.processIndexActionDown(v, index);
						}
						// A negative position, e.g. -1, scrolls to the top instead of being passed
						// to setSelection.
						listView.setSelection(pos < 0 ? 0 : pos);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				CityUtil.recordIndexLayoutAction(entity.getmBusinessType(),
						entity.ismIsDepart(),
						entity.getmTabType() == CityListEntity.TAB_SELECT_LEFT);
				// 当索引表数据大于0，才处理事件,即显示了索引表
				if (mIndexData.size() > 0) {
					index = calculateIndex(v, event);
					if (actionListener != null) {
						if (index >= 0 && index <= mIndexData.size() - 1) {
							actionListener.processIndexActionUp(v, index);
						}
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * position indexes mListData directly, so the adapter must show that same list in the same
	 * order. With the built-in adapter, label rows are disabled and never reach here. The city
	 * name is traced only when the row has a cityModel.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			
			CtripActionLogUtil.logCode("c_item");
			CityModelForCityList tag = mListData.get(position);
			CityModel mCityInfo = tag.cityModel;
			if (mCityInfo != null) {
				HashMap customMap = new HashMap();
				customMap.put("city", mCityInfo.cityName);
				CtripActionLogUtil.logTrace("o_widget_city_selected", customMap);
			}
			CityUtil.recordItemCityAction(entity.getmBusinessType(),
					entity.ismIsDepart());
			if (actionListener != null) {
				actionListener.processListItemClick(mListData.get(position));
			}
		}
	};

	/**
	 * Cancel is ignored. Success and failure both ask the listener to prepare data, so the list is
	 * rebuilt whether or not the request worked.
	 */
	private CtripLoadingCallBackListener loadingCallBackListener = new CtripLoadingCallBackListener() {
		@Override
		public void businessCancel(String businessCode, ResponseModel responseModel) {
			
		}

		@Override
		public void businessSuccess(String businessCode, ResponseModel info, boolean isSuccess) {
			// 由使用人请求数据，初始化数据并刷新View
			if (actionListener != null)
				actionListener.prepareDataForService();
		}

		@Override
		public void businessFail(String businessCode, ResponseModel info, boolean isFail) {
			// 由使用人请求数据，初始化数据并刷新View
			if (actionListener != null)
				actionListener.prepareDataForService();
		}
	};

	/**
	 * 计算手指触碰位置，并且转换为字母索引表的下标，防止越界，这里除以索引表的高，而不是区域的高
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private int calculateIndex(View v, MotionEvent event) {
		// Each index entry gets an equal slice of the height. With h = 520 and 26 entries a slice
		// is 20 px, so a touch at y = 95 gives 95 / 20 = 4. A touch below the bottom is clamped to
		// 25, and one above the top to 0.
		int h = v.getHeight();
		// 高度取不到时，按布局参数计算索引表的高
		if (0>=h) {
			h = (int) getIndexLayoutHeight();
		}

		int index = (int) (event.getY() / (h / mIndexData.size()));
		if (index >= mIndexData.size())
			index = mIndexData.size() - 1;
		else if (index < 0)
			index = 0;
		return index;
	}

	/**
	 * 初始化顶端互动布局，若是有些属性不想出现，在初始化后修改属性即可
	 */
	public void initTopLayout() {
		// Reads the entity, so setmEntity must come first. The inflated bar replaces whatever
		// tapLayout held, so calling this again rebuilds the bar from the current settings.
		View v = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.common_city_select_tap_for_flight, null);
		RelativeLayout mAutoCompleteLayout = (RelativeLayout) v.findViewById(R.id.autocomplete_layout);
		searchView = (EditText) v.findViewById(R.id.auto_fix_text);
		tabGroupButton = (CtripTabGroupButton) v.findViewById(R.id.tab_group_button);
		// SEARCH hides the tabs and SWITCH hides the search box. Any other type keeps both and
		// sets tapLayout to a taller height to fit them.
		if (entity.getmTopLayoutType() == CityListEntity.TOP_LAYOUT_SEARCH) {
			tabGroupButton.setVisibility(View.GONE);
		} else if (entity.getmTopLayoutType() == CityListEntity.TOP_LAYOUT_SWITCH) {
			mAutoCompleteLayout.setVisibility(View.GONE);
		} else {
			// The cast requires tapLayout's parent in common_city_list_layout to be a
			// RelativeLayout; any other parent throws ClassCastException here.
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) tapLayout.getLayoutParams();
			mLayoutParam.height = (int) this.getResources().getDimension(R.dimen.city_select_search_height_for_flight);
		}

		searchView.setHint(entity.getmSearchHint());
		// Only the left and right texts are handed to the tab group, matching the two button
		// numbers the tab listener handles.
		List<String> list = new ArrayList<String>();
		list.add(entity.getmLeftText());
		list.add(entity.getmRightText());
		tabGroupButton.setTabItemArrayText(list);
		searchView.requestFocus();
		searchView.setOnClickListener(searchClickListener);
		tabGroupButton.setOnTabItemSelectedListener(tabItemSelectedListener);

		tapLayout.removeAllViews();
		tapLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 设置左右Tab选中
		tabGroupButton.setDefaultTab(entity.getmTabType() == CityListEntity.TAB_SELECT_LEFT ? 0 : 1);
	}

	/**
	 * 初始化索引布局，要使用自定义的索引布局，重写这个方法即可
	 */
	public void initIndexLayout() {
		// Rebuilds one centred TextView per index string. Each has height 0 and weight 1, so the
		// entries share indexLayout's height evenly, which is what the equal slices in
		// calculateIndex assume. Empty data leaves the index blank.
		TextView indexText;
		// 索引表的动态宽高
		LinearLayout.LayoutParams indexParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
		indexLayout.removeAllViews();
		if (mIndexData.size() > 0) {
			int size = mIndexData.size();
			for (int i = 0; i < size; i++) {
				indexText = new TextView(CtripBaseApplication.getInstance());
				indexText.setText(mIndexData.get(i));
				indexText.setGravity(Gravity.CENTER);
				indexText.setTextColor(Color.parseColor("#666666"));
				indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size_city_list_index));
				indexText.setLayoutParams(indexParam);
				indexLayout.addView(indexText);
			}
		}
	}

	/**
	 * 请求数据后刷新索引文字和城市列表信息
	 */
	public void updateListLayout() {
		// The adapter is picked once: the listener's if a listener is set at that moment,
		// otherwise the built-in CityListAdapter, and later calls reuse it.
		// notifyDataSetInvalidated then makes every visible row redraw from the current data.
		if (null == listAdapter) {
			listAdapter = null == actionListener ? getmAdapter() : actionListener.getListAdapter();
		}
		if (listView.getAdapter() != listAdapter) {
			listView.setAdapter(listAdapter);
		}
		// 刷新索引表
		listAdapter.notifyDataSetInvalidated();
	}

	/** 关闭加载动画 */
	public void removeProcess() {
		loadingLayout.removeProcess();
	}

	/** 列表定位到相应的position */
	public void setSelection(int pos) {
		listView.setSelection(pos);
	}

	/**
	 * Replaces the default entity; call before initTopLayout and before any touch, since both read
	 * it.
	 */
	public void setmEntity(CityListEntity mEntity) {
		this.entity = mEntity;
	}

	/**
	 * Replaces the list reference that the adapter, item clicks and row drawing all read; call
	 * updateListLayout afterwards to redraw.
	 */
	public void setmListData(ArrayList<CityModelForCityList> mListData) {
		this.mListData = mListData;
	}

	public void setmIndexData(List<String> mIndexData) {
		this.mIndexData = mIndexData;
	}

	public void setmCurrentIndexs(List<Integer> mCurrentIndexs) {
		this.currentIndexs = mCurrentIndexs;
	}

	public void setmActionListener(CityActionListener mActionListener) {
		this.actionListener = mActionListener;
	}

	public EditText getmSearchView() {
		return searchView;
	}

	public CtripLoadingLayout getmLoadingLayout() {
		return loadingLayout;
	}

	/**
	 * Creates the built-in adapter on first use and caches it in listAdapter, which
	 * updateListLayout then keeps.
	 */
	public BaseAdapter getmAdapter() {
		if (listAdapter == null) {
			listAdapter = new CityListAdapter();
		}
		return listAdapter;
	}

	/**
	 * Hides the soft keyboard as soon as the user drags or flings the list; idle state and plain
	 * scroll ticks do nothing.
	 */
	protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (searchView != null) {
					CtripInputMethodManager.hideSoftInput(searchView);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滑动中

		}
	};

	/**
	 * Runs from both constructors, so the list, index and loading listeners are wired before any
	 * data or host listener exists. Inflation uses the application context rather than this view's
	 * context.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(CtripBaseApplication.getInstance());

		// 此布局随机应变，通用的城市列表布局,底层为ListView和索引文字
		View v = inflater.inflate(R.layout.common_city_list_layout, null);
		tapLayout = (LinearLayout) v.findViewById(R.id.tap_layout);
		indexLayout = (LinearLayout) v.findViewById(R.id.list_view_index);
		listView = (ListView) v.findViewById(R.id.list_view);
		loadingLayout = (CtripLoadingLayout) v.findViewById(R.id.citylist_partlayout);

		listView.setOnScrollListener(mScrollListener);
		listView.setOnItemClickListener(itemClickListener);
		indexLayout.setOnTouchListener(mTouchListener);
		loadingLayout.setCallBackListener(loadingCallBackListener);
		addView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// 索引列表的高,根据布局参数计算
	private float getIndexLayoutHeight() {
		/*
		 * TOP_LAYOUT_ALL 类型占两个搜索栏的高，其余类型占一个
		 */
		int searchNum = entity.getmTopLayoutType() == CityListEntity.TOP_LAYOUT_ALL ? 2 : 1;
		// For example, a window of 1920 with status bar 60, title 130 and type ALL with bars of
		// 110 gives 1920 - 60 - 130 - 2 * 110 = 1510.
		return CtripAppController.getWindowHeight() - CtripFragmentExchangeController.getStatuBar()
				- getResources().getDimension(R.dimen.titlePreferredHeightNoShadow) - searchNum * getResources().getDimension(R.dimen.city_select_search_height);

	}

	/**
	 * Reads the outer mListData, currentIndexs and entity live, so changes made through the
	 * setters show on the next redraw.
	 */
	class CityListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return null != mListData ? mListData.size() : 0;
		}

		@Override
		public Object getItem(int pos) {
			// Returns null for a null or empty list; a non-empty list with an out-of-range pos
			// still throws.
			return null != mListData && !mListData.isEmpty() ? mListData.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public boolean isEnabled(int pos) {
			// A row is clickable only if it has a cityModel whose cityID is not -1, so label rows
			// and rows with no model are disabled.
			CityModel mCityInfo = mListData.get(pos).cityModel;
			return null != mCityInfo ? -1 == mCityInfo.cityID ? false : true : false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			LayoutInflater inflater;
			if (convertView == null) {

				// 此acitivity根据布局参数变换，但必须含有ViewHolder中的资源
				inflater = LayoutInflater.from(CtripBaseApplication.getInstance());
				convertView = inflater.inflate(R.layout.common_city_select_item, null);

				holder = new ViewHolder();
				holder.cityInfo = (TextView) convertView.findViewById(R.id.city_info);
				holder.selectedItem = (ImageView) convertView.findViewById(R.id.selected_item);
				holder.splitLine = convertView.findViewById(R.id.splite_line);
				holder.cityInfoAdd = (TextView) convertView.findViewById(R.id.city_info_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CityModelForCityList viewType = mListData.get(position);
			// 根据列表项类型设置UI属性,当ID为-1切为索引标签
			if (-1 == viewType.cityModel.cityID) {
				holder.cityInfo.setTextAppearance(convertView.getContext(), R.style.text_16_666666);
				holder.cityInfo.setText(mListData.get(position).cityModel.cityName);
				holder.cityInfo.setHeight((int) CtripBaseApplication.getInstance().getResources().getDimension(R.dimen.city_select_index_height));
				holder.selectedItem.setVisibility(View.GONE);
				holder.splitLine.setVisibility(View.GONE);
				holder.cityInfoAdd.setVisibility(View.GONE);
				convertView.setBackgroundResource(position == 0 ? R.drawable.common_bg_citylist_label_top : R.drawable.common_bg_citylist_label);
			} else {
				holder.cityInfo.setTextAppearance(convertView.getContext(), R.style.text_20_333333);
				holder.cityInfo.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
				holder.cityInfo.setHeight((int) CtripBaseApplication.getInstance().getResources().getDimension(R.dimen.city_select_text_height));
				convertView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);

				// 如果是城市列表项，判断有没有分割线
				int formerDataType = position > 0 ? mListData.get(position - 1).cityModel.cityID : -1;
				int latterDataType = position < getCount() - 1 ? mListData.get(position + 1).cityModel.cityID : -1;

				if (formerDataType == -1 && latterDataType == -1)
					holder.splitLine.setVisibility(View.GONE);
				else if (formerDataType == -1)
					holder.splitLine.setVisibility(View.GONE);
				else if (latterDataType == -1)
					holder.splitLine.setVisibility(View.VISIBLE);
				else
					holder.splitLine.setVisibility(View.VISIBLE);

				// The GPS tip shows only when the entity allows it and the row came from
				// positioning.
				if (entity.ismShowGpsTipText() && viewType.isFromPositionLocation) {
					holder.cityInfoAdd.setVisibility(View.VISIBLE);
				} else {
					holder.cityInfoAdd.setVisibility(View.GONE);
				}
				// The text comes from the listener even with the built-in adapter, so a listener
				// must be set before any city row is drawn.
				holder.cityInfo.setText(actionListener.getShowTextByPos(position));
				if (null != currentIndexs && currentIndexs.contains(position)) {
					// 当前正在使用的城市
					holder.selectedItem.setVisibility(View.VISIBLE);
				} else {
					// 当前未在使用
					holder.selectedItem.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches the four child views on each recycled row, so getView looks them up only when
		 * inflating a new row.
		 */
		class ViewHolder {
			public TextView				cityInfo;
			public ImageView			selectedItem;
			public View					splitLine;
			public TextView				cityInfoAdd;
		}
	}

}
