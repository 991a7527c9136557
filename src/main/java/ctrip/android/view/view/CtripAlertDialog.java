/*
 * Builds dialogs that are pinned to the bottom of the window. One kind is a text menu list filled
 * by MenuAdapter, and the other is a grid of share items filled by SimpleAdapter. Every showAlert
 * variant inflates its layout, wires item clicks to report an index through OnItemSelectedListener
 * and then dismiss, moves the window to the bottom edge, enables cancel on outside touch, shows
 * the dialog and returns it. The menu adapter may put a title row first, so the menu click handler
 * shifts positions to keep indices relative to the caller's list. The share variants also offer a
 * "more" button and a cancel button beside the grid.
 */
package ctrip.android.view.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class CtripAlertDialog
{
    /**
     * Shortcut for a menu with no cancel listener that always gets a trailing cancel row.
     */
    public static Dialog showAlert(Context context, String title, String[] list, String exit, OnItemSelectedListener listener)
    {
        return showAlert(context, title, list, exit, listener, null, true);
    }
    
    /**
     * @param isCancel 最底部是否有取消项
     */
    public static Dialog showAlert(Context context, String title, String[] list, String exit, OnItemSelectedListener listener, OnCancelListener cancelListener, boolean isCancel)
    {
    	
        final Dialog dialog = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.common_alert_dialog_menu_layout, null);
        // The content asks for a minimum width far beyond normal screen widths, so the menu is
        // laid out as wide as the dialog window allows.
        view.setMinimumWidth(2000);
        final ListView contentList = (ListView)view.findViewById(R.id.content_list);
        MenuAdapter menuAdapter = null;
        // With isCancel the localized cancel text becomes the last row, of type 3. Without it, the
        // adapter receives null and adds no cancel row.
        if(isCancel){
        	String dialogCancel = context.getString(R.string.cancel);
        	menuAdapter = new MenuAdapter(context, title, list, exit, dialogCancel);
        }else{
        	menuAdapter = new MenuAdapter(context, title, list, exit, null);
        }
        contentList.setAdapter(menuAdapter);
        contentList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // When a title is present it occupies position 0 and is disabled, so the other
                // positions are reported one lower. Example: title "T", list {"A","B"}, exit "X"
                // and a cancel row give rows T,A,B,X,Cancel at positions 0..4. Tapping B (2)
                // reports 1, X (3) reports 2, which is list.length, and Cancel (4) reports 3. With
                // no title, positions pass through unchanged. The listener is called without a
                // null check, so it must be supplied.
                if (!StringUtil.emptyOrNull(title) && position - 1 >= 0) {
                    listener.onItemSelected(position - 1);
                    contentList.requestFocus();
                }
                else {
                    listener.onItemSelected(position);
                    contentList.requestFocus();
                }
                // Every row tap dismisses after the callback, including the exit and cancel rows.
                // Dismissing does not fire the cancel listener, so callers tell those rows apart
                // only by the reported index.
                dialog.dismiss();
            }
        });
        // getAttributes returns the window's own LayoutParams, so these edits, bottom gravity with
        // a negative y offset, are in place when show() attaches the window.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel listener runs only for back-key or outside-touch cancellation, because row
        // taps go through dismiss.
        if(cancelListener != null){
        	dialog.setOnCancelListener(cancelListener);
        }
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    /**
     * Share-grid variant. Each map in imageInfos supplies one cell, and from must hold two keys in
     * order, image then text, matching resourceId. columnCount fixes the number of grid columns.
     * Grid positions are reported unchanged because there is no header row.
     */
    public static Dialog showAlert(Context context, final OnItemSelectedListener listener, final OnMoreButtonClickedListener onMoreButtonClickedListener, ArrayList<HashMap<String, Object>> imageInfos,String[] from,int columnCount)
    {
    	
        final Dialog dialog = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.common_alter_dialog_share_layout, null);
        view.setMinimumWidth(2000);
        TextView shardCancelBtn = (TextView)view.findViewById(R.id.share_cancel_btn);
        TextView more = (TextView)view.findViewById(R.id.share_more_btn);
        // The "more" button never closes the dialog. It only notifies the optional listener.
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMoreButtonClickedListener!=null){
                    onMoreButtonClickedListener.onMoreButtonClicked();
                }
            }
        });
        if(shardCancelBtn!=null){
            // This button closes the dialog with dismiss, which does not fire the cancel listener
            // set below, so no log code is written on this path.
            shardCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
        }
        final GridView shareGridView = (GridView)view.findViewById(R.id.share_gridView);
        shareGridView.setNumColumns(columnCount);
        // SimpleAdapter binds from[i] to resourceId[i], so the order here pairs the first key with
        // the image view and the second with the text view.
        int resourceId[] =  {R.id.item_imageView_share,R.id.item_textView_share};
        
        SimpleAdapter salen = new SimpleAdapter(context, imageInfos, R.layout.common_alter_share_item, 
        		from,
        		resourceId);
        
        shareGridView.setAdapter(salen);
        shareGridView.setOnItemClickListener(new OnItemClickListener() 
        {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) 
			{
                if (position >= 0) 
                {
                    listener.onItemSelected(position);
                    shareGridView.requestFocus();
                }
                else 
                {
                    listener.onItemSelected(position);
                    shareGridView.requestFocus();
                }
                dialog.dismiss();
			}
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        // Only back-key or outside-touch cancellation logs this action code.
        dialog.setOnCancelListener(new OnCancelListener(){

            @Override
            public void onCancel(DialogInterface arg0) {
                
                CtripActionLogUtil.logCode("c_share_special_cancel");
            }});
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    
    /**
     * @param onCancelButtonClickedListener 点击取消按钮时回调
     */
    public static Dialog showAlert(Context context, final OnItemSelectedListener listener, final OnMoreButtonClickedListener onMoreButtonClickedListener, final OnCancelButtonClickedListener onCancelButtonClickedListener, ArrayList<HashMap<String, Object>> imageInfos,String[] from,int columnCount)
    {
    	
        // Same layout and wiring as the previous share variant, with two differences. The cancel
        // button logs the action code, dismisses, then calls onCancelButtonClicked, which must be
        // non-null once that button exists. Back-key or outside-touch cancellation sets no cancel
        // listener, so it neither logs nor notifies.
        final Dialog dialog = new Dialog(context, R.style.CtripDialog_Alert);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.common_alter_dialog_share_layout, null);
        view.setMinimumWidth(2000);
        TextView shardCancelBtn = (TextView)view.findViewById(R.id.share_cancel_btn);
        TextView more = (TextView)view.findViewById(R.id.share_more_btn);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMoreButtonClickedListener!=null){
                    onMoreButtonClickedListener.onMoreButtonClicked();
                }
            }
        });
        if(shardCancelBtn!=null){
            shardCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_share_special_cancel");
                    if(dialog!=null){
                        dialog.dismiss();
                        onCancelButtonClickedListener.onCancelButtonClicked();
                    }
                    
                }
            });
        }
        final GridView shareGridView = (GridView)view.findViewById(R.id.share_gridView);
        shareGridView.setNumColumns(columnCount);
        int resourceId[] =  {R.id.item_imageView_share,R.id.item_textView_share};
        
        SimpleAdapter salen = new SimpleAdapter(context, imageInfos, R.layout.common_alter_share_item, 
        		from,
        		resourceId);
        
        shareGridView.setAdapter(salen);
        shareGridView.setOnItemClickListener(new OnItemClickListener() 
        {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) 
			{
                if (position >= 0) 
                {
                    handleItemIndex(position);
                    listener.onItemSelected(position);
                    shareGridView.requestFocus();
                }
                else 
                {
                    listener.onItemSelected(position);
                    shareGridView.requestFocus();
                }
                dialog.dismiss();
			}
            
            
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
    
    private static void handleItemIndex(int pos){
        switch (pos) {
        case 0:
            break;
        case 1:
            break;
        case 2:
            break;
        case 3:
            break;
        case 4:
            
            break;
        case 5:
            
            break;
        case 6:
          
            break;
        case 7:
          
            break;
        case 8:
           
            break;
    }
    }

    /**
     * Rows are a title (type 1), list items (type 0), an exit row (type 2) and a cancel row (type
     * 3). itemTypes runs parallel to items, so getView can choose a layout by position.
     */
    static class MenuAdapter extends BaseAdapter
    {
        private int[] itemTypes;
        private LayoutInflater inflater;
        private List<String> items;
        private boolean hasTitle = false;
        private boolean hasCancel = false;
        
        public MenuAdapter(Context context, String title, String[] item, String exit, String cancelt)
        {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<String>();
            if (item != null && item.length > 0)
            {
                items.addAll(Arrays.asList(item));
            }
            
            // startPos counts the extra rows that title, exit and cancel will add. Each is counted
            // only when its text is non-null and not empty.
            int startPos = 0;
            
            if (title != null && !title.equals(""))
            {
                startPos = 1;
            }
            
            if (exit != null && !exit.equals(""))
            {
            	startPos++;
            }
            if(cancelt != null && !cancelt.equals("")){
            	startPos++;
            }
            
            // Slots that are never assigned keep Java's default 0, which marks them as ordinary
            // list-item rows.
            itemTypes = new int[startPos + items.size()];
            
            if (title != null && !title.equals(""))
            {
                hasTitle = true;
                itemTypes[0] = 1;
                // Inserting the title at index 0 shifts every list item up by one, matching
                // itemTypes[0] = 1.
                items.add(0, title);
            }
            
            if (exit != null && !exit.equals(""))
            {
                // items.size() before the add is the index the new row will take. Example: a title
                // plus two items gives size 3, so exit goes to 3 and cancel to 4 in a length-5
                // array.
                itemTypes[items.size()] = 2;
                items.add(exit);
            }
            if(cancelt != null && !cancelt.equals("")){
                itemTypes[items.size()] = 3;
                items.add(cancelt);
            }
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so callers must work from positions.
            return 0;
        }
        
        @Override
        public boolean isEnabled(int position)
        {
            // Disabling the title row keeps ListView from delivering clicks for it, which the
            // dialog's position shift relies on.
            if (hasTitle && position == 0)
            {
                return false;
            }
            else
            {
                return super.isEnabled(position);
            }
        }
        
        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            String item = (String)getItem(position);
            final int type = itemTypes[position];
            
            ViewHolder viewHolder;
            // A recycled view is reused only when its holder's type matches this row. Otherwise
            // the layout for the type is inflated. Each item layout must have a ViewGroup root
            // whose first child is the label TextView, and every view this adapter creates carries
            // a ViewHolder tag for the cast.
            if (view == null || ((ViewHolder)(view.getTag())).type != type)
            {
            	if(type == 3){
            		view = inflater.inflate(R.layout.common_alert_dialog_menu_item_cancel, null);
            	}else{
            		if (type == 0)
            		{
            			view = inflater.inflate(R.layout.common_alert_dialog_menu_item_button, null);
            		}
            		else if (type == 1)
            		{
            			view = inflater.inflate(R.layout.common_alert_dialog_menu_item_title, null);
            		}
            		else if (type == 2)
            		{
            			view = inflater.inflate(R.layout.common_alert_dialog_menu_item_special, null);
            		}
            	}
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView)((ViewGroup)view).getChildAt(0);
                viewHolder.type = type;
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)view.getTag();
            }
            viewHolder.label.setText(item);
            return view;
        }
        
        static class ViewHolder
        {
            TextView label;
            int type;
        }
    }

    public interface OnItemSelectedListener
    {
        public void onItemSelected(int index);
    }
    
    public interface OnMoreButtonClickedListener
    {
        public void onMoreButtonClicked();
    }
    public interface OnCancelButtonClickedListener
    {
        public void onCancelButtonClicked();
    }
}
