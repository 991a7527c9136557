/*
 * Keeps a static list, shared across the process, of the open H5 containers with their page names,
 * in the order they were opened. H5PagePlugin.backToPage walks this list to find and finish pages.
 * Pushing a fragment that is already present renames it in place instead of adding it again.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

import java.util.ArrayList;

/**
 * H5页面管理，里面包含H5-Container在内的Activity、窗口管理
 *
 */

public class H5PageManager {

	private static ArrayList<H5PageObject> h5PageList = new ArrayList<H5PageObject>();

	/**
	 * 在打开一个新的H5Container的时候 将H5Container放入当前的页面列表中
	 * 
	 * @param pageName
	 * @param h5Fragment
	 */
	public static void pushH5PageToList(String pageName, H5Fragment h5Fragment) {
		boolean isExist = false;
		// The loop does not stop at the first match, so every entry holding this same fragment
		// instance is renamed.
		for (int i = h5PageList.size() - 1; i >= 0; i--) {
			H5PageObject object = h5PageList.get(i);
			if (object.h5Container == h5Fragment) {
				object.pageName = pageName;
				h5PageList.set(i, object);
				isExist = true;
			}
		}
		if (!isExist) {
			H5PageObject object = new H5PageObject(pageName, h5Fragment);
			h5PageList.add(object);
		}
	}

	/**
	 * 当一个H5Container关闭的时候 将H5Container从页面列表中移除
	 * 
	 * @param h5Fragment
	 */
	public static void popH5PageFromList(H5Fragment h5Fragment) {
		// Scans from the newest entry and removes only the first match it finds.
		for (int i = h5PageList.size() - 1; i >= 0; i--) {
			H5PageObject object = h5PageList.get(i);
			if (object.h5Container.equals(h5Fragment)) {
				h5PageList.remove(i);
				break;
			}
		}

	}

	public static int getPageListSize() {
		return h5PageList != null ? h5PageList.size() : 0;
	}
	
	/**
	 * Returns the live list, not a copy, so backToPage removes entries from it directly.
	 */
	public static ArrayList<H5PageObject> getH5PageList() {
		return h5PageList;
	}

}
