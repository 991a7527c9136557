/*
 * Abstract fragment for adding, editing or deleting a postal address. It holds a form with
 * recipient, phone, postcode and street fields, plus three cascading province, city and district
 * pickers backed by local database lookups. The shared state is editModel together with the
 * provinceName, cityName and cantonName strings, which the pickers, text watchers and
 * checkNecessary all read and write. Calls run in lifecycle order: onCreateView binds and fills
 * the views, onActivityCreated may start a district-data download, and onResume resolves IDs from
 * the stored names and attaches the watchers. Saving validates through AddressVarify and sends a
 * request whose result comes back to serverInterface, which dismisses the fragment and notifies
 * the inner and then the outer listener.
 */
package ctrip.base.logical.component.commonview.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.IMMResult;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.ContactsUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.component.widget.CtripDropdownListView.OnDropdownItemClickListener;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.CtripTitleView.OnTitleClickListener;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.OtherCantonDataSynchronizeModel;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.CityCantonModel;
import ctrip.business.viewmodel.ProvinceCityModel;
import ctrip.business.viewmodel.ProvinceModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.enumclass.EFlightDeliveryType;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.AddressSender;

import java.util.ArrayList;

/**
 * Implements the customer, execute and single-button dialog callbacks, so every dialog this
 * fragment shows by tag reports its custom view and button clicks back here, and each callback
 * dispatches on that tag string.
 */
public abstract class AddressEditBaseView extends CtripServiceFragment implements CtripCustomerFragmentCallBack,
		CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {

	public static final String KEY_EDIT_ADDRESS = "edit_address";

	public static final String KEY_IS_ADD = "is_add";
	public static final String KEY_IS_SND = "is_snd";
	protected final int ADDRESSLENG = 100;
	protected final int RECEVIERLEN = 30;

	/**
	 * 快递类型
	 */
	protected EFlightDeliveryType deliveryType = EFlightDeliveryType.eDelivery;

	/**
	 * Display names of the current selection; an empty or null value means nothing is chosen, and
	 * checkNecessary and the picker click guards treat it as missing.
	 */
	protected String provinceName = "";
	protected String cityName = "";
	protected String cantonName = "";
	// 专门用来处理 内部状态， true 为 编辑 同城速递地址，false 为普通编辑地址
	protected boolean isCitySend = false;

	protected Context context;
	/**
	 * Backing lists for the three pickers; cityList and cantonList are reloaded from the database
	 * whenever a higher level is picked and on every onResume.
	 */
	protected ArrayList<ProvinceModel> provinceList;
	protected ArrayList<ProvinceCityModel> cityList;
	protected ArrayList<CityCantonModel> cantonList;
	/**
	 * Last objects picked in the dropdowns; only the picker callbacks set them, while saving works
	 * from editModel and the name fields.
	 */
	protected ProvinceModel selectProvince;
	protected ProvinceCityModel selectCity;
	protected CityCantonModel selctCanton;

	protected View view;
	protected CtripTitleView titleView;
	private Button contactsButton;
	protected CtripEditableInfoBar phoneInfoBar;
	protected CtripEditableInfoBar edit_receiver;
	protected CtripEditableInfoBar edit_code;
	protected CtripEditableInfoBar edit_address;
	protected CtripInfoBar provinceSpinner;
	protected CtripInfoBar citySpinner;
	protected CtripInfoBar areaSpinner;

	protected boolean isAdd;
	/**
	 * Copied from getBussinessType() in onCreateView and 0 before that; the click handlers and the
	 * save path read it at the moment they run.
	 */
	private int bussinessType;
	// 外部传入的-编辑 时的地址Model
	public CustomerAddressItemModel editModel;
	// 外部监听地址编辑动作 的接口
	protected OnAddressOperateInterface onAddressOperateInterface;
	// 内部监听地址编辑动作 的接口
	protected OnAddressOperateInterface onInnerAddressOperateInterface;

	// 同城速递地址 -编辑,与普通地址编辑对比省市区时，编辑同城速递只对比省。
	protected boolean isAddressEditForCitySend;

	/**
	 * With this constructor editModel stays null, so onCreateView skips filling the form and
	 * onResume skips the ID lookups and the watcher setup.
	 */
	public AddressEditBaseView() {

	}

	public AddressEditBaseView(CustomerAddressItemModel customerAddressItemModel, boolean isAdd) {
		// A null argument throws NullPointerException here; the fragment keeps the value returned
		// by clone() rather than the caller's reference.
		this.editModel = customerAddressItemModel.clone();
		this.isAdd = isAdd;
		// Loads the province list during construction; onResume loads it again before the pickers
		// are used.
		prepareProvinceList();
	}

	/**
	 * Runs when a one-button alert from showSingleDialog closes. For field tags it puts the cursor
	 * after the last character of the offending field and raises the keyboard so the user can
	 * correct it at once; for region tags it only hides the keyboard, because the fix is made in a
	 * picker.
	 */
	@Override
	public void onSingleBtnClick(String tag) {
		if ("alert_nopost".equals(tag)) {
			String code = edit_code.getmEditText().getText().toString();
			// Selecting at the text length puts the cursor after the last character; for "12" the
			// cursor lands at index 2.
			edit_code.getmEditText().setSelection(code.length());
			showSoftInput(edit_code.getmEditText());
			if (deliveryType == EFlightDeliveryType.eExpress) {
			} else if (deliveryType == EFlightDeliveryType.eDelivery) {
			}
		} else if ("alert_noaddress".equals(tag)) {
			String address = edit_address.getmEditText().getText().toString();
			edit_address.getmEditText().setSelection(address.length());
			showSoftInput(edit_address.getmEditText());
			if (deliveryType == EFlightDeliveryType.eExpress) {
			} else if (deliveryType == EFlightDeliveryType.eDelivery) {
			}
		} else if (("alert_nocanton".equals(tag)) || ("alert_nocity".equals(tag))
				|| ("alert_noprovince".equals(tag))) {
			hideSoftInput();
			if (deliveryType == EFlightDeliveryType.eExpress) {
			} else if (deliveryType == EFlightDeliveryType.eDelivery) {
			}
		} else if ("alert_recevier_invaid".equals(tag)) {
			String address = edit_receiver.getmEditText().getText().toString();
			edit_receiver.getmEditText().setSelection(address.length());
			showSoftInput(edit_receiver.getmEditText());
		}

	}

	/**
	 * Handles the confirm button of two-button dialogs. NETFAIL_CALL dials the channel's service
	 * number, EXCUTE and delete_address both send a delete request for editModel.inforID, and
	 * dialog_contacts_auth opens the contact picker.
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equals("NETFAIL_CALL")) {
			if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
				CallUtil.makeCall((CtripBaseActivityV2) getActivity(),
						ChannelManageUtil.getTelNumberStr(), null, null);
			}
		} else if (tag.equals("DELETE_FAIL") || tag.equals("ADD_FAIL")) {
		} else if (tag.equals("EXCUTE")) {
			// The EXCUTE path goes ahead only when the host is a CtripServerActivity; the request
			// is handed to CtripServerManager together with serverInterface, so the result reaches
			// bussinessSuccess or bussinessFail.
			SenderResultModel senderResultModel = AddressSender.getInstance()
					.sendDeleteAddress(
							editModel.inforID);
			if (context instanceof CtripServerActivity) {
				CtripBussinessExchangeModel ctripBussinessExchangeModel = new BussinessSendModelBuilder(
						senderResultModel).setJumpFirst(false).setProcessText("删除中…").setbIsShowErrorInfo(true)
						.setbShowCover(true).create();
				ctripBussinessExchangeModel.addServerInterface(serverInterface);
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this,
						(CtripBaseActivityV2) getActivity());
			}
		} else if (tag.equals("delete_address")) {
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {
				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}
			// delete_address is the tag of the confirmation dialog raised by
			// deleteBtnClickListener, so confirming it deletes the address being edited.
			SenderResultModel senderResultModel = AddressSender.getInstance()
					.sendDeleteAddress(
							editModel.inforID);
			// The builder carries the request and the progress text shown while it runs; attaching
			// serverInterface lets its token check recognise the delete result.
			if (context instanceof CtripBaseActivityV2) {
				CtripBussinessExchangeModel ctripBussinessExchangeModel = new BussinessSendModelBuilder(
						senderResultModel).setJumpFirst(false).setProcessText("删除中…").setbIsShowErrorInfo(true)
						.setbShowCover(true).create();
				ctripBussinessExchangeModel.addServerInterface(serverInterface);
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this,
						(CtripBaseActivityV2) getActivity());
			}
		} else if (tag.equals("dialog_contacts_auth")) {
			openContactPicker();
		}

	}

	/**
	 * Cancelling a dialog sends no request and leaves the form as it is.
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {
		if (tag.equals("delete_address")) {
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {
				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds the content of CUSTOMER dialogs tagged province_listview, city_listview or
	 * canton_listview, and returns null for any other tag. Each list is preselected by the current
	 * name. On a pick, the list removes its own dialog, writes the IDs and names into editModel
	 * and reruns checkNecessary.
	 */
	@Override
	public View getCustomerView(String mTag) {
		View view = null;

		if ("province_listview".equals(mTag)) {
			CtripDropdownListView pROListView = new CtripDropdownListView(context);
			pROListView.setDatas(provinceList);
			pROListView.setTitleText("选择省");
			pROListView.setSelected(provinceName);
			pROListView.setOnDropdownItemClickListener(new OnDropdownItemClickListener() {

				@Override
				public void onDropdownItemClick(int position, Object obj) {
					switch (bussinessType) {
					case 153:
						if (deliveryType == EFlightDeliveryType.eExpress) {
						} else if (deliveryType == EFlightDeliveryType.eDelivery) {
						}
						break;

					default:
						break;
					}
					CtripFragmentExchangeController.removeFragment(getFragmentManager(),
							"province_listview");

					selectProvince = (ProvinceModel) obj;
					// The database ID is a string; StringUtil.toInt converts it to the int field
					// of the model.
					editModel.provinceID = StringUtil.toInt(selectProvince.getId());
					editModel.provinceName = selectProvince.getName();
					provinceName = obj.toString();
					provinceSpinner.setValueText(provinceName);
					// Picking a province cascades: the cities are reloaded and the first one is
					// selected, then the first district of that city. Example: a province with
					// cities [A, B], where A has districts [x, y], leaves city A and district x
					// selected.
					cityList = OtherDBUtil.getCitiesByProvinceId(selectProvince.getId());
					if (cityList.size() > 0) {
						cityName = cityList.get(0).getCityName();
						editModel.cityID = StringUtil.toInt(cityList.get(0).getCityId());
						editModel.cityName = cityList.get(0).getCityName();
						citySpinner.setValueText(cityList.get(0).getCityName());
						cantonList = OtherDBUtil.getDistrictsByCityId(cityList.get(0).getCityId());
						if (cantonList.size() > 0) {
							cantonName = cantonList.get(0).getCantonName();
							editModel.cantonID = StringUtil.toInt(cantonList.get(0).getCanton());
							editModel.cantonName = cantonList.get(0).getCantonName();
							areaSpinner.setValueText(cantonList.get(0).getCantonName());
						} else {
							editModel.cantonID = 0;
							editModel.cantonName = "";
							cantonName = "";
							areaSpinner.setValueText("");
						}
					} else {
						// With no cities, the city becomes empty with ID 0, so checkNecessary
						// reports the form incomplete until another province is picked.
						editModel.cityID = 0;
						editModel.cityName = "";
						cityName = "";
						citySpinner.setValueText("");
					}
					checkNecessary();
				}
			});
			view = pROListView;
			// The list fills the dialog width, is as tall as its rows and sits centered.
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		} else if ("city_listview".equals(mTag)) {

			CtripDropdownListView pROListView = new CtripDropdownListView(context);
			pROListView.setDatas(cityList);
			pROListView.setTitleText("选择市");
			pROListView.setSelected(cityName);
			pROListView.setOnDropdownItemClickListener(new OnDropdownItemClickListener() {

				@Override
				public void onDropdownItemClick(int position, Object obj) {
					switch (bussinessType) {
					case 153:
						if (deliveryType == EFlightDeliveryType.eExpress) {
						} else if (deliveryType == EFlightDeliveryType.eDelivery) {
						}
						break;

					default:
						break;
					}
					CtripFragmentExchangeController.removeFragment(getFragmentManager(),
							"city_listview");

					selectCity = (ProvinceCityModel) obj;
					editModel.cityID = StringUtil.toInt(selectCity.getCityId());
					editModel.cityName = selectCity.getCityName();
					cityName = obj.toString();
					citySpinner.setValueText(cityName);
					// Picking a city reloads only the districts and selects the first; the
					// province is untouched.
					cantonList = OtherDBUtil.getDistrictsByCityId(selectCity.getCityId());
					if (cantonList.size() > 0) {
						cantonName = cantonList.get(0).getCantonName();
						editModel.cantonID = StringUtil.toInt(cantonList.get(0).getCanton());
						editModel.cantonName = cantonList.get(0).getCantonName();
						areaSpinner.setValueText(cantonList.get(0).getCantonName());
					} else {
						// With no districts, the spinner shows the R.string.district text and
						// cantonName holds it, so checkNecessary counts the district as present.
						// doSaveAddressAction later copies cantonName into editModel, so this text
						// is the value that gets validated.
						cantonName = getResources().getString(
								R.string.district);
						editModel.cantonID = 0;
						editModel.cantonName = "";
						areaSpinner.setValueText(cantonName);
					}
					checkNecessary();
				}
			});
			view = pROListView;
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		} else if ("canton_listview".equals(mTag)) {
			CtripDropdownListView pROListView = new CtripDropdownListView(context);
			pROListView.setDatas(cantonList);
			pROListView.setTitleText("选择区");
			pROListView.setSelected(cantonName);
			pROListView.setOnDropdownItemClickListener(new OnDropdownItemClickListener() {

				@Override
				public void onDropdownItemClick(int position, Object obj) {
					switch (bussinessType) {
					case 153:
						if (deliveryType == EFlightDeliveryType.eExpress) {
						} else if (deliveryType == EFlightDeliveryType.eDelivery) {
						}
						break;

					default:
						break;
					}
					CtripFragmentExchangeController.removeFragment(getFragmentManager(),
							"canton_listview");

					// A district pick changes only the district fields; province and city keep
					// their values.
					selctCanton = ((CityCantonModel) obj);
					cantonName = obj.toString();
					editModel.cantonID = StringUtil.toInt(selctCanton.getCanton());
					editModel.cantonName = selctCanton.getCantonName();
					areaSpinner.setValueText(cantonName);
					checkNecessary();
				}
			});
			view = pROListView;
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		return view;
	}

	/**
	 * 选择省份的监听
	 */
	protected OnClickListener provinceSpinnerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_province");
			// A tap that follows the previous one too quickly is dropped, so only one dropdown
			// dialog opens per burst of taps; the log call above still records every tap.
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {

				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}

			// Shows a custom dialog tagged province_listview; its list and selection handling come
			// from the matching branch of getCustomerView.
			CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.CUSTOMER, "province_listview").setBackable(true).setSpaceable(true)
					.setHasTitle(false).creat();
			showDialogFragment(mCtripDialogExchangeModel);
		}
	};
	/**
	 * 选择市的监听
	 */
	protected OnClickListener citySpinnerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_city");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {

				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}
			// A city can only be picked after a province. The alert's tag matches no branch of
			// onSingleBtnClick, so closing the alert only dismisses it.
			if (StringUtil.emptyOrNull(provinceName)) {
				showSingleDialog(R.string.alert_no_province_selected, "alert_no_city_selected");
				return;
			}

			CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.CUSTOMER, "city_listview").setBackable(true).setSpaceable(true)
					.setHasTitle(false).creat();
			showDialogFragment(mCtripDialogExchangeModel);
		}
	};

	/**
	 * 选择地区的监听
	 */
	protected OnClickListener cantonSpinnerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_region");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {

				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}
			// Checked in order: province, then city, then at least one district. cantonList must
			// already have been loaded by onResume or a picker, because size() is called on it
			// directly.
			if (StringUtil.emptyOrNull(provinceName)) {

				showSingleDialog(R.string.alert_no_province_selected, "alert_no_province");
			} else if (StringUtil.emptyOrNull(cityName)) {

				showSingleDialog(R.string.alert_no_city_selected, "alert_no_cityname");
			} else if (cantonList.size() == 0) {
				showSingleDialog(R.string.alert_no_canton_selected, "alert_no_canton");
			} else {
				CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
						CtripDialogType.CUSTOMER, "canton_listview").setBackable(true).setSpaceable(true)
						.setHasTitle(false).creat();
				showDialogFragment(mCtripDialogExchangeModel);
			}
		}
	};

	/**
	 * 标题处理监听
	 */
	protected CtripTitleView.OnTitleClickListener titleClick = new OnTitleClickListener() {

		@Override
		public void onTitleClick(View view) {
		}

		@Override
		public void onLogoClick(View view) {
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {
				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}

		}

		// The title's right-hand button is the Done button; it saves once per burst of taps.
		@Override
		public void onButtonClick(View view) {
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			doSaveAddressAction();
		}
	};

	/**
	 * 删除按钮的监听
	 */
	protected OnClickListener deleteBtnClickListener = new View.OnClickListener() {
		// Attached only when editing. It opens an EXCUTE confirmation dialog tagged
		// delete_address, and the positive button of that dialog sends the delete in
		// onPositiveBtnClick.
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_delete");
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			switch (bussinessType) {
			case 153:
				if (deliveryType == EFlightDeliveryType.eExpress) {
				} else if (deliveryType == EFlightDeliveryType.eDelivery) {
				}
				break;

			default:
				break;
			}

			CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.EXCUTE, "delete_address").setBackable(false).setSpaceable(true)
					.setDialogContext("确定删除该地址？").creat();
			showDialogFragment(mCtripDialogExchangeModel);
		}
	};
	/**
	 * Removes angle brackets from the recipient as it is typed. The setText call fires this
	 * watcher again, but the second pass finds no bracket and only runs checkNecessary, so the
	 * recursion stops after one extra round. Example: typing "Li<" leaves "Li" with the cursor at
	 * index 2.
	 */
	protected TextWatcher watcherName = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temStr = s.toString();
			if (temStr.contains("<") || temStr.contains(">")) {
				EditText edit = edit_receiver.getmEditText();
				edit.setText(temStr.replace("<", "").replace(">", ""));
				Editable etable = edit.getText();
				int len = etable.length();
				edit.setSelection(len);
			}
			checkNecessary();
		}
	};

	/**
	 * Postcode edits are not filtered; they only refresh the Done state.
	 */
	protected TextWatcher watcherCode = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkNecessary();
		}
	};
	/**
	 * Same bracket removal as watcherName, applied to the street field, with the same single extra
	 * pass after setText.
	 */
	protected TextWatcher watcherAddress = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temStr = s.toString();
			if (temStr.contains("<") || temStr.contains(">")) {
				EditText edit = edit_address.getmEditText();
				edit.setText(temStr.replace("<", "").replace(">", ""));
				Editable etable = edit.getText();
				int len = etable.length();
				edit.setSelection(len);
			}
			checkNecessary();
		}
	};

	/**
	 * Copies the form into editModel and validates it. If it passes, an add or edit request is
	 * sent; if not, an alert is shown whose tag tells onSingleBtnClick which field to focus
	 * afterwards.
	 */
	protected void doSaveAddressAction() {
		switch (bussinessType) {
		case 153:
			if (deliveryType == EFlightDeliveryType.eExpress) {
			} else if (deliveryType == EFlightDeliveryType.eDelivery) {
			}
			break;
		default:
			break;
		}

		hideSoftInput();
		// Every space is removed from the street, so "No. 5 Road" becomes "No.5Road". The
		// recipient is trimmed and its inner spaces removed; postcode and phone are taken as
		// entered.
		editModel.address = edit_address.getEditorText().replace(" ", "");
		editModel.cantonName = cantonName;
		editModel.cityName = cityName;
		editModel.postCode = edit_code.getEditorText();
		editModel.provinceName = provinceName;
		editModel.recipient = edit_receiver.getEditorText().trim().replace(" ", "");
		editModel.mobilephone = phoneInfoBar.getEditorText();
		if (isAddressEditForCitySend) {

		}

		// The validators return -1 when all data passes and otherwise a string resource ID used as
		// the alert text. When bussinessType is 150, the train validator's result replaces the
		// general one.
		int tip = AddressVarify.isAddressDataValidate(editModel, isCitySend, true);
		if (bussinessType == 150)
			tip = AddressVarify.isAddressDataValidateForTrain(editModel, isCitySend, false);
		if (tip == -1) {// 数据都没有问题

			SenderResultModel senderResultModel;
			// isAdd picks between an add request and an edit request of the same model.
			if (isAdd) {
				senderResultModel = AddressSender.getInstance().sendAddAddress(
						editModel, "2");
			} else {
				senderResultModel = AddressSender.getInstance().sendEditAddress(
						editModel, "2");
			}
			hideSoftInput();
			if (context instanceof CtripBaseActivityV2) {
				CtripBussinessExchangeModel ctripBussinessExchangeModel = new BussinessSendModelBuilder(
						senderResultModel).setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true)
						.setbShowCover(true).create();
				ctripBussinessExchangeModel.addServerInterface(serverInterface);
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this,
						(CtripBaseActivityV2) getActivity());
			}
		} else {

			// For type 150 the error is mapped to a tag so onSingleBtnClick can act on it.
			// Recipient errors focus the recipient field, region errors hide the keyboard, street
			// errors focus the street field and postcode errors focus the postcode field; anything
			// else uses alert_other.
			if (bussinessType == 150) {

				if (tip == R.string.error_receiver_missing
						|| tip == R.string.error_invalid_receiver
						|| tip == R.string.error_invalid_receiver_too_long) {
					showSingleDialog(tip, "alert_recevier_invaid");
				} else if (tip == R.string.alert_no_province_selected) {
					showSingleDialog(tip, "alert_noprovince");
				} else if (tip == R.string.alert_no_city_selected) {
					showSingleDialog(tip, "alert_nocity");
				} else if (tip == R.string.alert_no_canton_selected2) {
					showSingleDialog(tip, "alert_nocanton");
				} else if (tip == R.string.error_address_missing
						|| tip == R.string.error_too_long_address) {
					showSingleDialog(tip, "alert_noaddress");
				} else if (tip == R.string.error_postcode_missing
						|| tip == R.string.error_no_postcode) {
					showSingleDialog(tip, "alert_nopost");
				} else {// 其他情况不做特殊处理统一提示
					showSingleDialog(tip, "alert_other");
				}
			} else {
				// For type 121 the phone error text is replaced with the mobile-phone-missing text
				// before it is shown.
				if (tip == R.string.error_phone_error
						&& bussinessType == 121) {
					tip = R.string.post_info_mobilephone_missing;
				}
				// 其他情况不做特殊处理统一提示
				showSingleDialog(tip, "alert_other");
			}
		}
	}

	/**
	 * Receives the result of every request this fragment sends. The sender token is matched by
	 * substring to tell add or edit, delete and the district-data download apart.
	 */
	private CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String mSenderToken, ResponseModel responseModel,
				boolean isAppInnerError) {
			// editModel is replaced by the value of clone() before dispatch, and that value is
			// what the listeners receive.
			editModel = editModel.clone();
			if (mSenderToken.contains("sendAddAddress") || mSenderToken.contains("sendEditAddress")) {
				{
					// After an add or edit, the fragment is dismissed first, then the inner
					// listener is notified and then the outer one; a null listener is skipped.
					if (isAdd) {
						dismissSelf();
						{// 内部监听地址编辑动作
							if (onInnerAddressOperateInterface != null)
								onInnerAddressOperateInterface.onAddressAddClicked(editModel);
						}
						{// 外部监听地址编辑动作
							if (onAddressOperateInterface != null)
								onAddressOperateInterface.onAddressAddClicked(editModel);
						}
					} else {
						{// 内部监听地址编辑动作
							dismissSelf();
							if (onInnerAddressOperateInterface != null)
								onInnerAddressOperateInterface.onAddressEditClicked(editModel);
						}
						{// 外部监听地址编辑动作
							if (onAddressOperateInterface != null)
								onAddressOperateInterface.onAddressEditClicked(editModel);
						}
					}
				}
			} else if (mSenderToken.contains("sendDeleteAddress")) {
				{
					// After a delete, the listeners get only the inforID of the removed address,
					// after the fragment is dismissed.
					dismissSelf();
					{// 内部监听地址编辑动作
						if (onInnerAddressOperateInterface != null)
							onInnerAddressOperateInterface
									.onAddressDelectClicked(editModel.inforID);
					}
					{// 外部监听地址编辑动作
						if (onAddressOperateInterface != null)
							onAddressOperateInterface.onAddressDelectClicked(editModel.inforID);
					}
				}
			} else if (mSenderToken.contains("sendGetCantonData")) {
				// Clears the app-wide flag set in onActivityCreated; bussinessFail clears it too,
				// so it does not stay set after either outcome of the download.
				CtripAppController.setUpdatingCanton(false);
			}
		}

		@Override
		public void bussinessFail(String mSenderToken, ResponseModel responseModel,
				boolean bIsAppInnerError) {
			if (mSenderToken.contains("sendGetCantonData")) {
				CtripAppController.setUpdatingCanton(false);
			} else {
				// Error code 90001 gets its own dialog offering a phone call, and its positive
				// button comes back to onPositiveBtnClick as NETFAIL_CALL. Any other failure goes
				// to the shared error dialog, which needs the fragment to still have an activity.
				if (responseModel != null && responseModel.getErrorCode() == 90001) {
					CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
							CtripDialogType.EXCUTE, "NETFAIL_CALL").setNegativeText("知道了")
							.setPostiveText("拨打电话")
							.setDialogTitle(
									CtripBaseApplication.getInstance().getResources()
											.getString(
													R.string.commom_error_net_unconnect_title))
							.setBackable(false)
							.setSpaceable(false)
							.setDialogContext(
									CtripBaseApplication.getInstance().getResources()
											.getString(R.string.commom_error_net_unconnect))
							.creat();
					if (getActivity() != null
							&& getActivity() instanceof CtripBaseActivityV2) {
						CtripBaseActivityV2 activity = (CtripBaseActivityV2) getActivity();
						CtripDialogManager.showDialogFragment(
								activity.getSupportFragmentManager(), mCtripDialogExchangeModel,
								AddressEditBaseView.this, activity);
					}
				} else if (getActivity() != null) {
					CtripDialogManager.processErrorDialog(responseModel, AddressEditBaseView.this,
							(CtripBaseActivityV2) getActivity(), true);
				}
			}
		}
	};

	/**
	 * Subclasses return the type code read in onCreateView; the code here branches on 121, 149,
	 * 150 and 153.
	 */
	abstract public int getBussinessType();

	/**
	 * Request code 1 belongs to openContactPicker. Only an OK result that carries a data URI fills
	 * the form, and super runs for every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					Uri contactData = data.getData();
					if (contactData != null) {
						fillFromContact(contactData);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An override may inflate another layout, but that layout must contain every view ID looked up
	 * in onCreateView, or the casts and calls there fail.
	 */
	protected int getLayout() {
		return R.layout.common_base_address_edit_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PageCode = "widget_address_added";
		view = inflater.inflate(getLayout(), null);
		titleView = (CtripTitleView) view.findViewById(R.id.address_edit_title);
		// context is first set here and is used by the pickers, the keyboard helpers and the host
		// checks, so those need onCreateView to have run.
		context = getActivity();
		titleView.setOnTitleClickListener(titleClick);
		titleView.setTitleButtonText(getResources().getString(R.string.finish));
		if (isAdd) {
			PageCode = "widget_address_added";

			titleView.setTitleText(getResources().getString(R.string.title_userinfo_add_address));
		} else {
			PageCode = "widget_address_edit";
			titleView.setTitleText(getResources().getString(R.string.title_userinfo_edit_address));
		}
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_address_edit);
		// Touching or dragging the scroll area hides the keyboard; returning false leaves the
		// event to the ScrollView so it still scrolls.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					hideSoftInput();
					break;
				}
				return false;
			}
		});
		contactsButton = (Button) view.findViewById(R.id.goto_contacts_btn);
		phoneInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.phone_infobar); // 手机（电话）

		edit_receiver = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_receiver); // 收件人姓名
		// 当且仅当新增地址，且当前非同城速递地址时，才会把收货人信息自动弹出键盘
		if (isAdd && !isAddressEditForCitySend) {
			// Only a new, non-city-send address puts focus on the recipient field at once.
			edit_receiver.requestEditFocus();
		}

		edit_address = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_address);// 街道 地址
		edit_code = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_code); // 邮编

		provinceSpinner = (CtripInfoBar) view.findViewById(R.id.spinner_province);// 省的
																			// 选择按钮
		citySpinner = (CtripInfoBar) view.findViewById(R.id.spinner_city); // 市的
																			// 选择按钮
		areaSpinner = (CtripInfoBar) view.findViewById(R.id.spinner_area); // 区的
																			// 选择按钮

		provinceSpinner.setOnClickListener(provinceSpinnerClickListener);
		citySpinner.setOnClickListener(citySpinnerClickListener);
		areaSpinner.setOnClickListener(cantonSpinnerClickListener);

		// Fills the fields from editModel. provinceName is not set here; onResume takes it from
		// editModel.
		if (editModel != null) {

			cityName = editModel.cityName;
			cantonName = editModel.cantonName;
			provinceSpinner.setValueText(editModel.provinceName);
			citySpinner.setValueText(editModel.cityName);
			areaSpinner.setValueText(editModel.cantonName);
			edit_code.setEditorText(editModel.postCode);
			edit_address.setEditorText(editModel.address);
			edit_receiver.setEditorText(editModel.recipient);
			phoneInfoBar.setEditorText(editModel.mobilephone);

			edit_code.setLayoutParams(2f, 3f);
			edit_address.setLayoutParams(2f, 3f);
			edit_receiver.setLayoutParams(2f, 3f);
			phoneInfoBar.setLayoutParams(2f, 3f);

		}
		LinearLayout deleteButton = (LinearLayout) view
				.findViewById(R.id.button_delete_address);
		// A new address has nothing to delete, so the delete row is hidden.
		if (isAdd) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setOnClickListener(deleteBtnClickListener);
			deleteButton.setVisibility(View.VISIBLE);
		}

		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		// Read only here, after the listeners above are attached; they read the field when they
		// fire, so they see this value.
		bussinessType = getBussinessType();
		// Only type 149 shows the contacts button, and it stays visible only when adding; when
		// editing it is hidden again.
		if (bussinessType == 149) {
			contactsButton.setVisibility(View.VISIBLE);
			if (isAdd) {
				contactsButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 2 is the code that permissionListener and the rationale
						// path use for READ_CONTACTS.
						PermissionsDispatcher.checkPermissionsByFragment(AddressEditBaseView.this,
								2,
								permissionListener, Manifest.permission.READ_CONTACTS);
					}
				});
				contactsButton.setVisibility(View.VISIBLE);
			} else {
				contactsButton.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Runs on every resume. It reloads the provinces, resolves the province, city and district IDs
	 * from the stored names, reloads the city and district lists, attaches the watchers and
	 * refreshes the Done state.
	 */
	@Override
	public void onResume() {
		if (editModel != null) {
			provinceName = editModel.provinceName;
			provinceList = OtherDBUtil.getProvinceList();
			String provinceID = "0";
			if (StringUtil.emptyOrNull(provinceName)) {
				provinceID = "0";
			} else {
				ProvinceModel proModel = OtherDBUtil.getProvinceByName(provinceName);
				if (proModel != null) {
					provinceID = proModel.getId();
				} else {
					provinceID = "0";
				}
			}
			// An exact name match wins; a failed match, an empty name, or a stored provinceID of
			// -1 falls back to the like-name lookup. Example: a name with no exact or like match
			// leaves "0", so editModel.provinceID becomes 0 and cities are loaded for province 0.
			if (StringUtil.emptyOrNull(provinceID) || "0".equalsIgnoreCase(provinceID)
					|| -1 == editModel.provinceID) {
				ProvinceModel proModel = OtherDBUtil
						.getProvinceModelLikeProName(provinceName);
				if (proModel != null) {
					provinceID = proModel.getId();
				}
			}
			editModel.provinceID = StringUtil.toInt(provinceID);
			cityList = OtherDBUtil.getCitiesByProvinceId(String.valueOf(editModel.provinceID));

			// 按城市名称和省ID重置cityId
			OtherCantonDataSynchronizeModel cityAddressModel = OtherDBUtil
					.getAddressCityIDByNameAndProvinceID(editModel.cityName, editModel.provinceID);
			// City and district IDs are overwritten only when a lookup finds a row, so otherwise
			// the caller's IDs stay. The district lookup uses the city ID just resolved, so the
			// two lookups must stay in this order.
			if (cityAddressModel != null) {
				editModel.cityID = cityAddressModel.cityId;
			}
			// 按区县名称、省ID和市ID重置cantonId
			OtherCantonDataSynchronizeModel cantonAddressModel = OtherDBUtil
					.getCantonDataSyncModelLikeName(editModel.cantonName,
							editModel.provinceID, editModel.cityID);
			if (cantonAddressModel != null) {
				editModel.cantonID = cantonAddressModel.cantonId;
			}
			cantonList = OtherDBUtil.getDistrictsByCityId(String.valueOf(editModel.cityID));
			// The watchers are attached after onCreateView has filled the fields, so that initial
			// text neither goes through bracket removal nor calls checkNecessary.
			edit_receiver.setEditorWatchListener(watcherName);
			edit_address.setEditorWatchListener(watcherAddress);
			edit_code.setEditorWatchListener(watcherCode);
			checkNecessary();
		}
		super.onResume();
	}

	/**
	 * 地点-向服务器请求数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts a district-data download only when the host is the expected base activity, no
		// download is already running app-wide, and the database marks the address version as
		// stale (value 1). The flag is set before sending so another screen does not start a
		// second download; serverInterface clears it. This relies on context having been set in
		// onCreateView.
		super.onActivityCreated(savedInstanceState);

		if ((context instanceof CtripBaseActivityV2) && !CtripAppController.isUpdatingCanton()) {
			int addressNeedUpdate = OtherDBUtil
					.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_ADDRESS_VERSION_NAME);
			if (addressNeedUpdate == 1) {
				CtripAppController.setUpdatingCanton(true);
				SenderResultModel senderResultModel = LoadSender.getInstance()
						.sendGetCantonData(3);
				BussinessSendModelBuilder bussinessSendModelBuilder = new BussinessSendModelBuilder(
						senderResultModel);
				bussinessSendModelBuilder.setbIsCancleable(true).addServerInterface(
						serverInterface);
				CtripServerManager.getTargetNow(bussinessSendModelBuilder.create(), this,
						(CtripBaseActivityV2) getActivity());
			}
		}
	}

	/**
	 * 检查必填字段（姓名，区域，地址，邮编）手机电话不进行验证 是否填写
	 */
	protected void checkNecessary() {
		// Recipient, street and postcode must be non-blank after trimming; a recipient of "  "
		// trims to length 0 and counts as missing. A city-send address then counts as complete;
		// otherwise province, district and city names must all be non-empty. The phone is not
		// checked.
		if (edit_receiver.getEditorText().toString().trim().length() < 1) {
			refreshNecessary(false);
		} else if (edit_address.getEditorText().toString().trim().length() < 1) {
			refreshNecessary(false);
		} else if (edit_code.getEditorText().toString().trim().length() < 1) {
			refreshNecessary(false);
		} else if (isCitySend) {// 同城速递地址 不检查省市区。
			refreshNecessary(true);
		} else {
			if (StringUtil.emptyOrNull(provinceName)) {
				refreshNecessary(false);
			} else if (StringUtil.emptyOrNull(cantonName)) {
				refreshNecessary(false);
			} else if (StringUtil.emptyOrNull(cityName)) {
				refreshNecessary(false);
			} else {
				refreshNecessary(true);
			}
		}

	}

	/**
	 * 刷新地址编辑界面的完成按钮
	 */
	protected void refreshNecessary(boolean flag) {
		// Enables the title button and attaches titleClick again each time it runs.
		titleView.setClickable(true);
		titleView.setTitleButtonEnable(true);
		titleView.setOnTitleClickListener(titleClick);
	}

	/**
	 * 准备省数据
	 */
	protected void prepareProvinceList() {
		// Fills provinceList from the database; getCityListByProvinceName iterates it, so it must
		// have run first.
		provinceList = OtherDBUtil.getProvinceList();
	}

	/**
	 * 根据省名字返回市列表
	 * 
	 * @param provinceName 省名字
	 */
	protected ArrayList<ProvinceCityModel> getCityListByProvinceName(String provinceName) {
		// Looks for a province with exactly this name and reloads cityList for it. With no match
		// the cached cityList is returned unchanged; with duplicate names the last match wins.
		for (ProvinceModel proModel : provinceList) {
			if (proModel.getName().equals(provinceName)) {
				cityList = OtherDBUtil.getCitiesByProvinceId(proModel.getId());
			}
		}
		return cityList;
	}

	/**
	 * 根据市返回区列表
	 * 
	 * @param city 市
	 */
	protected ArrayList<CityCantonModel> getCantonListByCity(ProvinceCityModel city) {
		for (ProvinceCityModel cityModel : cityList) {
			if (cityModel.getCityName().equals(city.getCityName())) {
				cantonList = OtherDBUtil.getDistrictsByCityId(city.getCityId());
			}
		}
		return cantonList;
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard before super, while getView() still returns the view that
		// hideSoftInput posts to.
		hideSoftInput();
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden fragment should not leave the keyboard open over the next screen.
		if (isHidden())
			hideSoftInput();
	}

	/**
	 * 关闭输入法
	 */
	private void hideSoftInput() {
		// Asks the input method to hide the keyboard of the street field's window and records the
		// outcome in an IMMResult. 500 ms later, if the result says the keyboard stayed shown, it
		// toggles the input method. It needs context and a non-null getView(), so it works only
		// while the view exists.
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		final IMMResult result = new IMMResult();
		imm.hideSoftInputFromWindow(edit_address.getmEditText().getWindowToken(), 0, result);
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (result.getResult() == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		}, 500);
	}

	/**
	 * 开启输入法
	 * 
	 * @param view
	 */
	private void showSoftInput(View view) {
		// The view takes focus before the keyboard is requested; 300 ms later, if the request left
		// the keyboard hidden, the input method is toggled with SHOW_FORCED.
		view.requestFocus();
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		final IMMResult result = new IMMResult();
		imm.showSoftInput(view, 0, result);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (result.getResult() == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		}, 300);
	}

	/**
	 * 根据传入的model，监听Edit时修改的地址/删除地址对应的事件，并进行相应处理
	 */
	public void setOnAddressOperateInterface(
			OnAddressOperateInterface onAddressOperateInterface) {
		// This outer listener is notified after the inner one in bussinessSuccess.
		this.onAddressOperateInterface = onAddressOperateInterface;
	}

	/**
	 * 该方法只能被api内部控件调用
	 * 
	 * @param onInnerAddressOperateInterface
	 */
	public void setOnInnerAddressOperateInterface(
			OnAddressOperateInterface onInnerAddressOperateInterface) {
		// The inner listener is notified first on add, edit and delete success.
		this.onInnerAddressOperateInterface = onInnerAddressOperateInterface;
	}

	// 弹出只有一个按钮的提示框
	private void showSingleDialog(int resId, String tag) {
		// The resource resId becomes the message text, and the tag comes back to onSingleBtnClick
		// when the user presses the button.
		CtripDialogExchangeModel mCtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(true)
				.setDialogContext(CtripBaseApplication.getInstance().getString(resId)).creat();
		showDialogFragment(mCtripDialogExchangeModel);
	}

	/**
	 * Handles the READ_CONTACTS check started from the contacts button: a grant for request code 2
	 * opens the picker, a rationale request asks for the permission again directly, and denial or
	 * an error does nothing.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults,
				String... permission) {
			if (requestCode == 2) {
				openContactPicker();
			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults,
				String... permission) {

		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode, boolean shouldshow,
				String... permission) {
			PermissionsDispatcher
					.requestPermissionsByFragment(
							AddressEditBaseView.this,
							2,
							Manifest.permission.READ_CONTACTS);
		}

		@Override
		public void onPermissionsError(int requestCode, int[] grantResults, String exceptionMessage,
				String... permission) {

		}
	};

	/**
	 * 用通讯录联系人填充数据
	 * 
	 * @param contactData
	 */
	private void fillFromContact(Uri contactData) {
		// Overwrites recipient, phone, street and postcode from the chosen contact, turning a null
		// or empty value into "". Province, city and district are left as they are. The address
		// array is read as street at index 0 and postcode at index 1.
		long contacterID = ContactsUtil.getCurrentContacterId(context, contactData);
		String cName = ContactsUtil.getContacterName(context, contacterID);
		edit_receiver.setEditorText(TextUtils.isEmpty(cName) ? "" : cName);
		String cPhoneNum = ContactsUtil.getContacterPrimaryPhoneNumber(context, contacterID);
		phoneInfoBar.setEditorText(TextUtils.isEmpty(cPhoneNum) ? "" : cPhoneNum);

		String address = "", postCode = "";
		String[] addressAndPostCode = ContactsUtil.getContacterPrimaryAddressAndPostCode(context,
				contacterID);
		if (addressAndPostCode != null) {
			address = addressAndPostCode[0];
			postCode = addressAndPostCode[1];
		}

		edit_address.setEditorText(TextUtils.isEmpty(address) ? "" : address);
		edit_code.setEditorText(TextUtils.isEmpty(postCode) ? "" : postCode);
	}

	private void openContactPicker() {
		if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
			// Opens a picker for a single contact item; its result comes back to onActivityResult
			// under request code 1. Nothing happens unless the host is the expected base activity.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("vnd.android.cursor.item/contact");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 权限授权回调
	 * 
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Walks the matching permissions and grantResults arrays. The first READ_CONTACTS that was
		// granted opens the picker and returns without calling super; null or empty arrays, or no
		// grant, go to super.
		if (permissions != null && permissions.length > 0) {
			for (int i = 0; i < permissions.length; i++) {
				String name = permissions[i];
				if (name.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)
						&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					openContactPicker();
					return;
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
