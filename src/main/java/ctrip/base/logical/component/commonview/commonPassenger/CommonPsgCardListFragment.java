/*
 * Shows frequent-flyer cards grouped under header rows in a list, with a side strip of group names
 * for jumping to a group, and passes taps to a listener. setArugment stores the card map and
 * current card in the arguments bundle. onCreateView reads them back and flattens the map into
 * cardModels, in sorted name order, as one header row followed by that group's cards. initViews
 * then builds the index strip, marks the rows matching the current card and binds the adapter. The
 * adapter, the click handler and the index touch handler all use positions in cardModels.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.manager.passenger.CtripFFPModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常旅客选择等级卡界面
 *
 */
public class CommonPsgCardListFragment extends CtripBaseFragmentV2 {

	public static final String KEY_PSGCARDDATA = "key_psgcarddata";
	public static final String CARDTYPE_INDEX = "cardtype_index";
	public static final String KEY_SELECT_CARD = "key_select_card";
	/**
	 * Group name mapped to that group's cards; null until arguments are read.
	 */
	private HashMap<String, ArrayList<CtripFFPModel>> cardLists;
	private ArrayList<String> cardNames = new ArrayList<String>();
	/**
	 * Flat list of rows backing the adapter: header models carry cardType CARDTYPE_INDEX and the
	 * group name as cardName.
	 */
	private ArrayList<CtripFFPModel> cardModels = new ArrayList<CtripFFPModel>();
	/**
	 * Adapter positions whose cardName equals the current card's name; only card rows show the
	 * tick for them.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private ListView listView;
	private LinearLayout indexLayout;
	private CtripFFPModel selectedCard;
	
	private BaseAdapter adapter;
	private OnSelectCardListener selectListener;
	
	public void setSelectListener(OnSelectCardListener selectListener) {
		this.selectListener = selectListener;
	}
	
	/**
	 * The values are only read back in onCreateView, so call this before the view is created.
	 */
	public void setArugment(HashMap<String, ArrayList<CtripFFPModel>> lists, CtripFFPModel selectedCard){
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_PSGCARDDATA, lists);
		bundle.putSerializable(KEY_SELECT_CARD, selectedCard);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cp_psgcard_select_layout, null);
		
		// Must run before initViews, because the index strip, the selected positions and the
		// adapter all read cardNames and cardModels.
		loadCardData();
		
		initViews(rootView);
		return rootView;
	}
	
	private void loadCardData(){
		
		PageCode = "widget_travelcard_list";
		if(getArguments() != null){
			cardLists = (HashMap<String, ArrayList<CtripFFPModel>>) getArguments().getSerializable(KEY_PSGCARDDATA);
			selectedCard = (CtripFFPModel) getArguments().getSerializable(KEY_SELECT_CARD);
		}
		
		// With no map, cardNames stays an empty list, so the index strip is empty and index
		// touches are ignored.
		if(cardLists != null) {
			
			cardModels.clear();
			// Example: {"B": [b1], "A": [a1, a2]} sorts to A, B and flattens to [header A, a1, a2,
			// header B, b1].
			cardNames = new ArrayList<String>(cardLists.keySet());
			sortCardNames();
			for (int i = 0; i < cardNames.size(); i++) {
				String cardName = cardNames.get(i);

				CtripFFPModel tmpCardModel = new CtripFFPModel();
				tmpCardModel.cardType = CARDTYPE_INDEX;
				tmpCardModel.cardName = cardName;

				cardModels.add(tmpCardModel);

				ArrayList<CtripFFPModel> tmpCardList = cardLists.get(cardName);
				// Each key must map to a non-null list, because addAll would throw on null.
				cardModels.addAll(tmpCardList);
			}
		}

	}
	
	private void sortCardNames(){
		if(cardNames != null && cardNames.size() > 0){
			Collections.sort(cardNames, new CardNameComparator());
		}
	}
	
	/**
	 * 证件名称比较器<br>
	 * 非纯字母的名称排在纯字母名称之前
	 *
	 */
	private class CardNameComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2) 
		{
			return compareCardNames((String)o1, (String)o2);
		}
		
		/**
		 * Pure-letter names, with optional surrounding whitespace, compare lexically. A non-letter
		 * s1 against a letter s2 gives -1, a letter s1 against a non-letter s2 gives 1. Two
		 * non-letter names compare equal.
		 */
		public int compareCardNames(String s1, String s2)
		{
			// Stays 0 when neither name is pure letters, so such names keep no defined order among
			// themselves. Example: a Chinese group name against "CA" gives -1, so it sorts first.
			// compareTo is case-sensitive, so "ZH" sorts before "ca".
			int result = 0;
			Pattern pattern = Pattern.compile("[\\s]*[A-Za-z]+[\\s]*");
			Matcher matcher1 = pattern.matcher(s1);
			Matcher matcher2 = pattern.matcher(s2);
			
			if(matcher1.matches() && matcher2.matches())
			{
				result = s1.compareTo(s2);
			}
			else if((!matcher1.matches()) && matcher2.matches())
			{
				result = -1;
			}
			else if(matcher1.matches())
			{
				result = 1;
			}
			return result;
		}
	}
	
	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.list_view);
		indexLayout = (LinearLayout) rootView.findViewById(R.id.list_view_index);
		initIndexLayout();
		// Needs cardModels to be filled first, which is why this runs after initIndexLayout's data
		// is loaded.
		markSelectedPositions();
		
		adapter = new CardListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		indexLayout.setOnTouchListener(onTouchListener);
	}
	
	private void markSelectedPositions(){
		selectedPositions.clear();
		if(selectedCard != null){
			for (int i = 0; i < cardModels.size(); i++) {
				CtripFFPModel cardModel = cardModels.get(i);
				// Header rows are compared too, since their cardName is the group name.
				// selectedCard.cardName must be non-null.
				if (selectedCard.cardName.equals(cardModel.cardName)) {
					selectedPositions.add(i);
				}
			}
		}
	}
	
	/**
	 * Used when the strip has not been measured yet: window height minus the status bar and title
	 * heights.
	 */
	private float getAvailableHeight(){
		float height = CtripAppController.getWindowHeight();
		float statusBarHeight = CtripFragmentExchangeController
				.getStatuBar();
		float titleHeight = getResources().getDimension(R.dimen.titlePreferredHeightNoShadow);
		return height - statusBarHeight - titleHeight;
	}
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (cardNames.size() > 0) {
					int height = v.getHeight();
					height = height <= 0 ? (int) getAvailableHeight() : height;
					// The strip is split into equal bands, one per group name. Example: height 600
					// with 4 names gives bands of 150, so y=320 maps to group 2. Y values outside
					// the strip are clamped to the first or last group.
					int position = (int) (event.getY() /(height / cardNames.size()));
					position = position >= cardNames.size() ? cardNames.size() - 1 : position < 0 ? 0 : position;
					// Converts the group number into the cardModels index of that group's header
					// row.
					position = getGroupPosition(position);
					listView.setSelection(position >= 0 ? position : 0);
				}
				break;
			}
			// Consuming every event keeps MOVE events arriving after DOWN, so dragging along the
			// strip keeps scrolling the list.
			return true;
		}
	};
	
	private int getGroupPosition(int group)
	{
		String groupName = cardNames.get(group);
		
		for(int index = 0; index < cardModels.size(); index++)
		{
			CtripFFPModel tmpModel = cardModels.get(index);
			if(groupName.equals(tmpModel.cardName) && CARDTYPE_INDEX.equals(tmpModel.cardType))
			{
				return index;
			}
		}
		// Only reached if no header row matches the name, which cannot happen while cardModels is
		// built from cardNames.
		return 0;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			CtripActionLogUtil.logCode("c_item");
			// Header rows are disabled by isEnabled, so position here refers to a card row.
			CtripFFPModel selected = cardModels.get(position);
			boolean isNeedCallBack = false;
			if(selectListener != null)
			{
				isNeedCallBack = selectListener.onSelectCard(selected);
			}
			
			// The page stays open when there is no listener or the listener returns false.
			if(isNeedCallBack)
			{
				dismissSelf();
			}
		}
	};

	public interface OnSelectCardListener
    {
		/**
		 * 选择卡的回调接口
		 * @param selectCard
		 * @return 是否需要关闭页面
		 */
        boolean onSelectCard(CtripFFPModel selectCard);
    }
	
	public void initIndexLayout() {
		// Each label gets height 0 and weight 1, so the strip is split evenly; this matches the
		// equal bands used by the touch handler.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
		indexLayout.removeAllViews();
		if (cardNames.size() <= 0)
		{
			return;
		}
		
		int size = cardNames.size();
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(CtripBaseApplication.getInstance());
			textView.setText(cardNames.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setTextAppearance(CtripBaseApplication.getInstance(), R.style.text_15_099fde);
			textView.setLayoutParams(params);
			indexLayout.addView(textView);
		}
	}
	
	class CardListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cardModels != null ? cardModels.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			if(cardModels != null && !cardModels.isEmpty()){
				return cardModels.get(arg0);
			}
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;
			if(arg1 == null){
				// Inflated once per recycled view; the holder is cached in the tag so later binds
				// skip findViewById.
				arg1 = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.cp_psgcard_select_item, null);
				viewHolder = new ViewHolder();
				viewHolder.typeText = (TextView) arg1.findViewById(R.id.psgcard_type);
				viewHolder.numberText = (TextView) arg1.findViewById(R.id.psgcard_no);
				viewHolder.selectedIcon = (ImageView) arg1.findViewById(R.id.selected_item);
				viewHolder.splitLine = arg1.findViewById(R.id.splite_line);
				arg1.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) arg1.getTag();
			}
			
			CtripFFPModel cardModel = cardModels.get(arg0);
			if(cardModel == null){
				arg1 = null;
			}else{
				
				// Header row: a small label with the tick, number and split line hidden.
				if(cardModel.cardType.equals(CARDTYPE_INDEX)){
					viewHolder.typeText.setTextAppearance(arg1.getContext(), R.style.text_12_666666);
					// The group named "历史" is shown with the longer label "历史选择".
					if(cardModel.cardName.equalsIgnoreCase("历史")){
						viewHolder.typeText.setText("历史选择");
					}else{
						viewHolder.typeText.setText(cardModel.cardName);
					}
					
					viewHolder.typeText.setHeight((int)CtripBaseApplication.getInstance().getResources()
							.getDimension(R.dimen.dimen_24dp));
					viewHolder.typeText.setGravity(Gravity.CENTER_VERTICAL);
					viewHolder.selectedIcon.setVisibility(View.GONE);
					viewHolder.splitLine.setVisibility(View.GONE);
					viewHolder.numberText.setVisibility(View.GONE);
					// Only the header at position 0 gets the top-label background.
					arg1.setBackgroundResource(arg0 == 0 ? R.drawable.common_bg_citylist_label_top : R.drawable.common_bg_citylist_label);
				}else{
					viewHolder.typeText.setTextAppearance(arg1.getContext(), R.style.text_15_333333);
					viewHolder.typeText.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
					viewHolder.typeText.setHeight((int)CtripBaseApplication.getInstance().getResources()
							.getDimension(R.dimen.dimen_24dp));
					viewHolder.typeText.setGravity(Gravity.CENTER_VERTICAL);
					arg1.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
					
					// 添加中间分割线
					String preType = "";
					String nextType = "";
					if (arg0 > 0) {
						preType = cardModels.get(arg0 - 1).cardType;
					}
					if (arg0 < getCount() - 1) {
						nextType = cardModels.get(arg0 + 1).cardType;
					}
					
					if(CARDTYPE_INDEX.equals(preType) && CARDTYPE_INDEX.equals(nextType)){
						viewHolder.splitLine.setVisibility(View.GONE);
					}else if(CARDTYPE_INDEX.equals(preType)){
						viewHolder.splitLine.setVisibility(View.GONE);
					}else if(CARDTYPE_INDEX.equals(nextType)){
						viewHolder.splitLine.setVisibility(View.VISIBLE);
					}else{
						viewHolder.splitLine.setVisibility(View.VISIBLE);
					}
					
					viewHolder.typeText.setText(cardModel.cardName);
					// The card number row is hidden when the number is null or empty.
					if(!StringUtil.emptyOrNull(cardModel.cardNumber)){
						viewHolder.numberText.setVisibility(View.VISIBLE);
						viewHolder.numberText.setText(cardModel.cardNumber);
					}else{
						viewHolder.numberText.setVisibility(View.GONE);
					}
					if(selectedPositions != null && selectedPositions.contains(arg0)){
						viewHolder.selectedIcon.setVisibility(View.VISIBLE);
					}else{
						viewHolder.selectedIcon.setVisibility(View.GONE);
					}
				}
			}
			
			return arg1;
		}

		@Override
		public boolean isEnabled(int position) {
			CtripFFPModel cardModel = cardModels.get(position);
			// Header rows and null models cannot be clicked.
			return cardModel != null ? !CARDTYPE_INDEX.equals(cardModel.cardType) : false;
		}

		class ViewHolder{
			public TextView typeText;
			public TextView numberText;
			public ImageView selectedIcon;
			public View splitLine;
		}
		
	}

}
