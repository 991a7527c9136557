/*
 * Forwards a service code with a raw head and body through the generic pipeline request and writes
 * the server's reply into a caller-supplied H5PipeCachebean. The caller passes the bean to
 * sendGetPlatformPiplineResponse and, once the success callback has run, reads result,
 * resultMessage, resultHead and resultBody from it. One lazily created instance is shared through
 * getInstance.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.other.PlatformPiplineRequest;
import ctrip.business.other.PlatformPiplineResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.widget.H5PipeCachebean;

public class PlatformPiplineRequestSender extends Sender {

	private static PlatformPiplineRequestSender instance;

	private PlatformPiplineRequestSender() {
	}

	public static PlatformPiplineRequestSender getInstance() {
		if (null == instance) {
			instance = new PlatformPiplineRequestSender();
		}

		return instance;
	}

	public SenderResultModel sendGetPlatformPiplineResponse(
			final H5PipeCachebean cacheBean,final String serviceCode, final String requestHead,
			final String requestBody) {
		SenderResultModel senderResultModel = checkValueAndGetSenderResul(
				new CheckValueInterface() {
					@Override
					public boolean checkValue(String initDataValue,
							StringBuilder errorInfo) {
						// Checks run in order and stop at the first failure, so only one message
						// is appended. The order is a null bean, then an empty or null
						// serviceCode, requestHead or requestBody.
						if (cacheBean == null) {
							errorInfo.append("payCacheBean can't be Null");
							return false;
						} else if (StringUtil.emptyOrNull(serviceCode)) {
							errorInfo.append("serviceCode can't be emptyOrNull");
							return false;
						} else if (StringUtil.emptyOrNull(requestHead)) {
							errorInfo
									.append("requestHead can't be emptyOrNull");
							return false;
						} else if (StringUtil.emptyOrNull(requestBody)) {
							errorInfo
									.append("requestBody can't be emptyOrNull");
							return false;
						}
						return true;
					}
				}, "sendGetPlatformPiplineResponse");

		if (senderResultModel.isCanSender()) {
			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask senderTask, int index) {
					PlatformPiplineResponse response = (PlatformPiplineResponse) senderTask
							.getResponseEntityArr()[index].getResponseBean();
					// The response fields are copied into the bean only on success; on failure the
					// bean keeps whatever values it had before.
					cacheBean.result = response.result;
					cacheBean.resultMessage = response.resultMessage;
					cacheBean.resultHead = response.resultHead;
					cacheBean.resultBody = response.resultBody;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask senderTask, int index) {
					return false;
				}
			};
			BusinessRequestEntity request = BusinessRequestEntity
					.getInstance();
			PlatformPiplineRequest piplineRequest = new PlatformPiplineRequest();
			// The bean is attached before its fields are filled. Since the entity holds the same
			// object, the values set below are the ones sent.
			request.setRequestBean(piplineRequest);
			piplineRequest.serviceCode = serviceCode;
			piplineRequest.head = requestHead;
			piplineRequest.body = requestBody;

			senderService(senderResultModel, senderCallBack, request);
		}

		return senderResultModel;
	}
}
