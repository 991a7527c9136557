/*
 * Shows the customer's saved addresses in a list and lets the user add, edit or pick one.
 * onCreateView inflates the layout, disables the add row, shows a loading indicator, registers
 * this fragment with AddressDownLoader and starts a download. GetAddressFinished then switches to
 * the UI thread, re-enables adding, and either builds the adapter from the SessionCache address
 * list or shows an error. Subclasses supply a business type code and goToAddressEditView: the code
 * decides whether rows show a select mark and how a tapped address is checked in checkAddress.
 * refreshAdapter rereads the cache after an edit screen reports a change.
 */
package ctrip.base.logical.component.commonview.address;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.MaskHelper;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.enumclass.EFlightDeliveryType;
import ctrip.sender.widget.AddressDownLoader;
import ctrip.sender.widget.GetAddressListInterface;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AddressListBaseFragment extends CtripServiceFragment
		implements CtripSingleDialogFragmentCallBack, GetAddressListInterface {

	protected View view;
	protected ListView listView;
	protected RelativeLayout add_address_layout_new;
	protected LayoutInflater inflater;
	protected CtripLoadingLayout address_list_loading_content;

	protected OnAddressListSaveSelectedClickListener onSaveButtonClickListener;

	/**
	 * Starts as eDelivery and is only compared, never reassigned, by the shown code.
	 */
	protected EFlightDeliveryType deliverytype = EFlightDeliveryType.eDelivery; // 最新送票方式

	/**
	 * Replaced wholesale by the SessionCache list in initAdapter and refreshAdapter; the adapter
	 * reads this field on every call, so it always shows whatever list the field currently points
	 * to.
	 */
	protected ArrayList<CustomerAddressItemModel> addressModels = new ArrayList<CustomerAddressItemModel>();
	protected AddressAdapter adapter;
	public static final String KEY_CITY_NAME = "city_name";
	public static final String KEY_CANTON_NAME = "canton_name";
	public static final String KEY_SND_LIST = "send_address_list";
	public static final String KEY_SELECT_ADDRESS = "select_address";
	protected boolean hasJump = false;
	/**
	 * Holds 10dp converted to pixels in onCreateView, e.g. 20 on a screen with density 2.0.
	 */
	private int spacingPx;
	/**
	 * Recipient, province, city, canton, address and postcode of the starting selection joined
	 * with no separators; getView builds the same string per row so a row can be marked selected
	 * by text even when the ids differ.
	 */
	protected String selectDetailAddress = "";
	protected CtripTitleView title;
	protected CustomerAddressItemModel selectAddress;
	/**
	 * Scratch string rewritten by getView for each row it binds.
	 */
	private String currentAddressText = "";
	protected boolean isAddressListForCitySend = false; // 是否为送票城市列表
	/**
	 * Taken from getActivity() in onCreateView; GetAddressFinished casts it to Activity to post UI
	 * work and skips that work entirely when it is null.
	 */
	private Context activity;
	protected LinearLayout noAddressAlert;

	protected OnAddressOperateInterface onAddressOperateInterface;// 外部接口
	// 149: user info list, 153: flight, 301: hotel
	private int bussinessType;

	public AddressListBaseFragment() {
	}

	/**
	 * A null address leaves the selection text empty; a null field inside a non-null address adds
	 * the text "null", which getView reproduces the same way, so the comparison stays consistent.
	 */
	public AddressListBaseFragment(
			CustomerAddressItemModel curCustomerAddressItemModel) {
		this.selectAddress = curCustomerAddressItemModel;
		if (curCustomerAddressItemModel != null) {
			selectDetailAddress += curCustomerAddressItemModel.recipient;

			selectDetailAddress += curCustomerAddressItemModel.provinceName;

			selectDetailAddress += curCustomerAddressItemModel.cityName;

			selectDetailAddress += curCustomerAddressItemModel.cantonName;

			selectDetailAddress += curCustomerAddressItemModel.address;

			selectDetailAddress += curCustomerAddressItemModel.postCode;
		}

	}

	/**
	 * Subclasses return a constant; it selects the row styling and the validation path.
	 */
	public abstract int getBussinessType();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PageCode = "widget_address_main";
		this.inflater = inflater;
		// Inflated with no parent, so it is attached only when the returned view is placed by the
		// fragment manager.
		view = inflater.inflate(getLayout(), null);
		activity = getActivity();

		initListView();
		title = (CtripTitleView) view.findViewById(R.id.address_list_title);
		title.setOnTitleClickListener(titleClick);
		noAddressAlert = (LinearLayout) view.findViewById(R.id.no_address_alert);
		spacingPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		add_address_layout_new = (RelativeLayout) view
				.findViewById(R.id.add_address_layout_new);
		add_address_layout_new.setOnClickListener(addListener);
		address_list_loading_content = (CtripLoadingLayout) view
				.findViewById(R.id.address_list_loading_content);
		noAddressAlert.setVisibility(View.GONE);
		// Stays disabled until GetAddressFinished, so no edit screen can open before the list has
		// loaded.
		add_address_layout_new.setEnabled(false);

		address_list_loading_content.showProcess();
		AddressDownLoader.getInstance().registGetAddressData(this);
		AddressDownLoader.getInstance().download(false);
		bussinessType = getBussinessType();

		return view;
	}

	/**
	 * Overriding layouts must still contain every id looked up in onCreateView and getView.
	 */
	protected int getLayout() {
		return R.layout.common_base_address_list_layout;
	}

	/**
	 * Runs before the other lookups; an override may substitute another list but must still assign
	 * listView.
	 */
	protected void initListView() {
		listView = (ListView) view.findViewById(R.id.address_list);
	}

	/**
	 * Posts to the UI thread because it touches views. Either outcome re-enables adding and
	 * removes the loading indicator; success builds a new adapter from the cache, failure shows
	 * the error state.
	 */
	@Override
	public void GetAddressFinished(final boolean isSuccess,
			BusinessResponseEntity businessResponseEntity) {
		if (activity != null) {
			((Activity) activity).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					add_address_layout_new.setEnabled(true);
					address_list_loading_content.removeProcess();
					if (isSuccess) {
						initAdapter();
					} else {
						address_list_loading_content.showError();
					}
				}
			});
		}

	}

	/**
	 * The log call runs on every tap, while CheckDoubleClick suppresses opening the add screen
	 * twice on quick repeat taps.
	 */
	protected View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_address_add");
			if (!CheckDoubleClick.isFastDoubleClick()) {
				goToAddressEditView(new CustomerAddressItemModel(), true);
			}
		}
	};

	/**
	 * Expects the clicked view's tag to hold a CustomerAddressItemModel, which is passed as is,
	 * not cloned.
	 */
	protected View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_edit");
			if (!CheckDoubleClick.isFastDoubleClick()) {
				goToAddressEditView(
						(CustomerAddressItemModel) v.getTag(), false);
			}
		}
	};

	/**
	 * The click position indexes addressModels directly, so the field must be the same list the
	 * adapter is showing.
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CtripActionLogUtil.logCode("c_item");
			if (!CheckDoubleClick.isFastDoubleClick()) {
				switch (bussinessType) {
				case 153:
					if (deliverytype != EFlightDeliveryType.eDelivery) {
						if (deliverytype == EFlightDeliveryType.eExpress) {
						}
					}
					break;
				case 149:
					break;

				default:
					break;
				}

				// Selection always goes through checkAddress, which returns at once for business
				// type 149.
				checkAddress(addressModels.get(position));

			}

		}

	};

	protected CtripTitleView.SimpleTitleClickListener titleClick = new CtripTitleView.SimpleTitleClickListener() {

		@Override
		public void onLogoClick(View v) {
			switch (bussinessType) {
			case 153:
				if (deliverytype != EFlightDeliveryType.eDelivery) {
					if (deliverytype == EFlightDeliveryType.eExpress) {
					}
				}
				break;
			case 301:
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Dropping the adapter releases the list's reference to it once the fragment leaves its
	 * activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (adapter != null && listView != null) {
			listView.setAdapter(null);
		}
	}

	/**
	 * Matches the tag given to the validation error dialog in checkAddress.
	 */
	@Override
	public void onSingleBtnClick(String dialogTag) {
		if ("address_error".equalsIgnoreCase(dialogTag)) {
			if (deliverytype == EFlightDeliveryType.eExpress) {
			} else if (deliverytype == EFlightDeliveryType.eDelivery) {
			}
		}

	}

	/**
	 * If the cache returns null nothing is set and the list keeps no adapter. An empty list still
	 * gets the adapter but is hidden behind the alert, which itself opens the add screen; a
	 * non-empty list gets the item click listener and is shown.
	 */
	protected void initAdapter() {
		this.addressModels = SessionCache.getInstance().getAddressList();
		adapter = new AddressAdapter();
		if (addressModels != null) {
			if (addressModels.size() == 0) {
				listView.setAdapter(adapter);
				hideListView();
				noAddressAlert.setVisibility(View.VISIBLE);
				noAddressAlert.setOnClickListener(addListener);
			} else {
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(itemClickListener);
				showListView();

				noAddressAlert.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing when called off the main thread. It reuses the existing adapter and only
	 * notifies it, so a non-empty list becomes visible only when initAdapter has already created
	 * an adapter.
	 */
	protected void refreshAdapter() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.addressModels = SessionCache.getInstance().getAddressList();
			if (addressModels != null && listView != null
					&& noAddressAlert != null) {
				listView.setOnItemClickListener(itemClickListener);
				if (addressModels.size() == 0) {
					hideListView();
					noAddressAlert.setVisibility(View.VISIBLE);
				} else {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						showListView();
						noAddressAlert.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Overridden by subclasses that show a different list view.
	 */
	protected void showListView() {
		listView.setVisibility(View.VISIBLE);

	}

	protected void hideListView() {
		listView.setVisibility(View.GONE);
	}

	/**
	 * Every method reads the outer addressModels field, so replacing that field and calling
	 * notifyDataSetChanged is enough to refresh; item ids are simply positions.
	 */
	public class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressModels.size();
		}

		@Override
		public Object getItem(int position) {
			return addressModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class ItemViewHolder {
			TextView nameText;
			ImageView selectImage;
			View exchangeButton;
			ImageView editImage;
			TextView phoneText;
			TextView receiverText;
			TextView postText;
			View itemLine;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.common_base_address_list_item, null);

				viewHolder = new ItemViewHolder();
				viewHolder.phoneText = (TextView) convertView
						.findViewById(R.id.phone_textview);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.address_item_name);
				viewHolder.selectImage = (ImageView) convertView
						.findViewById(R.id.address_item_select_image);
				viewHolder.exchangeButton = convertView
						.findViewById(R.id.button_address_list_exchange);
				viewHolder.editImage = (ImageView) convertView
						.findViewById(R.id.edit_image);
				viewHolder.receiverText = (TextView) convertView
						.findViewById(R.id.address_item_receiver);
				viewHolder.postText = (TextView) convertView
						.findViewById(R.id.address_item_post);
				viewHolder.itemLine = convertView.findViewById(R.id.item_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			final CustomerAddressItemModel addressItemModel = addressModels
					.get(position);

			// A new listener is attached on every bind and captures this row's model, so a
			// recycled view never edits the row it showed before; it passes a clone rather than
			// the cached instance.
			viewHolder.exchangeButton.setTag(addressItemModel);
			viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CheckDoubleClick.isFastDoubleClick()) {
						goToAddressEditView(addressItemModel.clone(), false);
					}
				}
			});

			viewHolder.phoneText.setText(MaskHelper
					.maskMobile(addressItemModel.mobilephone));

			// Province, city, canton and street joined without separators, then masked for
			// display.
			String str = "";
			str += addressItemModel.provinceName;

			str += addressItemModel.cityName;

			str += addressItemModel.cantonName;

			str += addressItemModel.address;

			viewHolder.nameText.setText(MaskHelper.maskAddress(str));
			viewHolder.receiverText.setText(addressItemModel.recipient);
			viewHolder.postText.setText(addressItemModel.postCode);

			// Built in the same order as selectDetailAddress so the two strings can be compared.
			currentAddressText = "" + addressItemModel.recipient;

			currentAddressText += addressItemModel.provinceName;

			currentAddressText += addressItemModel.cityName;

			currentAddressText += addressItemModel.cantonName;

			currentAddressText += addressItemModel.address;

			currentAddressText += addressItemModel.postCode;

			// Styles are reset to grey first because a recycled view keeps the blue styling of a
			// previously selected row.
			viewHolder.nameText.setTextAppearance(activity, R.style.text_16_666666);
			viewHolder.receiverText.setTextAppearance(activity, R.style.text_16_666666);
			viewHolder.postText.setTextAppearance(activity, R.style.text_16_666666);
			viewHolder.phoneText.setTextAppearance(activity, R.style.text_16_666666);
			// A row counts as selected when its inforID equals the selection's or its joined text
			// matches selectDetailAddress; with no selection every row shows the unselected mark.
			if (selectAddress != null) {
				if (selectAddress.inforID == addressItemModel.inforID
						|| selectDetailAddress.equals(currentAddressText)) {
					viewHolder.selectImage
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.common_ico_singlecheck_selected));
					viewHolder.nameText.setTextAppearance(activity, R.style.text_16_0065ca);
					viewHolder.receiverText.setTextAppearance(activity, R.style.text_16_0065ca);
					viewHolder.postText.setTextAppearance(activity, R.style.text_16_0065ca);
					viewHolder.phoneText.setTextAppearance(activity, R.style.text_16_0065ca);
				} else {
					viewHolder.selectImage
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.common_ico_singlecheck_unselected));
				}
			} else {
				viewHolder.selectImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.common_ico_singlecheck_unselected));
			}

			if (bussinessType == 149) {
				viewHolder.selectImage.setVisibility(View.GONE);
			}

			if (isAddressListForCitySend) {
				viewHolder.postText.setVisibility(View.GONE);
			}

			// The background is reset on each bind and only the last row gets rounded bottom
			// corners, e.g. position 2 of 3 addresses.
			convertView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_no_angle_shape));

			if (position == addressModels.size() - 1) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_bottom_oval_angle_shape));
			}
			// For 149 the row view gets its own click listener, so taps are handled here and open
			// the edit screen instead of going through the list's item click listener.
			if (bussinessType == 149) {
				viewHolder.nameText.setTextAppearance(activity, R.style.text_16_999999);
				viewHolder.receiverText.setTextAppearance(activity, R.style.text_16_333333);
				viewHolder.postText.setTextAppearance(activity, R.style.text_16_999999);
				viewHolder.editImage
						.setImageResource(R.drawable.common_icon_arrow);
				viewHolder.itemLine.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logs the unmasked joined address before the double-click check, so
						// suppressed repeat taps are logged too.
						HashMap hashMap = new HashMap();
						String address = addressItemModel.provinceName
								+ addressItemModel.cityName
								+ addressItemModel.cantonName
								+ addressItemModel.address;
						hashMap.put("address", address);
						CtripActionLogUtil.logTrace("o_widget_address_selected", hashMap);
						if (!CheckDoubleClick.isFastDoubleClick()) {
							goToAddressEditView(addressItemModel.clone(), false);
						}
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * isAdd is true only for a new, empty model coming from the add row or the empty-list alert.
	 */
	protected abstract void goToAddressEditView(
			CustomerAddressItemModel addressItemModel, final boolean isAdd);

	/**
	 * Receives an address from checkAddress only after it passed validation.
	 */
	public interface OnAddressListSaveSelectedClickListener {
		public void OnAddressListSaveButtonClicked(
				CustomerAddressItemModel addressItemModel);
	}

	public void setOnSaveButtonClickListener(
			OnAddressListSaveSelectedClickListener onSaveButtonClickListener) {
		this.onSaveButtonClickListener = onSaveButtonClickListener;
	}

	public void setOnAddressOperateInterface(
			OnAddressOperateInterface onAddressOperateInterface) {
		this.onAddressOperateInterface = onAddressOperateInterface;
	}

	/**
	 * City-send lists and hotel (301) lists use their own validators; other types use the
	 * compatibility check. -1 means valid and is handed to the save listener, if one is set; any
	 * other value is used as a string resource id for the error dialog.
	 */
	public void checkAddress(CustomerAddressItemModel addressItemModel) {
		// the user info list does not validate or select addresses
		if (bussinessType == 149) {
			return;
		}

		int errorID;
		if (isAddressListForCitySend) {
			errorID = AddressVarify.isAddressDataValidate(addressItemModel,
					true, false);
		} else if (bussinessType == 301) {
			errorID = AddressVarify.isAddressDataValidateNoPhone(
					addressItemModel, false, true);
		} else {
			errorID = AddressVarify
					.canThisAddressBeSelectedForCompatible(addressItemModel);
		}

		if (errorID == -1) {
			if (onSaveButtonClickListener != null) {
				onSaveButtonClickListener
						.OnAddressListSaveButtonClicked(addressItemModel);
			}

		} else {
			// The "address_error" tag routes the dialog's button back to onSingleBtnClick.
			CtripDialogExchangeModel starServiceDialog = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, "address_error").setBackable(true)
					.setSpaceable(true)
					.setDialogContext(CtripBaseApplication.getInstance().getString(errorID)).creat();
			showDialogFragment(starServiceDialog);
		}
	}
}
