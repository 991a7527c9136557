/*
 * Shows a list of arbitrary objects as single text rows in multiple-choice mode and reports the
 * checked rows on demand. setListData copies data into the view's own list, which backs the inner
 * adapter. Rows can then be checked by position or by matching their text. Selection is only
 * reported when onButtonClick is called: it reads the ListView's checked positions and hands both
 * the positions and their objects to the registered listener.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多选列表视图
 */
public class CtripMultiChoiceListView extends ListView
{
	private static final int DEFAULT_LAYOUT = R.layout.common_list_item_multi_choice_default_layout;
	private OnMultiItemSelectedListener listener;
	private LayoutInflater inflater;
	private List<Object> items;
	private ItemAdapter adapter;
	/**
	 * Row layout inflated for each new row; getView casts the inflated root to TextView, so the
	 * layout's root must be a TextView.
	 */
	private int itemLayout;
	
	public CtripMultiChoiceListView(Context context)
	{
		this(context, null);
	}

	public CtripMultiChoiceListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CtripMultiChoiceListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 处理按钮点击事件
	 * @param view
	 */
	public void onButtonClick(View view)
	{
		// This array is only filled because init set CHOICE_MODE_MULTIPLE. It can hold false
		// entries for rows that were checked and then unchecked, so each value is tested. Keys
		// come out in ascending position order.
		SparseBooleanArray result = getCheckedItemPositions();
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		ArrayList<Object> itemList = new ArrayList<Object>();
		
		for(int i=0;i<result.size();i++)
		{
			if(result.valueAt(i))
			{
				int index = result.keyAt(i);
				indexList.add(index);
				// getItem returns null instead of throwing when a checked position lies past the
				// current data.
				itemList.add(adapter.getItem(index));
			}
		}
		
		if(listener != null)
			listener.onMultiItemSelected(this, indexList, itemList);
	}
	
	/**
	 * 设置列表数据
	 * @param data
	 */
	public void setListData(Object[] data)
	{
		// Arrays.asList wraps the array without copying; the list overload then copies its
		// elements into items.
		setListData(Arrays.asList(data));
	}
	
	/**
	 * 设置列表数据
	 * @param data
	 */
	public void setListData(List<Object> data)
	{
		// A null list is ignored and leaves the current rows and checks in place, while an empty
		// list clears them.
		if(data != null)
		{
			items.clear();
			items.addAll(data);
			// Checked positions belong to the old rows, so they are dropped with them.
			clearChoices();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置列表选中项
	 * @param index
	 */
	public void setListSelectedIndex(int[] index)
	{
		// Positions outside 0..count-1 are skipped. Existing checks are kept, so this adds to the
		// selection rather than replacing it.
		for(int i=0;i<index.length;i++)
			if(index[i] >= 0 && index[i] < adapter.getCount())
				setItemChecked(index[i], true);
	}
	
	/**
	 * 设置列表选中项
	 * @param index
	 */
	public void setListSelectedIndex(List<Integer> index)
	{
		for(int i=0;i<index.size();i++)
			if(index.get(i) >= 0 && index.get(i) < adapter.getCount())
				setItemChecked(index.get(i), true);
	}
	
	/**
	 * 设置列表选中项
	 * @param items
	 */
	public void setListSelectedItems(Object[] items)
	{
		setListSelectedItems(Arrays.asList(items));
	}
	
	/**
	 * 设置列表选中项
	 * @param items
	 */
	public void setListSelectedItems(List<Object> items)
	{
		for(int i=0;i<items.size();i++)
		{
			// Null entries are skipped. Matching compares toString on both sides, so a different
			// object with the same text still matches; for example, passing "A" checks the first
			// row whose text is "A".
			if(items.get(i) != null)
			{
				// 只选中第一个文本相同的列表项
				for(int j=0;j<this.items.size();j++)
					if(items.get(i).toString().equals(this.items.get(j).toString()))
					{
						setItemChecked(j, true);
						break;
					}
			}
		}
	}
	
	/**
	 * 设置列表选择监听器
	 * @param listener
	 */
	public void setOnMultiItemSelectedListener(OnMultiItemSelectedListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The adapter reads items and itemLayout, so both are set up here before setAdapter attaches
	 * it.
	 */
	@SuppressWarnings("deprecation")
	private void init()
	{
		setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<Object>();
		itemLayout = DEFAULT_LAYOUT;
		adapter = new ItemAdapter();
		setAdapter(adapter);
	}
	
	private class ItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int index)
		{
			Object object = null;
			
			try
			{
				object = items.get(index);
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			
			return object;
		}

		@Override
		public long getItemId(int index)
		{
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup)
		{
			// Rows are recycled: a supplied view is reused and only its text is replaced.
			if(view == null)
				view = inflater.inflate(itemLayout, viewGroup, false);
			
			TextView text = (TextView)view;
			Object object = items.get(index);
			
			// CharSequence items keep any styling they carry; other objects show their toString.
			if(object instanceof CharSequence)
				text.setText((CharSequence)object);
			else
				text.setText(object.toString());
			
			return view;
		}
	}
	
	/**
	 * 列表多项选择监听器
	 *
	 */
	public interface OnMultiItemSelectedListener
	{
		public void onMultiItemSelected(View view, List<Integer> itemsIndex, List<Object> items);
	}
}
