/*
 * Feeds a list of question rows. Each row is a map holding an Integer drawable id under "image"
 * and a String under "title", which is rendered as HTML.
 */
package ctrip.android.view.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

public class CallQuestionListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>> items;
	private boolean[] checkedStates;
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < items.size())
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public CallQuestionListAdapter(Context ctx, List<Map<String,Object>> items){
		this.context=ctx;
		this.inflater=LayoutInflater.from(ctx);
		this.items=items;
		this.checkedStates=new boolean[getCount()];
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("method","getView");
		ListItemView holder=null;
		// Inflates a row only when there is none to recycle. The row's two views are kept in a
		// holder tag, so reused rows skip the findViewById lookups.
		if (convertView==null){
			holder=new ListItemView();
			convertView=inflater.inflate(R.layout.common_call_center_question_item, null);
			holder.image=(ImageView) convertView.findViewById(R.id.status_icon);
			holder.title=(TextView) convertView.findViewById(R.id.main_tree_title_id);
			convertView.setTag(holder);
		}else{
			holder=(ListItemView)convertView.getTag();
		}
		// Unboxes the "image" entry, so a row whose map lacks it throws NullPointerException.
		holder.image.setBackgroundResource((Integer)items.get(position).get("image"));
		holder.title.setText(Html.fromHtml((String) items.get(position).get("title")));
		return convertView;
	}
	
	public final class ListItemView{
		public ImageView image;
		public TextView title;
	}

}
