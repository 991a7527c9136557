/*
 * Holds the settings a city list screen is built from: which parts of the top bar show, the title
 * and search hint, the left, right and middle tab texts, which tab starts selected, and whether
 * the network is used. It also carries the business type, departure flag and ticket-page flag,
 * which CtripCityView passes to its action recording. Most setters return this so calls can be
 * chained. The middle-tab, business-type, depart and ticket-page setters return void and must be
 * called as separate statements.
 */
package ctrip.base.logical.component.commonview.citylist.util;

import java.io.Serializable;

/**
 * 城市列表的特定属性查询类，方便建立不同的城市列表
 */
public class CityListEntity implements Serializable {
	/**
	 * The class is Serializable, so every field added here must also be serializable; keeping this
	 * id unchanged keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 5952439741595150915L;
	/** 顶端布局控制，全部地显示 */
	public static final int TOP_LAYOUT_ALL = 4099;
	/** 只有搜索调 */
	public static final int TOP_LAYOUT_SEARCH = 4097;
	/** 只有切换条 */
	public static final int TOP_LAYOUT_SWITCH = 4098;
	/** 左边Tab被选中 */
	public static final int TAB_SELECT_LEFT = 8193;
	/** 右边Tab被选中 */
	public static final int TAB_SELECT_RIGHT = 8194;
	/** Tab均未被选中 */
	public static final int TAB_SELECT_NONE = 8195;
	/** 中间Tab被选中 */
	public static final int TAB_SELECT_MIDDLE = 8196;

	/** 联网开关,默认无网 */
	private boolean hasService;
	/** 顶端布局类型 */
	private int topLayoutType = TOP_LAYOUT_ALL;
	/** 标题 */
	private String title = "";
	/** 搜索框提示信息 */
	private String searchHint = "";
	/** 左边Tab文本 */
	private String leftText = "";
	/** 右边Tab文本 */
	private String rightText = "";
	/** 中间Tab文本 */
	private String middleText = "";
	/** 默认选中Tab */
	private int tabType = TAB_SELECT_NONE;
	/** 是否展示gps定位提示文字 */
	private boolean showGpsTipText = false;
	/** 是否显示中间Tab，默认false */
	private boolean showMiddleTab = false;

	/** 业务类型 */
	private int businessType;
	/** 是否出发 */
	private boolean isDepart;
	/** 当前页面是否是机票页 */
	private boolean isTicketPage;

	/**
	 * Returns one of the TOP_LAYOUT_* codes. CtripCityView treats any value other than SEARCH or
	 * SWITCH the same as ALL, and counts two search-bar heights for the index only when it is ALL.
	 */
	public int getmTopLayoutType() {
		return topLayoutType;
	}

	/**
	 * Must be set before CtripCityView.initTopLayout runs, because that method reads it only once,
	 * while building the bar.
	 */
	public CityListEntity setmTopLayoutType(int mTopLayoutType) {
		this.topLayoutType = mTopLayoutType;
		return this;
	}

	public String getmTitle() {
		return title;
	}

	public CityListEntity setmTitle(String mTitle) {
		this.title = mTitle;
		return this;
	}

	public String getmSearchHint() {
		return searchHint;
	}

	public CityListEntity setmSearchHint(String mSearchHint) {
		this.searchHint = mSearchHint;
		return this;
	}

	public String getmLeftText() {
		return leftText;
	}

	public CityListEntity setmLeftText(String mLeftText) {
		this.leftText = mLeftText;
		return this;
	}

	public String getmRightText() {
		return rightText;
	}

	public CityListEntity setmRightText(String mRightText) {
		this.rightText = mRightText;
		return this;
	}

	/**
	 * Defaults to TAB_SELECT_NONE. CtripCityView.initTopLayout selects the left tab only for
	 * TAB_SELECT_LEFT; NONE, RIGHT and MIDDLE all start on the right tab.
	 */
	public int getmTabType() {
		return tabType;
	}

	public CityListEntity setmTabType(int mTabType) {
		this.tabType = mTabType;
		return this;
	}

	public boolean ismShowGpsTipText() {
		return showGpsTipText;
	}

	public CityListEntity setmShowGpsTipText(boolean mShowGpsTipText) {
		this.showGpsTipText = mShowGpsTipText;
		return this;
	}

	/**
	 * False unless set, since a boolean field defaults to false.
	 */
	public boolean ismHasService() {
		return hasService;
	}

	public CityListEntity setmHasService(boolean mHasService) {
		this.hasService = mHasService;
		return this;
	}

	/**
	 * @param mMiddleText
	 *            the mMiddleText to set
	 */
	public void setmMiddleText(String mMiddleText) {
		this.middleText = mMiddleText;
	}

	/**
	 * @return the mMiddleText
	 */
	public String getmMiddleText() {
		return middleText;
	}

	/**
	 * @param showMiddleTab
	 *            the showMiddleTab to set
	 */
	public void setmShowMiddleTab(boolean showMiddleTab) {
		this.showMiddleTab = showMiddleTab;
	}

	/**
	 * @return the showMiddleTab
	 */
	public boolean ismShowMiddleTab() {
		return showMiddleTab;
	}

	/**
	 * @param mBusinessType
	 *            the mBusinessType to set
	 */
	public void setmBusinessType(int mBusinessType) {
		// Passed with the depart flag to every CityUtil record call made by CtripCityView.
		this.businessType = mBusinessType;
	}

	/**
	 * @return the mBusinessType
	 */
	public int getmBusinessType() {
		return businessType;
	}

	/**
	 * @param isDepart
	 *            the isDepart to set
	 */
	public void setmIsDepart(boolean isDepart) {
		this.isDepart = isDepart;
	}

	/**
	 * @return the isDepart
	 */
	public boolean ismIsDepart() {
		return isDepart;
	}

	/**
	 * @return the isTicketPage
	 */
	public boolean ismIsTicketPage() {
		// When true, CtripCityView skips recording tab switches; index, search and item actions
		// are still recorded.
		return isTicketPage;
	}

	/**
	 * @param isTicketPage
	 *            the isTicketPage to set
	 */
	public void setmIsTicketPage(boolean isTicketPage) {
		this.isTicketPage = isTicketPage;
	}

}
