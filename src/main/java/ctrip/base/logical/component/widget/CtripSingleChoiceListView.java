/*
 * Shows a list of arbitrary objects as single-line text rows and tracks one selected index.
 * setListData copies items into mObjects, and the inner adapter builds each row from that list.
 * Non-text items are shown through toString, the row at selectedIndex is marked checked or
 * selected, and each row gets a rounded or flat background depending on its position. Clicks store
 * the position in selectedIndex and pass the position, id and item to the registered listener.
 * Setters for the row layout and background style call notifyDataSetChanged; the highlight and
 * padding setters only store their value until the next rebind.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripSingleChoiceListView extends ListView {
    /**
     * Called from the click handler set up in init, with the clicked item looked up through the
     * adapter.
     */
    public interface OnSingleItemSelectedListener {
        void onSingleItemSelected(View parent, int position, long id, Object object);
    }

    /**
     * Adapter that reads the outer mObjects list directly, so any change to that list needs
     * notifyDataSetChanged to reach the screen.
     */
    private class ItemAdapter extends BaseAdapter {
        private ItemAdapter() {
        }

        public int getCount() {
            return CtripSingleChoiceListView.this.mObjects.size();
        }

        /**
         * Returns null instead of throwing when position is outside mObjects, after printing the
         * stack trace.
         */
        public Object getItem(int position) {
            Object dataItem = null;
            try {
                dataItem = CtripSingleChoiceListView.this.mObjects.get(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return dataItem;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * A row is either a TextView itself or a container with an android.R.id.text1 child. In
         * the container case the child is stored as the view tag, so recycled rows skip the
         * findViewById lookup.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                // Passing the parent with attach set to false lets the layout params apply while
                // the ListView still adds the row itself.
                convertView = CtripSingleChoiceListView.this.inflater.inflate(CtripSingleChoiceListView.this.itemLayout, parent, false);
                if (convertView instanceof TextView) {
                    textView = (TextView) convertView;
                } else {
                    textView = (TextView) convertView.findViewById(android.R.id.text1);
                    convertView.setTag(textView);
                }
            } else if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView) convertView.getTag();
            }
            // CharSequence items keep any styling spans; every other type is shown through
            // toString.
            Object dataItem = CtripSingleChoiceListView.this.mObjects.get(position);
            if (dataItem instanceof CharSequence) {
                textView.setText((CharSequence) dataItem);
            } else {
                textView.setText(dataItem.toString());
            }
            // A Checkable row shows the choice through its checked state. A plain TextView shows
            // it through the selected state, but only when needHighlight is on.
            if (textView instanceof Checkable) {
                ((Checkable) textView).setChecked(CtripSingleChoiceListView.this.selectedIndex == position);
            } else if (needHighlight) {
                textView.setSelected(CtripSingleChoiceListView.this.selectedIndex == position);
            }
            // With showCube the rows form one rounded block. For 3 items, row 0 gets the top
            // shape, row 1 the square-cornered shape and row 2 the bottom shape. A single item
            // gets the fully rounded shape.
            if (showCube) {
                if (position == 0) {
                    if (CtripSingleChoiceListView.this.mObjects.size() == 1) {
                        convertView.setBackgroundResource(R.drawable.common_all_oval_angle_shape);
                    } else {
                        convertView.setBackgroundResource(R.drawable.common_top_rectangle_shape_background);
                    }
                } else if (position == getCount() - 1) {
                    convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape);
                } else {
                    convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
                }
            } else {
                convertView.setBackgroundResource(R.drawable.common_price_item);
            }
            // Vertical padding is set to 0 on every bind. Horizontal padding comes from
            // itemPadding, which is 10dp unless setListItemPadding changes it.
            convertView.setPadding(itemPadding, 0, itemPadding, 0);
            return convertView;
        }
    }

    private static final int defaultItemLayout = R.layout.common_list_item_single_choice_default_layout;
    /**
     * Created once in init and afterwards only cleared and refilled, so the same list object stays
     * in use.
     */
    public List<Object> mObjects;
    private ItemAdapter adapter;
    private int itemLayout;
    private int itemPadding;
    private OnSingleItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    private boolean needHighlight;
    /**
     * -1 means nothing is selected; each row compares its position against this value.
     */
    private int selectedIndex;
    private boolean showCube;

    public CtripSingleChoiceListView(Context context) {
        this(context, null);
    }

    public CtripSingleChoiceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.needHighlight = false;
        this.showCube = true;
        // 10dp converted to pixels for the current screen density, for example 20px at a density
        // of 2.0.
        this.itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        init();
    }

    /**
     * A layoutId of 0 is ignored so the current layout stays in place; setItemLayout below stores
     * any value.
     */
    public void setListItemLayout(int layoutId) {
        if (layoutId != 0) {
            this.itemLayout = layoutId;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Has no visible effect until the adapter rebinds, because it does not call
     * notifyDataSetChanged.
     */
    public void setNeedHight(boolean needHight) {
        this.needHighlight = needHight;
    }

    /**
     * Also scrolls to the index and rebinds the rows so the mark moves. Unlike
     * setListSelectedIndex, it neither range-checks the index nor calls setItemChecked.
     */
    public void setListSelectIndex(int indexNum) {
        this.selectedIndex = indexNum;
        setSelection(indexNum);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Matches by comparing the toString of itemToSelect with each item's toString, then selects
     * and scrolls to the first match. For an empty list, setListSelectedIndex(-1) runs and the
     * loop has nothing to scan.
     */
    public void setListSelectedItemAndPositon(Object itemToSelect) {
        int i;
        if (this.mObjects == null || this.mObjects.size() == 0) {
            setListSelectedIndex(-1);
        }
        String title = itemToSelect.toString();
        if (title == null || title.length() == 0) {
            setListSelectedIndex(0);
        }
        for (i = 0; i < this.mObjects.size(); i++) {
            if (title.equals(this.mObjects.get(i).toString())) {
                setListSelectedIndex(i);
                setSelection(i);
                break;
            }
        }
    }

    public void setItemLayout(int resId) {
        this.itemLayout = resId;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The index is always stored. setItemChecked runs only for an index inside mObjects, so -1 or
     * an index past the end changes selectedIndex alone.
     */
    public void setListSelectedIndex(int which) {
        this.selectedIndex = which;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.mObjects.size()) {
            setItemChecked(this.selectedIndex, true);
        }
    }

    public void setListItemPadding(int padding) {
        this.itemPadding = padding;
    }

    /**
     * Uses the same toString matching as setListSelectedItemAndPositon but does not scroll, and
     * returns at the first match.
     */
    public void setListSelectedItem(Object itemToSelect) {
        if (this.mObjects == null || this.mObjects.size() == 0) {
            setListSelectedIndex(-1);
        }
        String title = itemToSelect.toString();
        if (title == null || title.length() == 0) {
            setListSelectedIndex(0);
        }
        for (int i = 0; i < this.mObjects.size(); i++) {
            if (title.equals(this.mObjects.get(i).toString())) {
                setListSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Arrays.asList wraps the array, and the overload below copies its elements into mObjects.
     */
    public void setListData(Object[] list) {
        setListData(Arrays.asList(list));
    }

    /**
     * A null list is ignored and the current items are kept. selectedIndex is not reset, so after
     * new data it may point to a different item.
     */
    public void setListData(List<? extends Object> list) {
        if (list != null) {
            this.mObjects.clear();
            this.mObjects.addAll(list);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setOnSingleItemSelectedListener(OnSingleItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * The inflater, list and adapter must exist before setAdapter, because the ListView can start
     * asking the adapter for rows.
     */
    private void init() {
        setSelector(getResources().getDrawable(R.drawable.common_bg_transparent));
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mObjects = new ArrayList<>();
        this.selectedIndex = -1;
        this.itemLayout = defaultItemLayout;
        this.adapter = new ItemAdapter();
        setAdapter(this.adapter);
        // The click only updates selectedIndex and does not rebind the rows, so row marks change
        // through the ListView's own choice handling or a later notify.
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CtripActionLogUtil.logCode("c_item");
                CtripSingleChoiceListView.this.selectedIndex = position;
                if (CtripSingleChoiceListView.this.itemSelectedListener != null) {
                    CtripSingleChoiceListView.this.itemSelectedListener.onSingleItemSelected(parent, position, id, CtripSingleChoiceListView.this.adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Also sets the divider height to 0 so the shaped backgrounds meet. setOnlyShowCube changes
     * the style without touching the dividers.
     */
    public void setShowCube(boolean showCube) {
        this.showCube = showCube;
        setDividerHeight(0);
        this.adapter.notifyDataSetChanged();
    }

    public void setOnlyShowCube(boolean showCube) {
        this.showCube = showCube;
        this.adapter.notifyDataSetChanged();
    }
}
