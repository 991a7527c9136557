/*
 * Abstract city picker screen: a subclass loads city rows from the database and builds index
 * letters, and this class renders them in a CtripCityView with a side index bar. Each time the
 * page resumes without a service, it reads the rows on a worker thread and then calls
 * refreshLayout on the UI thread. For train and destination types it also registers for
 * incremental city updates and shows an ongoing notification. doShow then reports the result: on
 * success it offers a dialog to apply the new cities, and if the user declines, the update is
 * applied in onDestroy. The picked city goes back to the calling activity as an OK result.
 */
package ctrip.base.logical.component.commonview.citylist.list;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.citylist.util.CityActionListener;
import ctrip.base.logical.component.commonview.citylist.util.CityListEntity;
import ctrip.base.logical.component.commonview.citylist.util.CityUtil;
import ctrip.base.logical.component.commonview.citylist.util.CtripCityView;
import ctrip.base.logical.component.controler.CitySelectController;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.viewcache.system.LoadCacheBean;

import java.util.ArrayList;
import java.util.List;

public abstract class CityListFragmentV2 extends CtripServiceFragment implements
		CtripExcuteDialogFragmentCallBack, CityActionListener, CitySelectController.CityIncrementalUpdateListener {

	/**
	 * 当前所有数据列表
	 */
	public ArrayList<CityModelForCityList> mListData = new ArrayList<CityModelForCityList>();
	/**
	 * 当前索引数据列表
	 */
	protected ArrayList<String> mIndexData = new ArrayList<String>();
	/**
	 * 当前查询记录列表
	 */
	protected ArrayList<CityModelForCityList> mHistoryData = new ArrayList<CityModelForCityList>();

	/**
	 * 城市类型
	 */
	protected int mCurrentType;
	/**
	 * City passed in under "SELECT_CITY_SINGLE"; it is null when the caller gave none.
	 */
	protected CityModelForCityList mCurrentCityModel;

	protected boolean mIsDepartCity;
	protected boolean mShowGpsView;

	protected CityListEntity mEntity = new CityListEntity();
	protected CtripCityView mCityView;

	private TextView indexPopView;
	private LinearLayout indexListLayout;
	/**
	 * Set to false when the user declines the update dialog, so that onDestroy applies the
	 * incremental update on the way out.
	 */
	protected boolean mIsIncrementUpdate = true;
	protected abstract void initBusinessData();

	protected abstract void readDataFromDB();

	protected abstract void updatePageData(boolean isAddIndex);

	/**
	 * 调用业务进行实时定位的方法
	 */
	public abstract void getCurrentLocation();

	protected abstract List<Integer> computeIndex();

	/**
	 * 当前定位的城市
	 */
	protected CityModel currentLocation;

	@Override
	public ArrayList<BaseServerInterface> getServerInterfaces(String TAG) {
		ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
		list.add(getLoadingLayout());
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();

		if (data != null) {
				// When the arguments carry a business exchange model, the type, current city and
				// depart flag are read from mExtraData instead of the raw arguments.
				if(null != data.getParcelable("CtripBussinessExchangeModel")){
					data = mExtraData;
				}
				mCurrentType = data.getInt("SELECT_CITY_TYPE", -1);
				mCurrentCityModel = (CityModelForCityList) data.getSerializable("SELECT_CITY_SINGLE");
				mIsDepartCity = data.getBoolean("SELECT_CITY_TYPE_LEFT", false);	
		}
		// Runs after the fields above are set, so subclasses can rely on mCurrentType and
		// mIsDepartCity being known.
		initBusinessData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PageCode = "widget_city_list";
		View view = inflater.inflate(R.layout.common_base_city_list_layout, null);
		CtripTitleView titleView = (CtripTitleView) view
				.findViewById(R.id.title_view);
		titleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {

			@Override
			public void onLogoClick(View v) {
				CityUtil.recordBackAction(mCurrentType, mIsDepartCity);
			}

		});
		mCityView = (CtripCityView) view.findViewById(R.id.citylist_view);
		mCityView.setmActionListener(this);
		mCityView.setmEntity(mEntity);
		// Without a service, the top layout is built here; with one, prepareDataForService builds
		// it.
		if (!mEntity.ismHasService()){
			mCityView.initTopLayout();
		}

		titleView.setTitleText(mEntity.getmTitle());

		// 注册增量更新火车城市和目的地城市的回调
		registCityIncremental();

		return view;
	}

	@Override
	public void processIndexActionDown(View v, int motionPosition) {

		if (indexPopView == null) {
			indexPopView = (TextView) mCityView.findViewById(R.id.index_pop);
		}
		if (indexListLayout == null) {
			indexListLayout = (LinearLayout) mCityView
					.findViewById(R.id.list_view_index);
		}

		// 触摸索引栏时在TextView上展示当前索引
		indexPopView.setVisibility(View.VISIBLE);

		// Each index entry's height is the index bar height minus 10dip of padding, split evenly.
		// Example: a 500px bar at density 1 with 7 entries gives 490 / 7 = 70px per entry.
		float singleIndexH = (float) (indexListLayout.getHeight() - DeviceInfoUtil
				.getPixelFromDip(10))
				/ mIndexData.size();
		// Centres the pop-up on the touched entry. Example: position 2, with 70px entries and a
		// 100px pop-up, gives 140 + 5 - (100 - 70) / 2 = 130px.
		float pos = motionPosition * singleIndexH
				+ DeviceInfoUtil.getPixelFromDip(5)
				- (indexPopView.getHeight() - singleIndexH) / 2;

		// motionPosition must be a valid position in mIndexData, the same list the view's index
		// bar was built from.
		String index = mIndexData.get(motionPosition);

		indexPopView.setText(index);
		indexPopView.setTranslationY(pos);

	}

	@Override
	public void processIndexActionUp(View v, int motionPosition) {
		if (indexPopView != null) {
			indexPopView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Only the service-less path reloads on every resume; the service path loads through
		// prepareDataForService.
		if (!mEntity.ismHasService()){
			mCityView.removeProcess();
			loadDataAsync();
		}
	}

	@Override
	public void onDestroy() {

		if (mCityView.getmSearchView() != null){
			CtripInputMethodManager.hideSoftInput(mCityView.getmSearchView());
		}
		// Unregisters before the possible update below, so this fragment gets no callback after it
		// is gone.
		CitySelectController.getInstance().removeCityIncrementalUpdateListener(this);
		cancelNotification();
		// The user chose "later" in the update dialog, so the pending incremental update is
		// applied as the page closes.
		if (!mIsIncrementUpdate){
			CitySelectController.getInstance().updateCityIncremental(mCurrentType);
			mIsIncrementUpdate = true;
		}
		super.onDestroy();
	}

	@Override
	public void refreshLayout() {
		// The subclass rebuilds mListData and mIndexData first; the view is then given the new
		// lists before it re-lays out the list and the index bar.
		updatePageData(false);
		mCityView.setmListData(mListData);
		mCityView.setmIndexData(mIndexData);
		mCityView.setmCurrentIndexs(computeIndex());
		mCityView.updateListLayout();
		mCityView.initIndexLayout();
	}

	@Override
	public BaseAdapter getListAdapter() {
		return mCityView.getmAdapter();
	}

	@Override
	public void prepareDataForService() {
		mCityView.initTopLayout();
		loadDataAsync();
	}

	@Override
	public void doShow(boolean isSuccess) {

		// Success clears the "updating" notification and totals the new-city counts that apply to
		// the current type; a count of -1 is skipped, so it adds nothing.
		if (isSuccess) {
			cancelNotification();
			// 判断是否有增量更新提示
			LoadCacheBean instance = LoadCacheBean.getInstance();
			int count = 0;
			switch (mCurrentType) {

			case 4113:
			case 4114:
			case 4117:
			case 4118:
				// These types add both the domestic and the global flight counts. Example: 3 and 2
				// give 5, which the dialog shows.
				if (instance.flightCityCount != -1) {
					count += instance.flightCityCount;
				}
				if (instance.globalFlightCityCount != -1) {
					count += instance.globalFlightCityCount;
				}
				break;
			case 4115:
			case 4116:
				if (instance.flightCityCount != -1) {
					count += instance.flightCityCount;
				}
				break;
			case 4119:
				if (instance.flightCityCount != -1) {
					count += instance.flightCityCount;
				}
				break;

			// 火车城市
			case 4120:
			case 4121:
				if(instance.railCityCount != -1){
					count += instance.railCityCount;
				}
				break;
			case 4128:
				if (instance.ctripCityCount != -1) {
					count += instance.ctripCityCount;
				}
				break;

			case 4132:
			case 4133:
				if (instance.flightCityCount != -1) {
					count += instance.flightCityCount;
				}
				break;

			// 目的地城市
			case 4134:
			case 4135:
				if (instance.destCityCount != -1) {
					count += instance.destCityCount;
				}
				break;

			}

			// The dialog appears only when at least one new city exists, and it cannot be
			// dismissed with back or an outside tap, so the user must pick a button.
			if (count > 0) {
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.EXCUTE, "tag_dialog_increment_tip")
						.setDialogContext(getResources().getString(R.string.city_incremental_dialog, count + "")).setPostiveText(CtripBaseApplication.getInstance().getString(R.string.citylist_increment_btn_positive))
						.setNegativeText(CtripBaseApplication.getInstance().getString(R.string.citylist_increment_btn_negative)).setBackable(false).setSpaceable(false).creat();
				
				CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivityV2)this.getActivity());
			}

		} else {
			// On failure, a failure notification replaces the progress one and is cancelled after
			// 3 seconds by a Handler on the current thread's looper.
			showNotification(CtripBaseApplication.getInstance().getString(R.string.citylist_increment_fail));
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					cancelNotification();
				}
			}, 3000);
		}
	}

	@Override
	public void onPositiveBtnClick(String dialogTag) {
		if ("tag_dialog_increment_tip".equals(dialogTag)) {
			mIsIncrementUpdate = true;
			// Applies the update at once, then rebuilds the list and scrolls back to the top so
			// the new data is seen from the start.
			CitySelectController.getInstance().updateCityIncremental(mCurrentType);
			refreshLayout();
			if (mCityView != null){
				mCityView.setSelection(0);
			}
		}

	}

	@Override
	public void onNegtiveBtnClick(String dialogTag) {
		if ("tag_dialog_increment_tip".equals(dialogTag)) {
			mIsIncrementUpdate = false;
		}
	}

	@Override
	public int getCityIncrementalUpdateType() {

		return mCurrentType;
	}

	private CtripLoadingLayout getLoadingLayout() {
		return	 mCityView.getmLoadingLayout();
	}

	protected void regLocationListener() {
		if (!CtripAppController.isBOOT_LOCATION_FINISH()) {
		}
	}
	
	protected void finishActivity(int historyType, CityModelForCityList modelForCityList) {
		// History is saved only when a history type is given and the chosen city has a nonzero id;
		// the result is still returned either way.
		if (historyType != -1 && modelForCityList != null && modelForCityList.cityModel != null && modelForCityList.cityModel.cityID != 0) {
			OtherDBUtil.insertQueryHistoryOfCity(historyType, modelForCityList);
		}
		if(getActivity() != null){
			Intent intent = new Intent();
			// The caller reads the chosen city and the selection type back under these two keys.
			intent.putExtra("key_city_data", modelForCityList);
			intent.putExtra("key_city_type", mCurrentType);			
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		
	}
	
	protected void finishActivity_globalFlight(int historyType, CityModelForCityList modelForCityList) {
		if (historyType != -1 && modelForCityList != null && modelForCityList.cityModel != null && modelForCityList.cityModel.cityID != 0) {
			// Unlike finishActivity, only global or special-region cities are saved to history
			// here.
			if(CityModel.CountryEnum.Global == modelForCityList.cityModel.countryEnum || CityModel.CountryEnum.SpecialRegion == modelForCityList.cityModel.countryEnum ) {
				OtherDBUtil.insertQueryHistoryOfCity(historyType, modelForCityList);				
			}
		}
		
		if(getActivity() != null) {
			Intent intent = new Intent();
			intent.putExtra("key_city_data", modelForCityList);
			intent.putExtra("key_city_type", mCurrentType);			
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	private void loadDataAsync() {
		// The database read runs off the UI thread; the refresh is posted back only if the
		// fragment still has an activity, and is skipped if it has been detached.
		new Thread(new Runnable() {
			@Override
			public void run() {
				readDataFromDB();
				if (getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout();
						}
					});
				}
			}
		}).start();
	}

	protected void registCityIncremental() {
		String title = CtripBaseApplication.getInstance().getString(R.string.citylist_increment_in);
		switch (mCurrentType) {
			case 4120:
			case 4121:
				// The listener and the "updating" notification are added only while that update is
				// actually running; doShow later cancels the notification.
				if (CtripAppController.isUpdatingTrainCity()) {
					showNotification(title);
					CitySelectController.getInstance().addCityIncrementalUpdateListener(this);
				}
				break;
			case 4134:
			case 4135:
				if (CtripAppController.isUpdatingDestCity()) {
					showNotification(title);
					CitySelectController.getInstance().addCityIncrementalUpdateListener(this);
				}
				break;
			default:
				break;
	
		}
	}

	private NotificationManager notificationManager;

	private void showNotification(String content) {

		if (notificationManager == null) {
			// The manager is fetched on first use and kept, so cancelNotification does nothing if
			// no notification was ever shown.
			notificationManager = (NotificationManager) CtripBaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent intent = new Intent();
		// The intent is empty, so the notification carries no target of its own.
		PendingIntent pending = PendingIntent.getActivity(CtripBaseApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(CtripBaseApplication.getInstance()).setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(content).setContentIntent(pending)
				.setTicker(content).setSmallIcon(R.drawable.common_ic_launcher).setWhen(System.currentTimeMillis())
				.getNotification();

		// FLAG_NO_CLEAR keeps the notification from being swiped away; only cancelNotification
		// removes it.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentIntent = pending;
		// 90474023 为增量更新提示通知的固定id
		notificationManager.notify(90474023, notification);
		
	}

	private void cancelNotification() {
		if (null != notificationManager) {
			// Cancels by the same fixed id used in showNotification, so whichever notification was
			// last shown is removed.
			notificationManager.cancel(90474023);
		}
	}

}
