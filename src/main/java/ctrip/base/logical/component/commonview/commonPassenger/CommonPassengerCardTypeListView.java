/*
 * Dialog fragment that lists the ID card types for a passenger and records the one the user taps.
 * onCreate reads the business type, the add flag and the passenger from the arguments, and loads
 * the card types offered for that business type. onCreateView inflates the layout and calls
 * refreshAdapter, which builds a row per type plus dividers. Tapping a row updates the operate
 * state of the tapped card, stores a clone of it as the passenger's current card, notifies the
 * listener and dismisses. updateList switches rows between edit and display mode from inEdit.
 * copyIdCardListToPerson merges edited card numbers back into the passenger's operate item list.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.view.view.CtripBaseDialogFragment;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;

/**
 * 证件选择列表浮层
 *
 */
public class CommonPassengerCardTypeListView extends CtripBaseDialogFragment
{
	/**
	 * Card types offered for businessType; refreshAdapter skips entries with an empty name.
	 */
	protected ArrayList<IDCardChildModel> idCardList;
	protected ArrayList<IDCardChildModel> cantIdCardList;
	private CtripPassengerModel passengerModel;
	/**
	 * Holds card rows and the divider views between them; divider views are plain Views, which the
	 * row loops filter out by checking for RelativeLayout.
	 */
	private LinearLayout idCardContainer;
	private View rootView;
	private FinishSelectCard finishSelectCardListener;
	protected CtripTitleView title;
	protected boolean isAdd;
	/**
	 * Chooses between edit mode, with editable fields and no selection mark, and display mode in
	 * updateList and refreshAdapter.
	 */
	protected boolean inEdit = false;
	protected int businessType;
	private LayoutInflater layoutInflater;

	/**
	 * Called after a card is picked; the dialog dismisses itself only when a listener is set.
	 */
	public interface FinishSelectCard
	{
		public void FinishSelectCardClicked();
	}

	/**
	 * Re-applies the inEdit mode to every existing row without rebuilding them. In display mode
	 * the tick is shown only on the row whose card type equals the passenger's current card type.
	 */
	public void updateList()
	{
		int count = idCardContainer.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = idCardContainer.getChildAt(i);
			if (v instanceof RelativeLayout)
			{
				CtripEditableInfoBar idTypeEditLayout = (CtripEditableInfoBar) v.findViewById(R.id.id_card_edit_layout);
				CtripInfoBar idTypeInfoLayout = (CtripInfoBar) v.findViewById(R.id.id_card_info_layout);
				View btnCover = v.findViewById(R.id.cover_layout);
				ImageView btn = (ImageView) v.findViewById(R.id.button_card_list_select);
				IDCardChildModel dataModel = (IDCardChildModel) v.findViewById(R.id.cp_cover_layout).getTag();
				if (inEdit)
				{
					btn.setVisibility(View.GONE);
					idTypeInfoLayout.setVisibility(View.GONE);
					idTypeEditLayout.setVisibility(View.VISIBLE);
					v.setOnClickListener(null);
					btnCover.setVisibility(View.GONE);
					// The first child is always a row, since dividers only follow rows, so focus
					// goes to the top editor.
					if (i == 0)
					{
						idTypeEditLayout.getmEditText().requestFocus();
					}
				}
				else
				{
					// Carries the typed number into the read-only bar before that bar is shown.
					idTypeInfoLayout.getmValueText().setText(idTypeEditLayout.getmEditText().getText().toString());
					btnCover.setVisibility(View.VISIBLE);
					idTypeEditLayout.setVisibility(View.GONE);
					idTypeInfoLayout.setVisibility(View.VISIBLE);
					idTypeEditLayout.getmEditText().setSelection(0);
					idTypeEditLayout.clearFocus();
					// Runs once per row, and each run clears every row's editor.
					hideInputMethod();
					if(dataModel!=null && dataModel.iDCardType == passengerModel.idCardChildModel.iDCardType)
					{
						btn.setVisibility(View.VISIBLE);
					}
					else
					{
						// INVISIBLE keeps the tick's space, so rows stay aligned.
						btn.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private View.OnClickListener idCardClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			CtripActionLogUtil.logCode("c_item");
			// The tag may be the passenger's own operate item (see refreshAdapter), so the state
			// changes below affect that object directly.
			IDCardChildModel model = (IDCardChildModel) v.getTag();
			switch (model.iDCardType)
			{
			case 1:
				if (businessType == 149 || businessType == 150)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 2:
				if (businessType == 149 || businessType == 150)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 4:
				if (businessType == 149)
				{
				}
				break;
			case 7:
				if (businessType == 149 || businessType == 150)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 8:
				if (businessType == 149 || businessType == 150)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 10:
				if (businessType == 149)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 22:
				if (businessType == 149)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 25:
				if (businessType == 149)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 27:
				if (businessType == 149)
				{
				} else if (businessType == 153)
				{
				}
				break;
			case 99:
				if (businessType == 149)
				{
				} else if (businessType == 153)
				{
				}
				break;
			default:
				break;
			}
			// Operate-state rules: 0 with an empty number becomes 1 with flag 2; 2 becomes 4; any
			// other state is left unchanged. iDCardNo must be non-null when operateType is 0.
			if (model.operateType == 0)
			{
				// 证件号未填写时标记为新增
				if (model.iDCardNo.equals(""))
				{
					model.flag = 2;
					model.operateType = 1;
				}
			}
			else if (model.operateType == 2)
			{
				model.operateType = 4;
			}
			// A clone, so later changes to the row's model do not alter the passenger's chosen
			// card.
			passengerModel.idCardChildModel = model.clone();
			if (finishSelectCardListener != null)
			{
				finishSelectCardListener.FinishSelectCardClicked();
				dismiss();
			}
		}
	};

	/**
	 * Instances should come from getInstance, which attaches the bundle read in onCreate.
	 */
	public CommonPassengerCardTypeListView()
	{

	}

	/**
	 * Expected argument keys are "businessType", "isAdd" and "CtripPassengerModel", as read in
	 * onCreate.
	 */
	public static CommonPassengerCardTypeListView getInstance(Bundle bundle)
	{
		CommonPassengerCardTypeListView commonPassengerCardTypeList = new CommonPassengerCardTypeListView();
		commonPassengerCardTypeList.setArguments(bundle);
		return commonPassengerCardTypeList;
	}

	/**
	 * Rebuilds all rows from idCardList, or hides the container when the list is null or empty.
	 * Three named types give row, divider, row, divider, row.
	 */
	public void refreshAdapter()
	{
		if (idCardList != null && idCardList.size() > 0)
		{
			int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
			idCardContainer.setVisibility(View.VISIBLE);
			idCardContainer.removeAllViews();
			int count = idCardList.size();
			for (int i = 0; i < count; i++)
			{
				IDCardChildModel idCard = idCardList.get(i);
				RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.common_cp_id_card_type_item_layout, null);
				TextView nameText = (TextView) layout.findViewById(R.id.cp_card_type_text);
				View button = layout.findViewById(R.id.cp_cover_layout);
				ImageView buttonSelect = (ImageView) layout.findViewById(R.id.cp_card_type_select);
				// An unnamed type is dropped after inflation, so nothing is added for it.
				if (StringUtil.emptyOrNull(idCard.idCardName))
				{
					continue;
				}
				nameText.setText(idCard.idCardName);
				if (!inEdit)
				{
					// Outside edit mode, passengerModel.idCardChildModel must be non-null.
					if(idCard.iDCardType == passengerModel.idCardChildModel.iDCardType)
					{
						buttonSelect.setVisibility(View.VISIBLE);
					}
					else
					{
						buttonSelect.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					buttonSelect.setVisibility(View.GONE);
				}
				// If the passenger already has an operate item of this type, that item becomes the
				// tag instead of the list entry, so a tap acts on the passenger's existing data.
				// With duplicates, the last match wins.
				if (passengerModel.iDCardOperateItemList != null && passengerModel.iDCardOperateItemList.size() > 0)
				{
					for (IDCardChildModel temp : passengerModel.iDCardOperateItemList)
					{
						if (idCard.iDCardType == temp.iDCardType)
						{
							idCard = temp;
						}
					}
				}
				buttonSelect.setTag(idCard);
				buttonSelect.setOnClickListener(idCardClickListener);
				button.setTag(idCard);
				button.setOnClickListener(idCardClickListener);
				idCardContainer.addView(layout);
				// A divider goes after every index except the last, based on the index in
				// idCardList.
				if (i != count - 1)
				{
					View middleView = new View(getActivity());
					LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					middleView.setLayoutParams(midLayoutParams);
					middleView.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
					idCardContainer.addView(middleView);
				}

			}
		}
		else
		{
			idCardContainer.removeAllViews();
			idCardContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// A missing business type defaults to -1. Without arguments, idCardList stays null and
			// refreshAdapter hides the container.
			businessType = getArguments().getInt("businessType", -1);
			isAdd = getArguments().getBoolean("isAdd");
			passengerModel = (CtripPassengerModel) getArguments().getSerializable("CtripPassengerModel");
			// Reading the model's field right away requires the passenger to be present in the
			// arguments.
			cantIdCardList = passengerModel.iDCardOperateItemList;
			if (cantIdCardList == null)
			{
				cantIdCardList = new ArrayList<IDCardChildModel>();
			}
			idCardList = PersonUtil.getInstance().getIdCardTypeList(businessType);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.common_cp_card_type_list_layout, null);
		// Drops the dialog title bar; this has to happen before the dialog's content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView.findViewById(R.id.cp_close_textview).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		// Assigned before refreshAdapter, which adds rows to it.
		idCardContainer = (LinearLayout) rootView.findViewById(R.id.cp_id_card_list);

		refreshAdapter();
		return rootView;
	}

	/**
	 * Works in two passes. First, each row's typed number is compared with the stored one to set
	 * operateType: stored "A" with an empty editor gives 2, empty to "B" gives 1, "A" to "B" gives
	 * 4, and equal values keep the old state. Then idCardList is merged into the passenger's
	 * iDCardOperateItemList, which must be non-null.
	 */
	protected void copyIdCardListToPerson()
	{
		if (idCardList != null && idCardList.size() > 0)
		{
			int childCount = idCardContainer.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				View v = idCardContainer.getChildAt(i);
				if (v instanceof RelativeLayout)
				{
					CtripEditableInfoBar idTypeEditLayout = (CtripEditableInfoBar) v.findViewById(R.id.id_card_edit_layout);
					IDCardChildModel data = (IDCardChildModel) idTypeEditLayout.getTag();
					if (data != null)
					{
						for (IDCardChildModel model : idCardList)
						{
							if (model.iDCardType == data.iDCardType)
							{
								if(!StringUtil.emptyOrNull(model.iDCardNo) && StringUtil.emptyOrNull(idTypeEditLayout.getEditorText()))
								{
									model.operateType = 2;
								}
								else if(StringUtil.emptyOrNull(model.iDCardNo) && !StringUtil.emptyOrNull(idTypeEditLayout.getEditorText()))
								{
									model.operateType = 1;
								}
								else if(!StringUtil.emptyOrNull(model.iDCardNo) && !StringUtil.emptyOrNull(idTypeEditLayout.getEditorText()) && !model.iDCardNo.equals(idTypeEditLayout.getEditorText()))
								{
									model.operateType = 4;
								}
								// The typed value replaces the stored number in every case,
								// including when it is empty.
								model.iDCardNo = idTypeEditLayout.getEditorText();
								break;
							}
						}
					}
				}
			}
		}

		if (idCardList != null)
		{
			ArrayList<IDCardChildModel> list = passengerModel.iDCardOperateItemList;
			ArrayList<IDCardChildModel> addList = new ArrayList<IDCardChildModel>();
			// Captured before the append below, so appended items are never rescanned.
			int count = list.size();
			for (IDCardChildModel model : idCardList)
			{
				boolean isContain = false;
				for (int i = 0; i < count; i++)
				{
					IDCardChildModel idCard = list.get(i);
					if (model.iDCardType == idCard.iDCardType)
					{
						// A type the passenger had a number for, whose number is now empty,
						// becomes a delete with a cleared number.
						if(StringUtil.emptyOrNull(model.iDCardNo) && !StringUtil.emptyOrNull(idCard.iDCardNo))//没证件但是有iddelete操作
						{
							model.operateType = 2;
							model.iDCardNo = "";
						}
						else if(model.operateType == 2)//删除操作时清空证件号
						{
							model.iDCardNo = "";
						}
						// Entries of the same type are replaced in place by the list's model.
						list.set(i,model);
						isContain = true;
					}
				}
				if (!isContain)
				{
					// Types the passenger did not have are added only if they were newly filled in
					// (operateType 1).
					if (model.operateType == 1)// 存放新添加的证件
					{
						addList.add(model);
					}
				}
				if (model.iDCardType == passengerModel.idCardChildModel.iDCardType)
				{
					// The passenger's current card points to the merged model itself, not a clone
					// as in the click handler.
					passengerModel.idCardChildModel = model;
				}
			}
			// Appended after the scan so the loop bound stays valid.
			list.addAll(addList);
		}

	}

	public void setFinishSelectCard(FinishSelectCard fstc)
	{
		this.finishSelectCardListener = fstc;
	}

	protected void hideInputMethod()
	{
		// Uses each row editor's window token to close the soft keyboard and then drops that
		// editor's focus.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		int childCount = idCardContainer.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View v = idCardContainer.getChildAt(i);
			if (v instanceof RelativeLayout)
			{
				CtripEditableInfoBar idTypeEditLayout = (CtripEditableInfoBar) v.findViewById(R.id.id_card_edit_layout);
				if (idTypeEditLayout != null)
				{
					imm.hideSoftInputFromWindow(idTypeEditLayout.getmEditText().getWindowToken(), 0);
					idTypeEditLayout.getmEditText().clearFocus();
				}
			}

		}
	}
	
	private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {

		@Override
		public void onLogoClick(View view) {
			switch (businessType) {
			default:
				break;
			}
		}
	};

}
