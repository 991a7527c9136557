/*
 * Shows a full-width, top-anchored dialog that lists destination filters and business-type filters
 * as a grid of toggleable text cells, three to a row, and hands the chosen sets to a listener on
 * submit. Callers must call setArgument and setSelectedList before the view is created, because
 * onCreateView reads both to build and preselect the grid. Each non-empty group gets a leading
 * catch-all entry of type 3, and onClick keeps that entry and the specific entries of its group
 * from being selected together. Cell selection is mirrored into selectedDst and selectedType, the
 * submit button stays disabled while both are empty, and the dialog closes only when the listener
 * returns true.
 */
package ctrip.android.view.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.selectBusinessTypeModel;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.selectDesCityModel;

import java.util.ArrayList;
import java.util.List;

public		class HomePageFilterDialog extends DialogFragment implements View.OnClickListener {

	private FilterSelectedListener			selectedListener;
	/**
	 * The current picks per group; these same list objects are passed to the listener, and
	 * membership checks use FilterParams.equals, which compares type and key.
	 */
	private List<FilterParams>				selectedDst		= new ArrayList<>(), selectedType = new ArrayList<>();
	private ViewGroup						listContainer, typeContainer;
	private List<FilterParams>				dstParams, typeParams;
	private View							allDstView, allTypeView;
	private Button							submitButton;

	/**
	 * Appends rather than replaces, so repeated calls accumulate entries; a null or empty list is
	 * ignored for that group.
	 */
	public void setSelectedList(List<FilterParams> dst, List<FilterParams> type) {
		if (dst != null && !dst.isEmpty())
			this.selectedDst.addAll(dst);
		if (type != null && !type.isEmpty())
			this.selectedType.addAll(type);
	}

	/**
	 * The convert helpers always return a new list, never null; the catch-all entry is inserted at
	 * index 0 only when the group has choices, so an empty group stays empty and onCreateView
	 * hides it.
	 */
	public void setArgument(List<selectDesCityModel> dst, List<selectBusinessTypeModel> type) {
		dstParams = FilterParams.convertDst(dst);
		typeParams = FilterParams.convertBiz(type);
		FilterParams all;
		if (dstParams != null && !dstParams.isEmpty()) {
			all = new FilterParams();
			all.type = 3;
			all.key = "allDst";
			all.value = "全部";
			dstParams.add(0, all);
		}
		if (typeParams != null && !typeParams.isEmpty()) {
			all = new FilterParams();
			all.type = 3;
			all.key = "allType";
			all.value = "全部";
			typeParams.add(0, all);
		}
	}

	/**
	 * True for null, empty, or a list holding only a catch-all entry; for example [allDst] gives
	 * true, while [city] or [allDst, city] gives false.
	 */
	public static boolean hasAll(List<FilterParams> params) {
		if (params == null)
			return true;
		if (params.isEmpty())
			return true;
		return params.size() == 1 && params.get(0).type == 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_home_page_filter_dialog, null);
		this.listContainer = (ViewGroup) v.findViewById(R.id.list_content);
		this.typeContainer = (ViewGroup) v.findViewById(R.id.type_content);
		// A group with no choices has its title and container hidden instead of being populated.
		if (dstParams == null || dstParams.isEmpty()) {
			v.findViewById(R.id.dst_title).setVisibility(View.GONE);
			listContainer.setVisibility(View.GONE);
		}
		else {
			populateGroup(listContainer, dstParams, selectedDst);
		}
		if (typeParams == null || typeParams.isEmpty()) {
			v.findViewById(R.id.type_title).setVisibility(View.GONE);
			typeContainer.setVisibility(View.GONE);
		}
		else
			populateGroup(typeContainer, typeParams, selectedType);
		this.submitButton = (Button) v.findViewById(R.id.submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedListener != null) {
					// The listener decides whether the dialog closes; dismissAllowingStateLoss
					// lets the dismiss go through even after the fragment state has been saved.
					boolean r = selectedListener.onSelected(selectedDst, selectedType);
					if (r)
						dismissAllowingStateLoss();
				}
			}
		});
		// Initial button state when nothing is preselected; after this, onClick recomputes it on
		// every tap.
		if (selectedDst.isEmpty() && selectedType.isEmpty()) {
			this.submitButton.setText("总会有主题给你惊喜,请至少选1个");
			this.submitButton.setEnabled(false);
		}
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog window only exists once the fragment has started, so width and gravity are
		// applied here rather than in onCreateView.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = CtripAppController.getWindowWidth();
		params.gravity = Gravity.TOP;
		getDialog().getWindow().setAttributes(params);
	}

	public void setFilterSelectedListener(FilterSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	@Override
	public int getTheme() {
		return R.style.add_dialog;
	}

	private void populateGroup(ViewGroup container, List<FilterParams> filters, List<FilterParams> selectedList) {
		int size = filters.size();
		// Rounds up to whole rows of three: 7 filters give 7/3 = 2 plus 1 for the remainder, so 3
		// rows, and cell 6 goes alone into row 6/3 = 2.
		int groupCount = size / 3 + (size % 3 == 0 ? 0 : 1);
		LinearLayout[] groups = new LinearLayout[groupCount];
		for (int i = 0; i < groupCount; i++) {
			groups[i] = new LinearLayout(getActivity());
			groups[i].setLayoutParams(generateRowLayoutParams());
			container.addView(groups[i]);
		}
		int groupIndex;
		View view;
		for (int i = 0; i < size; i++) {
			groupIndex = i / 3;
			view = createFilterView(i, filters.get(i));
			// The catch-all cells are remembered so onClick can clear them when a specific entry
			// is picked.
			if ("allDst".equals(filters.get(i).key))
				allDstView = view;
			else if ("allType".equals(filters.get(i).key))
				allTypeView = view;
			// Uses equals on type and key, so preselected entries need not be the same instances
			// as the built ones.
			if (selectedList.contains(filters.get(i)))
				view.setSelected(true);
			groups[groupIndex].addView(view);
		}
	}

	public LinearLayout.LayoutParams generateRowLayoutParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
		return params;
	}

	private View createFilterView(int i, FilterParams filterParams) {

		// Splits the window width, minus 30dp and 20dp, into three equal cells; at 3x density a
		// 1080px window gives (1080 - 90 - 60) / 3 = 310px per cell.
		int filterWidth = (CtripAppController.getWindowWidth() - getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_30dp) - getActivity()
				.getResources().getDimensionPixelSize(R.dimen.dimen_20dp)) / 3;

		TextView childTv = new TextView(getActivity());
		childTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		childTv.setText(filterParams.value);
		childTv.setTextColor(getResources().getColorStateList(R.color.common_filter_text_color));
		childTv.setBackgroundResource(R.drawable.common_filter_text_bg);
		childTv.setOnClickListener(this);
		childTv.setTag(filterParams);
		childTv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(filterWidth, getResources().getDimensionPixelSize(R.dimen.dimen_25dp));
		// Only columns 0 and 1 get a right margin, so the third cell in a row has none; the list
		// index works as a column index because each row starts at a multiple of 3.
		if (i % 3 != 2) {
			itemParam.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
		}
		childTv.setLayoutParams(itemParam);

		return childTv;
	}

	/**
	 * Walks nested row layouts recursively and clears every leaf cell except the given one.
	 */
	private void deselectAllExcept(ViewGroup group, View view) {
		int childCount = group.getChildCount();
		View v;
		for (int i = 0; i < childCount; i++) {
			v = group.getChildAt(i);
			if (v instanceof ViewGroup) {
				deselectAllExcept((ViewGroup) v, view);
			}
			else {
				if (v != view)
					v.setSelected(false);
			}
		}
	}

	/**
	 * Clears only the given cell; the return leaves the current level once it is found, and a null
	 * view matches nothing, so nothing changes.
	 */
	private void deselectView(ViewGroup group, View view) {
		int childCount = group.getChildCount();
		View v;
		for (int i = 0; i < childCount; i++) {
			v = group.getChildAt(i);
			if (v instanceof ViewGroup) {
				deselectView((ViewGroup) v, view);
			}
			else {
				if (v == view) {
					v.setSelected(false);
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The cell is toggled first, and the selection lists are brought in line with its new
		// state below.
		boolean selected = !view.isSelected();
		view.setSelected(selected);
		FilterParams filter = (FilterParams) view.getTag();
		// Selecting a catch-all clears every other cell in its group and replaces that group's
		// list with just the catch-all; deselecting it only removes it from the list.
		if (filter.type == 3) {
			if (selected) {
				if ("allDst".equals(filter.key)) {
					allDstView = view;
					deselectAllExcept(listContainer, allDstView);
					selectedDst.clear();
					selectedDst.add(filter);
				}
				else {
					allTypeView = view;
					deselectAllExcept(typeContainer, allTypeView);
					selectedType.clear();
					selectedType.add(filter);
				}
			}
			else {
				if ("allDst".equals(filter.key)) {
					allDstView = view;
					selectedDst.remove(filter);
				}
				else {
					allTypeView = view;
					selectedType.remove(filter);
				}
			}
		}
		else {
			// Selecting a specific entry drops the catch-all from both the list and the grid:
			// selectedDst [allDst] plus a city gives [allDst, city], then [city], and the allDst
			// cell is cleared.
			if (selected) {
				if (filter.type == 1) {
					selectedDst.add(filter);
					removeAllOption(selectedDst);
					deselectView(listContainer, allDstView);
				}
				else {
					selectedType.add(filter);
					removeAllOption(selectedType);
					deselectView(typeContainer, allTypeView);
				}
			}
			else {
				// Type 1 entries belong to destinations; every other non-catch-all type is treated
				// as a business type.
				if (filter.type == 1)
					selectedDst.remove(filter);
				else
					selectedType.remove(filter);
			}
		}

		// Enabled as soon as either group has at least one pick, including a lone catch-all.
		if (selectedDst.isEmpty() && selectedType.isEmpty()) {
			this.submitButton.setEnabled(false);
			this.submitButton.setText("总会有主题给你惊喜,请至少选1个");
		}
		else {
			this.submitButton.setEnabled(true);
			this.submitButton.setText("完成");
		}
	}

	/**
	 * Removes only the first type 3 entry and stops, so the loop never keeps indexing after the
	 * list has shrunk.
	 */
	private void removeAllOption(List<FilterParams> filters) {
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).type == 3) {
				filters.remove(i);
				break;
			}
		}
	}

	/**
	 * One selectable cell: type 1 is a destination, 2 a business type, 3 a catch-all; key
	 * identifies the entry and value is the label shown.
	 */
	public static class FilterParams {
		public int		type;
		public String	key, value;

		public FilterParams() { }

		public FilterParams(selectBusinessTypeModel model) {
			this.type = 2;
			this.key = model.businessType;
			this.value = model.BusinessTypeZH;
			// Falls back to the key as the label when the business type has no display name.
			if (TextUtils.isEmpty(value))
				value = key;
		}

		public FilterParams(selectDesCityModel model) {
			this.type = 1;
			this.key = model.selectDesID;
			this.value = model.selectDesName;
		}

		public static List<FilterParams> convertBiz(List<selectBusinessTypeModel> models) {
			List<FilterParams> r = new ArrayList<>();
			if (models != null) {
				for (selectBusinessTypeModel m : models) {
					r.add(new FilterParams(m));
				}
			}
			return r;
		}

		public static List<FilterParams> convertDst(List<selectDesCityModel> models) {
			List<FilterParams> r = new ArrayList<>();
			if (models != null) {
				for (selectDesCityModel m : models) {
					r.add(new FilterParams(m));
				}
			}
			return r;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			FilterParams that = (FilterParams) o;

			// Equality ignores the label, so two entries with the same type and key count as the
			// same pick.
			return type == that.type && key.equals(that.key);

		}

		@Override
		public String toString() {
			// Returns the display label.
			return this.value;
		}
	}

	/**
	 * Return true to close the dialog, false to keep it open with the current picks.
	 */
	public interface FilterSelectedListener {
		boolean onSelected(List<FilterParams> dst, List<FilterParams> type);
	}
}
