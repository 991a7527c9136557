/*
 * Lets a hybrid web page drive the native navigation bar above it: a center title, subtitle or
 * segment tabs, up to two right buttons, one left button and a side-menu list. The page calls
 * refresh with a JSON command. Its arrays are parsed into NavBarItem objects, and the view work is
 * posted to mHandler, where the views are looked up on first use, reset and redrawn. The item
 * fields record which item each view currently shows, and the one shared click listener reads them
 * to open the side bar, press back, place a call or send the item's tag name back to the page.
 * setNavBarHidden shows or hides the whole title view, and segment tab changes are reported to the
 * page through callBackToH5.
 */
package ctrip.android.view.h5.plugin;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.component.commonview.sidebar.CtripSideBar;
import ctrip.base.logical.component.widget.CtripH5GroupButton;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.pic.support.AsyncImageLoaderHelper;
import ctrip.base.logical.pic.support.ImageLoaderHelper;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.CtripSpannableUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited h5Fragment, h5Activity, mContext and mHandler fields and on writeLog and
 * callBackToH5.
 */
public class H5NavBarPlugin extends H5Plugin {

	public static String TAG = "NavBar_a";

	/**
	 * H5通用 navbar 按钮 tagname
	 */
	private final static String kShareTagName = "share";
	private final static String kFavoriteTagName = "favorite";
	private final static String kFavoritedTagName = "favorited";
	/**
	 * Compared case-insensitively in clickListener: a click on an item with this tag opens the
	 * side bar instead of calling back to the page.
	 */
	private final static String kMoreTagName = "more";
	private final static String kPhoneTagName = "phone";
	/**
	 * A left item with this tag gets the fixed back-arrow look, and clicking it becomes a
	 * simulated back key press. refresh also uses it for the default left item when the page sends
	 * no "left" array.
	 */
	private final static String kBackTagName = "back";

	/**
	 * Tag names of side-bar entries. updateImagesByTagName maps the same strings, written out as
	 * literals, to sidebar icons.
	 */
	protected final static String kMoreMyFavoriteTagName = "more_my_favorite";
	protected final static String kMoreMessageCenterTagName = "more_message_center";
	protected final static String kMorePhoneTagName = "more_phone";
	protected final static String kMoreMyOrderTagName = "more_my_order";
	protected final static String kMoreShareTagName = "more_share";

	public CtripH5GroupButton mCenterGroupTab;
	public ImageView mCenterImageView;
	public ImageView mRightButton1;// 右侧第一个
	public ImageView mRightButton2;// 右侧第二个，只有一个的时候在mRightButton2
	public TextView mRightTxtBtn;
	private ImageView mCommonTitleviewBtnLeft;
	private ImageView mLeftBtnBackArrow;
	private TextView mLeftTitle;

	/**
	 * Badge views over the right buttons: index 0 belongs to mRightButton1 and index 1 to
	 * mRightButton2. refreshRightNavbarItem uses them without null checks, so checkNavbarItems
	 * must have filled them first.
	 */
	private TextView[] mbadgeNums;

	/**
	 * Replaced on every refresh from "moreMenus" and handed to the side bar on a "more" click. It
	 * is null when that array is missing or empty.
	 */
	private ArrayList<NavBarItem> moreItemList;

	/**
	 * Items shown by each view, read by clickListener to find what was tapped. refresh clears the
	 * right and center ones before redrawing, but leftBtnItem is only replaced when a new left
	 * item is drawn.
	 */
	public NavBarItem rightTxtBtnItem = null;
	public NavBarItem rightImgBtn1Item = null;
	public NavBarItem rightImgBtn2Item = null;
	public NavBarItem centerBtnItem = null;
	private NavBarItem leftBtnItem = null;

	public H5NavBarPlugin() {
		super();
	}

	public H5NavBarPlugin(H5Fragment fragment) {
		super(fragment);
	}

	public H5NavBarPlugin(H5WebView wv) {
		super(wv);

	}

	/**
	 * Returns a new mutable map on each call, so navigateTo can add "tagName" without touching
	 * other logs. The map stays empty when no sandbox module name can be derived from the loaded
	 * URL.
	 */
	private Map<String, Object> getSidebarLogParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		String currentURL = h5Fragment.getLoadURL();
		String moduleName = H5FilePath.getSandboxNameByPageURL(currentURL);
		if (!StringUtil.emptyOrNull(moduleName)) {
			params.put("moduleName", moduleName);
			params.put("pageInfo", H5FilePath.getRelativeFilePath(currentURL));
		}
		return params;
	}

	// 隐藏navbar中某个按钮
	private void hideView(View view) {
		// INVISIBLE keeps the view's layout space, so the other navbar views do not shift. A null
		// view is ignored.
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/*判断当前的textview中是否可以容纳 text ； maxWidth */
	private boolean isOverTextView(String text, TextView view, int maxWidth) {
		// Measures with the view's current paint, so the answer depends on whatever text
		// appearance the view has at that moment. A text exactly as wide as maxWidth counts as
		// over.
		int width = (int) view.getPaint().measureText(text.toString());
		return width >= maxWidth;
	}

	/**
	 * Builds a two-line "title\nsubTitle" text and picks smaller sizes by how far it overflows.
	 * The budget is the screen width minus 70dp on each side; for example, if 70dp is 210px on a
	 * 1080px screen, the budget is 660px. A measured width of 990px gives a scale of 1.5, which is
	 * not above 1.5 but is above 1.3, so the subtitle drops to 13 while the title stays 17.
	 */
	public void setTextTitleSize(String title, String subTitle) {
		CharSequence centerTitle = getSpannableString(title + "\n", subTitle,
				R.style.text_17_ffffff, R.style.text_14_90c9ff);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int leftAndRightSpace = DeviceInfoUtil.getPixelFromDip(
				dm, 70f) * 2; // 70dp为通用navibar左右边大概宽度
		int width = dm.widthPixels - leftAndRightSpace; // navi中间title最大可用宽度
		TextView centerTitleCtrl = h5Fragment.mCenterTitle;
		float centerwidth = centerTitleCtrl.getPaint().measureText(
				centerTitle.toString());
		if (centerwidth > width) {// 当title x2_title拼接后的长度超过navibar可用范围，则做2x缩小字号 ，
									// 满足与 subTitle的对应
			centerTitleCtrl.setTextAppearance(mContext,
					CtripTitleView.TITLE_TEXT_DEFAULT_STYLE_SMALL);
			// The width is measured before the small style is applied, so the ratio reflects the
			// 17/14 spans in the default appearance.
			double scale = centerwidth / width;
			// The thresholds are strict: a scale of exactly 2 falls into the 1.5 branch. At 1.3 or
			// below, the 17/14 spans are kept but the small base style still applies.
			if (scale - 2 > 0) {
				centerTitle = getSpannableString(title + "\n", subTitle,
						R.style.text_15_ffffff, R.style.text_11_90c9ff);
			} else if (scale - 1.5 > 0) {
				centerTitle = getSpannableString(title + "\n", subTitle,
						R.style.text_17_ffffff, R.style.text_12_90c9ff);
			} else if (scale - 1.3 > 0) {
				centerTitle = getSpannableString(title + "\n", subTitle,
						R.style.text_17_ffffff, R.style.text_13_90c9ff);
			}
		} else {
			centerTitleCtrl.setTextAppearance(mContext,
					CtripTitleView.TITLE_TEXT_DEFAULT_STYLE);
		}

		// 标题居中显示
		centerTitleCtrl.setGravity(Gravity.CENTER);
		centerTitleCtrl.setText(centerTitle);
	}

	// TextView 对应的text title的大小设置
	private void setTitleText(CharSequence centerTitle) {
		// Uses the same side-margin budget as setTextTitleSize, but only chooses between the
		// default and the small style, with no subtitle and no span resizing. A null title leaves
		// the view untouched.
		if (centerTitle != null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int leftAndRightSpace = DeviceInfoUtil.getPixelFromDip(
					dm, 70f) * 2; // 70dp为通用navibar左右边大概宽度
			int width = dm.widthPixels - leftAndRightSpace; // navi中间title最大可用宽度
			TextView centerTitleCtrl = h5Fragment.mCenterTitle;
			boolean isLongText = isOverTextView(centerTitle.toString(),
					centerTitleCtrl, width);

			if (isLongText) {// 超过navibar可用范围，则缩小字号
				centerTitleCtrl.setTextAppearance(mContext,
						CtripTitleView.TITLE_TEXT_DEFAULT_STYLE_SMALL);
			} else {
				centerTitleCtrl.setTextAppearance(mContext,
						CtripTitleView.TITLE_TEXT_DEFAULT_STYLE);
			}

			// 标题居中显示
			centerTitleCtrl.setGravity(Gravity.CENTER);
			centerTitleCtrl.setText(centerTitle);
		}
	}

	// 通过图片名获取资源ID
	public int getResourceIdByName(String imageName) {
		// Returns -1 for an empty name. getIdentifier gives 0 for an unknown name, so callers test
		// for a value above 0, which rules out both cases.
		if (StringUtil.emptyOrNull(imageName)) {
			return -1;
		}
		return mContext.getResources().getIdentifier(imageName,
				"drawable", mContext.getPackageName());
	}

	/**
	 * Falls back to an empty builder when no context is attached, so the title is blanked rather
	 * than failing.
	 */
	private SpannableStringBuilder getSpannableString(String title,
			String subTitle, int titleResId, int subTitleResId) {
		if (mContext != null) {
			CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
			return spannableUtil.getSpannableString(title, subTitle,
					titleResId, subTitleResId);
		} else {
			return new SpannableStringBuilder("");
		}
	}

	/**
	 * An inner (non-static) class, because updateImagesByTagName resolves drawables through the
	 * enclosing plugin's getResourceIdByName and its context.
	 */
	public class NavBarItem {
		public String pressedImagePath;// 按钮按下时显示的本地预置图片名
		public String imagePath;// 按钮弹起时显示的本地预置图片名
		public int pressedImageId;// 按钮按下时显示的本地预置图片ID
		/**
		 * A value above 0 means a packaged drawable. In showImageButtonWithItem it takes
		 * precedence over imagePath and httpImageUrl.
		 */
		public int imageResId;// 按钮弹起时显示的本地预置图片ID
		public String tagName;// home,back,share,favorite,more,search等类型，用于导航图标上的不同显示
		public String title;
		/**
		 * Shown as the number for 1 to 99 and as "..." from 100 up. A value of 0 or less hides the
		 * badge.
		 */
		public int badgeNum; // 数据 未读消息数
		public String pageId; // callItem 才用到
		public String businessCode; // callItem 才用到
		/**
		 * Used only when neither a resource id nor a decodable local file gives an image.
		 */
		public String httpImageUrl;

		/**
		 * Called after a_icon has been resolved, so a recognised tag name replaces that icon. For
		 * example, tag "Share" with any a_icon ends up with the share icons. An unrecognised tag
		 * keeps the a_icon result. Only the call/phone, home, favorite, favorited and share tags
		 * also set a pressed image. If a named drawable is missing, the id becomes 0.
		 */
		public void updateImagesByTagName() {
			String tagName = this.tagName;
			if (!StringUtil.emptyOrNull(tagName)) {
				String imageName = "";
				String pressedImageName = "";
				if (tagName.equalsIgnoreCase("call")
						|| tagName.equalsIgnoreCase("phone")) {
					imageName = "common_icon_phone";
					pressedImageName = "common_icon_phone_focus";
				} else if (tagName.equalsIgnoreCase("home")) {
					imageName = "common_icon_home";
					pressedImageName = "common_icon_home_focus";
				} else if (tagName.equalsIgnoreCase("favorited")) {
					imageName = "common_icon_hybrid_favorite";
					pressedImageName = "common_icon_hybrid_favorite_pressed";
				} else if (tagName.equalsIgnoreCase("favorite")) {
					imageName = "common_icon_hybrid_unfavorite";
					pressedImageName = "common_icon_hybrid_unfavorite_pressed";
				} else if (tagName.equalsIgnoreCase("share")) {
					imageName = "common_icon_hybrid_share";
					pressedImageName = "common_icon_hybrid_share_pressed";
				} else if (tagName.equalsIgnoreCase("more_my_order")) {// more中常用
																		// 我的订单
					imageName = "common_ico_sidebar_order";
				} else if (tagName.equalsIgnoreCase("more_message_center")) {// more中常用
																				// 消息管理
					imageName = "common_ico_sidebar_message";
				} else if (tagName.equalsIgnoreCase("more_home")) {// 首页
					imageName = "common_ico_sidebar_home";
				} else if (tagName.equalsIgnoreCase("more_my_favorite")) {
					imageName = "common_ico_sidebar_favourite";
				} else if (tagName.equalsIgnoreCase("more")) {// 常用
					imageName = "common_iconmorenormal";
				} else if (tagName.equalsIgnoreCase("search")) {
					imageName = "common_iconzoomnormal";
				} else if (tagName.equalsIgnoreCase("more_share")) {
					imageName = "common_ico_sidebar_share";
				} else if (tagName.equalsIgnoreCase("more_phone")) {
					imageName = "common_ico_sidebar_contact";
				} else if (tagName.equalsIgnoreCase("back")) {// back
					imageName = "common_btn_back_arrow";
				}
				if (!StringUtil.emptyOrNull(imageName)) {
					this.imageResId = getResourceIdByName(imageName);
				}
				if (!StringUtil.emptyOrNull(pressedImageName)) {
					this.pressedImageId = getResourceIdByName(pressedImageName);
				}
			}
		}

		/**
		 * Joins the hybrid webapp root and the given path by plain concatenation, with no
		 * separator added. Returns null for an empty path, which makes createFromPath yield no
		 * drawable.
		 */
		public String imageAbsolutePath(String imagePath) {
			if (!StringUtil.emptyOrNull(imagePath)) {
				return H5URL.getHybridWebappAbsolutePath() + imagePath;
			}
			return null;
		}
	}

	/**
	 * One listener for every navbar view. It finds the tapped item by comparing view identity with
	 * the button fields. tagName stays null when that view has no current item, and then no named
	 * branch matches.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tagName = null;
			NavBarItem item = null;
			if (v == mRightButton1) { // 第一个右侧图标
				if (rightImgBtn1Item != null) {
					tagName = rightImgBtn1Item.tagName;
					item = rightImgBtn1Item;
				}
			} else if (v == mRightButton2) { // 第二个右侧图标
				if (rightImgBtn2Item != null) {
					tagName = rightImgBtn2Item.tagName;
					item = rightImgBtn2Item;
				}
			} else if (v == mRightTxtBtn) {// 右侧文字图标
				if (rightTxtBtnItem != null) {
					tagName = rightTxtBtnItem.tagName;
					item = rightTxtBtnItem;
				}
			} else if (v == mCenterImageView
					|| v == h5Fragment.mCenterTitle) {

				if (centerBtnItem != null) {
					tagName = centerBtnItem.tagName;
					item = centerBtnItem;
				}
			} else if (v == mCommonTitleviewBtnLeft) {
				if (leftBtnItem != null) {
					tagName = leftBtnItem.tagName;
					item = leftBtnItem;

				}
			}

			// Logs the side-bar load, then opens the side bar with the latest moreItemList. The
			// entry the user picks is logged and sent to the page with an empty JSON object as
			// data.
			if (kMoreTagName.equalsIgnoreCase(tagName)) { // 右侧更多图标点击
				CtripActionLogUtil.logCode("c_sidebar_load",
						getSidebarLogParams()); // 侧边栏加载埋点
				if (h5Activity != null) {
					CtripSideBar.loadCtripSideBar(moreItemList, h5Activity,
							new CtripSideBar.SideItemClickEvent() {
								@Override
								public void navigateTo(String tagName) {
									Map<String, Object> log = getSidebarLogParams();
									log.put("tagName", tagName);
									CtripActionLogUtil.logCode("c_sidebar_item_"	+ tagName, log); // 侧边栏子按钮点击点击埋点
									callBackToH5(tagName, new JSONObject());
								}
							});
				}
				return;
			} else if (kBackTagName.equalsIgnoreCase(tagName)) {
				// 模拟返回键
				if (h5Fragment.getActivity() instanceof CtripBaseActivityV2) {
					KeyEvent bkEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
					((CtripBaseActivityV2) h5Fragment.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, bkEvent);
				}
				return;
			} else if ("call".equalsIgnoreCase(tagName)) {
				String phone = null;
				String pageId = null;
				String businessCode = null;
				if (item != null) {
					phone = item.title;
					businessCode = item.businessCode;
					pageId = item.pageId;
				}

				if (h5Activity != null) {
					CallUtil.makeCall(h5Activity, phone, businessCode, pageId);
				}
				return;
			}

			// Every other tag, including null when the tapped view has no item, is reported to the
			// page with no data.
			callBackToH5(tagName, null);
		}
	};

	/**
	 * Looks up each view once, while its field is still null. It returns early if the fragment has
	 * no view yet, and refresh's posted work then relies on these fields being set. The right
	 * buttons start INVISIBLE, and the left button gets its listener in refreshLeftNavbarItem
	 * rather than here.
	 */
	private void checkNavbarItems() {
		if (h5Fragment == null || h5Fragment.getView() == null) {
			return;
		}
		if (mRightButton1 == null) {
			mRightButton1 = (ImageView) h5Fragment.getView().findViewById(
					R.id.common_titleview_btn_right1);
			mRightButton1.setVisibility(View.INVISIBLE);
			mRightButton1.setOnClickListener(clickListener);
		}
		if (mRightButton2 == null) {
			mRightButton2 = (ImageView) h5Fragment.getView().findViewById(
					R.id.common_titleview_btn_right2);
			mRightButton2.setVisibility(View.INVISIBLE);
			mRightButton2.setOnClickListener(clickListener);
		}

		if (mCenterImageView == null) {
			mCenterImageView = (ImageView) h5Fragment.getView().findViewById(
					R.id.common_titleview_imageView);
			mCenterImageView.setOnClickListener(clickListener);
		}

		if (mCenterGroupTab == null) {
			mCenterGroupTab = (CtripH5GroupButton) h5Fragment.getView()
					.findViewById(R.id.common_tab_group_button);
			// Registers the tab listener once, right after the tab view is found.
			initRadioGroup();
		}

		if (mRightTxtBtn == null) {
			mRightTxtBtn = (TextView) h5Fragment.getView().findViewById(
					R.id.common_right_navbar_textview);
			mRightTxtBtn.setOnClickListener(clickListener);
		}

		if (mCommonTitleviewBtnLeft == null) {
			mCommonTitleviewBtnLeft = (ImageView) h5Fragment.getView()
					.findViewById(R.id.common_titleview_btn_left);
		}

		if (mLeftBtnBackArrow == null) {
			mLeftBtnBackArrow = (ImageView) h5Fragment.getView().findViewById(
					R.id.left_btn_back_arrow);
		}

		if (mLeftTitle == null) {
			mLeftTitle = (TextView) h5Fragment.getView().findViewById(
					R.id.left_title);
		}

		if (mbadgeNums == null) {
			// Two slots, matching the most right buttons that refresh draws.
			mbadgeNums = new TextView[2];// 这里是用来添加消息数目
			mbadgeNums[0] = (TextView) h5Fragment.getView().findViewById(
					R.id.ibadge_img_right1);
			mbadgeNums[1] = (TextView) h5Fragment.getView().findViewById(
					R.id.ibadge_img_right2);
		}
	}

	/**
	 * Tries images in order: packaged resource id, then the local file from imagePath, then a
	 * download from httpImageUrl. Returns false only when none applies, and in that case leaves
	 * the view's visibility as it was. For the download case the view is set INVISIBLE and true is
	 * returned before any image arrives.
	 */
	private boolean showImageButtonWithItem(final NavBarItem item,
			ImageView imageBtn) {
		boolean isExit = true;
		if (item == null || imageBtn == null) {
			isExit = false;
			return isExit;
		}

		if (item.imageResId > 0) {
			imageBtn.setVisibility(View.VISIBLE);
			// The pressed state is added before the empty (default) state set, because
			// StateListDrawable uses the first matching entry; added the other way round, the
			// pressed image would never show.
			StateListDrawable drawable = new StateListDrawable();
			Drawable normalImge = null;
			if (item.imageResId > 0) {
				normalImge = mContext.getResources().getDrawable(
						item.imageResId);
			}
			Drawable pressedImage = null;
			if (item.pressedImageId > 0) {
				pressedImage = mContext.getResources().getDrawable(
						item.pressedImageId);
			}
			if (pressedImage != null) {
				drawable.addState(new int[] { android.R.attr.state_pressed },
						pressedImage);
			}
			if (normalImge != null) {
				drawable.addState(new int[0], normalImge);
			}
			imageBtn.setImageDrawable(drawable);
		} else {
			if (!StringUtil.emptyOrNull(item.imagePath)) {
				StateListDrawable drawable = new StateListDrawable();
				Drawable normalImge = null;
				if (!StringUtil.emptyOrNull(item.imagePath)) {
					normalImge = Drawable.createFromPath(item
							.imageAbsolutePath(item.imagePath));
				}
				// A missing or undecodable local file gives null here, and the code then falls
				// back to the URL download.
				if (normalImge != null) {
					imageBtn.setVisibility(View.VISIBLE);
					Drawable pressedImage = null;
					if (!StringUtil.emptyOrNull(item.pressedImagePath)) {
						pressedImage = Drawable.createFromPath(item
								.imageAbsolutePath(item.pressedImagePath));
					}
					if (pressedImage != null) {
						drawable.addState(new int[] {
								android.R.attr.state_pressed }, pressedImage);
					}
					if (normalImge != null) {
						drawable.addState(new int[0], normalImge);
					}
					imageBtn.setImageDrawable(drawable);
				} else {// 下载图片

					if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
						imageBtn.setVisibility(View.INVISIBLE);
						ImageLoaderHelper
								.displayImage(
										item.httpImageUrl,
										imageBtn,
										AsyncImageLoaderHelper
												.getCtripDisplayImageOptionWithOutMemory(),
										AsyncImageLoaderHelper
												.getCtripImageLoadingListener());
					} else {
						isExit = false;
					}
				}
			} else {
				if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
					imageBtn.setVisibility(View.INVISIBLE);
					ImageLoaderHelper
							.displayImage(
									item.httpImageUrl,
									imageBtn,
									AsyncImageLoaderHelper
											.getCtripDisplayImageOptionWithOutMemory(),
									AsyncImageLoaderHelper
											.getCtripImageLoadingListener());
				} else {
					// Returns false only when the item has no resource, no loadable path and no URL.
					// Callers then fall back to text.
					isExit = false;
				}
			}
		}
		return isExit;
	}

	// 右按钮展示
	private void refreshRightNavbarItem(ArrayList<NavBarItem> rightItemList) {
		if (rightItemList == null || rightItemList.size() == 0) {
			hideView(mRightTxtBtn);
			hideView(mRightButton1);
			hideView(mRightButton2);
			mbadgeNums[0].setVisibility(View.GONE);
			mbadgeNums[1].setVisibility(View.GONE);
			return;
		}

		int count = rightItemList.size();

		if (count == 1) {

			NavBarItem singleItem = rightItemList.get(0);
			mbadgeNums[0].setVisibility(View.GONE);

			boolean isExit = showImageButtonWithItem(singleItem, mRightButton2);

			if (isExit) {// 优先显示图片
				rightImgBtn2Item = singleItem;
			} else if (!StringUtil.emptyOrNull(singleItem.title)) {// 没有图片则显示
																	// 文字
				mRightTxtBtn.setVisibility(View.VISIBLE);
				mRightTxtBtn.setText(singleItem.title);
				rightTxtBtnItem = singleItem;
			}

			// 未读消息数
			if (singleItem.badgeNum > 0) {
				mbadgeNums[1].setVisibility(View.VISIBLE);
				// For example, badgeNum 7 shows "7" and 150 shows "...", which keeps the badge
				// narrow.
				if (singleItem.badgeNum >= 100) {
					mbadgeNums[1].setText("...");
				} else {
					mbadgeNums[1].setText(String.valueOf(singleItem.badgeNum));
				}
			} else {
				mbadgeNums[1].setVisibility(View.GONE);
			}
		} else if (count == 2) {
			NavBarItem leftItem = rightItemList.get(0);
			NavBarItem rightItem = rightItemList.get(1);
			boolean showLeft = false;
			showLeft = showImageButtonWithItem(leftItem, mRightButton1);
			if (showLeft) {
				rightImgBtn1Item = leftItem;
			}
			boolean showRight = false;
			showRight = showImageButtonWithItem(rightItem, mRightButton2);
			if (showRight) {
				rightImgBtn2Item = rightItem;
			}

			for (int i = 0; i < count; i++) {
				NavBarItem item = rightItemList.get(i);
				if (item.badgeNum > 0) {
					mbadgeNums[i].setVisibility(View.VISIBLE);
					if (item.badgeNum >= 100) {
						mbadgeNums[i].setText("...");
					} else {
						mbadgeNums[i].setText(String.valueOf(item.badgeNum));
					}
				} else {
					mbadgeNums[i].setVisibility(View.GONE);
				}
			}
		}
	}

	// 左按钮展示
	private void refreshLeftNavbarItem(ArrayList<NavBarItem> leftItemList) {
		if (leftItemList == null || leftItemList.size() == 0) {
			return;
		}
		NavBarItem leftItem = leftItemList.get(0);
		leftBtnItem = leftItem;
		if (kBackTagName.equalsIgnoreCase(leftItem.tagName)) {
			mCommonTitleviewBtnLeft
					.setImageResource(R.drawable.common_btn_title_left_bg_selector);
			mLeftBtnBackArrow.setVisibility(View.VISIBLE);
			mLeftTitle.setText("");
		} else {
			mCommonTitleviewBtnLeft.setOnClickListener(clickListener);
			boolean isExit = showImageButtonWithItem(leftItem,
					mCommonTitleviewBtnLeft);
			if (isExit) {
				mLeftBtnBackArrow.setVisibility(View.GONE);
				mLeftTitle.setText("");
			} else if (!TextUtils.isEmpty(leftItem.title)) {
				mLeftTitle.setText(leftItem.title);
				mLeftBtnBackArrow.setVisibility(View.GONE);
				mCommonTitleviewBtnLeft
						.setImageResource(R.drawable.common_btn_title_left_bg_selector);
			}
		}
	}

	// 中心按钮展示(固定显示title)
	private void refreshCenterButton(NavBarItem item) {
		if (item == null)
			return;
		this.setTitleText(item.title);
		centerBtnItem = item;
		mCenterGroupTab.setVisibility(View.INVISIBLE);
		h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
		h5Fragment.mCenterTitle.setOnClickListener(clickListener);
		showImageButtonWithItem(item, mCenterImageView);
		if (mCenterImageView.getVisibility() == View.VISIBLE) {
			mCenterImageView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Called from page JavaScript. It returns with no callback when the activity is finishing. It
	 * sets isUseH5Back before posting the redraw, and sends its callback at once, before the
	 * posted work has run. The center area takes, in priority order, the first "centerButtons"
	 * item, then "centerSegments" with at least two entries, then the "center" title or title plus
	 * subtitle.
	 */
	@JavascriptInterface
	public void refresh(String params) {
		writeLog(params);
		if (h5Activity != null && h5Activity.isFinishing()) {
			return;
		}
		final H5URLCommand cmd = new H5URLCommand(params);
		final JSONObject jo = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				checkNavbarItems();
				try {
					// 清空标题和右侧按钮
					centerBtnItem = null;
					rightTxtBtnItem = null;
					rightImgBtn1Item = null;
					rightImgBtn2Item = null;
					hideView(mRightButton1);
					hideView(mRightButton2);
					hideView(mRightTxtBtn);
					hideView(mCenterImageView);
					hideView(mCenterGroupTab);// segment隐藏
					// Listeners are detached so that a stale centerBtnItem cannot be reported if
					// the new command has no center button.
					mCenterImageView.setOnClickListener(null);
					h5Fragment.mCenterTitle.setOnClickListener(null);

					// 中心按钮
					final JSONArray centerItemList = jo.optJSONArray("centerButtons");

					ArrayList<NavBarItem> items = getNavItemListFromJsonArray(centerItemList);
					if (items != null && items.size() > 0) { // 中心title区域取第一个
						NavBarItem singleCenterItem = items.get(0);
						refreshCenterButton(singleCenterItem);
					} else {
						// 界面顶部segment样式
						JSONArray centers = jo.optJSONArray("center");
						JSONArray segments = jo.optJSONArray("centerSegments");
						items = getNavItemListFromJsonArray(segments);
						// A single segment is not enough, so that case falls through to the plain
						// "center" title.
						if (items != null && items.size() >= 2) {// 2个及以上显示segment
							ArrayList<String> titles = new ArrayList<String>();
							ArrayList<String> tags = new ArrayList<String>();
							for (int i = 0; i < items.size(); i++) {
								titles.add(items.get(i).title);
								tags.add(items.get(i).tagName);
							}
							h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
							mCenterGroupTab.setTabItemArrayText(titles);
							mCenterGroupTab.setTagNameList(tags);
							mCenterGroupTab.setVisibility(View.VISIBLE);
						} else if (centers != null) {
							// 顶部文字样式 {title subtitle}
							int lens = centers.length();
							// Only the first two entries are read. When the second entry's tagname
							// is not "subtitle", the title is not set and the title view keeps its
							// old visibility.
							JSONObject jodata = centers.optJSONObject(0);
							if (jodata != null) {
								String title = jodata.optString("value", "");

								if (lens == 1) {
									setTitleText(title);
									h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
								} else if (lens > 1) {
									JSONObject subJodata = centers.optJSONObject(1);
									String tagname = subJodata.optString("tagname", "");
									if ("subtitle".equalsIgnoreCase(tagname)) {
										String subTitle = subJodata.optString("value", "");
										setTextTitleSize(title, subTitle);
										h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}

					JSONArray rights = jo.optJSONArray("right");
					items = getNavItemListFromJsonArray(rights);
					// 最多显示两个
					ArrayList<NavBarItem> showItems = items;
					// For example, three right items show the first two and drop the third. The
					// copy leaves the parsed list itself unchanged.
					if (items != null && items.size() > 2) {
						showItems = new ArrayList<NavBarItem>(items.subList(0, 2));
					}
					refreshRightNavbarItem(showItems);

					// 侧边栏菜单
					JSONArray sides = jo.optJSONArray("moreMenus");
					moreItemList = getNavItemListFromJsonArray(sides);

					JSONArray lefts = jo.optJSONArray("left");
					// The synthetic back item carries only its tag name; refreshLeftNavbarItem's
					// back branch needs no image for it.
					if (lefts == null) {
						items = new ArrayList<NavBarItem>();
						NavBarItem item = new NavBarItem();
						item.tagName = kBackTagName;
						items.add(item);
					} else {
						items = getNavItemListFromJsonArray(lefts);
					}
					refreshLeftNavbarItem(items);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		callBackToH5(cmd.getCallbackTagName(), null);
	}

	/**
	 * Returns null, not an empty list, for a null or empty array, and callers check for null.
	 * Missing fields default to "" or 0. An element that is not an object throws here, and the
	 * catch outside the loop keeps only the items parsed before it; for example, [obj, "x", obj]
	 * yields one item.
	 */
	private ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array) {
		ArrayList<NavBarItem> itemArr = null;
		if (array == null || array.length() == 0) {
			return null;
		}
		itemArr = new ArrayList<H5NavBarPlugin.NavBarItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				NavBarItem item = new NavBarItem();
				item.imagePath = jo.optString("imagePath", "");
				item.pressedImagePath = jo.optString("pressedImagePath", "");
				item.tagName = jo.optString("tagname", "");
				item.title = jo.optString("value", "");
				item.badgeNum = jo.optInt("badgeNumber"); // 角标数字
				item.pageId = jo.optString("pageId", "");
				item.businessCode = jo.optString("businessCode", "");
				item.httpImageUrl = jo.optString("httpImageUrl", "");

				String imageName = jo.optString("a_icon", ""); // 背景资源id
				// 修正 icon_arrowx 重定向问题
				if ("icon_arrowx".equalsIgnoreCase(imageName)) {
					imageName = "common_icon_arrowx";
				}
				// Resolves the page-supplied a_icon first; updateImagesByTagName may replace it
				// for known tags.
				item.imageResId = getResourceIdByName(imageName);
				item.updateImagesByTagName();
				itemArr.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemArr;
	}

	// 隐藏ToolBar
	@JavascriptInterface
	public void setToolBarHidden(String params) {
		writeLog(params);
	}

	// 隐藏导航条
	@JavascriptInterface
	public void setNavBarHidden(String params) {
		// isHidden defaults to true, so a command without that key hides the bar. GONE removes the
		// title view's space from the layout. The page callback is sent before the posted change
		// runs.
		writeLog(params);
		final H5URLCommand cmd = new H5URLCommand(params);
		final JSONObject jo = cmd.getArgumentsDict();
		final boolean isHidden = jo.optBoolean("isHidden", true);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isHidden) {
					h5Fragment.mTitleView.setVisibility(View.GONE);
				} else {
					h5Fragment.mTitleView.setVisibility(View.VISIBLE);
				}
			}
		});
		callBackToH5(cmd.getCallbackTagName(), null);
	}

	/**
	 * Acts only when the tapped index differs from the current one, so tapping the selected tab
	 * does nothing. The page is called first, and the selection change is posted to the tab view
	 * so that it happens afterwards.
	 */
	public void initRadioGroup() {

		mCenterGroupTab.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
			@Override
			public void onTabItemClicked(final int whichButton, String tagName) {
				int index = mCenterGroupTab.getIndex();
				if (index != whichButton) {
					performTabButtonClick(tagName); // 切换前调用JS接口，
					mCenterGroupTab.post(new Runnable() {
						@Override
						public void run() {
							mCenterGroupTab.setSelectedButton(whichButton);
						}
					});
				}

			}
		});
	}

	/**
	 * Sends the tapped segment's tag name to the page with no data.
	 */
	private void performTabButtonClick(String tagName) {
		callBackToH5(tagName, null);
	}

}
