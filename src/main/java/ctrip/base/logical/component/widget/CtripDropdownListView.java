/*
 * Vertical layout built in code: a 48dp title row above a ListView whose ArrayAdapter wraps the
 * datas list. selectedPosition is the only selection state. The adapter colours that row blue, and
 * both a click and setSelected update the position and refresh the adapter. A positive showLines
 * fixes the list height to a whole or fractional number of rows.
 */
package ctrip.base.logical.component.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉选择列表: 标题加一列选项, 选中项高亮, 点击一项回调OnDropdownItemClickListener(位置, 该项数据)
 */
public class CtripDropdownListView extends LinearLayout {

	public interface OnDropdownItemClickListener {
		void onDropdownItemClick(int position, Object obj);
	}

	private static final int ROW_HEIGHT_DP = 48;

	private TextView titleView;
	private ListView listView;
	/**
	 * The adapter wraps this list directly, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Object> datas = new ArrayList<Object>();
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private float showLines = 0;
	private OnDropdownItemClickListener listener;
	private ArrayAdapter<Object> adapter;

	public CtripDropdownListView(Context context) {
		this(context, null);
	}

	public CtripDropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		float density = getResources().getDisplayMetrics().density;

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(17);
		titleView.setTextColor(0xff333333);
		titleView.setBackgroundColor(0xffeeeeee);
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ROW_HEIGHT_DP * density)));

		listView = new ListView(context);
		adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Row text is the item's toString, as ArrayAdapter renders it; only the colour is
				// changed here.
				view.setTextColor(position == selectedPosition ? 0xff1491cf : 0xff333333);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					// The listener receives the item at the clicked position in datas.
					listener.onDropdownItemClick(position, datas.get(position));
				}
			}
		});
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setDatas(Object[] items) {
		setDatas(items == null ? null : Arrays.asList(items));
	}

	/**
	 * Items are copied into datas. selectedPosition is not reset here, so it keeps its index
	 * across new data.
	 */
	public void setDatas(List<?> items) {
		datas.clear();
		if (items != null) {
			datas.addAll(items);
		}
		adapter.notifyDataSetChanged();
		// The height is applied again because it depends on the item count.
		applyShowLines();
	}

	/**
	 * 选中第position项并滚动到该项
	 */
	public void setSelected(int position) {
		if (position < 0 || position >= datas.size()) {
			return;
		}
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		listView.setSelection(position);
	}

	/**
	 * 选中显示文字为text的项
	 */
	public void setSelected(String text) {
		if (text == null) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			// The first item whose toString matches wins, and null items are skipped.
			if (datas.get(i) != null && text.equals(datas.get(i).toString())) {
				setSelected(i);
				return;
			}
		}
	}

	/**
	 * 列表显示的行数(可为小数), 0为按内容
	 */
	public void setShowLines(float lines) {
		showLines = lines;
		applyShowLines();
	}

	private void applyShowLines() {
		if (showLines <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Height is min(showLines, max(count, 1)) rows of 48dp. For example, at density 2 with
		// showLines 4.5, ten items give 4.5×96 = 432px and two items give 192px. An empty list
		// keeps one row.
		params.height = (int) (Math.min(showLines, Math.max(datas.size(), 1)) * ROW_HEIGHT_DP * density);
		listView.setLayoutParams(params);
	}

	public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
		this.listener = listener;
	}
}
