/*
 * Base adapter for a choice list. It holds whatever list was last passed to setData. With no list
 * it reports zero rows and null items. Each row comes from one shared layout, and its four child
 * views are cached in a ViewHolder stored as the view's tag. Subclasses fill each row in loadData
 * and decide clickability in isItemEnabled, which isEnabled delegates to.
 */
package ctrip.base.logical.component.commonview.listchoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;

import java.util.List;

/**
 * 基本选择器列表Adapter
 */
public abstract class ListChoiceAdapter<T> extends BaseAdapter {
    
    private List<T> items;
    
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position outside the list is not checked here and fails inside List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return isItemEnabled(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A recycled row skips this branch and reuses the holder in its tag, so loadData must
            // reset every field it may have changed for another position.
            convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.common_city_select_item,null);
            holder = new ViewHolder();
            holder.infoTextView = (TextView) convertView.findViewById(R.id.city_info);
            holder.choiceImageView = (ImageView) convertView.findViewById(R.id.selected_item);
            holder.spliteView = (ImageView) convertView.findViewById(R.id.splite_line);
            holder.tipTextView = (TextView) convertView.findViewById(R.id.city_info_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        loadData(holder, position, convertView);
        
        return convertView;
    }
    
    public void setData(List<T> data) {
        // Keeps the caller's list reference and does not notify, so callers call
        // notifyDataSetChanged after setting or changing the data.
        items = data;
    }
    
    protected abstract void loadData(ViewHolder holder, int position, View view);
    
    protected abstract boolean isItemEnabled(int position);
    
    protected class ViewHolder {
        // 城市信息
        public TextView infoTextView;
        // 命中状态图片
        public ImageView choiceImageView;
        // 分割线
        public View spliteView;
        // 提示信息
        public TextView tipTextView;
    }
}
