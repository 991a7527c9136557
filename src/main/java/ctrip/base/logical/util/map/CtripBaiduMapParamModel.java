package ctrip.base.logical.util.map;

public class CtripBaiduMapParamModel {

	/**
	 * -181 lies outside every valid latitude and longitude, so an untouched field cannot be
	 * mistaken for a real point.
	 */
	public double mTargetLatitude = -181.0;

	public double mTargetLongitude = -181.0;

	/**
	 * 地图初始缩放级别
	 */
	public float mZoom = 12;

	/**
	 * 是否需要缩放手势 默认：true
	 */
	public boolean mNeedZoomGestures = true;
	/**
	 * 是否需要旋转手势 默认：false
	 */
	public boolean mNeedRotateGestures = false;
	/**
	 * 是否需要指南针图标 默认：false
	 */
	public boolean mNeedCompass = false;
	/**
	 * 是否需要俯仰手势 默认：false
	 */
	public boolean mNeedOverlookGestures = false;
	/**
	 * 是否需要Map的Poi信息 默认：true
	 */
	public boolean mNeedMapPoi = true;
	/**
	 * 是否需要滚动手势 默认：true
	 */
	public boolean mNeedScrollGestures = true;
	/**
	 * 是否显示缩放按钮 默认显示：true
	 */
	public boolean mShowZoomControls = true;
	/**
	 * 是否显示比例尺 默认显示：true
	 */
	public boolean mShowScale = true;

}
