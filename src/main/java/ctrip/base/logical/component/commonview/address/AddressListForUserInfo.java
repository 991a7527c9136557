/*
 * User-info variant of the address list with business type 149: it swaps in a refreshable list
 * view, sets the management title and opens AddressEditForUserInfo. Rows open the edit screen
 * directly and are never validated or selected. A refresh re-registers this fragment with
 * AddressDownLoader and asks for a new list; when the download finishes, the base handler rebuilds
 * the list and this override also ends the refresh indicator. After an edit, delete or add, the
 * list is refreshed from the cache and a toast confirms the action.
 */
package ctrip.base.logical.component.commonview.address;

import android.view.View;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.sender.widget.AddressDownLoader;
import ctrip.sender.widget.PersonDownloader;

public class AddressListForUserInfo extends AddressListBaseFragment {

	public AddressListForUserInfo() {
		super();
	}

	public AddressListForUserInfo(CustomerAddressItemModel curCustomerAddressItemModel) {
		super(curCustomerAddressItemModel);
	}

	/**
	 * Set in initListView during onCreateView, so it is null until the view exists.
	 */
	private CtripBottomRefreshListView refreshListView;

	@Override
	public void onResume() {
		// title is assigned in onCreateView, which runs before onResume.
		title.setTitleText(getResources().getString(R.string.title_address_manager));
		super.onResume();
	}

	@Override
	public void GetAddressFinished(final boolean isSuccess, BusinessResponseEntity businessResponseEntity) {
		// The base handler already posts its UI work; this posts a second runnable that ends the
		// refresh state with the same success flag.
		super.GetAddressFinished(isSuccess, businessResponseEntity);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (refreshListView != null) {
						refreshListView.onRefreshComplete(isSuccess);
					}
				}
			});

		}
	}

	@Override
	protected int getLayout() {
		return R.layout.common_address_list_for_userinfo_layout;
	}

	@Override
	protected void initListView() {
		refreshListView = (CtripBottomRefreshListView) view.findViewById(R.id.address_list);

		refreshListView.setOnRefreshListener(new CtripBottomRefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				PersonDownloader.DownloaderStateEnum readDownLoadState = AddressDownLoader.getInstance()
						.getLoadingState(PersonDownloader.OperateStateEnum.Read, null);
				AddressDownLoader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update,
						PersonDownloader.DownloaderStateEnum.isLoading);

				// Registering before refreshAddressList follows the same order onCreateView uses
				// for the first download.
				AddressDownLoader.getInstance().registGetAddressData(AddressListForUserInfo.this);
				AddressDownLoader.getInstance().getLoadingState(PersonDownloader.OperateStateEnum.Update, readDownLoadState);
				AddressDownLoader.getInstance().refreshAddressList(false);
			}
		});

		// Assigning listView lets the base code set the adapter and click listener on the
		// refreshable list.
		listView = refreshListView;
	}

	@Override
	protected void showListView() {
		if (refreshListView != null) {
			refreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void hideListView() {
		if (refreshListView != null) {
			refreshListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the hotel variant, the edit screen is added by tag alone, with no container id.
	 */
	@Override
	protected void goToAddressEditView(CustomerAddressItemModel addressItemModel, boolean isAdd) {
		AddressEditForUserInfo addressEdit = new AddressEditForUserInfo(addressItemModel, isAdd);
		addressEdit.setOnAddressOperateInterface(onAddressOperateInterface);
		addressEdit.setOnInnerAddressOperateInterface(new OnAddressOperateInterface() {

			@Override
			public void onAddressEditClicked(CustomerAddressItemModel addressModel) {
				refreshAdapter();
				CommonUtil.showToast("编辑成功！");
			}

			@Override
			public void onAddressDelectClicked(int inforId) {
				refreshAdapter();
				CommonUtil.showToast("删除成功！");
			}

			@Override
			public void onAddressAddClicked(CustomerAddressItemModel addressModel) {
				refreshAdapter();
				CommonUtil.showToast("新增成功！");
			}
		});

		if (getActivity() != null) {
			CtripFragmentExchangeController.addFragment(getFragmentManager(), addressEdit, addressEdit.getTagName());
		}
	}

	@Override
	public int getBussinessType() {
		return 149;
	}
}
