/*
 * Builds grid cells for call-center tabs from a list of maps. Each cell shows the text under
 * "tabText" and an icon taken from a local drawable id under "tabIcon", from a remote "imageUrl",
 * or from both.
 */
package ctrip.android.view.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

public class CallTabIconGridAdapter extends BaseAdapter{

	Context context;
	List<Map<String, Object>> items;
	LayoutInflater inflater; 
	
	private DisplayImageOptions displayOptions;


	/**
	 * Builds display options shared by every cell: a loading image while fetching, a failure image
	 * for empty URLs or failed loads, memory and disc caching, and RGB_565 bitmaps at 2 bytes per
	 * pixel rather than 4.
	 */
	public CallTabIconGridAdapter(Context context,
			List<Map<String, Object>> items)
	{
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.items=items;

        // 生成加载图片的默认选项
        displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.common_homepage_history_loading)
            .showImageForEmptyUri(R.drawable.common_homepage_history_fail)
            .showImageOnFail(R.drawable.common_homepage_history_fail)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; getItem always returns null and every id is
		// 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// Inflates a fresh cell on every call and ignores convertView, so no cell is reused.
			View view=View.inflate(context, R.layout.common_call_center_hot_tab_icon, null);
	    		
	    		ImageView tabIcon = (ImageView)(view.findViewById(R.id.tab_icon));
	    		TextView tabText = (TextView)(view.findViewById(R.id.tab_text));
	    		
	    		if(items.get(position).get("tabIcon") != null){
	    			LogUtil.d("buge_test", "tabIcon != null");
	    			tabIcon.setImageResource(((Integer)items.get(position).get("tabIcon")).intValue());
	    		}
	    		
	    		// Runs after the local icon is set, so when both keys are present the loader's
	    		// stub image, and then the downloaded image, replace the drawable in the same
	    		// ImageView.
	    		if(items.get(position).get("imageUrl") != null){		    			
	    			LogUtil.d("buge_test", "imageUrl != null");
	    			ImageLoader.getInstance().displayImage((String)items.get(position).get("imageUrl"), tabIcon, displayOptions);  
	    		}
	    		
	    		tabText.setText((String)items.get(position).get("tabText"));
	    		
	    		return view;
	}
}
