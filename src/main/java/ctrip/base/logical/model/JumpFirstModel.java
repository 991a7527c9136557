/*
 * Mutable holder for a result model plus display and navigation options. Unlike the send builders,
 * which start every flag at false, here cancelable, showErrorInfo, goBack and showProcess all
 * start true.
 */
package ctrip.base.logical.model;

import ctrip.sender.SenderResultModel;

public class JumpFirstModel {
	// 返回结果
	private SenderResultModel model;
	// 是否可取消
	private boolean cancelable = true;
	// 是否显示错误信息
	private boolean showErrorInfo = true;
	// 是否需要后退
	private boolean goBack = true;
	// 是否显示进度条
	private boolean showProcess = true;
	// 进度条字符
	private String processText;

	/**
	 * The model is stored as given, and processText starts empty rather than null.
	 */
	public JumpFirstModel(SenderResultModel model) {
		this.model = model;
		this.processText = "";
	}

	public SenderResultModel getModel() {
		return model;
	}

	public void setModel(SenderResultModel model) {
		this.model = model;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * The parameter is spelled cancleable, but it sets the cancelable field.
	 */
	public void setCancelable(boolean cancleable) {
		this.cancelable = cancleable;
	}

	public boolean isShowErrorInfo() {
		return showErrorInfo;
	}

	public void setShowErrorInfo(boolean showErrorInfo) {
		this.showErrorInfo = showErrorInfo;
	}

	public boolean isGoBack() {
		return goBack;
	}

	public void setGoBack(boolean goBack) {
		this.goBack = goBack;
	}

	public boolean isShowProcess() {
		return showProcess;
	}

	public void setShowProcess(boolean showProcess) {
		this.showProcess = showProcess;
	}

	public String getProcessText() {
		return processText;
	}

	public void setProcessText(String processText) {
		this.processText = processText;
	}

}
