/*
 * Shows the browsing-history page by requesting pages of ten items from the
 * CtripHomeHistoryManager singleton; the manager's callback posts a result code to a Handler,
 * which updates the views. A first-enter request resets paging, shows the loading view and, on
 * success, builds a new adapter over the manager's firstResModelList. Each load-more request asks
 * for the next page and appends the manager's historyProductModelList to that same list.
 * currentPageNum counts successful pages and is copied into manager.currentPage. While the list
 * scrolls, a floating header shows the first visible row's time label and fades out as the last
 * row of a group scrolls away.
 */
package ctrip.android.view.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.view.home.CtripHistoryActivity;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomeHistoryManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeHistoryManager.HistoryProductModel;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripHomepageHistoryFragment extends CtripBaseFragmentV2 {
	private View rootView;
	private CtripLoadingLayout loadingLayout;
	private CtripBottomRefreshListView listView;
	private RelativeLayout loadMoreFooter;
	private LinearLayout listLayout;
	private TextView listTag;
	private ImageView noResultView;
	private ImageView lineView;
	private ImageView signalView;
	private CtripHomepageHistoryAdapter adapter;
	private long requestStartTime;

	/**
	 * The what codes that the request callback posts to handler.
	 */
	private final int refreshSuccessCode = 0;
	private final int loadMoreSuccessCode = 1;
	private final int refreshFailCode = 2;
	private final int loadMoreFailCode = 3;
	/**
	 * Page size sent with every request.
	 */
	public static final int defaultPerPage = 10;

	/**
	 * Number of pages loaded so far, which is also the value sent with the next load-more request.
	 * Only a successful response increments it, so a failed page is requested again.
	 */
	public int currentPageNum = 0;
	/**
	 * Disables the clear button while a page loads; every load-more outcome in handler enables it
	 * again.
	 */
	private CtripBottomRefreshListView.OnLoadMoreListener loadMoreListener = new CtripBottomRefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			LogUtil.d("History Load More", "Get!!!");
			CtripActionLogUtil.logCode("C_Scroll");
			((CtripHistoryActivity) getActivity()).setClearButtonEnable(false);
			sendGetPersonalHistory(false);
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Skips work before an adapter exists or while no child has been laid out.
			if (adapter != null && adapter.getItem(firstVisibleItem) != null
					&& listTag != null && view != null
					&& view.getChildAt(0) != null) {
				HistoryProductModel productModel = (HistoryProductModel) adapter
						.getItem(firstVisibleItem);
				listTag.setText(productModel.timeTag);
				// Only the last row of a group (BOTTOM or SINGLE) fades the header, because the
				// row after it carries a new label.
				if (CtripHomepageHistoryAdapter.HISTORYITEM_BOTTOM == CtripHomepageHistoryAdapter
						.checkItemType(firstVisibleItem, productModel.timeTag)
						|| CtripHomepageHistoryAdapter.HISTORYITEM_SINGLE == CtripHomepageHistoryAdapter
								.checkItemType(firstVisibleItem,
										productModel.timeTag)) {
					final int bottom = view.getChildAt(0)
							.getBottom();
					// Alpha goes linearly from 0 at minOffset to 1 at maxOffset; for example, with
					// minOffset 50 px, maxOffset 140 px and bottom 95, alpha is 45/90 = 0.5.
					if (bottom > CtripHomepageHistoryFragment.this.minOffset
							&& bottom < CtripHomepageHistoryFragment.this.maxOffset) {
						listLayout.setVisibility(View.VISIBLE);
						listLayout.setAlpha(((float) (bottom - CtripHomepageHistoryFragment.this.minOffset))
								/ (CtripHomepageHistoryFragment.this.maxOffset - CtripHomepageHistoryFragment.this.minOffset));
					} else if (bottom <= CtripHomepageHistoryFragment.this.minOffset) {
						// At or below minOffset the header is hidden, and alpha is reset to 1 so
						// the header comes back fully opaque.
						listLayout.setVisibility(View.GONE);
						listLayout.setAlpha(1);
					} else {
						listLayout.setAlpha(1);
						listLayout.setVisibility(View.VISIBLE);
					}
				} else {
					listLayout.setAlpha(1);
					listLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Pixel bounds for the header fade, set from 25 dp and 70 dp in onCreateView.
	 */
	int minOffset;
	int maxOffset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_homepage_history_fragment,
				null);
		loadingLayout = (CtripLoadingLayout) rootView
				.findViewById(R.id.history_loading);
		minOffset = AppInfoUtil.dip2px(getActivity(), 25);
		maxOffset = AppInfoUtil.dip2px(getActivity(), 70);
		// Retrying from the error view starts again from the first page.
		loadingLayout.setRefreashClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGetPersonalHistory(true);
			}
		});
		loadMoreFooter = (RelativeLayout) loadingLayout
				.findViewById(R.id.load_more_footer);
		if (loadMoreFooter != null) {
			loadMoreFooter.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_history_bg));
		}
		listView = (CtripBottomRefreshListView) rootView
				.findViewById(R.id.history_list);
		listView.setLoadingText("加载中...");
		listView.setPromptText("");
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnScrollListener(scrollListener);
		noResultView = (ImageView) rootView
				.findViewById(R.id.history_noresult);
		lineView = (ImageView) rootView.findViewById(R.id.history_line);
		listLayout = (LinearLayout) rootView
				.findViewById(R.id.history_list_layout);
		listTag = (TextView) rootView.findViewById(R.id.history_list_tag);
		signalView = (ImageView) rootView
				.findViewById(R.id.history_list_signal);
		// Example: on a 1080 px screen where dip2px gives about 226 for 75.5 dp,
		// (1080-226)*15.5/530 is about 24.97, which the cast cuts to 24.
		int signalwidth = (int) ((AppInfoUtil.getScreenWidth() - AppInfoUtil
				.dip2px(getActivity(), 75.5f)) * 15.5 / 530);
		LinearLayout.LayoutParams signalParams = (LinearLayout.LayoutParams) signalView.getLayoutParams();
		signalParams.width = signalwidth;
		signalView.setLayoutParams(signalParams);
		return rootView;
	}

	/**
	 * Built while the fragment is constructed, so messages run on that thread's Looper whichever
	 * thread calls historyCallback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment has detached is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case refreshSuccessCode:
				logEnterStatus("T");
				((CtripHistoryActivity) getActivity())
						.setClearButtonEnable(true);
				loadingLayout.removeProcess();
				refreshView(CtripHomeHistoryManager.getInstance().firstResModelList);
				listView.resetAll();
				updateLoadMoreState();
				break;
			case refreshFailCode:
				logEnterStatus("F");
				loadingLayout.removeProcess();
				ResponseModel responseModel = new ResponseModel();
				responseModel.setErrorCode(10001);
				loadingLayout.showErrorInfo(responseModel);
				break;
			case loadMoreSuccessCode:
				logEnterStatus("T");
				((CtripHistoryActivity) getActivity())
						.setClearButtonEnable(true);
				// The adapter's list is the manager's firstResModelList, so this append also grows
				// that list. This needs an earlier refresh that built the adapter.
				adapter.getDataList().addAll(
						CtripHomeHistoryManager.getInstance().historyProductModelList);
				adapter.notifyDataSetChanged();
				listView.onLoadMoreComplete(true);
				updateLoadMoreState();
				break;
			case loadMoreFailCode:
				logEnterStatus("F");
				((CtripHistoryActivity) getActivity())
						.setClearButtonEnable(true);
				listView.onLoadMoreComplete(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With isFirstEnter true it restarts at page 0 and shows the full loading view; with false it
	 * requests the page after the last one loaded. startNum gets the page counter, such as 0 and
	 * then 1, 2, and not an item offset such as 0, 10, 20.
	 */
	public void sendGetPersonalHistory(final boolean isFirstEnter) {
		int startNum = 0;
		CtripHomeHistoryManager manager = CtripHomeHistoryManager
				.getInstance();
		if (isFirstEnter) {
			currentPageNum = 0;
			loadingLayout.hideError();
			loadingLayout.showProcess();
			manager.currentPage = currentPageNum;
			startNum = currentPageNum;
		} else {
			startNum = currentPageNum;
		}
		// Start time for the Duration that logEnterStatus logs.
		requestStartTime = System.currentTimeMillis();
		manager.sendGetHistory(startNum, defaultPerPage,
				CtripHomepageRecommendsManager.getInstance().ABTest,
				new CtripHomeHistoryManager.CtripHomepageHistoryCallBack() {
					@Override
					public void historyCallback(boolean ifSuccess) {
						if (ifSuccess) {
							// Incremented before the handler runs, so a load-more that follows
							// asks for the next page.
							currentPageNum++;
							CtripHomeHistoryManager.getInstance().currentPage=currentPageNum;
							if (isFirstEnter) {
								handler.sendEmptyMessage(refreshSuccessCode);
							} else {
								handler.sendEmptyMessage(loadMoreSuccessCode);
							}
						} else {
							if (isFirstEnter) {
								handler.sendEmptyMessage(refreshFailCode);
							} else {
								handler.sendEmptyMessage(loadMoreFailCode);
							}
						}
					}
				});
	}

	/**
	 * 刷新view
	 * 
	 */
	public void refreshView(
			ArrayList<HistoryProductModel> historyProductModels) {
		// A null or empty first page shows the no-result image and disables the clear button.
		if (historyProductModels == null || historyProductModels.size() == 0) {
			listView.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
			((CtripHistoryActivity) getActivity()).setClearButtonEnable(false);
		} else {
			listView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
			// A new adapter replaces any earlier one, so a refresh drops the pages appended before
			// it.
			adapter = new CtripHomepageHistoryAdapter(getActivity(),
					historyProductModels);
			listView.setAdapter(adapter);
		}
	}

	private void updateLoadMoreState() {
		// With no next page the list stops asking for more and the footer is hidden.
		if (!CtripHomeHistoryManager.getInstance().hasNextPage) {
			listView.onAllLoaded();
			loadMoreFooter.setVisibility(View.GONE);
		} else {
			loadMoreFooter.setVisibility(View.VISIBLE);
		}
	}

	private void logEnterStatus(String stats) {
		// Duration is the milliseconds since the last request was sent; ServiceStatus is T on
		// success and F on failure.
		long duration = System.currentTimeMillis() - requestStartTime;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ServiceStatus", stats);
		map.put("Duration", duration + "");
		CtripActionLogUtil.logTrace("O_EnterPsnBrowse", map);
	}
}
