/*
 * Shows a searchable list of nations grouped under header rows, with a letter strip for jumping,
 * and hands the tapped nation to a listener. onCreateView wires up the views. onActivityCreated
 * may start a background nation sync, and its success callback rebuilds the NationalityViewHelper
 * singleton on a new thread. onResume then loads the grouped list and the index labels from the
 * helper. Typing swaps the adapter to search results and hides the strip, and clearing the text
 * restores the grouped list. Header rows carry nationID -1; they are drawn differently, cannot be
 * clicked, and are the targets the strip jumps to.
 */
package ctrip.base.logical.component.commonview.nation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;
import ctrip.sender.system.LoadSender;

import java.util.ArrayList;

/**
 * 国籍选择页面
 */
public class NationalityView extends CtripBaseFragmentV2 {

	/**
	 * 国籍选择监听接口
	 */
	public interface OnNationSelectListener {
		/**
		 * Called from doMethod with the tapped row's model, after the page has already dismissed
		 * itself.
		 */
		void OnNationSelected(
				OtherNationDataSynchronizeModel selectNationModel);
	}

	/**
	 * Gets a new NationAdapter each time the grouped list or the search results are swapped in.
	 */
	protected ListView listView;
	/**
	 * 输入框
	 */
	protected EditText actv;
	/**
	 * 选择的国籍
	 */
	protected OtherNationDataSynchronizeModel selectNationModel;
	/**
	 * 国籍列表
	 */
	protected ArrayList<OtherNationDataSynchronizeModel> nations = new ArrayList<OtherNationDataSynchronizeModel>();
	/**
	 * 国籍初始列表
	 */
	protected ArrayList<OtherNationDataSynchronizeModel> nationListOrgin = new ArrayList<OtherNationDataSynchronizeModel>();
	/**
	 * 左侧索引列表
	 */
	protected LinearLayout indexLayout;
	/**
	 * 国籍List的数据源
	 */
	protected NationAdapter adapter;
	/**
	 * Captured in onCreateView; used to create index labels, apply text styles and reach the input
	 * method service.
	 */
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * 国籍选择Helper
	 */
	protected NationalityViewHelper nationalityViewHelper;

	/**
	 * 索引数据
	 */
	private ArrayList<String> nationIndex = new ArrayList<String>();

	/**
	 * One params object is shared by every index label, so all labels end up with whatever height
	 * the last loop pass assigned.
	 */
	private LinearLayout.LayoutParams indexLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

	/**
	 * 国籍选择监听接口
	 */
	protected OnNationSelectListener nationSelectListener = null;
	/**
	 * 上次选择国籍名字
	 */
	private String selectNationName;
	/**
	 * 页面类别
	 */
	private int businessType;

	/**
	 * businessType stays 0 and the name is empty here, so getView never shows a check mark.
	 */
	public NationalityView() {
		selectNationName = "";
	}

	/**
	 * 构造方法
	 * 
	 * @param selectCityName
	 *            上次选择国籍名字
	 * @param bussiness
	 *            页面类别
	 */
	public NationalityView(String selectCityName, int bussiness) {
		this.selectNationName = selectCityName;
		this.businessType = bussiness;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PageCode = "widget_person_nationality";// 页面监控
		layoutInflater = inflater;
		activity = getActivity();
		nationalityViewHelper = NationalityViewHelper.getInstance();
		// 45dp for nation rows and 30dp for header rows, converted to pixels; at densityDpi 320
		// these become 90px and 60px.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				45, getResources().getDisplayMetrics());
		headerHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());
		View rootView = inflater.inflate(
				R.layout.common_base_nation_select_layout, null);
		CtripTitleView titleView = (CtripTitleView) rootView
				.findViewById(R.id.title_view);
		// The title takes focus so that the search field does not start out focused.
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
		titleView.setOnTitleClickListener(titleClickListener);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
		actv = (EditText) rootView.findViewById(R.id.list_search);
		actv.addTextChangedListener(searchWatcher);
		actv.setHint(getResources().getString(R.string.nation_search));
		indexLayout = (LinearLayout) rootView
				.findViewById(R.id.list_view_index);
		return rootView;
	}

	/**
	 * Called on every resume, so it clears the old labels before adding one TextView per entry of
	 * the helper's index list.
	 */
	private void buildIndexViews() {
		indexLayout.removeAllViews();
		nationIndex = nationalityViewHelper.getNationIndex();
		// Each label's share of the space below the title and search bar. For example, with window
		// 1920, status bar 75, title 150, search 135 and 27 labels: (1920-75-150-135)/27 ≈ 57px.
		int keyHeight = (int) ((CtripAppController.getWindowHeight()
				- CtripFragmentExchangeController.getStatuBar()
				- getResources().getDimension(R.dimen.titlePreferredHeight) - getResources()
					.getDimension(R.dimen.city_select_search_height)) / nationIndex
				.size());
		int indexTextSize = (int) getResources()
				.getDimension(R.dimen.text_size_city_list_index);
		// From a density of 2 upward, the text size comes from the label height instead: at
		// densityDpi 480 (density 3), 57/(3*1.2) gives 15.
		float density = getResources().getDisplayMetrics().densityDpi / 160.0f;
		if (density >= 2) {
			indexTextSize = (int) (keyHeight / (density * 1.2f));
		}
		// A computed size above three times the resource value falls back to the resource value.
		if (indexTextSize > (int) getResources().getDimension(
				R.dimen.text_size_city_list_index) * 3) {
			indexTextSize = (int) getResources().getDimension(
					R.dimen.text_size_city_list_index);
		}
		int size = nationIndex.size();
		for (int i = 0; i < size; i++) {
			TextView indexText = new TextView(activity);
			indexText.setText(nationIndex.get(i));
			indexText.setGravity(Gravity.CENTER);
			indexText.setTextColor(Color.BLACK);
			indexText.setTextSize(indexTextSize);
			// Even slices of the strip's measured height, matching the y-to-label division in
			// indexTouchListener.
			indexLayoutParams.height = indexLayout.getMeasuredHeight()
					/ nationIndex.size();
			indexText.setLayoutParams(indexLayoutParams);
			indexLayout.addView(indexText);
		}
		indexLayout.setOnTouchListener(indexTouchListener);
	}

	private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {

		@Override
		public void onLogoClick(View v) {
			switch (businessType) {
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 记录点击事件
			CtripActionLogUtil.logCode("c_item");
			// position indexes into nations, which always points at the list the current adapter
			// shows, because each adapter swap reassigns both.
			selectNationModel = nations.get(position);
			// With no listener set, a tap only logs the event and hides the keyboard.
			doMethod();
			hideSoftKeyboard();
		}
	};

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				// Results come from a database search. The strip is hidden because its positions
				// refer to the grouped list, not to these results.
				nations = nationalityViewHelper.getResultNation(s.toString());
				adapter = new NationAdapter(nations);
				listView.setAdapter(adapter);
				adapter.notifyDataSetInvalidated();
				indexLayout.setVisibility(View.GONE);
			} else {
				// Puts back the list object loaded in loadNations instead of reloading it.
				nations = nationListOrgin;
				adapter = new NationAdapter(nationListOrgin);
				listView.setAdapter(adapter);
				adapter.notifyDataSetInvalidated();
				indexLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (businessType == 149) {

			}
			// Any touch on the strip, including a move or a release, closes the keyboard first.
			hideSoftKeyboard();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (nationIndex.size() > 0) {
					// Maps the finger's y to a label by dividing by the slice height. For a 1560px
					// strip with 27 labels, the slice is 57 and y=300 gives 5, the sixth label. A
					// drag beyond the strip is clamped to the first or last label.
					int index = (int) (event.getY() / (indexLayout
							.getMeasuredHeight() / nationIndex.size()));
					if (index >= nationIndex.size()) {
						index = nationIndex.size() - 1;
					} else if (index < 0) {
						index = 0;
					}
					// A negative position falls back to the top of the list.
					int position = getPositionForIndex(index);
					if (position >= 0) {
						listView.setSelection(position);
					} else {
						listView.setSelection(0);
					}
				}
				break;
			}

			// Returning true on ACTION_DOWN keeps the later ACTION_MOVE events coming to this
			// listener, so dragging keeps scrolling.
			return true;
		}
	};

	/**
	 * 根据索引获取在整个列表中的位置
	 * 
	 * @param index
	 *            索引
	 * @return 在整个列表中的位置
	 */
	private int getPositionForIndex(int index) {
		// The first label always scrolls to the top. Every other label is looked up by its text in
		// the helper's label-to-header-position map.
		if (index == 0) {
			return 0;
		} else {
			return nationalityViewHelper.getIndexMap().get(
					nationalityViewHelper.getNationIndex().get(index));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is loaded before the strip is built, and both are rebuilt from the helper's
		// current lists on every resume.
		loadNations();
		buildIndexViews();
	}

	private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {

		public void bussinessSuccess(String tag,
				ResponseModel responseModel, boolean isCache) {

			// Clears the flag so a later page can start another sync. The helper is recreated off
			// the UI thread from the freshly written rows; this page keeps the instance it took in
			// onCreateView.
			CtripAppController.setUpdatingNation(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					NationalityViewHelper.getInstance(true);
				}
			}).start();

		}

		public void bussinessFail(String tag,
				ResponseModel responseModel, boolean isCache) {
			// The flag is cleared on failure too. Only error code 90001 shows a dialog, which
			// cannot be dismissed with back or by tapping outside and offers a dismiss button and
			// a call button.
			CtripAppController.setUpdatingNation(false);
			if (responseModel != null) {
				if (responseModel.getErrorCode() == 90001) {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.EXCUTE,
							"NETFAIL_CALL")
							.setNegativeText("知道了")
							.setPostiveText("拨打电话")
							.setDialogTitle(
									CtripBaseApplication.getInstance()
											.getResources()
											.getString(
													R.string.commom_error_net_unconnect_title))
							.setBackable(false).setSpaceable(false)
							.setDialogContext(CtripBaseApplication.getInstance()
									.getResources()
									.getString(R.string.commom_error_net_unconnect))
							.creat();
					showDialogFragment(model);
				}
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 判断是否需要修改数据
		if (!CtripAppController.isUpdatingNation()
				&& OtherDBUtil
						.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_NATION_VERSION_NAME) == 1) {
			// The flag is set before sending, so a second page opened while this request is
			// pending won't send another.
			CtripAppController.setUpdatingNation(true);
			SenderResultModel sendNationDataSynchronize = LoadSender
					.getInstance().sendNationDataSynchronize();
			// Sent without showing an error, a cover or a first-screen jump; the result arrives
			// only through serverCallback.
			new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					sendNationDataSynchronize).setJumpFirst(false)
					.setbIsShowErrorInfo(false).setbShowCover(false).create()
					.addServerInterface(serverCallback);
		}

	}

	private void loadNations() {
		// The original list, the shown list and the helper's list are one and the same object.
		nationListOrgin = nationalityViewHelper.getNations();
		nations = nationListOrgin;
		adapter = new NationAdapter(nations);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置监听接口
	 * 
	 * @param listener
	 *            国籍选择监听接口
	 */
	public void setNationSelectListener(
			OnNationSelectListener listener) {
		this.nationSelectListener = listener;
	}

	protected void doMethod() {
		if (this.nationSelectListener != null) {
			// The page is dismissed before the listener is notified.
			dismissSelf();
			this.nationSelectListener.OnNationSelected(selectNationModel);
		}
	}

	/**
	 * Wraps whichever list it is given; switching between search results and the grouped list
	 * always builds a new adapter.
	 */
	class NationAdapter extends BaseAdapter {

		private ArrayList<OtherNationDataSynchronizeModel> nations;

		public NationAdapter(ArrayList<OtherNationDataSynchronizeModel> n) {
			nations = n;
		}

		@Override
		public int getCount() {
			return nations.size();
		}

		@Override
		public Object getItem(int position) {
			return nations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Recycled rows reuse their ViewHolder. Each branch below resets every visibility and
			// background it depends on, because a recycled row may have been a header.
			ViewHolder holder = null;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.common_city_select_item,
						null);
				holder = new ViewHolder();
				holder.nameText = (TextView) view.findViewById(R.id.city_info);
				holder.selectedIcon = (ImageView) view
						.findViewById(R.id.selected_item);
				holder.dividerLine = (ImageView) view
						.findViewById(R.id.splite_line);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A header row uses the white style, the shorter height and the header background,
			// with no icon and no divider.
			if (nations.get(position).nationID == -1) {
				holder.nameText.setTextAppearance(activity,
						R.style.text_16_white);
				holder.nameText.setText(nations.get(position).nationName);
				holder.nameText.setHeight(headerHeight);
				holder.selectedIcon.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.GONE);
				view.setBackgroundResource(R.drawable.common_bg_ctiytitle);
			} else {
				holder.nameText.setTextAppearance(activity,
						R.style.text_16_black);
				holder.nameText.setHeight(itemHeight);
				view.setBackgroundResource(R.drawable.common_list_color_bg_state);
				// 列表首尾也按标题处理
				boolean isPreviousHeader = true;
				boolean isNextHeader = true;
				if (position > 0) {
					isPreviousHeader = nations.get(position - 1).nationID == -1;
				}
				if (position < getCount() - 1) {
					isNextHeader = nations.get(position + 1).nationID == -1;
				}
				if (isPreviousHeader && isNextHeader) {
					holder.dividerLine.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.common_no_angle_shape);
				} else if (isPreviousHeader) {
					holder.dividerLine.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.common_no_angle_shape);
				} else if (isNextHeader) {
					holder.dividerLine.setVisibility(View.VISIBLE);
					view.setBackgroundResource(R.drawable.common_no_angle_shape);
				} else {
					holder.dividerLine.setVisibility(View.VISIBLE);
					view.setBackgroundResource(R.drawable.common_no_angle_shape);
				}
				// The check mark marks the row whose name equals the previously chosen name.
				// Drawing that row also sets selectNationModel to it.
				if (selectNationName != null
						&& !"".equals(selectNationName)
						&& selectNationName.equals(nations.get(position).nationName)) {
					holder.selectedIcon.setVisibility(View.VISIBLE);
					selectNationModel = nations.get(position);
				} else {
					holder.selectedIcon.setVisibility(View.INVISIBLE);
				}
				holder.nameText.setText(nations.get(position).nationName);
			}
			return view;
		}

		class ViewHolder {
			/** nation name */
			TextView nameText;
			/** select icon */
			ImageView selectedIcon;
			/** split line */
			ImageView dividerLine;
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers are disabled, so onItemClick only ever receives nation rows.
			if (-1 == nations.get(position).nationID) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Both are filled in onCreateView before any row is drawn.
	 */
	private int itemHeight;
	private int headerHeight;

	private void hideSoftKeyboard() {
		// Uses the search field's window token. onDestroyView calls this before super, while the
		// field is still attached.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(actv.getWindowToken(),
				0);
	}

	@Override
	public void onDestroyView() {
		hideSoftKeyboard();
		super.onDestroyView();
	}
}
