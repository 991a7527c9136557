/*
 * Shows the signed-in user's saved passengers in a list that supports pull-to-refresh and
 * load-more, lets the user add or edit entries, and offers an invite that shares a form link
 * through WeChat. The passenger manager singleton does the fetching. The fragment registers
 * itself, starts a download, refresh or page request, and gets the outcome in GetPersonFinished.
 * That method rebuilds allCurrentPersonList through updateList, then sets the list footer from the
 * cached page index and the manager's total page count. Edits made in the passenger editor come
 * back through passengerOperateInterface and patch the list in place. The adapter reads
 * allCurrentPersonList directly.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.commonview.person.PersonInviteFriendView;
import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.MaskHelper;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.GetPersonListInterface;

import java.util.ArrayList;

/**
 * Implements the customer-view and execute-dialog callbacks used by the invite and download
 * dialogs, and GetPersonListInterface to receive passenger list results from the manager.
 */
public class CommonPassengerListForUserInfo extends CtripServiceFragment
		implements CtripCustomerFragmentCallBack,
		CtripExcuteDialogFragmentCallBack, GetPersonListInterface {

	private LayoutInflater inflater;
	private View rootView;
	private LinearLayout topLayout;
	private RelativeLayout addPersonLayout, inviteFriendLayout;
	private CtripBottomRefreshListView listView;
	private CtripLoadingLayout loadingLayout;
	private PassengerAdapter adapter;
	protected LinearLayout no_person_alert;
	/**
	 * Working copy shown by the adapter. updateList replaces it wholesale, and the add, edit and
	 * delete callbacks patch it in place.
	 */
	public ArrayList<CtripPassengerModel> allCurrentPersonList = new ArrayList<CtripPassengerModel>();

	/**
	 * Set in onDetach so updateList stops posting view updates once the fragment has left its
	 * activity.
	 */
	private boolean isDetached = false;
	/**
	 * Row to scroll to after the next update. A value of 0 marks a refresh in GetPersonFinished,
	 * while load-more sets it to the last current row.
	 */
	private int selectionIndex = 0;
	private PersonInviteFriendView inviteFriendView;
	/**
	 * Gates row taps. It is cleared before a refresh on re-showing and set again when any result
	 * arrives, so rows do not open the editor while that refresh is pending.
	 */
	public boolean isClick;

	/**
	 * Starts true so the first showing refreshes the list. The add, edit and delete callbacks set
	 * it again.
	 */
	private boolean needRefresh = true;

	public static CommonPassengerListForUserInfo getNewInstance(Bundle bundle) {
		CommonPassengerListForUserInfo fragment = new CommonPassengerListForUserInfo();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.common_cp_list_userinfo, null);

		topLayout = (LinearLayout) rootView
				.findViewById(R.id.cp_top_layout);
		addPersonLayout = (RelativeLayout) rootView
				.findViewById(R.id.cp_add_person_layout);
		addPersonLayout.setOnClickListener(addPersonClickListener);
		no_person_alert = (LinearLayout) rootView
				.findViewById(R.id.no_person_alert);

		// 微信分享相关
		inviteFriendLayout = (RelativeLayout) rootView
				.findViewById(R.id.click_to_invite_friend);
		// 分享好友
		inviteFriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new invite view is built on every tap. getCustomerView hands this instance to
				// the dialog, which is shown under the "wx_invite_friend" tag.
				inviteFriendView = new PersonInviteFriendView(getActivity());
				FrameLayout.LayoutParams shareViewParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER);
				inviteFriendView.setLayoutParams(shareViewParams);
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.CUSTOMER,
						"wx_invite_friend");
				inviteFriendView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int id = arg0.getId();
						// The close button removes the dialog fragment by the same tag it was
						// shown with. The fragment-manager check skips the call when the fragment
						// has no manager.
						if (id == R.id.invite_friend_x) {
							if (getFragmentManager() != null) {
								CtripFragmentExchangeController
										.removeFragment(
												getFragmentManager(),
												"wx_invite_friend");
							}
						} else if (id == R.id.invite_friend_btn) {
							CtripActionLogUtil
									.logCode("c_passenger_invite_wxfriends");
							CTShare sharer = new CTShare(getActivity(),
									"149");
							// The link is shared only when the target app is installed. Otherwise
							// the user is offered a download through an execute dialog, which
							// onPositiveBtnClick handles by its tag.
							if (sharer
									.isThirdAppInstallWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend)) {
								Bitmap bitmap = BitmapFactory.decodeResource(
										getResources(),
										R.drawable.common_invite_friend_wx_share_icon);
								// The link carries the value from getEncryptedUserId as its c1
								// query parameter.
								String shareUrl = "http://m.travel.example/webapp/cpage/passengereditwechat?c1="
										+ getEncryptedUserId();
								sharer.doOneShare(new CTShareModel("旅客信息填写表",
												"我正为你预定旅行产品，需要你填写信息！", shareUrl, bitmap),
										CTShare.CTShareType.CTShareTypeWeixinFriend,
										new CTShare.CTShareResultListener() {

											// The share result is ignored. The dialog is closed
											// right after doOneShare returns, not when a result
											// arrives.
											@Override
											public void onShareResultBlock(
													CTShare.CTShareResult iEShareResult,
													CTShare.CTShareType shareType,
													String failReason) {

											}
										});
								if (getFragmentManager() != null) {
									CtripFragmentExchangeController
											.removeFragment(
													getFragmentManager(),
													"wx_invite_friend");
								}
							} else {
								showExecuteDialog(
										"",
										"未安装微信\n是否去下载最新版微信？",
										"去下载",
										"取消",
										true,
										true,
										"tag_execute_weixin");
							}
						}
					}
				});
				builder.setHasTitle(false);

				// The dialog is shown only while a fragment manager is available. The host
				// activity is cast to CtripBaseActivityV2, so it must be of that type.
				if (getFragmentManager() != null) {
					CtripDialogManager
							.showDialogFragment(
									getFragmentManager(),
									builder.creat(),
									CommonPassengerListForUserInfo.this,
									(CtripBaseActivityV2) getActivity());
				}
			}
		});

		listView = (CtripBottomRefreshListView) rootView
				.findViewById(R.id.person_list_data);
		// 设置可刷新
		listView.setSupportPullToRefresh(true);
		// 设置底部组件背景
		listView.setFooterViewBackground(R.color.main_bg);
		// 刷新时事件
		listView.setOnRefreshListener(new CtripBottomRefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				refreshList();
			}
		});
		// 加载更多时事件
		listView.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Read mode with a null value only returns the current download state. A page
				// request is sent only when no load is in flight.
				CtripPassengerManager.DownloaderStateEnum state = CtripPassengerManager
						.getInstance().getLoadingState(
								CtripPassengerManager.OperateStateEnum.Read, null);
				if (CtripPassengerManager.DownloaderStateEnum.isLoading != state) {
					Integer nowIndex = (Integer) SessionCache.getInstance()
							.get(SessionCache.SessionCacheEnum.passengerListPageIndex);
					// Chooses the next page to request. A missing cached index gives page 0;
					// otherwise it is the index plus one, so a cached 2 requests page 3.
					Integer getIndex = nowIndex == null ? 0 : nowIndex + 1;
					// Remembers the last row before the new page arrives, so updateList scrolls
					// there; 20 rows give 19. With one row this is 0, and the result is then
					// handled as a refresh.
					selectionIndex = allCurrentPersonList.size()-1;

					// The state is marked loading while this fragment registers for results. It is
					// put back to the value read above before the page request is sent.
					CtripPassengerManager.getInstance()
							.getLoadingState(CtripPassengerManager.OperateStateEnum.Update,
									CtripPassengerManager.DownloaderStateEnum.isLoading);
					CtripPassengerManager.getInstance().registGetPersonData(
							CommonPassengerListForUserInfo.this);
					CtripPassengerManager.getInstance().getLoadingState(
							CtripPassengerManager.OperateStateEnum.Update, state);
					CtripPassengerManager.getInstance().sendGetPassengerList(
							getIndex);
				}
			}
		});

		loadingLayout = (CtripLoadingLayout) rootView
				.findViewById(R.id.person_list_loading_content);
		// Retry after an error: swaps the error for the progress view and restarts a full download
		// with this fragment registered for its result.
		loadingLayout.setRefreashClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CtripActionLogUtil
                        .logCode("c_fail_refresh");

				loadingLayout.hideError();
				loadingLayout.showProcess();

				CtripPassengerManager.getInstance().registGetPersonData(
						CommonPassengerListForUserInfo.this);
				CtripPassengerManager.getInstance().downloadPassenger(false);
			}
		});

		adapter = createAdapter();
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public View getCustomerView(String mTag) {
		if ("wx_invite_friend" == mTag) {
			return inviteFriendView != null ? inviteFriendView : null;
		}
		return null;
	}

	/**
	 * Pull-to-refresh and re-show path. It clears the footer prompt, resets selectionIndex to 0 so
	 * GetPersonFinished takes the refresh branch, and asks the manager to refresh. When a load is
	 * already running it does nothing, so isClick keeps whatever value the caller left until that
	 * load reports back.
	 */
	private void refreshList() {
		CtripPassengerManager.DownloaderStateEnum state = CtripPassengerManager
				.getInstance()
				.getLoadingState(CtripPassengerManager.OperateStateEnum.Read,
						null);
		if (CtripPassengerManager.DownloaderStateEnum.isLoading != state) {
			listView.setPromptText("");

			selectionIndex = 0;
			CtripPassengerManager.getInstance().getLoadingState(
					CtripPassengerManager.OperateStateEnum.Update,
					CtripPassengerManager.DownloaderStateEnum.isLoading);
			CtripPassengerManager.getInstance().registGetPersonData(
					CommonPassengerListForUserInfo.this);
			CtripPassengerManager.getInstance().getLoadingState(
					CtripPassengerManager.OperateStateEnum.Update, state);
			CtripPassengerManager.getInstance().refreshPassengerList(
					false);
		}
	}

	private String getEncryptedUserId() {

		String userId = BusinessController
				.getAttribute(CacheKeyEnum.user_id);
		// A missing or empty cached id becomes "-1". If encryption throws, the plain id is
		// returned instead.
		if (StringUtil.emptyOrNull(userId)) {
			userId = "-1";
		}
		String encrypUserId = userId;
		try {
			encrypUserId = EncryptUtil.encrypt(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypUserId;
	}

	/**
	 * Builds a two-button execute dialog under the given tag. Because this fragment is passed as
	 * the callback, button clicks come back to onPositiveBtnClick or onNegtiveBtnClick with that
	 * tag.
	 */
	private void showExecuteDialog(String title, String context, String postive,
								   String negative, boolean spaceable, boolean isBack, String tag) {
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, tag);
		dialogBuilder.setTag(tag);
		dialogBuilder.setDialogContext(context);
		dialogBuilder.setBackable(isBack);
		dialogBuilder.setDialogTitle(title);
		dialogBuilder.setPostiveText(postive);
		dialogBuilder.setNegativeText(negative);
		dialogBuilder.setSpaceable(spaceable);
		CtripDialogExchangeModel exchangeModel = dialogBuilder.creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(),
				exchangeModel, this, null);
	}

	@Override
	public void GetPersonFinished(final boolean isSuccess,
								  final BusinessResponseEntity entity) {
		// Set before posting, so row taps work again as soon as any result, success or failure, is
		// received.
		isClick = true;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// updateList runs here on the UI thread, so the list is rebuilt before the paging
				// state below is read.
				if (isSuccess) {
					updateList.run();
				}
				// The progress view is removed either way. The error view appears only on failure,
				// and the footer logic below still runs after a failure.
				loadingLayout.removeProcess();
				if (!isSuccess)
					loadingLayout.showError();

				// The session caches the page index, and a missing value counts as 0. It is
				// compared with the manager's total page count: index 3 of 3 pages ends paging,
				// while index 1 of 3 keeps load-more on.
				Integer nowIndex = (Integer) SessionCache.getInstance().get(
						SessionCache.SessionCacheEnum.passengerListPageIndex);
				Integer pageIndex = nowIndex == null ? 0 : nowIndex
						.intValue();
				if (selectionIndex == 0) {
					// 刷新
					if (listView != null) {
						if (pageIndex.intValue() >= CtripPassengerManager
								.getInstance().getTotalPage()) {
							// An empty result with no further pages shows the no-passenger alert
							// instead of the footer text.
							if (allCurrentPersonList.size() == 0) {
								listView.setPromptText("");
								no_person_alert.setVisibility(View.VISIBLE);
							} else {
								listView.setPromptText("没有更多结果了");
								no_person_alert.setVisibility(View.GONE);
							}
							listView.onAllLoaded();
						} else {
							listView.onLoadMoreComplete(isSuccess);
						}
						listView.onRefreshComplete(isSuccess);
					}
				} else {
					// 加载更多
					if (isSuccess) {
						if (pageIndex.intValue() >= CtripPassengerManager
								.getInstance().getTotalPage()) {
							listView.setPromptText("没有更多结果了");
							listView.onAllLoaded();
						} else {
							listView.onLoadMoreComplete(true);
						}
					} else {
						// A failed page request still counts as the end of the list when the
						// response has state "1", error code 90004 and the last-page message
						// together. Any other failure just completes this load-more attempt as
						// unsuccessful.
						if (entity != null
								&& "1".equals(entity.getResponseState())
								&& 90004 == entity.getErrorCode()
								&& "当前已是最后一页".equals(entity.getErrorInfo())) {
							listView.setPromptText("没有更多结果了");
							listView.onAllLoaded();
						} else {
							listView.onLoadMoreComplete(false);
						}
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views from onCreateView exist by now, so progress can be shown. The first download
		// starts here, with this fragment registered for its result.
		loadingLayout.showProcess();

		CtripPassengerManager.getInstance().registGetPersonData(this);
		CtripPassengerManager.getInstance().downloadPassenger(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again with pending changes, row taps are blocked and the list is reloaded
		// once. Hiding clears the pending flag.
		if (!hidden) {
			if (needRefresh) {
				isClick = false;
				refreshList();
				needRefresh = false;
			}
		} else {
			needRefresh = false;
		}
	}

	/**
	 * Rebuilds allCurrentPersonList as a copy of the manager's list, or as an empty list when the
	 * manager has none. It then moves the signed-in user's own entry to the front.
	 */
	public Runnable updateList = new Runnable() {

		@Override
		public void run() {
			if (CtripPassengerManager.getInstance().getPassengerList() != null)
				allCurrentPersonList = ListUtil.cloneList(CtripPassengerManager.getInstance().getPassengerList());
			else
				allCurrentPersonList = new ArrayList<>();

			// 将当前用户本人移到列表首位
			UserInfoViewModel userInfo= SessionCache.getInstance().getUserInfoViewModel();
			String userName = userInfo==null?"":userInfo.userName;
			CtripPassengerModel ownPassenger = null;
			// The own entry is the first passenger whose nameCN or nameEN equals the session user
			// name, ignoring case; "Li Lei" matches nameEN "LI LEI". Only that first match moves.
			// The loop breaks right after the removal, so it never continues over the changed
			// list.
			if(!StringUtil.emptyOrNull(userName))
			for (CtripPassengerModel passenger : allCurrentPersonList) {
				if (passenger != null && (userName.equalsIgnoreCase(passenger.nameCN)||userName.equalsIgnoreCase(passenger.nameEN))) {
					ownPassenger = passenger;
					allCurrentPersonList.remove(passenger);
					break;
				}
			}
			if (ownPassenger != null)
				allCurrentPersonList.add(0,ownPassenger);


			// Skipped after onDetach or while the activity is finishing. Otherwise it scrolls to
			// selectionIndex and redraws the adapter on the UI thread.
			if (!isDetached && !getActivity().isFinishing()) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listView.setSelection(selectionIndex);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	};

	@Override
	public void onDetach() {
		// Unregisters first so no later result reaches this fragment. isDetached also stops
		// updateList, and the adapter is taken off the list view.
		CtripPassengerManager.getInstance().unRegistGetPersonData(this);
		super.onDetach();
		isDetached = true;
		if (adapter != null && listView != null) {
			listView.setAdapter(null);
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the download prompt's tag has an effect. It opens the page through ACTION_VIEW, and
		// any failure to start it, such as no matching handler, is swallowed.
		if ("tag_execute_weixin"
				.equalsIgnoreCase(tag)) {
			try {
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Opens the passenger editor with an empty model, passing true as the last argument, where row
	 * taps pass false. Fast repeat taps are ignored.
	 */
	private View.OnClickListener addPersonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int resID = arg0.getId();
			if (resID == R.id.cp_add_person_layout) {
				CtripActionLogUtil
                        .logCode("c_passenger_add");
				if (!CheckDoubleClick.isFastDoubleClick())
                    CTCommonPassenger.goToCommonPassengerEdit(CommonPassengerListForUserInfo.this, null, 149, new CtripPassengerModel(), true);
			}
		}
	};

	@Override
	public OnPassengerOperateInterface getPassengerCallBackByTag(String mtag) {
		return passengerOperateInterface;
	}

	/**
	 * Receives editor outcomes and patches the local list without a reload. Each handler sets
	 * needRefresh, so the next onHiddenChanged(false) calls refreshList.
	 */
	public OnPassengerOperateInterface passengerOperateInterface = new OnPassengerOperateInterface() {

		@Override
		public void onPassengerDeleteClicked(String tag, int id) {
			// Removes the first passenger with the deleted inforID. If none matches, the list is
			// unchanged but the toast still shows.
			for (CtripPassengerModel passenger : allCurrentPersonList) {
				if (passenger.inforID == id) {
					allCurrentPersonList.remove(passenger);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			needRefresh = true;
			CommonUtil.showToast("删除成功！");
		}

		@Override
		public void onPassengerAddClicked(String tag,
				CtripPassengerModel newPerson) {
			// Drops any row with the same inforID before inserting at the top, so a passenger that
			// comes back is not listed twice.
			for (int i = 0; i < allCurrentPersonList.size(); i++) {
				if (allCurrentPersonList.get(i).inforID == newPerson.inforID) {
					allCurrentPersonList.remove(i);
					break;
				}
			}
			allCurrentPersonList.add(0,newPerson);
			adapter.notifyDataSetChanged();
			needRefresh = true;
			CommonUtil.showToast("新增成功！");
		}

		@Override
		public void onPassengerEditClicked(String tag,
				CtripPassengerModel newPerson) {
			// Replaces the matching row in place, keeping its position. Nothing changes if no
			// inforID matches.
			for (int i = 0; i < allCurrentPersonList.size(); i++) {
				if (allCurrentPersonList.get(i).inforID == newPerson.inforID) {
					allCurrentPersonList.set(i,newPerson);
					break;
				}
			}
			needRefresh = true;
			CommonUtil.showToast("编辑成功！");
		}

		@Override
		public PersonVeryResult isPassengerDataValid(String tag,
				CtripPassengerModel model) {
			// Validation is delegated to the target fragment's callback for this tag, which gets a
			// clone of the model. Without a suitable target or callback, a default
			// PersonVeryResult is returned.
			if (getTargetFragment() != null
					&& getTargetFragment() instanceof CtripBaseFragmentV2) {
				OnPassengerOperateInterface callBack = ((CtripBaseFragmentV2) getTargetFragment())
						.getPassengerCallBackByTag(tag);
				if (callBack != null)
					return callBack.isPassengerDataValid(tag, model.clone());
			}
			return new PersonVeryResult();
		}

	};

	/**
	 * Reads straight from allCurrentPersonList, so its count and rows follow that list. Positions
	 * double as item ids.
	 */
	class PassengerAdapter extends BaseAdapter {

		ViewHolder holder;

		public CtripPassengerModel getPassenger(int position) {
			return allCurrentPersonList.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getPassenger(position);
		}

		@Override
		public int getCount() {
			return allCurrentPersonList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final CtripPassengerModel passenger = getPassenger(position);
			// New views are inflated and bound, and their ViewHolder is stored in the view's tag.
			// Recycled views fetch it back from the tag. The shared holder field always points at
			// the row being bound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_cp_item_view,
						null);
				holder = new ViewHolder();
				bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (passenger != null) {
				holder.nameLayout.setVisibility(View.VISIBLE);
				holder.nameNullLayout.setVisibility(View.GONE);
				// If both names are empty, the name placeholder shows. If only nameCN is empty,
				// nameEN shows alone. Otherwise both texts show, with nameEN shown even when it is
				// empty.
				if (StringUtil.emptyOrNull(passenger.nameCN)
						&& StringUtil.emptyOrNull(passenger.nameEN)) {
					holder.cnNameText.setVisibility(View.GONE);
					holder.enNameText.setVisibility(View.GONE);
					holder.nameNullLayout.setVisibility(View.VISIBLE);
				} else if (StringUtil.emptyOrNull(passenger.nameCN)) {
					holder.cnNameText.setVisibility(View.GONE);
					holder.enNameText.setVisibility(View.VISIBLE);
					holder.enNameText.setText(passenger.nameEN);
				}  else{
					holder.cnNameText.setVisibility(View.VISIBLE);
					holder.cnNameText.setText(passenger.nameCN);
					holder.enNameText.setVisibility(View.VISIBLE);
					holder.enNameText.setText(passenger.nameEN);
				}
				if (StringUtil.emptyOrNull(passenger.mobilephone)) {
					holder.mobileText.setVisibility(View.GONE);
				} else {
					holder.mobileText.setVisibility(View.VISIBLE);
					holder.mobileText
							.setText(formatLabelValue("手机号码", MaskHelper.maskMobile(passenger.mobilephone)));
				}

				// Reset before filling because recycled rows keep the visibility set for their
				// previous passenger.
				holder.card1Text.setVisibility(View.GONE);
				holder.card2Text.setVisibility(View.GONE);
				holder.cardNullLayout.setVisibility(View.GONE);
				// A single card is shown alone on the first line. With several cards, both lines
				// are filled from the rules below.
				if (passenger.iDCardOperateItemList != null&& passenger.iDCardOperateItemList.size() > 0) {
					ArrayList<IDCardChildModel> idcardList = ListUtil.cloneList(passenger.iDCardOperateItemList);
					if (passenger.iDCardOperateItemList.size() == 1) {
						IDCardChildModel idCardChildModel = passenger.iDCardOperateItemList.get(0);
						holder.card1Text.setText(formatLabelValue(
								idCardChildModel.idCardName,
								MaskHelper.maskIDNumber(idCardChildModel.iDCardNo)));
						holder.card1Text.setVisibility(View.VISIBLE);
						holder.card2Text.setVisibility(View.GONE);
					} else{
						holder.card1Text.setVisibility(View.VISIBLE);
						holder.card2Text.setVisibility(View.VISIBLE);
						// Cards of type 1 or 2 are collected in list order into pIDList and
						// removed from the copy idcardList, which then holds only the other cards.
						// If both types are present, the first two collected are shown. If neither
						// is present, the first two other cards are shown. With types [3, 1], line
						// one shows the type 1 card and line two the type 3 card.
						boolean containIDCard = false,containPassport = false;
						ArrayList<String> pIDList = new ArrayList<String>();
						for(IDCardChildModel idCardChild:passenger.iDCardOperateItemList){
							if(idCardChild.iDCardType == 1){
								containPassport = true;
								pIDList.add(formatLabelValue(idCardChild.idCardName,MaskHelper.maskIDNumber(idCardChild.iDCardNo)));
								idcardList.remove(idCardChild);
							}
							if(idCardChild.iDCardType == 2){
								containIDCard = true;
								pIDList.add(formatLabelValue(idCardChild.idCardName,MaskHelper.maskIDNumber(idCardChild.iDCardNo)));
								idcardList.remove(idCardChild);
							}
						}
						if(containIDCard && containPassport){
							holder.card1Text.setText(pIDList.get(0));
							holder.card2Text.setText(pIDList.get(1));
						}else if(!containIDCard && !containPassport){
							IDCardChildModel idcard1 = idcardList.get(0);
							holder.card1Text.setText(formatLabelValue(idcard1.idCardName, MaskHelper.maskIDNumber(idcard1.iDCardNo)));
							IDCardChildModel idcard2 = idcardList.get(1);
							holder.card2Text.setText(formatLabelValue(idcard2.idCardName, MaskHelper.maskIDNumber(idcard2.iDCardNo)));
						}else{
							holder.card1Text.setText(pIDList.get(0));
							// the matched card is already removed, so the first remaining one is shown
							IDCardChildModel idcard = idcardList.get(0);
							holder.card2Text.setText(formatLabelValue(idcard.idCardName, MaskHelper.maskIDNumber(idcard.iDCardNo)));
						}
					}
				} else if (View.GONE == holder.nameNullLayout.getVisibility()) {
					holder.cardNullLayout.setVisibility(View.VISIBLE);
				}


				// The listener is set again on each bind so the captured passenger matches this
				// position. A tap opens the editor in edit mode only once isClick is true.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!CheckDoubleClick.isFastDoubleClick()){
							if (isClick){
                                CTCommonPassenger.goToCommonPassengerEdit(CommonPassengerListForUserInfo.this, null, 149, passenger, false);
							}
						}

					}
				});
			}
			return convertView;
		}

		private void bindViews(View v) {
			holder.nameLayout = (LinearLayout) v.findViewById(R.id.cp_name_layout);
			holder.nameNullLayout = (LinearLayout) v.findViewById(R.id.cp_name_null);
			SVGImageView svgImage = (SVGImageView) v.findViewById(R.id.cp_ico_info);
			// Both info icons are tinted with the same fully opaque ARGB color.
			svgImage.setSvgPaintColor(0xFF099FDE);
			svgImage.setSvgSrc(R.raw.common_cp_ico_info, getActivity());
			holder.cnNameText = (TextView) v.findViewById(R.id.cp_cn_name);
			holder.enNameText = (TextView) v.findViewById(R.id.cp_en_name);
			holder.card1Text = (TextView) v.findViewById(R.id.cp_card1_text);
			holder.card2Text = (TextView) v.findViewById(R.id.cp_card2_text);
			holder.cardNullLayout = (LinearLayout) v.findViewById(R.id.cp_card_null);
			SVGImageView cardimage = (SVGImageView) v.findViewById(R.id.cp_card_ico_info);
			cardimage.setSvgPaintColor(0xFF099FDE);
			cardimage.setSvgSrc(R.raw.common_cp_ico_info, getActivity());
			holder.mobileText = (TextView) v.findViewById(R.id.cp_mobile_phone_text);
			holder.editButton = (ImageView) v.findViewById(R.id.cp_edit_btn);
		}

		class ViewHolder {
			LinearLayout nameLayout;
			LinearLayout nameNullLayout;
			LinearLayout cardNullLayout;
			TextView cnNameText;
			TextView enNameText;
			TextView card1Text;
			TextView card2Text;
			TextView mobileText;
			ImageView editButton;
		}

		/**
		 * Joins the label and value with two spaces, so "A" and "B" give "A  B".
		 */
		private String formatLabelValue(String label, String value) {
			return label + "  " + value;
		}

	}

	private PassengerAdapter createAdapter() {
		return new PassengerAdapter();
	}
}
