/*
 * Holds the settings for an H5 page jump: a title, a type, a page cache bean, several int action
 * and page codes, enum URL types and a map of extra data. The settings are gathered on the
 * Serializable H5JumpModelBuilder, and creator() wraps that builder in an H5JumpModel whose
 * getters read straight from it. The model keeps a reference to the builder, not a copy, so a
 * setter called on the builder after creator() still changes what the model returns. Serializing
 * the builder succeeds only if cacheBean and every value in additionalData are serializable too.
 */
package ctrip.base.logical.model.exchangeModel;

import ctrip.android.view.h5.url.H5HomeURL;
import ctrip.viewdata.PageCacheBean;

import java.io.Serializable;
import java.util.HashMap;

public class H5JumpModel {

	/**
	 * The only state of the model; every getter reads through this reference, and it is shared
	 * with whoever still holds the builder.
	 */
	H5JumpModelBuilder builder;

	public H5JumpModel(H5JumpModelBuilder builder) {
		this.builder = builder;
	}

	public String getTitle() {
		return builder.title;
	}

	public String getType() {
		return builder.type;
	}

	public PageCacheBean getCacheBean() {
		return builder.cacheBean;
	}

	public int getModelType() {
		return builder.modelType;
	}

	public int getFlightPageType() {
		return builder.flightPageType;
	}

	public int getFlightActionType() {
		return builder.flightActionType;
	}

	public int getHotelActionType() {
		return builder.hotelActionType;
	}

	public int getTrainActionType() {
		return builder.trainActionType;
	}

	public int getMyCtripActionType() {
		return builder.myCtripActionType;
	}

	public H5HomeURL.eH5TravelURLType getTravelActionType() {
		return builder.mTravelActionType;
	}

	public H5HomeURL.eH5CarType getCarPageType() {
		return builder.mCarPageType;
	}

	public H5HomeURL.eH5CarURLType getCarActionType() {
		return builder.mCarActionType;
	}

	public int getPayActionType() {
		return builder.mPayActionType;
	}

	public H5HomeURL.eH5MerchantURLType getMerchantActionType() {
		return builder.mMerchantActionType;
	}

	/**
	 * Returns the builder's map itself, which stays null unless setAdditionalData was called.
	 */
	public HashMap<String, Object> getAdditionalModel() {
		return builder.getAdditionalData();
	}

	public static class H5JumpModelBuilder implements Serializable {
		private static final long serialVersionUID = 8941537856189866872L;
		/**
		 * title starts as an empty string while type starts as null, so getTitle never returns
		 * null unless setTitle(null) is called.
		 */
		public String title = "", type;
		public PageCacheBean cacheBean;
		public int modelType, flightPageType, flightActionType,
				hotelActionType, trainActionType, myCtripActionType;
		public H5HomeURL.eH5TravelURLType mTravelActionType;
		public H5HomeURL.eH5CarType mCarPageType;
		public H5HomeURL.eH5CarURLType mCarActionType;
		/**
		 * mPayActionType and mMerchantActionType have no setters and are assigned directly as
		 * public fields; unset, they read as 0 and null.
		 */
		public int mPayActionType;
		public H5HomeURL.eH5MerchantURLType mMerchantActionType;
		private HashMap<String, Object> additionalData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setCacheBean(PageCacheBean cacheBean) {
			this.cacheBean = cacheBean;
		}

		public void setModelType(int modelType) {
			this.modelType = modelType;
		}

		public void setFlightPageType(int flightPageType) {
			this.flightPageType = flightPageType;
		}

		public void setFlightActionType(int flightActionType) {
			this.flightActionType = flightActionType;
		}

		public void setHotelActionType(int hotelActionType) {
			this.hotelActionType = hotelActionType;
		}

		public void setTrainActionType(int trainActionType) {
			this.trainActionType = trainActionType;
		}

		public void setMyCtripActionType(int myCtripActionType) {
			this.myCtripActionType = myCtripActionType;
		}

		public void setmTravelActionType(H5HomeURL.eH5TravelURLType mTravelActionType) {
			this.mTravelActionType = mTravelActionType;
		}

		public void setmCarPageType(H5HomeURL.eH5CarType mCarPageType) {
			this.mCarPageType = mCarPageType;
		}

		public void setmCarActionType(H5HomeURL.eH5CarURLType mCarActionType) {
			this.mCarActionType = mCarActionType;
		}

		/**
		 * Each call returns a new model, but all of them read the same builder.
		 */
		public H5JumpModel creator() {
			return new H5JumpModel(this);
		}

		public HashMap<String, Object> getAdditionalData() {
			return additionalData;
		}

		public void setAdditionalData(HashMap<String, Object> additionalData) {
			this.additionalData = additionalData;
		}
	}
}
