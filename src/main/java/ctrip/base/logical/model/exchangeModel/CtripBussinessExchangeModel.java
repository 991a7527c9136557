/*
 * Carries the options for one business exchange: a result model, display flags, progress text, a
 * jump code, cached view data, server interfaces, a request code, flags, an extra Bundle, a string
 * map and a fragment id. Callers fill BussinessSendModelBuilder through chained setters and call
 * create(). The model keeps that builder, so its getters and its add and clear calls read and
 * change live builder state. The builder is also Parcelable: writeToParcel and the Parcel
 * constructor handle only some of the fields, in a fixed order, and every other field falls back
 * to its default on the receiving side.
 */
package ctrip.base.logical.model.exchangeModel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.business.cache.CacheBean;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务发送信息模型
 * 
 * 
 */
public class CtripBussinessExchangeModel {

	/**
	 * Public and shared. The model holds no copy of its own, so a change made through this field
	 * or through the builder reaches every model created from that builder.
	 */
	public BussinessSendModelBuilder builder;

	/**
	 * 发送构造器
	 * 
	 * @param builder
	 */
	public CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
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
	 * 获取跳转码
	 * 
	 * @return
	 */
	public String getJumpCode() {
		return this.builder.jumpCode;
	}

	/**
	 * 是否显示遮盖界面
	 * 
	 * @return
	 */
	public boolean isbShowCover() {
		return this.builder.bShowCover;
	}

	public CacheBean getViewData() {
		return this.builder.viewData;
	}

	public boolean isJumpFirst() {
		return builder.jumpFirst;
	}

	public String getFromUrl() {
		return builder.fromUrl;
	}

	public int getRequestCode() {
		return builder.requestCode;
	}

	public int getFlags() {
		return builder.flags;
	}

	/**
	 * Returns the builder's own list, so a caller that edits the result also changes the builder.
	 */
	public ArrayList<BaseServerInterface> getServerInterface() {
		return this.builder.baseServerInterfaces;
	}

	public boolean isLeft() {
		return builder.isLeft;
	}

	/**
	 * Empties the shared list in place, and every model that wraps the same builder sees it empty.
	 */
	public void clearServerInterface() {
		this.builder.clearServerInterface();
	}

	public View.OnClickListener getCancleLoadingListener() {
		return builder.cancleLoadingListener;
	}

	/**
	 * Delegates to the builder, which skips null and any entry already present.
	 */
	public void addServerInterface(BaseServerInterface baseServerInterface) {
		this.builder.addServerInterface(baseServerInterface);
	}

	/**
	 * Unlike addServerInterface, addAll keeps duplicates and null elements from the given list. A
	 * null argument only makes sure an empty list exists.
	 */
	public void addServerInterfaces(ArrayList<BaseServerInterface> baseServerInterface) {
		if (builder.baseServerInterfaces == null) {
			builder.baseServerInterfaces = new ArrayList<BaseServerInterface>();
		}
		if (baseServerInterface != null) {
			builder.baseServerInterfaces.addAll(baseServerInterface);
		}
	}

	/**
	 * Null unless setExtraData was called. After unparceling it holds whatever readBundle
	 * returned.
	 */
	public Bundle getExtraBundle() {
		return builder.mExtraData;
	}

	/**
	 * Null unless setHashMap was called. A builder rebuilt from a Parcel always has a new map
	 * here.
	 */
	public HashMap<String, String> getHashMap() {
		return builder.hashMap;
	}

	public int getFragmentId() {
		return builder.fragmentId;
	}

	/**
	 * 用当前的部分设置创建一个新的发送model
	 * @return
	 */
	public CtripBussinessExchangeModel copy() {
		// The new builder shares the same resultModel reference instead of a deserialized or
		// cloned one.
		BussinessSendModelBuilder builder = new BussinessSendModelBuilder(this.builder.resultModel);
		// Not carried over, so left at their defaults: bIsShowErrorInfo false, jumpCode empty,
		// jumpFirst false, isLeft true, viewData null, hashMap null and an empty server-interface
		// list. The extra Bundle is the same object. setFragmentId returns void, so it has to stay
		// last in this chain.
		builder.setFromUrl(this.builder.fromUrl).setbShowCover(this.builder.bShowCover).setbGoBack(this.builder.bGoBack)
				.setbIsCancleable(this.builder.bIsCancleable).setbShowProcess(this.builder.bShowProcess)
				.setRequestCode(this.builder.requestCode).setFlags(this.builder.flags)
				.setCancleLoadingListener(this.builder.cancleLoadingListener).setProcessText(this.builder.processText)
				.setExtraData(this.builder.mExtraData).setFragmentId(this.builder.fragmentId);
		return builder.create();
	}

	/**
	 * 发送信息模型构造器
	 * 
	 * 
	 */
	public static class BussinessSendModelBuilder implements Parcelable {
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
		// 跳转码
		protected String jumpCode;
		// 取消加载的后续动作
		protected View.OnClickListener cancleLoadingListener;

		/**
		 * Each constructor creates its own list, so two builders never share one. The add methods
		 * still re-create it if it is null.
		 */
		protected ArrayList<BaseServerInterface> baseServerInterfaces;
		public boolean isLeft;
		/**
		 * Starts at -1 in every constructor, while flags starts at 0.
		 */
		public int requestCode;
		public int flags;
		protected CacheBean viewData;

		protected boolean jumpFirst;
		protected String fromUrl;

		public Bundle mExtraData;

		public HashMap<String, String> hashMap;

		/**
		 * Starts at -1 in every constructor and is not written to the Parcel.
		 */
		public int fragmentId;

		/**
		 * 构造器
		 */
		public BussinessSendModelBuilder() {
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
			// Like fromUrl below, jumpCode starts empty rather than null. resultModel stays null
			// in this constructor.
			this.jumpFirst = false;
			this.jumpCode = "";
			this.fromUrl = "";
			this.baseServerInterfaces = new ArrayList<BaseServerInterface>();
			isLeft = true;
			requestCode = -1;
			flags = 0;
			fragmentId = -1;
		}

		/**
		 * Sets the same defaults as the no-argument constructor, then stores the given result
		 * model.
		 */
		public BussinessSendModelBuilder(SenderResultModel resultModel) {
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
			this.jumpFirst = false;
			this.jumpCode = "";
			this.fromUrl = "";
			this.baseServerInterfaces = new ArrayList<BaseServerInterface>();
			isLeft = true;
			requestCode = -1;
			flags = 0;
			fragmentId = -1;

			this.resultModel = resultModel;
		}

		/**
		 * The reads below must follow the exact order used in writeToParcel. If the orders differ,
		 * fields get the wrong values or the casts throw ClassCastException. The cancel listener,
		 * server interfaces, isLeft, requestCode, flags, viewData and fragmentId are not in the
		 * Parcel.
		 */
		public BussinessSendModelBuilder(Parcel in) {
			// 未写入Parcel的字段使用默认值
			this.baseServerInterfaces = new ArrayList<BaseServerInterface>();
			isLeft = true;
			requestCode = -1;
			flags = 0;
			fragmentId = -1;

			// readSerializable deserializes a new SenderResultModel, so the receiver gets a
			// separate object, not the sender's instance.
			this.resultModel = (SenderResultModel) in.readSerializable();
			this.fromUrl = (String) in.readValue(String.class.getClassLoader());
			// writeValue stored a boxed Boolean, so this cast and the auto-unboxing return the
			// value as it was written.
			this.jumpFirst = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.bShowCover = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.bIsCancleable = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.bIsShowErrorInfo = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.bGoBack = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.bShowProcess = (Boolean) in.readValue(Boolean.class.getClassLoader());
			this.processText = (String) in.readValue(String.class.getClassLoader());
			this.jumpCode = (String) in.readValue(String.class.getClassLoader());
			this.mExtraData = in.readBundle();
			// The map is always created, so after unparceling hashMap is not null, unlike after
			// the other constructors.
			this.hashMap = new HashMap<String, String>();
			in.readMap(hashMap, HashMap.class.getClassLoader());
		}

		/**
		 * Clears in place instead of replacing the list, so models that already wrap this builder
		 * see the change.
		 */
		public void clearServerInterface() {
			this.baseServerInterfaces.clear();
		}

		public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
			this.bIsCancleable = bIsCancleable;
			return this;
		}

		public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
			this.bIsShowErrorInfo = bIsShowErrorInfo;
			return this;
		}

		public BussinessSendModelBuilder setbGoBack(boolean bGoBack) {
			this.bGoBack = bGoBack;
			return this;
		}

		public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
			this.bShowProcess = bShowProcess;
			return this;
		}

		public BussinessSendModelBuilder setProcessText(String processText) {
			this.processText = processText;
			return this;
		}

		public BussinessSendModelBuilder setJumpCode(String jumpCode) {
			this.jumpCode = jumpCode;
			return this;
		}

		public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
			this.bShowCover = bShowCover;
			return this;
		}

		/**
		 * contains uses equals, so adding the same interface twice keeps one entry. Null is
		 * ignored.
		 */
		public BussinessSendModelBuilder addServerInterface(BaseServerInterface baseServerInterface) {
			if (baseServerInterfaces == null) {
				baseServerInterfaces = new ArrayList<BaseServerInterface>();
			}
			if (baseServerInterface != null && !baseServerInterfaces.contains(baseServerInterface)) {
				baseServerInterfaces.add(baseServerInterface);
			}
			return this;
		}

		public BussinessSendModelBuilder setViewData(CacheBean viewData) {
			this.viewData = viewData;
			return this;
		}

		public BussinessSendModelBuilder setCancleLoadingListener(View.OnClickListener cancleLoadingListener) {
			this.cancleLoadingListener = cancleLoadingListener;
			return this;
		}

		public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
			this.jumpFirst = jumpFirst;
			return this;
		}

		/**
		 * The parameter is spelled formUrl, but it sets fromUrl.
		 */
		public BussinessSendModelBuilder setFromUrl(String formUrl) {
			this.fromUrl = formUrl;
			return this;
		}

		public BussinessSendModelBuilder setLeft(boolean isLeft) {
			this.isLeft = isLeft;
			return this;
		}

		public BussinessSendModelBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public BussinessSendModelBuilder setFlags(int flags) {
			this.flags = flags;
			return this;
		}

		public BussinessSendModelBuilder setExtraData(Bundle data) {
			mExtraData = data;
			return this;
		}

		/**
		 * Returns void, unlike most setters, so it cannot be chained.
		 */
		public void setHashMap(HashMap<String, String> hashMap) {
			this.hashMap = hashMap;
		}

		/**
		 * Returns void, so in a chain it can only be the last call, which is how copy() uses it.
		 */
		public void setFragmentId(int fragmentId) {
			this.fragmentId = fragmentId;
		}

		/**
		 * Each call returns a new model that wraps this same builder.
		 */
		public CtripBussinessExchangeModel create() {
			return new CtripBussinessExchangeModel(this);
		}

		@Override
		public int describeContents() {
			// Zero means the Parcel holds no special objects such as file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The Parcel constructor reads back in this exact order, so change both places
			// together. writeSerializable requires SenderResultModel to be Serializable.
			dest.writeSerializable(resultModel);
			dest.writeValue(fromUrl);
			dest.writeValue(jumpFirst);
			dest.writeValue(bShowCover);
			dest.writeValue(bIsCancleable);
			dest.writeValue(bIsShowErrorInfo);
			dest.writeValue(bGoBack);
			dest.writeValue(bShowProcess);
			dest.writeValue(processText);
			dest.writeValue(jumpCode);
			dest.writeBundle(mExtraData);
			dest.writeMap(hashMap);
		}

		/**
		 * Android looks up this static field to rebuild instances, and it delegates to the Parcel
		 * constructor.
		 */
		public static final Creator<BussinessSendModelBuilder> CREATOR = new Creator<BussinessSendModelBuilder>() {
			@Override
			public BussinessSendModelBuilder createFromParcel(Parcel in) {
				return new BussinessSendModelBuilder(in);
			}

			@Override
			public BussinessSendModelBuilder[] newArray(int size) {
				// Returns an array of the given size with every slot null.
				return new BussinessSendModelBuilder[size];
			}
		};

	}
}
