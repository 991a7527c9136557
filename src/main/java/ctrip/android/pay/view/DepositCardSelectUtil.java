/*
 * Builds selection lists of view models per request code and caches them along with an index of
 * their group headers, so an index label can jump to a list position. updateDepositCardList fills
 * a list by code and stores it in cacheMap. It then scans the list for key -1 headers to rebuild
 * indexCacheMap (label to position) and indexStrCacheMap (labels in order). getDepositCardList
 * builds only on a cache miss, while getDepositCardListForPay always rebuilds. All of this state
 * lives in the one instance returned by getInstance.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.business.model.IDepositCardDataModel;
import ctrip.business.ViewModel;
import ctrip.business.bus.Bus;
import ctrip.business.viewmodel.BasicLocationDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按类型缓存选择列表及其索引
 */
@Deprecated
public class DepositCardSelectUtil {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static DepositCardSelectUtil depositCardSelectUtil;
	public HashMap<Integer, ArrayList<ViewModel>> cacheMap = new HashMap<Integer, ArrayList<ViewModel>>();
	public HashMap<Integer, HashMap<String, Integer>> indexCacheMap = new HashMap<Integer, HashMap<String, Integer>>();
	public HashMap<Integer, ArrayList<String>> indexStrCacheMap = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Group order for code 4180; the "-1" group is titled 热门银行 in the list.
	 */
	private String[] indexLabels = { "-1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private DepositCardSelectUtil() {

	}

	public static DepositCardSelectUtil getInstance() {
		if (depositCardSelectUtil == null) {
			depositCardSelectUtil = new DepositCardSelectUtil();
		}
		return depositCardSelectUtil;
	}

	public ArrayList<? extends ViewModel> updateDepositCardList(int requestCode){
		
		return updateDepositCardList(requestCode, null, null);
	}
	
	public ArrayList<? extends ViewModel> updateDepositCardList(int requestCode, Map<String, ArrayList<? extends ViewModel>> allLabels,
			Class<? extends IDepositCardDataModel> claz) {
		ArrayList<ViewModel> list = new ArrayList<ViewModel>();
		ArrayList<String> indexStrList = new ArrayList<String>();
		HashMap<String, Integer> indexPosMap = new HashMap<String, Integer>();
		int dataRequestCode = requestCode;
		switch (dataRequestCode) {
		case 4177:
			// Airport lists come from the flight module via Bus: argument 0 for 4177, 1 for 4178.
			ArrayList<ViewModel> departureList = (ArrayList<ViewModel>) Bus.callData(null, "flight/getAirportStrategyList", 0);
			list.clear();
			list.addAll(departureList);
			break;
		case 4178:
			ArrayList<ViewModel> arrivalList = (ArrayList<ViewModel>) Bus.callData(null, "flight/getAirportStrategyList", 1);
			list.clear();
			list.addAll(arrivalList);
			break;
		case 4180:
			// Without both labels and a header class, the list for this code stays empty.
			if (allLabels != null && claz != null) {
				list.clear();
				// Any exception, such as a failed newInstance, stops the loop and keeps whatever
				// was added so far.
				try {
					for (String label : indexLabels) {
						// A fresh header object is made per label; if claz is not a ViewModel, no
						// header and no group is added.
						IDepositCardDataModel loactiondata = claz.newInstance();
						if (loactiondata instanceof ViewModel) {
							loactiondata.setKey(-1);
							ArrayList<? extends ViewModel> data = allLabels.get(label);
							// Missing or empty groups get no header. Example: "-1" with 3 items
							// and "B" with 2 gives header 热门银行 at 0, items at 1-3, header B at 4
							// and items at 5-6.
							if (data != null && !data.isEmpty()) {
								if ("-1".equals(label)) {
									label = "热门银行";
								}
								loactiondata.setName(label);
								list.add((ViewModel) loactiondata);
								list.addAll(data);
							}
						}
					}

				} catch (Exception e) {

				}
			}
			break;
		case 4192:
			if (allLabels != null && claz != null) {
				list.clear();
				try {
					// Code 4192 copies one flat group from allLabels with no header rows.
					ArrayList<? extends ViewModel> data = allLabels.get("");
					if (data != null && !data.isEmpty()) {
						list.addAll(data);
					}
				} catch (Exception e) {

				}
			}
			break;
		default:
			break;
		}

		if (list.size() >= 0) {
			// Each call replaces the cached list for this code, even with an empty one.
			cacheMap.put(requestCode, list);
			for (int i = 0; i < list.size(); i++) {
				ViewModel viewModel = list.get(i);
				// Items must be IDepositCardDataModel or BasicLocationDataModel; any other type
				// fails the cast in the getters.
				int usingID = getItemKey(requestCode, viewModel);
				String usingName = getItemName(requestCode, viewModel);
				// key为-1的项是分组标题，记录其位置作为索引
				if (-1 == usingID) {
					// In the example above, 热门银行 contains 热门, so the index gets 热门 at 0 and B at
					// 4.
					boolean hot = usingName.contains("热门");
					if (hot) {
						indexPosMap.put("热门", Integer.valueOf(i));
						indexStrList.add("热门");
					} else {
						indexPosMap.put(usingName, Integer.valueOf(i));
						indexStrList.add(usingName);
					}
				}
			}
			// With no headers the old index for this code is dropped, matching the new list in
			// cacheMap.
			if (!indexPosMap.isEmpty()) {
				indexCacheMap.put(requestCode, indexPosMap);
				indexStrCacheMap.put(requestCode, indexStrList);
			} else {
				indexCacheMap.remove(requestCode);
				indexStrCacheMap.remove(requestCode);
			}
		}

		return list;
	}

	private int getItemKey(int viewType, ViewModel viewModel) {
		if (viewModel instanceof IDepositCardDataModel) {
			return ((IDepositCardDataModel) viewModel).getKey();
		}
		return ((BasicLocationDataModel) viewModel).itemID;
	}

	private String getItemName(int viewType, ViewModel viewModel) {
		if (viewModel instanceof IDepositCardDataModel) {
			return ((IDepositCardDataModel) viewModel).getName();
		}
		return ((BasicLocationDataModel) viewModel).itemName;
	}
	
	public ArrayList<? extends ViewModel> getDepositCardList(int requestCode) {
		return getDepositCardList(requestCode, null);
	}

	public ArrayList<? extends ViewModel> getDepositCardList(int requestCode, Map<String, ArrayList<IDepositCardDataModel>> allLabels) {
		ArrayList<? extends ViewModel> list = null;
		// On a miss it builds with no labels or class, so codes 4180 and 4192 cache an empty list
		// here.
		if (cacheMap.containsKey(Integer.valueOf(requestCode)) && cacheMap.get(requestCode) != null) {
			list = cacheMap.get(requestCode);
		} else {
			updateDepositCardList(requestCode);
			list = cacheMap.get(requestCode);
		}
		return list;
	}

	public ArrayList<? extends ViewModel> getDepositCardListForPay(int requestCode, Map<String, ArrayList<? extends ViewModel>> allLabels,
			Class<? extends IDepositCardDataModel> claz) {
		ArrayList<? extends ViewModel> list = null;
		// Always rebuilds and replaces the cache, so a new allLabels takes effect on each call.
		list = updateDepositCardList(requestCode, allLabels, claz);
		return list;
	}
	
	
	/**
	 * positionOnList indexes the label list; in the example, 1 maps to B and returns 4. Returns -1
	 * when the code has no index or the entry is past its end.
	 */
	public int getPosition(int requestCode, int positionOnList) {
		int position = -1;
		if (indexCacheMap.containsKey(requestCode) && indexCacheMap.get(requestCode) != null) {
			if (positionOnList < indexStrCacheMap.get(requestCode).size()) {
				String indexStr = indexStrCacheMap.get(requestCode).get(positionOnList);
				position = indexCacheMap.get(requestCode).get(indexStr).intValue();
			}
		}

		return position;
	}

	/**
	 * Returns the cached label list itself, or a new empty list when the code has none.
	 */
	public ArrayList<String> getIndexList(int requestCode) {
		ArrayList<String> indexList = null;
		if (indexStrCacheMap.containsKey(Integer.valueOf(requestCode)) && indexStrCacheMap.get(requestCode) != null) {
			indexList = indexStrCacheMap.get(requestCode);
		} else {
			indexList = new ArrayList<String>();
		}

		return indexList;
	}

}
