/*
 * Sends the invoice-title list query and the add, update and delete requests through the base
 * Sender pipeline, and writes the answers into a caller-supplied InvoiceTitleManagerCacheBean. The
 * list query replaces the cached list and count, and it selects the stored default title only when
 * that title appears in the returned list. Add, update and delete each build a
 * CustomerInvoiceOperateRequest and share one private helper. That helper maps the response code
 * into cacheBean.result and isExecuteSuccess, then patches the cached list. The cache bean is
 * filled only when a callback runs, while the returned SenderResultModel only says whether sending
 * was allowed.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.other.CustomerInvoiceOperateRequest;
import ctrip.business.other.CustomerInvoiceOperateResponse;
import ctrip.business.other.CustomerInvoiceSearchRequest;
import ctrip.business.other.CustomerInvoiceSearchResponse;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.widget.InvoiceTitleManagerCacheBean;

public class InvoiceTitleManagerSender extends Sender{
	/**
	 * Created on the first getInstance call.
	 */
	private static InvoiceTitleManagerSender instance = null;
	private InvoiceTitleManagerSender(){
		
	}
	public static InvoiceTitleManagerSender getInstance(){
		if (instance == null) {
			instance = new InvoiceTitleManagerSender();
		}
		return instance;
	}
	
	public SenderResultModel sendGetInvoiceTitleList(final InvoiceTitleManagerCacheBean cacheBean){
		final String showErrorMessage = "sendGetInvoiceTitleList";
		// checkValue always returns true, so whether the request is sent depends only on the base
		// class check.
		SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			
			@Override
			public boolean checkValue(String token, StringBuilder errorSB) {
				return true;
			}
		}, showErrorMessage);
		
		if (resultModel.isCanSender()) {
			CustomerInvoiceSearchRequest request = new CustomerInvoiceSearchRequest();
			// The request object is kept on the cache bean before it is sent, so the bean holds
			// the last request even if no answer arrives.
			cacheBean.lastRequest = request;
			BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
			requestEntity.setRequestBean(request);
			senderService(resultModel, new SenderCallBack() {
				
				@Override
				public boolean senderSuccess(SenderTask task, int index) {
					CustomerInvoiceSearchResponse response = (CustomerInvoiceSearchResponse)task.getResponseEntityArr()[index].getResponseBean();
					boolean isSuccess = true;
					
					cacheBean.invoiceTitleList = response.invoiceList;
					cacheBean.recordCount = response.recordCount;
					// Cleared first so an earlier selection does not survive a reload; with
					// default "A" and a returned list of "B" and "C", invoiceTitle stays "".
					cacheBean.invoiceTitle = "";
					
					String defaultInvoiceTitle = InvoiceTitleManagerCacheBean.getDefaultInvoiceTitle();
					if (!StringUtil.emptyOrNull(defaultInvoiceTitle)) {
						//在列表里面找defaultInvoiceTitle进行比较
						for (CustomerUserInvoiceModel oneCustomerUserInvoiceModel : response.invoiceList) {
							// Exact, case-sensitive match; the loop stops at the first item whose
							// title matches.
							if (oneCustomerUserInvoiceModel.title.equals(defaultInvoiceTitle)) {
								cacheBean.invoiceTitle = defaultInvoiceTitle;
								break;
							}
						}
					}
					return isSuccess;
				}
				
				@Override
				public boolean senderFail(SenderTask task, int index) {
					// On failure the cache bean is left exactly as it was before the call.
					return false;
				}
			}, requestEntity);
		}
		return resultModel;
	}
	
	public SenderResultModel sendAddInvoiceTitle(final InvoiceTitleManagerCacheBean cacheBean, final String invoiceTitle){
		final String showErrorMessage = "sendAddInvoiceTitle";
		SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			
			@Override
			public boolean checkValue(String token, StringBuilder errorSB) {
				return true;
			}
		}, showErrorMessage);
		
		if (resultModel.isCanSender()) {
			CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
			// No success branch in the shared helper handles Add, so a successful add changes only
			// result and isExecuteSuccess, not the cached list.
			request.operateType = BasicOperateTypeEnum.Add;
			request.title = invoiceTitle;
			
			resultModel = sendMessageStateSettingService(cacheBean, request, resultModel, invoiceTitle);
		}
		return resultModel;
	}

	public SenderResultModel sendEditInvoiceTitle(final InvoiceTitleManagerCacheBean cacheBean, final String invoiceTitle, final long inforID){
		final String showErrorMessage = "sendAddInvoiceTitle";
		SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			
			@Override
			public boolean checkValue(String token, StringBuilder errorSB) {
				return true;
			}
		}, showErrorMessage);
		
		if (resultModel.isCanSender()) {
			CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
			request.operateType = BasicOperateTypeEnum.Update;
			request.title = invoiceTitle;
			// infoID selects the existing record to change; the new title travels both in the
			// request and as the helper's extra argument.
			request.infoID = inforID;
			
			resultModel = sendMessageStateSettingService(cacheBean, request, resultModel, invoiceTitle);
		}
		return resultModel;
	}
	
	
	public SenderResultModel sendDeleteInvoiceTitle(final InvoiceTitleManagerCacheBean cacheBean, final long inforID){
		final String showErrorMessage = "sendAddInvoiceTitle";
		SenderResultModel resultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
			
			@Override
			public boolean checkValue(String token, StringBuilder errorSB) {
				return true;
			}
		}, showErrorMessage);
		
		if (resultModel.isCanSender()) {
			CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
			request.operateType = BasicOperateTypeEnum.Delete;
			request.infoID = inforID;
			
			// Delete needs no title, so the helper gets an empty string.
			resultModel = sendMessageStateSettingService(cacheBean, request, resultModel, "");
		}
		return resultModel;
	}

	/**
	 * @param invoiceTitle 因为response不返回这儿，所以要手动传递
	 */
	private SenderResultModel sendMessageStateSettingService(final InvoiceTitleManagerCacheBean cacheBean, final CustomerInvoiceOperateRequest customerInvoiceOperateRequest, final SenderResultModel resultModel, final String invoiceTitle) {

		BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
		requestEntity.setRequestBean(customerInvoiceOperateRequest);
		
		senderService(resultModel, new SenderCallBack() {
			
			@Override
			public boolean senderSuccess(SenderTask task, int index) {  
				CustomerInvoiceOperateResponse response = (CustomerInvoiceOperateResponse)task.getResponseEntityArr()[index].getResponseBean();
				
				// The operate type is read back from the request stored in the task, which is the
				// bean set on the request entity before sending.
				CustomerInvoiceOperateRequest  request = (CustomerInvoiceOperateRequest)task.getRequestEntityArr()[index].getRequestBean();
				boolean isSuccess = true;
				
				// Defaults mark success, so a result code outside 0 to 5 falls to default and
				// still counts as success; for example, code 7 leaves isExecuteSuccess true and
				// result "".
				cacheBean.isExecuteSuccess = true;
				cacheBean.result = "";
				switch (response.result) {
				case 0: //正常返回
					cacheBean.result = "";
					cacheBean.isExecuteSuccess = true;
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					//其它情况返回异常
					cacheBean.result = response.resultMessage;
					cacheBean.isExecuteSuccess = false;
					break;
				default:
					break;
				}
				
				// The cached list is patched only after a successful result, using the id the
				// response returns.
				if (cacheBean.isExecuteSuccess) {
					//处理本地列表
					if (request.operateType == BasicOperateTypeEnum.Update) {
						//更新
						cacheBean.sortInvoiceTitleList(response.inforID, invoiceTitle);
					}
					else if (request.operateType == BasicOperateTypeEnum.Delete) {
						//删除
						cacheBean.deleteInvoiceTitleFromList(response.inforID);
					}
					else if (request.operateType == BasicOperateTypeEnum.ReAdd) {
						//恢复
						if (invoiceTitle != "") {
							CustomerUserInvoiceModel modelTemp = new CustomerUserInvoiceModel();
							modelTemp.inforID = response.inforID;
							modelTemp.title = invoiceTitle;
							cacheBean.invoiceTitleList.add(0, modelTemp);
						}
					}
				}
				
				return isSuccess;
			}
			
			@Override
			public boolean senderFail(SenderTask task, int index) {
				return false;
			}
		}, requestEntity);
		// Returns the same model it was given; the callback only changes the cache bean later.
		return resultModel;
		
	}

}
