/*
 * Holds the settings for one business send: a result model, on/off flags for cover, cancelling,
 * error display, going back and a progress bar, plus progress text, a class name, an Intent and a
 * pre-click listener. Callers fill a Builder through chained setters and call create(). The model
 * keeps the builder itself rather than copying its fields, so each getter reads the builder's
 * current value.
 */
package ctrip.base.logical.model;

import android.content.Intent;
import android.view.View;

import ctrip.sender.SenderResultModel;

/**
 * 业务发送信息模型
 * 
 * 
 */
public class CtripBussinessSendModel {

	/**
	 * The model's only state. Each getter reads through it, so a model built with a null builder
	 * throws NullPointerException on any getter call.
	 */
	private Builder builder;

	/**
	 * 发送构造器
	 * 
	 * @param builder
	 */
	public CtripBussinessSendModel(Builder builder) {
		// Stores the reference, not a copy, so setter calls made on the builder after create()
		// also show up in this model.
		this.builder = builder;
	}

	/**
	 * 获取返回结果
	 * 
	 * @return
	 */
	public SenderResultModel getResultModel() {
		return this.builder.resultModel;
	}

	/**
	 * 是否可取消
	 * 
	 * @return
	 */
	public boolean isbIsCancleable() {
		return this.builder.bIsCancleable;
	}

	/**
	 * 是否需要显示错误信息
	 * 
	 * @return
	 */
	public boolean isbIsShowErrorInfo() {
		return this.builder.bIsShowErrorInfo;
	}

	/**
	 * 是否需要后退
	 * 
	 * @return
	 */
	public boolean isbGoBack() {
		return this.builder.bGoBack;
	}

	/**
	 * 是否显示进度条
	 * 
	 * @return
	 */
	public boolean isbShowProcess() {
		return this.builder.bShowProcess;
	}

	/**
	 * 获取进度条文字
	 * 
	 * @return
	 */
	public String getProcessText() {
		return this.builder.processText;
	}

	/**
	 * 获取类名
	 * 
	 * @return
	 */
	public String getClassName() {
		return this.builder.className;
	}

	/**
	 * 是否显示遮盖界面
	 * 
	 * @return
	 */
	public boolean isbShowCover() {
		return this.builder.bShowCover;
	}

	/**
	 * Null unless setIntent was called, because the Builder constructor does not set it.
	 */
	public Intent getIntent() {
		return this.builder.intent;
	}

	/**
	 * Null unless setPreClickListener was called, for the same reason as the Intent.
	 */
	public View.OnClickListener getPreClickListener() {
		return this.builder.preClickListener;
	}

	/**
	 * 发送信息模型构造器
	 * 
	 * 
	 */
	public static class Builder {
		// 是否显示遮盖界面
		protected boolean bShowCover;
		// 返回结果
		protected SenderResultModel resultModel;
		// 是否可取消
		protected boolean bIsCancleable;
		// 是否显示错误信息
		protected boolean bIsShowErrorInfo;
		// 是否需要后退
		protected boolean bGoBack;
		// 是否显示进度条
		protected boolean bShowProcess;
		// 进度条字符
		protected String processText;
		// 类名
		protected String className;
		/**
		 * This field and the next one get no value in the constructor, so they start null.
		 */
		protected View.OnClickListener preClickListener;
		protected Intent intent;

		/**
		 * 构造器
		 * 
		 * @param resultModel
		 */
		public Builder(SenderResultModel resultModel) {
			// 是否显示遮盖界面
			this.bShowCover = false;
			// 是否可取消
			this.bIsCancleable = false;
			// 是否显示错误信息
			this.bIsShowErrorInfo = false;
			// 是否需要后退
			this.bGoBack = false;
			// 是否显示进度条
			this.bShowProcess = false;
			// 进度条字符
			this.processText = "";
			// 类名
			this.className = "";
			// Stored as given, with no null check. All five flags start false and both strings
			// start empty rather than null.
			this.resultModel = resultModel;
		}

		public Builder setbIsCancleable(boolean bIsCancleable) {
			this.bIsCancleable = bIsCancleable;
			return this;
		}

		public Builder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
			this.bIsShowErrorInfo = bIsShowErrorInfo;
			return this;
		}

		public Builder setbGoBack(boolean bGoBack) {
			this.bGoBack = bGoBack;
			return this;
		}

		public Builder setbShowProcess(boolean bShowProcess) {
			this.bShowProcess = bShowProcess;
			return this;
		}

		public Builder setProcessText(String processText) {
			this.processText = processText;
			return this;
		}

		public Builder setClassName(String className) {
			this.className = className;
			return this;
		}

		public Builder setbShowCover(boolean bShowCover) {
			this.bShowCover = bShowCover;
			return this;
		}

		public Builder setPreClickListener(View.OnClickListener preClickListener) {
			this.preClickListener = preClickListener;
			return this;
		}

		public Builder setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}

		/**
		 * Every call returns a new model over this same builder, so models created from one
		 * builder always report identical values.
		 */
		public CtripBussinessSendModel create() {
			return new CtripBussinessSendModel(this);
		}

	}
}
