/*
 * Holds one shared helper that reads every nation group from the database into a flat list with a
 * header row before each non-empty group, and records each header's label and position for the
 * index strip. Every getInstance call rereads the database, whether it reuses the cached instance
 * or a new one; getInstance(true) drops the cached instance first. Search bypasses these lists and
 * queries the database directly.
 */
package ctrip.base.logical.component.commonview.nation;

import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 国籍选择Helper
 */
public class NationalityViewHelper {

	private static NationalityViewHelper instance = null;
	private ArrayList<OtherNationDataSynchronizeModel> nationList;
	private ArrayList<String> nationIndex = new ArrayList<String>();
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
	/**
	 * Group keys are read in this order. The "-1" group comes first and gets the header label
	 * "热门"; A to Z follow.
	 */
	private String[] indexLetters = new String[] { "-1", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static int refreshCount = 0;

	/**
	 * 获取国籍选择对象
	 * 
	 * @param reload
	 *            是否重新创建对象
	 * @return 国籍选择对象
	 */
	public static NationalityViewHelper getInstance(boolean reload) {
		if (reload) {
			// always get new
			instance = null;
		}
		return getInstance();
	}

	/**
	 * 获取国籍选择对象
	 * 
	 * @return 国籍选择对象
	 */
	public static NationalityViewHelper getInstance() {
		if (null == instance) {
			instance = new NationalityViewHelper();
		}
		// Even a cached instance rereads the database and replaces its lists, so callers still
		// holding old list references keep the previous data.
		instance.reloadNations();
		return instance;
	}

	private NationalityViewHelper() {
	}

	private void reloadNations() {
		HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> modelMap = OtherDBUtil
				.getAllNations();
		nationList = new ArrayList<OtherNationDataSynchronizeModel>();
		// Fresh containers keep repeated reloads from adding the same labels again.
		nationIndex = new ArrayList<String>();
		indexMap = new HashMap<String, Integer>();
		nationList = buildNationList(modelMap);
	}

	private ArrayList<OtherNationDataSynchronizeModel> buildNationList(
			HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> modelMap) {
		OtherNationDataSynchronizeModel hotitem = new OtherNationDataSynchronizeModel();
		ArrayList<OtherNationDataSynchronizeModel> result = new ArrayList<OtherNationDataSynchronizeModel>();
		// For a map {"-1":[x,y], "A":[z]}, the result is [热门 header, x, y, A header, z]. indexMap
		// becomes {热门:0, A:3} and nationIndex [热门, A].
		for (String key : indexLetters) {
			ArrayList<OtherNationDataSynchronizeModel> list = modelMap.get(key);
			// A missing or empty group gets no header, so the strip lists only letters that have
			// nations.
			if (null != list && !list.isEmpty()) {
				hotitem = new OtherNationDataSynchronizeModel();
				if ("-1".equals(key)) {
					key = "热门";
				}
				hotitem.nationName = key;
				hotitem.nationID = -1;
				result.add(hotitem);
				result.addAll(list);
			}
		}

		if (result.size() >= 0) {
			OtherNationDataSynchronizeModel model;
			// Each row with nationID -1 becomes an index entry that maps its label to its
			// position.
			for (int j = 0; j < result.size(); j++) {
				model = result.get(j);
				if (null == model)
					continue;
				if (-1 == model.nationID) {
					if (model.nationName.contains("热门")) {
						indexMap.put("热门", j);
						nationIndex.add("热门");
					} else {
						indexMap.put(model.nationName, j);
						nationIndex.add(model.nationName);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取国籍排序列表
	 * 
	 * @return 国籍排序列表
	 */
	public ArrayList<String> getNationIndex() {
		return nationIndex;
	}

	/**
	 * 获取国籍列表
	 * 
	 * @return 国籍列表
	 */
	public ArrayList<OtherNationDataSynchronizeModel> getNations() {
		return nationList;
	}

	/**
	 * 搜索国籍
	 * 
	 * @param keyword
	 *            搜索字符
	 * @return 国籍列表
	 */
	public ArrayList<OtherNationDataSynchronizeModel> getResultNation(
			String keyword) {
		ArrayList<OtherNationDataSynchronizeModel> result = OtherDBUtil
				.getNationResult(keyword);
		// A null search result becomes an empty list, so the adapter's getCount still works.
		if (result == null) {
			result = new ArrayList<OtherNationDataSynchronizeModel>();
		}
		return result;
	}

	/**
	 * 获取索引
	 * 
	 * @return 索引列表
	 */
	public HashMap<String, Integer> getIndexMap() {
		return indexMap;
	}
}
