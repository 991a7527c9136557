/*
 * Builds a popup menu in code from NavBarItem entries and shows it at the top right of the
 * activity window, 72dp down. One static PopupWindow is shared. Showing a new menu first dismisses
 * the old one. Tapping a row dismisses the menu and then calls navigateTo with that row's tagName.
 */
package ctrip.base.logical.component.commonview.sidebar;

import java.util.List;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.view.h5.plugin.H5NavBarPlugin;

/**
 * 右上角弹出的侧边栏菜单: 每项一个图标和标题, 点击后关闭菜单并回调navigateTo(tagName)
 */
public class CtripSideBar {

	public interface SideItemClickEvent {
		void navigateTo(String tagName);
	}

	/**
	 * Static, so at most one side bar is tracked across all activities, and it is kept until
	 * dismissed.
	 */
	private static PopupWindow popupWindow;

	public static void loadCtripSideBar(List<H5NavBarPlugin.NavBarItem> items, Activity activity, final SideItemClickEvent event) {
		// Does nothing for a finishing activity, because a popup needs a live window.
		if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
			return;
		}
		dismissPopWindow();
		float density = activity.getResources().getDisplayMetrics().density;
		// 12dp converted to pixels; for example, density 2 gives 24px.
		int padding = (int) (12 * density);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xf0333333);
		for (final H5NavBarPlugin.NavBarItem item : items) {
			// Null entries are skipped, so they produce no row.
			if (item == null) {
				continue;
			}
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding * 2, padding);
			// A resource id of 0 means no icon, and the title then stands alone in the row.
			if (item.imageResId != 0) {
				ImageView icon = new ImageView(activity);
				icon.setImageResource(item.imageResId);
				row.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
			}
			TextView title = new TextView(activity);
			title.setText(item.title);
			title.setTextColor(0xffffffff);
			title.setTextSize(15);
			title.setPadding(padding, 0, 0, 0);
			row.addView(title);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopWindow();
					if (event != null) {
						event.navigateTo(item.tagName);
					}
				}
			});
			content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// The dismiss listener compares against the window it was created for. A late dismiss of
		// an older popup therefore does not clear the field that now holds a newer one.
		final PopupWindow shownWindow = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow == shownWindow) {
					popupWindow = null;
				}
			}
		});
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, (int) (72 * density));
	}

	public static void dismissPopWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The field is cleared even when the window was not showing or dismiss threw.
			popupWindow = null;
		}
	}
}
