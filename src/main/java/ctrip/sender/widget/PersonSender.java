/*
 * Sends add, edit and delete requests for a passenger through the Sender base class and mirrors
 * each change into the passenger list held by SessionCache. Every public send method first runs
 * checkValueAndGetSenderResul with its own check, and builds a CustomerPassengerOperateRequest
 * only when isCanSender() is true. For the three passenger methods, a member login sends the
 * request through senderService and updates the session list from the success callback. A
 * NonMemberLogin sends nothing and changes the list at once. Successful server-side passenger
 * changes raise a static flag that callers read with isNeedForceUpdate and clear with
 * resetPassengerListChange.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.CustomerPassengerOperateRequest;
import ctrip.business.system.CustomerPassengerOperateResponse;
import ctrip.business.system.model.CustomerIDCardOperateItemModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.business.viewmodel.PersonModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

public class PersonSender extends Sender {
	/**
	 * Created lazily by getInstance and shared by every caller of the static accessor.
	 */
	private static PersonSender instance;
	/**
	 * Set to true only in the success callbacks of delete, edit and add. The NonMemberLogin paths
	 * and sendDeleteIDCard leave it alone, and it stays true until resetPassengerListChange is
	 * called.
	 */
	private static boolean isPersonListChange = false;

	public static PersonSender getInstance() {
		if (null == instance) {
			instance = new PersonSender();
		}
		return instance;
	}

	/**
	 * 删除乘机人
	 * 
	 * @param inforID
	 *            乘机人ID
	 */
	public SenderResultModel sendDeletePerson(final int inforID) {
		// The check rejects inforID 0, so a zero id yields a result whose isCanSender() is false,
		// and nothing else happens.
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			@Override
			public boolean checkValue(String initDataValue,
					StringBuilder errorInfo) {
				if (inforID == 0) {
					errorInfo.append("inforID can't be 0!");
					return false;
				}
				return true;
			}
		}, "sendDeletePerson");

		if (senderResultModel.isCanSender()) {
			BusinessRequestEntity request = BusinessRequestEntity.getInstance();

			CustomerPassengerOperateRequest customerPassengerOperateRequest = new CustomerPassengerOperateRequest();
			customerPassengerOperateRequest.inforID = inforID;
			// businessType 4 is shared by every request built here. operateType 2 is what
			// separates this delete from the edit (4) and add (1) requests.
			customerPassengerOperateRequest.businessType = 4;
			customerPassengerOperateRequest.operateType = 2;
			request.setRequestBean(customerPassengerOperateRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					// The cached entry is removed only after the server reports success; on
					// failure the session list is left as it was.
					refreshDelet(inforID);
					isPersonListChange = true;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};

			// Non-member data lives only in the session cache. The entry is removed locally, the
			// result is marked with setUnSync(false), and the method returns before senderService
			// is reached.
			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				refreshDelet(inforID);
				senderResultModel.setUnSync(false);
				return senderResultModel;
			}

			senderService(senderResultModel, senderCallBack, request);
		}
		return senderResultModel;
	}

	/**
	 * 编辑乘机人
	 * 
	 * @param personModel
	 *            乘机人
	 */
	public SenderResultModel sendEditPerson(final PersonModel personModel) {
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			@Override
			public boolean checkValue(String initDataValue,
					StringBuilder errorInfo) {
				// Edit needs an existing id, so a personModel with inforID 0 is rejected before
				// any request is built. personModel itself must be non-null, or this check throws.
				if (personModel.inforID == 0) {
					errorInfo.append("passengerModel.inforID can't be 0!");
					return false;
				}
				return true;
			}
		}, "sendEditPerson");

		if (senderResultModel.isCanSender()) {
			BusinessRequestEntity request = BusinessRequestEntity.getInstance();
			CustomerPassengerOperateRequest customerPassengerOperateRequest = new CustomerPassengerOperateRequest();
			customerPassengerOperateRequest.inforID = personModel.inforID;
			customerPassengerOperateRequest.businessType = 4;
			customerPassengerOperateRequest.operateType = 4;

			customerPassengerOperateRequest.nameCN = personModel.nameCN;
			customerPassengerOperateRequest.nameEN = personModel.nameEN;
			// When either split name is missing but nameEN is present, nameEN is split on "/",
			// taking the first part as lastName and the second as firstName: "Smith/John" gives
			// lastName "Smith" and firstName "John". Anything that does not split into exactly two
			// parts falls back to the model's own first and last names. Examples are "A/B/C", or
			// "Smith/", where split drops the trailing empty part.
			if ((StringUtil.emptyOrNull(personModel.firstName) || StringUtil
					.emptyOrNull(personModel.lastName))
					&& !StringUtil.emptyOrNull(personModel.nameEN)) {
				String[] namespTemps = personModel.nameEN.split("/");
				if (namespTemps != null && namespTemps.length == 2) {
					customerPassengerOperateRequest.lastName = namespTemps[0];
					customerPassengerOperateRequest.firstName = namespTemps[1];
				} else {
					customerPassengerOperateRequest.firstName = personModel.firstName;
					customerPassengerOperateRequest.lastName = personModel.lastName;
				}
			} else {
				customerPassengerOperateRequest.firstName = personModel.firstName;
				customerPassengerOperateRequest.lastName = personModel.lastName;
			}
			customerPassengerOperateRequest.gender = personModel.gender;
			customerPassengerOperateRequest.birthday = personModel.birthday;
			customerPassengerOperateRequest.nationality = personModel.nationality;

			customerPassengerOperateRequest.mobilephone = personModel.mobilephone;
			customerPassengerOperateRequest.mobilephoneFG = personModel.mobilephoneFG;
			customerPassengerOperateRequest.email = personModel.email;
			customerPassengerOperateRequest.flag = personModel.flag;

			// iDCardOperateItemList must be non-null, and each element must really be a
			// CustomerIDCardOperateItemModel, or the cast throws ClassCastException. An empty list
			// sends an empty card list.
			ArrayList<IDCardChildModel> iDCardOperateItemList = personModel.iDCardOperateItemList;
			ArrayList<CustomerIDCardOperateItemModel> list = new ArrayList<CustomerIDCardOperateItemModel>();
			for (IDCardChildModel idCard : iDCardOperateItemList) {
				list.add((CustomerIDCardOperateItemModel) idCard);
			}
			customerPassengerOperateRequest.iDCardItemList = list;

			request.setRequestBean(customerPassengerOperateRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					// refreshEdit moves the edited person to the front of the cached list.
					refreshEdit(personModel);
					isPersonListChange = true;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};
			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				refreshEdit(personModel);
				senderResultModel.setUnSync(false);
				return senderResultModel;
			}

			senderService(senderResultModel, senderCallBack, request);
		}

		return senderResultModel;
	}

	public SenderResultModel sendAddPerson(final PersonModel personModel) {
		// Unlike delete and edit, add accepts any inforID, including 0. The id is assigned
		// afterwards, either from the server response or from the local id built below.
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			@Override
			public boolean checkValue(String initDataValue,
					StringBuilder errorInfo) {

				return true;
			}
		}, "sendAddPerson");

		if (senderResultModel.isCanSender()) {
			BusinessRequestEntity request = BusinessRequestEntity.getInstance();
			CustomerPassengerOperateRequest customerPassengerOperateRequest = new CustomerPassengerOperateRequest();
			customerPassengerOperateRequest.inforID = personModel.inforID;
			customerPassengerOperateRequest.businessType = 4;
			customerPassengerOperateRequest.operateType = 1;

			customerPassengerOperateRequest.nameCN = personModel.nameCN;
			customerPassengerOperateRequest.nameEN = personModel.nameEN;
			if ((StringUtil.emptyOrNull(personModel.firstName) || StringUtil
					.emptyOrNull(personModel.lastName))
					&& !StringUtil.emptyOrNull(personModel.nameEN)) {
				String[] namespTemps = personModel.nameEN.split("/");
				if (namespTemps != null && namespTemps.length == 2) {
					customerPassengerOperateRequest.lastName = namespTemps[0];
					customerPassengerOperateRequest.firstName = namespTemps[1];
				} else {
					customerPassengerOperateRequest.firstName = personModel.firstName;
					customerPassengerOperateRequest.lastName = personModel.lastName;
				}
			} else {
				customerPassengerOperateRequest.firstName = personModel.firstName;
				customerPassengerOperateRequest.lastName = personModel.lastName;
			}
			customerPassengerOperateRequest.gender = personModel.gender;
			customerPassengerOperateRequest.birthday = personModel.birthday;
			customerPassengerOperateRequest.nationality = personModel.nationality;

			customerPassengerOperateRequest.mobilephone = personModel.mobilephone;
			customerPassengerOperateRequest.mobilephoneFG = personModel.mobilephoneFG;
			customerPassengerOperateRequest.email = personModel.email;
			customerPassengerOperateRequest.flag = personModel.flag;

			ArrayList<IDCardChildModel> iDCardOperateItemList = personModel.iDCardOperateItemList;
			ArrayList<CustomerIDCardOperateItemModel> list = new ArrayList<CustomerIDCardOperateItemModel>();
			for (IDCardChildModel idCard : iDCardOperateItemList) {
				list.add((CustomerIDCardOperateItemModel) idCard);
			}
			customerPassengerOperateRequest.iDCardItemList = list;

			request.setRequestBean(customerPassengerOperateRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					// The server's new inforID comes from the response bean at this task index,
					// and refreshAdd writes it into personModel.inforID.
					CustomerPassengerOperateResponse response = (CustomerPassengerOperateResponse) senderTask
							.getResponseEntityArr()[index].getResponseBean();
					refreshAdd(personModel, response.inforID);
					isPersonListChange = true;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};
			if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.NonMemberLogin) {
				// a local id derived from the current time for non-member data
				int localId;
				// Example: the time string "1234567890123" has 13 digits, so substring(4, 12)
				// keeps the eight digits "56789012", dropping the last digit, and localId becomes
				// 56789012. Strings of nine digits or fewer are used whole.
				String timeString = String.valueOf(System.currentTimeMillis());
				if (timeString.length() > 9) {
					localId = StringUtil.toInt(timeString.substring(
							timeString.length() - 9, timeString.length() - 1));
				} else {
					localId = StringUtil.toInt(timeString);
				}
				refreshAdd(personModel, localId);
				senderResultModel.setUnSync(false);
				return senderResultModel;
			}
			senderService(senderResultModel, senderCallBack, request);
		}

		return senderResultModel;

	}

	/**
	 * Removes only the first entry whose inforID matches; if none matches, the list is stored back
	 * unchanged. The list from getPersonList is changed in place and then put again under
	 * personList.
	 */
	private void refreshDelet(int inforID) {
		ArrayList<PersonModel> listPersonModels = SessionCache.getInstance()
				.getPersonList();
		PersonModel tempPassengerModel = null;
		for (int i = 0; i < listPersonModels.size(); ++i) {
			tempPassengerModel = listPersonModels.get(i);
			if (tempPassengerModel.inforID == inforID) {
				listPersonModels.remove(i);
				break;
			}
		}
		SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personList,
				listPersonModels);
	}

	/**
	 * Sets personmodel.inforID to infoid before searching, so that id is both what is compared and
	 * what gets stored. Example with cached ids [5, 7]: infoid 7 stops at i = 1 and replaces that
	 * entry in place. Infoid 9 runs i up to 2, equal to the size, so the model is inserted at
	 * index 0.
	 */
	private void refreshAdd(PersonModel personmodel, int infoid) {
		ArrayList<PersonModel> listPassengerModels = SessionCache.getInstance()
				.getPersonList();
		personmodel.inforID = infoid;
		PersonModel tempPassengerModel = null;
		int i = 0;
		for (; i < listPassengerModels.size(); ++i) {
			tempPassengerModel = listPassengerModels.get(i);
			if (tempPassengerModel.inforID == personmodel.inforID) {
				listPassengerModels.set(i, personmodel);
				break;
			}
		}
		// not found in the list: insert at the front
		if (i == listPassengerModels.size())
			listPassengerModels.add(0, personmodel);
		SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personList,
				listPassengerModels);
	}

	/**
	 * Removing the match and inserting at index 0 moves it to the top of the list. If no entry has
	 * the same inforID, the edited model is not added.
	 */
	private void refreshEdit(PersonModel personmodel) {
		ArrayList<PersonModel> listPassengerModels = SessionCache.getInstance()
				.getPersonList();
		PersonModel tempPassengerModel = null;
		for (int i = 0; i < listPassengerModels.size(); ++i) {
			tempPassengerModel = listPassengerModels.get(i);
			if (tempPassengerModel.inforID == personmodel.inforID) {
				listPassengerModels.remove(i);
				listPassengerModels.add(0, personmodel);
				break;
			}
		}
		SessionCache.getInstance().put(SessionCache.SessionCacheEnum.personList,
				listPassengerModels);
	}

	/**
	 * 删除证件
	 * 
	 * @param iDCardOperateItemList
	 *            操作的证件
	 * @param inforId
	 *            乘机人Id
	 */
	public SenderResultModel sendDeleteIDCard(
			final ArrayList<CustomerIDCardOperateItemModel> iDCardOperateItemList,
			final int inforId, final int flag) {
		// Only inforId is checked. iDCardOperateItemList must be non-null for the loop below.
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			@Override
			public boolean checkValue(String initDataValue,
					StringBuilder errorInfo) {
				if (inforId == 0) {
					errorInfo.append("inforId can't be 0!");
					return false;
				}

				return true;
			}
		}, "sendDeleteIDCard");

		if (senderResultModel.isCanSender()) {
			BusinessRequestEntity request = BusinessRequestEntity.getInstance();
			CustomerPassengerOperateRequest customerPassengerOperateRequest = new CustomerPassengerOperateRequest();
			customerPassengerOperateRequest.inforID = inforId;
			customerPassengerOperateRequest.businessType = 4;
			// Sent with the same operateType 4 as sendEditPerson; the removal is carried by the
			// card items themselves.
			customerPassengerOperateRequest.operateType = 4;
			customerPassengerOperateRequest.flag = flag;
			// Sets operateType 2 on each item of the caller's list in place, so the caller's
			// models keep that value after the call.
			for (CustomerIDCardOperateItemModel iDCardOperateItemModel : iDCardOperateItemList) {
				iDCardOperateItemModel.operateType = 2;
			}
			customerPassengerOperateRequest.iDCardItemList = iDCardOperateItemList;

			request.setRequestBean(customerPassengerOperateRequest);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					// Success changes neither the session person list nor isPersonListChange.
					// There is no NonMemberLogin branch here, so the request is sent for every
					// login status.
					return true;

				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};
			senderService(senderResultModel, senderCallBack, request);
		}

		return senderResultModel;
	}

	/**
	 * Returns the flag raised by successful server-side passenger changes;
	 * resetPassengerListChange clears it.
	 */
	public static boolean isNeedForceUpdate() {
		return isPersonListChange;
	}

	public static void resetPassengerListChange() {
		isPersonListChange = false;
	}
}
