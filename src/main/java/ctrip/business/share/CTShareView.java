/*
 * Builds and shows a bottom-anchored share dialog whose grid holds one icon-and-label cell per
 * share type that passes two filters: the per-type check in CTShareUtil and the shareTypes bit
 * mask. showAlert inflates the layout, wires the more, cancel and grid-cell listeners, and fills
 * the grid from buildShareItems. Each cell map carries the share type and its list index, and a
 * tapped grid position is matched back to that index to report the type. The dialog and item list
 * are held in static fields, so the most recent showAlert call owns both.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.util.CTShareUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享UI控件
 */
public final class CTShareView {

	/**
	 * 按位过滤显示的分享类型，0 表示全部显示
	 */
	public static int shareTypes;
	
	/**
	 * Rows backing the grid, replaced on each showAlert call; the item click handler reads this
	 * field at click time rather than a captured copy.
	 */
	private static ArrayList<HashMap<String, Object>> items;
	
	
	/**
	 * 分享按钮selected监听器
	 */
	public interface ShareItemButtonSelectedListener {
		void onItemButtonSelected(CTShare.CTShareType shareType);
	}
	
	/**
	 * 更多按钮监听器
	 */
	public interface ShareMoreButtonClickedListener {
		void onMoreButtonClicked();
	}
	
	/**
	 * 取消按钮监听器
	 */
	public interface ShareCancelButtonClickedListener {
		void onCancelButtonClicked();
	}
	
	/**
	 * Last dialog shown; cancel and item clicks dismiss whichever dialog this field holds at that
	 * moment.
	 */
	public static Dialog dlg;
    
	/**
	 * Only the first two keys reach the two item views, because SimpleAdapter pairs keys with the
	 * two view ids by index; the other keys ride along for click handling.
	 */
	private static String[] mapKeys = new String[] {"image","item","sharetype","position"};
	private static int columnCount = 4;
	
	/**
	 * 显示分享弹出框
	 */
    public static void showAlert( Context context,final CTShareModel model,
    		final ShareItemButtonSelectedListener listener, final ShareMoreButtonClickedListener onMoreButtonClickedListener, 
    		final ShareCancelButtonClickedListener cancelButtonListener){

    	// Dialogs need a window-bearing context such as an Activity, so the application context is
    	// rejected up front.
    	if (context == context.getApplicationContext()) {
		    throw new IllegalArgumentException();
	    }
    	
    	dlg = new Dialog(context, R.style.ShareSDKCtripDialog_Alert);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.alter_dialog_share_sdk_layout, null);

        view.setMinimumWidth(2000);
        final TextView cancelButton = (TextView) view.findViewById(R.id.share_sdk_cancel_btn1);
        TextView moreButton = (TextView) view.findViewById(R.id.share_sdk_more_btn);
        // Without a model the more button is hidden, though its listener is still attached below.
        if(model == null){
        	moreButton.setVisibility(View.GONE);
        }
        
        moreButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(onMoreButtonClickedListener != null){
					onMoreButtonClickedListener.onMoreButtonClicked();	
				}
			}
        	
        });
        
        // The cancel view may be absent from the layout, so its listener is only set when it is
        // found.
        if(cancelButton != null){
	        cancelButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					// Dismisses before notifying, so the listener runs with the dialog already
					// closing.
					if (dlg != null ) {
						dlg.dismiss();
						cancelButtonListener.onCancelButtonClicked();
				    }
				}
	        	
	        });
        }
        
        final GridView gridView=(GridView)view.findViewById(R.id.share_sdk_gridView);
        gridView.setNumColumns(columnCount);
        int[] textValues = new int[]{R.id.item_imageView_share_sdk,R.id.item_textView_share_sdk};
        
        // List order equals grid order, which is what lets a grid position be matched to the
        // stored position field.
        items = CTShareView.buildShareItems(context, model);
        SimpleAdapter shareAdapter = new SimpleAdapter(context, items, R.layout.alter_share_sdk_item, mapKeys, textValues);
        gridView.setAdapter(shareAdapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		// Scans for the row whose stored index equals the tapped position; e.g. tapping
        		// the second cell (position 1) picks the map given index 1.
        		for(HashMap<String, Object> item: items){
        			if(item.get("position") != null && Integer.valueOf(String.valueOf(item.get("position"))) == position){
        				CTShareType shareType = (CTShareType) item.get("sharetype");
        				listener.onItemButtonSelected(shareType);
        	    		gridView.requestFocus();
        				break;
        			}
        		}
    			// The dialog closes on any cell tap, even when no row matched.
    			dlg.dismiss();
			}
        });

        // Anchors the window to the bottom of the screen before the content is set and shown.
        WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(wl);
        // Touching outside closes the dialog without calling the cancel listener.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);   
        dlg.show();  
    }
    
    /**
     * Returns null when the context has no resources; otherwise one map per shown type, in
     * CTShareType declaration order.
     */
    private static ArrayList<HashMap<String, Object>> buildShareItems(
			Context context, final CTShareModel model) {
		if(context == null){
			return null;
		}
		
		Resources resource  = context.getResources();
		if (resource == null) {
			return null;
		}
		
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
	    
		HashMap<String, Object> itemMap = null;
		
		for(CTShareType type : CTShareType.values()){
			// The utility's per-type check is applied before the bit mask, so a type it hides
			// never appears whatever shareTypes holds.
			if (!CTShareUtil.getInstance(context).isShowShareBtWithShareType(type)) {
				// 不需要显示的分享类型则跳过
				continue;
			}
			
			// Reset so a type rejected by the mask leaves nothing to add.
			itemMap = null;
			
			switch (type) {
			case CTShareTypeWeixinFriend:{
				
				// Any value of zero or below skips the mask and shows every type. With shareTypes
				// 0x5 only bits 0x1 and 0x4 are set, so of the types the utility allows only
				// WeixinFriend and SinaWeibo get rows.
				if(shareTypes > 0){
					if((shareTypes & 0x1) != 0x1){
						break;
					}
				}

				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_wechat);
				itemMap.put("item", resource.getString(R.string.share_sdk_wechat));
				itemMap.put("sharetype", CTShareType.CTShareTypeWeixinFriend);
			} break;
			case CTShareTypeWeixinCircle:{

				if(shareTypes > 0){
					if((shareTypes & 0x2) != 0x2){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_friends);
				itemMap.put("item", resource.getString(R.string.share_sdk_wechat_friend));
				itemMap.put("sharetype", CTShareType.CTShareTypeWeixinCircle);
			} break;	
			case CTShareTypeSinaWeibo:{

				if(shareTypes > 0){
					if((shareTypes & 0x4) != 0x4){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_sina);
				itemMap.put("item", resource.getString(R.string.share_sdk_sina));
				itemMap.put("sharetype", CTShareType.CTShareTypeSinaWeibo);
			} break;
			case CTShareTypeQQ:{		

				if(shareTypes > 0){
					if((shareTypes & 0x8) != 0x8){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_qq);
				itemMap.put("item", resource.getString(R.string.share_sdk_qq));
				itemMap.put("sharetype", CTShareType.CTShareTypeQQ);
			} break;		
			case CTShareTypeQQZone:{	
				if(shareTypes > 0){
					if((shareTypes & 0x10) != 0x10){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_qzone);
				itemMap.put("item", resource.getString(R.string.share_sdk_qzone));
				itemMap.put("sharetype", CTShareType.CTShareTypeQQZone);
			} break;
			case CTShareTypeSMS:{
				if(shareTypes > 0){
					if((shareTypes & 0x20) != 0x20){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_message);
				itemMap.put("item", resource.getString(R.string.share_sdk_sms));
				itemMap.put("sharetype", CTShareType.CTShareTypeSMS);
				} break;
			case CTShareTypeEmail:{	
				if(shareTypes > 0){
					if((shareTypes & 0x40) != 0x40){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_email);
				itemMap.put("item", resource.getString(R.string.share_sdk_email));
				itemMap.put("sharetype", CTShareType.CTShareTypeEmail);
			} break;
			case CTShareTypeCopy:{	
				if(shareTypes > 0){
					if((shareTypes & 0x80) != 0x80){
						break;
					}
				}
				
				itemMap = new HashMap<String, Object>();
				itemMap.put("image", R.drawable.ico_share_sdk_clipboard);
				itemMap.put("item", resource.getString(R.string.share_sdk_copy));
				itemMap.put("sharetype", CTShareType.CTShareTypeCopy);
			} break;
			// Types without a case add no row.
			default:
				continue;
			}
			
			if (itemMap != null) {
                result.add(itemMap);
            }
		}
		
		// 添加 position 字段
		int index = 0;
		// Indexes are assigned after filtering, so they run from 0 with no gaps matching the
		// adapter positions.
		for (HashMap<String, Object> map : result) {
            map.put("position", index++);
        }
		
		return result;
	}
}
