/*
 * Shows each entry of a map of maps as one list row with a label text and a value text.
 * setDataContext must run before the list queries the adapter, because the map and context start
 * null and getCount reads the map's size. Row n is the entry whose key is nth in the outer map's
 * key iteration order, so row order follows the map implementation passed in.
 */
package ctrip.android.view.cp4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.business.R;

import java.util.Map;

public class Cp4SettingListViewAdapter extends BaseAdapter
{
    private Map<String, Map<String, String>> data;
    private Context context;

    public Cp4SettingListViewAdapter()
    {

    }

    public void setDataContext(Map<String, Map<String, String>> _data, Context _context)
    {
        data = _data;
        context = _context;
    }

    public Map<String, Map<String, String>> getListData()
    {
        return data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(data.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.common_acitvity_cp4_login_item, null);
        }
        TextView lable = (TextView) view.findViewById(R.id.cp4_product_lable);
        TextView contenet = (TextView) view.findViewById(R.id.cp4_product_text);
        // Each inner map must hold both "lable" and "value" keys; a missing key yields null and
        // the toString call then throws.
        lable.setText(data.get(data.keySet().toArray()[position]).get("lable").toString());
        contenet.setText(data.get(data.keySet().toArray()[position]).get("value").toString());
        return view;
    }

}
