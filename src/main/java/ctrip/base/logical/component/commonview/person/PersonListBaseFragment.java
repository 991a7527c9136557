/*
 * Shows the user's saved travellers in a paged list where they can be picked, added, edited or
 * deleted, and reports the results to the target fragment. Rows come from the person list in
 * SessionCache, which PersonDownloader fills. The fragment registers itself with PersonDownloader,
 * and each GetPersonFinished call rebuilds allCurrentPersonModel through updateList and refreshes
 * the list view. allCurrentPersonModel and selectPersonList are shared by the list builder, the
 * adapter and the personOperateInterface callbacks, and those callbacks keep the two lists in step
 * by inforID. Subclasses supply the editor screen, and they may also change the layout, the
 * adapter, the person data hook and the footer click.
 */
package ctrip.base.logical.component.commonview.person;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.SensitiveUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.DataVeryResult;
import ctrip.sender.widget.GetPersonListInterface;
import ctrip.sender.widget.PersonDownloader;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * op常用信息base类
 */
public abstract class PersonListBaseFragment extends CtripServiceFragment implements GetPersonListInterface {

	/**
	 * Values for showWhatName; getView uses them to choose which name text a row shows.
	 */
	protected static final int SHOW_CN = 1;
	protected static final int SHOW_EN = 2;
	protected static final int SHOW_BOTH = 3;
	protected static final int SHOW_DEFAULT = 4;
	/**
	 * The list position that updateList restores after it sets a new adapter. Load-more sets it to
	 * the last current row so the view stays near the end.
	 */
	protected int selectionIndex = 0;
	protected int showWhatName = SHOW_CN;
	/**
	 * People already picked, matched to rows by inforID. updateList puts them at the front of
	 * allCurrentPersonModel.
	 */
	protected ArrayList<PersonModel> selectPersonList = new ArrayList<PersonModel>();
	/**
	 * People whose rows show but cannot be picked or edited. Filled from the "BlackPersonList"
	 * argument.
	 */
	protected ArrayList<PersonModel> cannotSelectPersonList = new ArrayList<PersonModel>();
	/**
	 * When true and no hotel flag is set, rows show the card type and masked card number.
	 */
	protected boolean showCard = true;
	protected int businessType;
	protected Context context;

	protected LayoutInflater inflater;
	protected View view;
	/** 点击添加旅客 */
	protected RelativeLayout click_to_add;
	protected TextView click_to_add_text;
	protected View line;
	/** 添加默认旅客提示 */
	protected LinearLayout no_person_alert;
	protected CtripTitleView person_list_title;
	protected boolean bIsFragmentDestroyed = false;
	/** 最大联系人数 */
	protected int limitNum = 9;
	/**
	 * Decides whether the list is rebuilt when the fragment is shown again. onHiddenChanged clears
	 * it on hide, and the add and edit callbacks set it again.
	 */
	protected boolean shouldUpdateList = true;
	/**
	 * 旅客列表
	 * */
	protected CtripBottomRefreshListView person_list_data;
	/** 数据加载布局 */
	protected CtripLoadingLayout person_list_loading_content;
	protected PersonAdapter adapter;
	protected SessionCache sessionCache;
	/** 国内酒店标识 */
	protected boolean isHotelHandle = false;
	/** 国际酒店标识 */
	protected boolean isGlobalHotelHandle = false;
	/** 儿童票说明 */
	protected CtripTextView mTrainChildTicketExplain;
	protected int height = 0;
	/** 联系人列表数据源 */
	public ArrayList<PersonModel> allCurrentPersonModel = new ArrayList<PersonModel>();

	/**
	 * Rebuilds allCurrentPersonModel from SessionCache and then posts the view update to the UI
	 * thread. The list is built on the calling thread, so GetPersonFinished can run this off the
	 * UI thread. Example: the cache holds [A,B,C,D], C is selected and the user name matches B. C
	 * is removed to give [A,B,D], B is moved to the front to give [B,A,D], and the selected list
	 * is prepended to give [C,B,A,D].
	 */
	public Runnable updateList = new Runnable() {

		@Override
		public void run() {
			if (sessionCache.getPersonList() != null) {
				allCurrentPersonModel = ListUtil.cloneList(sessionCache.getPersonList());
			} else {
				allCurrentPersonModel = new ArrayList<PersonModel>();
			}
			// Hook for subclasses to change the cloned list before filtering. It does nothing
			// here.
			modifyPersonData(allCurrentPersonModel);
			for (PersonModel personModel : allCurrentPersonModel) {
				// When a person's current card fails the single-card filter for businessType, it
				// is replaced by the first card that passes idCardFilter. If no card passes, an
				// empty IDCardChildModel is used, so getView always has a card model to read.
				if (!PersonUtil.getInstance().idCardFilterForSingleCard(personModel.idCardChildModel, businessType)) {
					if (personModel.iDCardOperateItemList.size() > 0) {
						ArrayList<IDCardChildModel> list = PersonUtil.getInstance().idCardFilter(
								personModel.iDCardOperateItemList, businessType);
						if (list.size() > 0) {
							personModel.idCardChildModel = list.get(0);
						} else {
							personModel.idCardChildModel = new IDCardChildModel();
						}
					} else {
						personModel.idCardChildModel = new IDCardChildModel();
					}
				}
			}

			// Removes the cache copy of each selected person, matched by inforID. The selected
			// objects are added back at the front further down. The break stops the loop right
			// after the removal, so the for-each loop never moves on after changing the list.
			if (selectPersonList != null && selectPersonList.size() > 0) {
				for (PersonModel tempA : selectPersonList) {
					for (PersonModel tempB : allCurrentPersonModel) {
						if (tempA.inforID == tempB.inforID) {
							tempB.clone();
							allCurrentPersonModel.remove(tempB);
							break;
						}
					}
				}
			}

			// The main traveller is the first row whose Chinese or English name matches the
			// logged-in user name, ignoring case. It is moved to the front, just behind the
			// selected people. With no user info the name is empty and nothing moves.
			PersonModel mMainPerson = null;
			// 取出主出行人
			UserInfoViewModel mUserInfoViewModel = sessionCache.getUserInfoViewModel();
			String mUserName = mUserInfoViewModel == null ? "" : mUserInfoViewModel.userName;
			if (!StringUtil.emptyOrNull(mUserName)) {
				for (PersonModel temp : allCurrentPersonModel) {
					if (temp != null) {
						if (mUserName.equalsIgnoreCase(temp.nameCN) || mUserName.equalsIgnoreCase(temp.nameEN)) {
							mMainPerson = temp;
							break;
						} else {
							mMainPerson = null;
						}
					}
				}
				if (mMainPerson != null) {
					allCurrentPersonModel.remove(mMainPerson);
				}

			}
			if (mMainPerson != null) {
				allCurrentPersonModel.add(0, mMainPerson);
			}
			allCurrentPersonModel.addAll(0, selectPersonList);

			// By this point the data list is already rebuilt. Only the view update is skipped once
			// the fragment is detached or the activity is finishing.
			if (bIsFragmentDestroyed || context == null || ((Activity) context).isFinishing()) {
				return; // 如果fragment已经destroy，则直接返回
			}
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// A new adapter is created on every rebuild, so a subclass's getAdapter
					// override and its train flags apply each time.
					adapter = getAdapter();
					/** 添加儿童票说明 */
					if (adapter.isTrainPerson) {
						addChildTicketExplain();
					}

					person_list_data.setAdapter(adapter);
					person_list_data.setSelection(selectionIndex);

					// The empty-list alert depends only on the rebuilt list, and the list itself
					// is hidden only in the user-info subclass.
					if (allCurrentPersonModel.size() == 0) {
						no_person_alert.setVisibility(View.VISIBLE);
					} else {
						no_person_alert.setVisibility(View.GONE);
					}
					updateListVisibility();
				}
			});
		}
	};

	protected void modifyPersonData(ArrayList<PersonModel> temp) {

	}

	/**
	 * 选择联系人
	 * 
	 * @param tempPerson
	 */
	protected void selectPerson(PersonModel tempPerson) {
		// Toggles the person's selection by inforID. A newly picked person goes to the front of
		// selectPersonList. refreshAdapter(false) only notifies the adapter, so the row order
		// stays the same.
		if (selectPersonList != null && tempPerson != null) {

			int select = isThisPersonSelect(tempPerson);
			if (select == -1) {
				selectPersonList.add(0, tempPerson);
			} else {
				selectPersonList.remove(select);
			}
			refreshAdapter(false);
		}
	}

	/**
	 * Callbacks that the editor screens call through getPersonCallBackByTag. Each one updates the
	 * local lists and then forwards to the target fragment's callback for this fragment's tag,
	 * passing clones of the person models.
	 */
	public OnPersonOperateInterface personOperateInterface = new OnPersonOperateInterface() {
		@Override
		public DataVeryResult isPassengerDataValid(String tag, PersonModel tempPerson) {

			// Validation is left to the target fragment's callback for the given tag. Without a
			// matching CtripBaseFragmentV2 target or callback, a new default DataVeryResult is
			// returned.
			if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
				OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
						.getPersonCallBackByTag(tag);
				if (mCallBack != null) {
					return mCallBack.isPassengerDataValid(tag, tempPerson.clone());
				}
			}
			return new DataVeryResult();
		}

		@Override
		public void onPersonEditClicked(String tag, PersonModel tempPerson) {

			// An edited person replaces its selected entry by inforID. If the person was selected,
			// the row entry is dropped from allCurrentPersonModel, because updateList rebuilds the
			// list the next time the fragment is shown.
			boolean isfind = false;
			for (int i = 0; i < selectPersonList.size(); i++) {
				if (selectPersonList.get(i).inforID == tempPerson.inforID) {
					selectPersonList.set(i, tempPerson);
					isfind = true;
					break;
				}
			}
			//补齐adapter中的数据。
			boolean isFindInAll = false;
			for (int i = 0; i < allCurrentPersonModel.size(); i++) {
				PersonModel tempModel = allCurrentPersonModel.get(i);
				if (tempModel.inforID == tempPerson.inforID) {// 找到责修改该对象
					allCurrentPersonModel.set(i, tempPerson);
					if (isfind) {
						allCurrentPersonModel.remove(i);
					}
					isFindInAll = true;
					break;
				}
			}

			// An unselected edited person is auto-selected only while fewer than limitNum people
			// are picked, and never in the user-info subclass. The edited person is still put at
			// the top of the rows.
			if (isFindInAll && !isfind && !(PersonListBaseFragment.this instanceof PersonListForUserInfo)) {
				if (selectPersonList.size() < limitNum) {
					selectPersonList.add(0, tempPerson);
				}
				allCurrentPersonModel.add(0, tempPerson);
			}

			if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
				OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
						.getPersonCallBackByTag(getTag());
				if (mCallBack != null) {
					mCallBack.onPersonEditClicked(tag, tempPerson.clone());
				}
			}
			shouldUpdateList = true;
		}

		// Removes the first entry with this inforID from each list. Each loop breaks right after
		// its removal, so the for-each never goes on over a changed list. refreshAdapter(true)
		// invalidates the list before the target is told about the delete.
		@Override
		public void onPersonDeleteClicked(String tag, int inforID) {
			for (PersonModel person : selectPersonList) {
				if (person.inforID == inforID) {
					selectPersonList.remove(person);
					break;
				}
			}
			for (PersonModel person : allCurrentPersonModel) {
				if (person.inforID == inforID) {
					allCurrentPersonModel.remove(person);
					break;
				}
			}
			refreshAdapter(true);
			if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
				OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
						.getPersonCallBackByTag(getTag());
				if (mCallBack != null) {
					mCallBack.onPersonDeleteClicked(tag, inforID);
				}
			}
		}

		@Override
		public void FinishEditClicked(String tag, boolean isEdit) {

		}

		// A person who is already selected is replaced in place. A new person is auto-selected
		// unless this is the user-info subclass. Either way, the person is moved to the top of the
		// rows and the target fragment is told with a clone.
		@Override
		public void onPersonAddClicked(String tag, PersonModel tempPerson) {
			boolean isfind = false;
			for (int i = 0; i < selectPersonList.size(); i++) {
				if (selectPersonList.get(i).inforID == tempPerson.inforID) {
					selectPersonList.set(i, tempPerson);
					isfind = true;
					break;
				}
			}
			// 个人中心联系人不受limitNum限制
			if (!(PersonListBaseFragment.this instanceof PersonListForUserInfo) && !isfind) {

				// For global hotels, a full selection shows an error dialog with limitNum in its
				// text. Example: with limitNum 9 and 9 people picked, the dialog appears and
				// nobody is added. In other flows, the person must pass isPassengerDataValid, and
				// a full list skips adding without any message.
				if (isGlobalHotelHandle) {
					if (selectPersonList.size() < limitNum) {
						selectPersonList.add(0, tempPerson);
					} else {
						showErrorDialogModel(getResources().getString(R.string.hotel_too_many_person, limitNum));
					}
				} else if (isPassengerDataValid(getTag(), tempPerson).isVarifyPass()) {
					if (selectPersonList.size() < limitNum) {
						selectPersonList.add(0, tempPerson);
					}
				}
			}

			// Any old row with the same inforID is removed first, so the person appears once, at
			// index 0.
			for (int i = 0; i < allCurrentPersonModel.size(); i++) {
				if (allCurrentPersonModel.get(i).inforID == tempPerson.inforID) {
					allCurrentPersonModel.remove(i);
					break;
				}
			}
			allCurrentPersonModel.add(0, tempPerson);

			refreshAdapter(true);

			if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
				OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
						.getPersonCallBackByTag(getTag());
				if (mCallBack != null) {
					mCallBack.onPersonAddClicked(tag, tempPerson.clone());
				}
			}
			shouldUpdateList = true;
		}
	};

	/**
	 * Reads the PersonModel that getView stored in the clicked view's tag and toggles it. Fast
	 * repeat taps are dropped after the click code is logged.
	 */
	protected View.OnClickListener personClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_item");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			PersonModel tempPerson = (PersonModel) v.getTag();
			selectPerson(tempPerson);
			Map<String, String> map = new HashMap<String, String>();
			map.put("person", tempPerson.nameFinal);
			CtripActionLogUtil.logTrace("o_widget_person_selected", tempPerson.nameFinal);
		}
	};
	/**
	 * Opens the editor in add mode with a blank PersonModel.
	 */
	protected final View.OnClickListener goToAddPerson = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_add");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			goToPersonEditView(new PersonModel(), true);
		}
	};
	/**
	 * Only the right title button does anything. Every businessType falls to the default case,
	 * which hands the selection back through finishWithData.
	 */
	protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onTitleClick(View v) {
		}

		@Override
		public void onLogoClick(View v) {
			switch (businessType) {// 点击logo时
			default:
				break;
			}
		}

		@Override
		public void onButtonClick(View v) {// 点击右侧按钮时
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			switch (businessType) {
			default:
				finishWithData();// 选择联系人结束
				break;
			}
		}
	};

	/**
	 * 完成选择联系人
	 */
	protected void finishWithData() {
		// Sends a copy of the selection to the target's callback. The fragment dismisses itself
		// only when FinishSelectPersonClicked returns true. Without a CtripBaseFragmentV2 target
		// or a callback it stays open.
		if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
			OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
					.getPersonCallBackByTag(getTag());
			if (mCallBack != null && mCallBack.FinishSelectPersonClicked(getTag(), ListUtil.cloneList(selectPersonList))) {
				dismissSelf();
			}
		}
	}

	/**
	 * Reports the current selection the same way as finishWithData, but ignores the result and
	 * never dismisses the fragment.
	 */
	protected void selectPerson() {
		if (getTargetFragment() != null && getTargetFragment() instanceof CtripBaseFragmentV2) {
			OnPersonOperateInterface mCallBack = ((CtripBaseFragmentV2) getTargetFragment())
					.getPersonCallBackByTag(getTag());
			if (mCallBack != null) {
				mCallBack.FinishSelectPersonClicked(getTag(), ListUtil.cloneList(selectPersonList));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, both lists keep their empty defaults. A missing "PersonList" or
		// "BlackPersonList" entry also falls back to an empty list before cloning.
		if (getArguments() != null) {
			// 接收从上一个页面传过来的已经选择的联系人和不可修改联系人
			selectPersonList = (ArrayList<PersonModel>) getArguments().getSerializable("PersonList");
			if (selectPersonList == null) {
				selectPersonList = new ArrayList<PersonModel>();
			}

			// 复制已选旅客
			selectPersonList = ListUtil.cloneList(selectPersonList);

			cannotSelectPersonList = (ArrayList<PersonModel>) getArguments().getSerializable("BlackPersonList");
			if (cannotSelectPersonList == null) {
				cannotSelectPersonList = new ArrayList<PersonModel>();
			}
			// 复制不可选旅客
			cannotSelectPersonList = ListUtil.cloneList(cannotSelectPersonList);

		}
	}

	/**
	 * Subclasses may supply another layout. onCreateView expects it to contain every view id it
	 * looks up.
	 */
	protected int getLayout() {
		return R.layout.common_base_person_list_layout;
	}

	/**
	 * Binds views and listeners. The session cache is read here, so updateList must not run before
	 * onCreateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// 初始化界面:控件绑定和点击监听处理
		this.inflater = inflater;
		context = getActivity();
		view = inflater.inflate(getLayout(), null);
		no_person_alert = (LinearLayout) view.findViewById(R.id.no_person_alert);

		sessionCache = SessionCache.getInstance();

		click_to_add = (RelativeLayout) view.findViewById(R.id.click_to_add);
		click_to_add.setVisibility(View.VISIBLE);
		click_to_add_text = (TextView) view.findViewById(R.id.click_to_add_text);
		click_to_add.setOnClickListener(goToAddPerson);
		line = view.findViewById(R.id.line_1);
		person_list_title = (CtripTitleView) view.findViewById(R.id.person_list_title);
		person_list_title.setOnTitleClickListener(titleClickListener);

		person_list_data = (CtripBottomRefreshListView) view.findViewById(R.id.person_list_data);
		person_list_data.setSupportPullToRefresh(false);
		// Load-more asks for the page after the one stored in SessionCache. Example: a stored
		// index of 2 requests page 3, and no stored index requests page 0.
		person_list_data.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 防止定时轮训与loadMore数据重复。
				PersonDownloader.DownloaderStateEnum tempState;
				// The downloader's previous state is kept in tempState. It is marked isLoading
				// while this fragment registers, then restored before the page request is sent.
				if (PersonDownloader.DownloaderStateEnum.isLoading != (tempState = PersonDownloader.getInstance().getLoadingState(
						PersonDownloader.OperateStateEnum.Read, null))) {

					Integer currentPageObj = (Integer) SessionCache.getInstance().get(
							SessionCache.SessionCacheEnum.personListPageIndex);
					int currentPage = 0;
					if (currentPageObj != null) {
						currentPage = currentPageObj + 1;
					}

					selectionIndex = allCurrentPersonModel.size() - 1;
					PersonDownloader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
							PersonDownloader.DownloaderStateEnum.isLoading);
					PersonDownloader.getInstance().registGetPersonData(PersonListBaseFragment.this);
					PersonDownloader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
							tempState);
					PersonDownloader.getInstance().sendGetPersonList(currentPage);
				}
			}
		});
		person_list_loading_content = (CtripLoadingLayout) view.findViewById(R.id.person_list_loading_content);
		// The retry button on the error view clears the error, shows progress again and restarts a
		// download with this fragment registered.
		person_list_loading_content.setRefreashClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_fail_refresh");
				person_list_loading_content.hideError();
				person_list_loading_content.showProcess();
				PersonDownloader.getInstance().registGetPersonData(PersonListBaseFragment.this);
				PersonDownloader.getInstance().download(false);
			}
		});
		return view;
	}

	/**
	 * The add entry stays disabled until GetPersonFinished re-enables it, so it cannot be used
	 * before the first load answers.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		person_list_loading_content.showProcess();
		click_to_add.setEnabled(false);
		PersonDownloader.getInstance().registGetPersonData(PersonListBaseFragment.this);
		PersonDownloader.getInstance().download(false);
	}

	/**
	 * Hiding clears shouldUpdateList. On showing again, the list is rebuilt only if an add or edit
	 * callback set the flag meanwhile, and otherwise the flag is simply reset to true. Example:
	 * hide, then an add callback, then show gives a rebuild; hide then show without a callback
	 * gives none.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (shouldUpdateList) {
				updateList.run();
			} else {
				shouldUpdateList = true;
			}
		} else {
			shouldUpdateList = false;
		}
	}

	/**
	 * 刷新adapter
	 * */
	protected void refreshAdapter(boolean isPutOnTopInCurrentView) {
		// Creates the adapter when updateList has not yet assigned one. true invalidates the list,
		// false only notifies that the data changed.
		if (adapter == null) {
			adapter = getAdapter();
			person_list_data.setAdapter(adapter);
		}
		// Runs the same empty-alert and visibility checks as updateList and re-enables the title
		// button after any change to the selection or the rows.
		if (allCurrentPersonModel.size() < 1) {
			no_person_alert.setVisibility(View.VISIBLE);
		} else {
			no_person_alert.setVisibility(View.GONE);
		}
		updateListVisibility();
		person_list_title.setTitleButtonEnable(true);
		if (!isPutOnTopInCurrentView) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Background drawable for each row's select button; subclasses may replace it.
	 */
	protected int getSelectedButtonResource() {
		return R.drawable.common_ico_multicheck_selector2;
	}

	/**
	 * Called again on each rebuild and when no adapter exists yet. Subclasses override it to set
	 * the train flags.
	 */
	protected PersonAdapter getAdapter() {
		return new PersonAdapter();
	}

	/**
	 * 判断当前联系人是否被选中
	 * 
	 * @param tempPerson
	 * @return
	 */
	protected int isThisPersonSelect(PersonModel tempPerson) {
		// Returns the index in selectPersonList of the first entry with the same inforID, or -1.
		// selectPerson uses that index to remove the entry.
		if (selectPersonList.size() > 0) {
			for (int i = 0; i < selectPersonList.size(); i++) {
				if (selectPersonList.get(i).inforID == tempPerson.inforID) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Adds the child-ticket footer at most once, checked by the footer count. It is skipped when
	 * no activity is attached. The footer is added as not selectable, and a tap on its text goes
	 * to onClickFootView.
	 */
	private void addChildTicketExplain(){
		if (person_list_data.getFooterViewsCount() < 1 && getActivity() != null) {
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.common_train_passenger_list_bottom_child_explain_view, null);
			mTrainChildTicketExplain = (CtripTextView) view.findViewById(R.id.train_order_child_ticket_explain);
			mTrainChildTicketExplain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CtripActionLogUtil.logCode("c_child_notice");
					onClickFootView();
				}
			});
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			person_list_data.addFooterView(view, null, false);
		}
	}

	/**
	 * Subclass hook for taps on the child-ticket footer. It does nothing here.
	 */
	protected void onClickFootView() {

	}

	/**
	 * 判断当前联系人是否可以被更改
	 * 
	 * @param tempPerson
	 * @return
	 */
	protected int isThisPersonCannotChange(PersonModel tempPerson) {
		// Same lookup as isThisPersonSelect, but against cannotSelectPersonList. getView relies on
		// it to lock rows and choose the pressed backgrounds.
		if (cannotSelectPersonList.size() > 0) {
			for (int i = 0; i < cannotSelectPersonList.size(); i++) {
				if (cannotSelectPersonList.get(i).inforID == tempPerson.inforID) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Subclasses open the editor here: isAdd is true for a blank new person and false for editing
	 * a clone of an existing row.
	 */
	protected abstract void goToPersonEditView(PersonModel tempPerson, boolean isAdd);

	/**
	 * Adapter over allCurrentPersonModel. Row ids are positions, so they change whenever the list
	 * is reordered.
	 */
	public class PersonAdapter extends BaseAdapter {
		/**
		 * Train flags set by subclasses: isTrainPerson controls the card lines and the footer, and
		 * isTrain6Person controls the status text.
		 */
		private Boolean isTrain6Person = false;
		private Boolean isTrainPerson = false;
		private ViewHolder viewHolder;

		public void setIsTrain6Person(boolean isFlag) {
			isTrain6Person = isFlag;
		}

		public void setIsTrainPerson(boolean isFlag) {
			isTrainPerson = isFlag;
		}

		/**
		 * Cached child views, kept on the row view through setTag so recycled rows skip the
		 * findViewById calls.
		 */
		class ViewHolder {
			TextView nameText;
			TextView cardTypeText;
			TextView cardNumText;
			ImageView selectButton;

			RelativeLayout exchangeLayout;
			RelativeLayout selectLayout;
			public ImageView editImage;
			View itemLine;

			View dataContent;
			TextView statusText;
			RelativeLayout exchangeTextLayout;
		}

		@Override
		public int getCount() {
			return allCurrentPersonModel.size();
		}

		@Override
		public PersonModel getItem(int position) {
			return allCurrentPersonModel.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep whatever state they were last given. That is why the exchange
		 * visibility, the LEFT_OF rule, the text styles, the enabled flags and the status text are
		 * reset on every call before per-person state is applied.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final PersonModel person = getItem(position);

			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.common_base_person_list_item, parent, false);

				viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_person_list_name_1);
				viewHolder.cardTypeText = (TextView) convertView.findViewById(R.id.text_person_list_card_type);
				viewHolder.cardNumText = (TextView) convertView.findViewById(R.id.text_person_list_card_num);
				viewHolder.selectButton = (ImageView) convertView.findViewById(R.id.button_person_list_select);
				viewHolder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);
				viewHolder.exchangeTextLayout = (RelativeLayout) convertView
						.findViewById(R.id.button_person_list_exchange_text);
				viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.person_list_select_layout);
				viewHolder.exchangeLayout = (RelativeLayout) convertView.findViewById(R.id.button_person_list_exchange);
				viewHolder.dataContent = convertView.findViewById(R.id.person_data_content);
				viewHolder.itemLine = convertView.findViewById(R.id.item_line);
				viewHolder.selectButton.setBackgroundResource(getSelectedButtonResource());

				viewHolder.statusText = (TextView) convertView.findViewById(R.id.text_person_list_person_status);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.exchangeLayout.setVisibility(View.VISIBLE);
			viewHolder.exchangeTextLayout.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams)viewHolder.dataContent.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.button_person_list_exchange);
			// SHOW_BOTH puts the two names apart with spaces, or shows only the English name when
			// there is no Chinese name. SHOW_DEFAULT instead pads an English-only name with
			// leading spaces.
			switch (showWhatName) {
			case SHOW_CN:
				viewHolder.nameText.setText(person.nameCN);
				break;
			case SHOW_EN:
				viewHolder.nameText.setText(person.nameEN);
				break;
			case SHOW_BOTH:
				viewHolder.nameText.setText(person.nameCN + "      " + person.nameEN);
				if (StringUtil.emptyOrNull(person.nameCN)) {
					viewHolder.nameText.setText(person.nameEN);
				}
				break;
			case SHOW_DEFAULT:
				String tempString=(TextUtils.isEmpty(person.nameCN)?"             "+person.nameEN:person.nameCN + "      " + person.nameEN);
				viewHolder.nameText.setText(tempString);
				break;
			default:
				break;
			}
			// Base text styles are set first, so the selected and locked styles applied further
			// down replace them.
			viewHolder.cardTypeText.setTextAppearance(context, R.style.text_13_999999);
			viewHolder.cardNumText.setTextAppearance(context, R.style.text_12_666666);
			viewHolder.nameText.setTextAppearance(context, R.style.text_13_333333);
			// Hotel flows never show card lines. Otherwise showCard shows them, and a card whose
			// operateType is 2 leaves the previous text in place. Without cards, the name fills
			// the full row height.
			if (isHotelHandle || isGlobalHotelHandle) {
				viewHolder.cardTypeText.setVisibility(View.GONE);
				viewHolder.cardNumText.setVisibility(View.GONE);
			} else if (showCard) {
				viewHolder.cardTypeText.setVisibility(View.VISIBLE);
				viewHolder.cardNumText.setVisibility(View.VISIBLE);
				if (person.idCardChildModel.operateType != 2) {
					viewHolder.cardTypeText.setText(person.idCardChildModel.idCardName);
					// A card named "身份证" is masked with sensitizeIdentityNumber, and any other
					// card number with the general sensitize call.
					if ("身份证".equals(person.idCardChildModel.idCardName)) {
						viewHolder.cardNumText.setText(SensitiveUtil
								.sensitizeIdentityNumber(person.idCardChildModel.iDCardNo));
					} else {
						viewHolder.cardNumText.setText(SensitiveUtil.sensitize(person.idCardChildModel.iDCardNo));
					}

				}

			} else {
				viewHolder.cardTypeText.setVisibility(View.GONE);
				viewHolder.cardNumText.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = viewHolder.nameText.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				viewHolder.nameText.setLayoutParams(params);
			}
			// In train lists the card lines show only when the card name and number are both
			// non-empty. This overrides the choice made above.
			if (isTrainPerson) {
				if (!StringUtil.emptyOrNull(person.idCardChildModel.idCardName)
						&& !StringUtil.emptyOrNull(person.idCardChildModel.iDCardNo)) {
					viewHolder.cardTypeText.setVisibility(View.VISIBLE);
					viewHolder.cardNumText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.cardTypeText.setVisibility(View.GONE);
					viewHolder.cardNumText.setVisibility(View.GONE);
				}
			}
			// Locked people get no click listeners at all. Other rows carry the person as a tag,
			// which personClick reads, and the exchange button opens the editor on a clone.
			if (isThisPersonCannotChange(person) != -1) {
				viewHolder.selectLayout.setOnClickListener(null);
				viewHolder.dataContent.setOnClickListener(null);
				viewHolder.exchangeLayout.setOnClickListener(null);
			} else {
				viewHolder.selectLayout.setTag(person);
				viewHolder.dataContent.setTag(person);
				viewHolder.selectLayout.setOnClickListener(personClick);
				viewHolder.dataContent.setOnClickListener(personClick);
				viewHolder.exchangeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripActionLogUtil.logCode("c_edit");
						if (CheckDoubleClick.isFastDoubleClick()) {
							return;
						}
						goToPersonEditView(person.clone(), false);
					}
				});
			}

			// Status text shows only in train-6 lists for people with an arrivalAddress. For
			// flightTicketType 0, arrivalAddress becomes the status text, and email, when set, is
			// read as a hex colour with "#" in front. A parse error is caught and printed, leaving
			// the text in its current colour.
			if (isTrain6Person && !StringUtil.emptyOrNull(person.arrivalAddress)) {
				if (person.flightTicketType == 0) {
					try {
						viewHolder.statusText.setText(person.arrivalAddress);
						viewHolder.statusText.setVisibility(View.VISIBLE);
						if (!StringUtil.emptyOrNull(person.email)) {
							viewHolder.statusText.setTextColor(Color.parseColor("#" + person.email));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					/** 儿童票 */
					viewHolder.statusText.setText("儿童票");
					// Any other ticket type shows the child-ticket label and hides the card lines.
					viewHolder.statusText.setVisibility(View.VISIBLE);
					viewHolder.cardTypeText.setVisibility(View.GONE);
					viewHolder.cardNumText.setVisibility(View.GONE);

				}

			} else {
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.GONE);
			}
			// The row view's id is set to its position, so it changes as rows move.
			convertView.setId(position);

			viewHolder.selectButton.setEnabled(true);
			viewHolder.editImage.setEnabled(true);

			// The background is chosen by position and by lock state. The first row's shape also
			// depends on the hotel flags and on whether it is the only row. Example: a single
			// unlocked row outside hotel flows gets common_bottom_oval_angle_shape_normal.
			if (position == 0) {

				if (isHotelHandle || isGlobalHotelHandle) {
					if (allCurrentPersonModel.size() > 1) {
						if (isThisPersonCannotChange(person) != -1) {
							convertView.setBackgroundResource(R.drawable.common_top_rectangle_shape_background_pressed);
						} else {
							convertView.setBackgroundResource(R.drawable.common_top_rectangle_shape_background_normal);
						}
					} else {
						if (isThisPersonCannotChange(person) != -1) {
							convertView.setBackgroundResource(R.drawable.common_all_oval_angle_shape_pressed);
						} else {
							convertView.setBackgroundResource(R.drawable.common_all_oval_angle_shape_normal);
						}
					}

				} else {
					if (allCurrentPersonModel.size() > 1) {
						if (isThisPersonCannotChange(person) != -1) {
							convertView.setBackgroundResource(R.drawable.common_no_angle_shape_pressed);
						} else {
							convertView.setBackgroundResource(R.drawable.common_no_angle_shape_normal);
						}
					} else {
						if (isThisPersonCannotChange(person) != -1) {
							convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape_pressed);
						} else {
							convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape_normal);
						}
					}
				}

			} else if (position == allCurrentPersonModel.size() - 1) {

				if (isThisPersonCannotChange(person) != -1) {
					convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape_pressed);
				} else {
					convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape_normal);
				}
			} else {
				if (isThisPersonCannotChange(person) != -1) {
					convertView.setBackgroundResource(R.drawable.common_no_angle_shape_pressed);
				} else {
					convertView.setBackgroundResource(R.drawable.common_no_angle_shape_normal);
				}
			}

			// Outside the user-info subclass, selection wins over lock: a selected row gets the
			// 0065ca styles, a locked row gets disabled buttons and the 707070 styles, and any
			// other row is shown unselected.
			if (!(PersonListBaseFragment.this instanceof PersonListForUserInfo)) {

				if (isThisPersonSelect(person) != -1) {
					viewHolder.selectButton.setSelected(true);
					viewHolder.cardTypeText.setTextAppearance(context, R.style.text_13_0065ca);
					viewHolder.cardNumText.setTextAppearance(context, R.style.text_12_0065ca);
					viewHolder.nameText.setTextAppearance(context, R.style.text_13_0065ca);
				} else if (isThisPersonCannotChange(person) != -1) {
					viewHolder.selectButton.setEnabled(false);
					viewHolder.editImage.setEnabled(false);
					viewHolder.cardTypeText.setTextAppearance(context, R.style.text_13_707070);
					viewHolder.cardNumText.setTextAppearance(context, R.style.text_12_707070);
					viewHolder.nameText.setTextAppearance(context, R.style.text_13_707070);
				} else {
					viewHolder.selectButton.setSelected(false);
				}
			} else {
				// In the user-info subclass the select column is hidden, and taps on the row, its
				// data area or its select layout all open the editor on a clone. These listeners
				// replace those set for unlocked rows.
				viewHolder.selectLayout.setVisibility(View.GONE);
				viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripActionLogUtil.logCode("c_item");
						if (CheckDoubleClick.isFastDoubleClick()) {
							return;
						}
						goToPersonEditView(person.clone(), false);
					}
				});
				viewHolder.dataContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckDoubleClick.isFastDoubleClick()) {
							return;
						}
						goToPersonEditView(person.clone(), false);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripActionLogUtil.logCode("c_edit");
						if (CheckDoubleClick.isFastDoubleClick()) {
							return;
						}
						goToPersonEditView(person.clone(), false);
					}
				});

			}
			// In hotel flows, locked rows show an enabled, selected button, which undoes the
			// disabling above.
			if ((isHotelHandle || isGlobalHotelHandle) && isThisPersonCannotChange(person) != -1) {
				viewHolder.selectButton.setEnabled(true);
				viewHolder.selectButton.setSelected(true);
			}

			if (PersonListBaseFragment.this instanceof PersonListForUserInfo) {
				viewHolder.editImage.setImageResource(R.drawable.common_person_item_btn);
				viewHolder.itemLine.setVisibility(View.GONE);

				// A thirdPartyType of "w", in any case, switches the row to the invite background.
				// The text button replaces the edit button, and the data area's LEFT_OF anchor
				// moves to it.
				if ("w".equalsIgnoreCase(person.thirdPartyType)) {
					convertView.setBackgroundResource(R.drawable.common_no_angle_shape_invite_friend);
					viewHolder.exchangeLayout.setVisibility(View.GONE);
					viewHolder.exchangeTextLayout.setVisibility(View.VISIBLE);
					((RelativeLayout.LayoutParams)viewHolder.dataContent.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.button_person_list_exchange_text);
				}
			}

			return convertView;
		}
	}

	/**
	 * Shows a single-button dialog tagged "PERSON_ERROR" that cannot be dismissed with back.
	 */
	public void showErrorDialogModel(String errorMessage) {
		CtripDialogExchangeModel tempDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, "PERSON_ERROR").setBackable(false).setSpaceable(true)
				.setDialogContext(errorMessage).creat();
		showDialogFragment(tempDialogExchangeModel);
	}

	/**
	 * Same as the single-argument version, but with a caller-chosen tag.
	 */
	public void showErrorDialogModel(String errorMessage, String tagString) {
		CtripDialogExchangeModel tempDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, tagString).setBackable(false).setSpaceable(true).setDialogContext(errorMessage)
				.creat();
		showDialogFragment(tempDialogExchangeModel);
	}

	/**
	 * Loads the message from the application's resources, so it does not depend on the fragment
	 * being attached.
	 */
	public void showErrorDialogModel(int errorMessageResId) {
		String str = CtripBaseApplication.getInstance().getResources().getString(errorMessageResId);
		showErrorDialogModel(str);
	}

	/**
	 * Same builder as the error dialogs, but with the EXCUTE dialog type and a caller-chosen tag.
	 */
	public void showExcuteDialogModel(String errorMessage, String tagString) {
		CtripDialogExchangeModel tempDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, tagString).setBackable(false).setSpaceable(true).setDialogContext(errorMessage)
				.creat();
		showDialogFragment(tempDialogExchangeModel);
	}

	/**
	 * The tag is ignored, so every caller gets this fragment's single personOperateInterface.
	 */
	@Override
	public OnPersonOperateInterface getPersonCallBackByTag(String tag) {
		return personOperateInterface;
	}

	/**
	 * Unregisters from the downloader and then marks the fragment destroyed, so a later updateList
	 * skips its UI work. The list adapter is detached.
	 */
	@Override
	public void onDetach() {// 释放资源，防止内存泄露
		PersonDownloader.getInstance().unRegistGetPersonData(PersonListBaseFragment.this);
		super.onDetach();
		bIsFragmentDestroyed = true;
		if (adapter != null && person_list_data != null) {
			person_list_data.setAdapter(null);
		}
	}

	/**
	 * On success the rows are rebuilt first, then the UI thread stops the progress view and
	 * re-enables the add entry.
	 */
	@Override
	public void GetPersonFinished(final boolean isSuccess, final BusinessResponseEntity responseEntity) {
		if (isSuccess) {
			updateList.run();
		}

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				click_to_add.setEnabled(true);
				person_list_loading_content.removeProcess();// 移去加载动画效果
				if (!isSuccess) {
					person_list_loading_content.showError();
				}
				// More pages remain while the stored page index is below the downloader's total
				// page count. Otherwise the list shows "没有更多结果了" and stops loading more.
				if (isSuccess) {
					Integer currentPageObj = (Integer) SessionCache.getInstance().get(
							SessionCache.SessionCacheEnum.personListPageIndex);
					int currentPage = 0;
					if (currentPageObj != null) {
						currentPage = currentPageObj;
					}
					if (currentPage < PersonDownloader.getTotalPage()) {
						person_list_data.onLoadMoreComplete(true);
					} else {
						person_list_data.setPromptText("没有更多结果了");
						person_list_data.onAllLoaded();
					}
				} else {
					// A failure with response state "1", error code 90004 and the message
					// "当前已是最后一页" is treated as the end of the list. Any other failure reports
					// load-more as failed.
					if (responseEntity != null && "1".equals(responseEntity.getResponseState())
							&& 90004 == responseEntity.getErrorCode()
							&& "当前已是最后一页".equals(responseEntity.getErrorInfo())) {
						person_list_data.setPromptText("没有更多结果了");
						person_list_data.onAllLoaded();
					} else {
						person_list_data.onLoadMoreComplete(false);
					}

				}
			}

		});
	}

	/**
	 * Only the user-info subclass hides the whole list when it is empty; other screens rely on
	 * no_person_alert.
	 */
	private void updateListVisibility() {
		if (this instanceof PersonListForUserInfo) {
			if (allCurrentPersonModel.size() < 1) {
				person_list_data.setVisibility(View.GONE);
			} else {
				person_list_data.setVisibility(View.VISIBLE);
			}
		}
	}
}
