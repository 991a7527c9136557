/*
 * Shows the stored frequent-passenger list as an alphabetical, sectioned expandable list. Each
 * passenger is a group row and, when card rows are enabled, each usable ID card is a child row.
 * getAllPassengerData copies the manager's list, buckets it by first letter and filters each
 * passenger's cards against the business's card types into mPassengerListDate, which
 * PassengerAdapter reads for every position lookup. Selection lives in selectPassengerList and the
 * adapter's checkedStates map; both change through the check-box listeners and selectPerson.
 * Downloads, refreshes and page loads report back through GetPersonFinished, which rebuilds the
 * data via updateList, and the finish button hands a copy of the selection to the target
 * fragment's callback.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager.DownloaderStateEnum;
import ctrip.base.logical.component.manager.passenger.CtripPassengerManager.OperateStateEnum;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.base.logical.component.widget.CtripBottomRefreshExpandableListView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.business.privateClass.CtripArrayList;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.IDCardChildModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.GetPersonListInterface;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with CtripPassengerManager as the GetPersonListInterface receiver, and acts through
 * getPassengerCallBackByTag as the callback holder for passenger operations; subclasses can swap
 * the layout and adapter through getLayout and getAdapter.
 */
public class CommonPassengerListBaseFragment extends CtripServiceFragment implements
        GetPersonListInterface {
    protected static final int CP_CARD_ITEM = 2;
    protected static final int CP_PERSON_ITEM = 1;
    protected LayoutInflater inflater;
    protected View view;
    protected CtripTitleView cp_list_title;
    protected LinearLayout cpTopLayout;
    protected RelativeLayout addPersonLayout;
    protected TextView addPersonText;
    /**
     * Letter sections in A-to-Z order, each a pair of letter and passengers; letters with no
     * passengers are left out, so an index here is a section index, not a letter index.
     */
    protected List<Pair<String, ArrayList<CtripPassengerModel>>> mPassengerListDate;
    private AmazingListView listView;
    protected PassengerAdapter adapter;
    /**
     * Overwritten with the manager's current list on every getAndCheckOneSection call; the
     * sections themselves are built from copies of it.
     */
    protected ArrayList<CtripPassengerModel> dateSourcePassengerList;
    protected ArrayList<CtripPassengerModel> selectPassengerList = new ArrayList<>();
    /**
     * Kept equal to the size of selectPassengerList: it is set from that size in onCreate and
     * changed by one in selectPerson at each add or remove.
     */
    private int selectedCount;
    /**
     * Starts true; onHiddenChanged clears it when the fragment is hidden, and the add and edit
     * callbacks set it again so the list is rebuilt when the fragment is shown.
     */
    private boolean needRefresh = true;
    protected int businessType;
    protected ArrayList<IDCardChildModel> supportIDList;
    /**
     * Set in onCreate and false only for business type 301; it decides whether passengers get card
     * child rows and whether the passenger check box is hidden.
     */
    private boolean showIdCards = false;
    /**
     * Set to 0 for a pull refresh and to the last loaded passenger index before a page load;
     * updateList scrolls to it, and GetPersonFinished treats a non-zero value as a page load.
     */
    private int scrollPosition = 0;

    /**
     * Only stores the bundle; onCreate later reads "BusinessType" and "SelectPassengerList" from
     * it.
     */
    public static CommonPassengerListBaseFragment getNewInstance(Bundle bundle) {
        CommonPassengerListBaseFragment commonPassengerListFragment = new CommonPassengerListBaseFragment();
        commonPassengerListFragment.setArguments(bundle);
        return commonPassengerListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup below depends on the arguments; without them every field keeps its declared
        // default.
        if (null != this.getArguments()) {
            selectedCount = 0;
            businessType = this.getArguments().getInt("BusinessType");
            // Left empty here; getCantIdCardList treats an empty support list as permission for
            // every card type of this business.
            supportIDList = new ArrayList<IDCardChildModel>();
            if (businessType == 301) {
                showIdCards = false;
            } else {
                showIdCards = true;
            }

            // 取出常旅客列表
            mPassengerListDate = getAllPassengerData();
            // 取出选中的常旅客
            selectPassengerList = (ArrayList<CtripPassengerModel>) this.getArguments().getSerializable("SelectPassengerList");
            // A missing selection argument becomes an empty list, so the selection code below
            // never sees null from this path.
            if (selectPassengerList == null) {
                selectPassengerList = new ArrayList<CtripPassengerModel>();
            }
            // 对选中的常旅客数组做深度拷贝
            selectPassengerList = ListUtil.cloneList(selectPassengerList);
            // Starting the counter from the passed-in selection makes the title button count match
            // the preselected passengers.
            selectedCount = selectPassengerList.size();
        }
    }

    /**
     * Hook for subclasses to supply another layout; it must still contain every view id looked up
     * in onCreateView.
     */
    protected int getLayout() {
        return R.layout.common_cp_list_base;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The views looked up below must exist in the layout from getLayout, and the list widget
        // must be an AmazingListView.
        view = inflater.inflate(getLayout(), null);
        cp_list_title = (CtripTitleView) view.findViewById(R.id.cp_list_title);
        cp_list_title.setOnTitleClickListener(titleClickListener);
        cpTopLayout = (LinearLayout) view.findViewById(R.id.cp_top_layout);
        addPersonLayout = (RelativeLayout) view.findViewById(R.id.cp_add_person_layout);
        addPersonLayout.setOnClickListener(addPersonClickListener);
        addPersonText = (TextView) view.findViewById(R.id.click_to_add_text);
        listView = (AmazingListView) view.findViewById(R.id.cp_amazing_list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFastScrollEnabled(true);
        // This inflated header is the view later passed to configurePinnedHeader to show the
        // current section letter.
        listView.setPinnedHeaderView(inflater.inflate(R.layout.common_cp_list_header,
                listView, false));

        // Pull refresh runs only when the manager's read state is not isLoading. Before
        // refreshPassengerList it marks the manager loading, registers this fragment as receiver,
        // then writes back the state read above, in that order.
        listView.setOnRefreshListener(new CtripBottomRefreshExpandableListView.IOnRefreshListener() {
            @Override
            public void OnRefresh() {
                // 获取操作状态
                DownloaderStateEnum downloaderState = CtripPassengerManager.getInstance()
                        .getLoadingState(OperateStateEnum.Read, null);
                // 如果不是下载状态，那么就可以进行下载
                if (DownloaderStateEnum.isLoading != downloaderState) {
                    // Clearing the prompt and zeroing scrollPosition makes GetPersonFinished take
                    // the refresh branch and scroll back to the top.
                    listView.setPromptText("");
                    scrollPosition = 0; // 重置滚动位置
                    // 保持当前设置的锁
                    CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                            DownloaderStateEnum.isLoading);

                    // 向管理器内注册回调
                    CtripPassengerManager.getInstance().registGetPersonData(
                            CommonPassengerListBaseFragment.this);
                    // 请求恢复会之前的操作状态
                    CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                            downloaderState);
                    // 执行下载
                    CtripPassengerManager.getInstance().refreshPassengerList(false);
                }
            }
        });

        // 添加加载事件
        listView.setOnLoadMoreListener(new CtripBottomRefreshExpandableListView.OnLoadMoreListener() {
            // Requests the next page unless a download is in progress: the cached page index is
            // incremented, or 0 is used when none is cached, e.g. a cached 2 requests page 3. The
            // same mark, register and restore order as the refresh listener runs before
            // sendGetPassengerList.
            public void onLoadMore() {
                // 获取操作状态
                DownloaderStateEnum downloaderState = CtripPassengerManager.getInstance()
                        .getLoadingState(OperateStateEnum.Read, null);
                // 如果不是下载状态，那么就可以进行下载
                if (DownloaderStateEnum.isLoading != downloaderState) {
                    // 获取页数
                    Integer page = (Integer) SessionCache.getInstance().get(
                            SessionCache.SessionCacheEnum.passengerListPageIndex);
                    if (page != null) {
                        page++;
                    } else {
                        page = 0;
                    }

                    // Pointing at the last passenger already shown keeps the view there after the
                    // appended page is rebuilt; e.g. 12 loaded passengers give 11.
                    scrollPosition = getPassengerCount() - 1; // 确定滚动位置

                    // 保持当前设置的锁
                    CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                            DownloaderStateEnum.isLoading);
                    // 注册事件
                    CtripPassengerManager.getInstance().registGetPersonData(
                            CommonPassengerListBaseFragment.this);
                    // 请求恢复会之前的操作状态
                    CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                            downloaderState);
                    // 下载列表
                    CtripPassengerManager.getInstance().sendGetPassengerList(page);
                }
            }
        });
        // Returning true consumes every group click, so the groups expanded below cannot be
        // collapsed and their card rows stay visible.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        adapter = getAdapter();
        // The default expand arrow is removed; groups are expanded only after the adapter is
        // attached, because expandGroup works on the adapter's groups.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        // 全部展开 Listview
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        // 设置Title 和 提示
        switch (businessType) {
            // Business type 1 gets resource-based title and add-row texts with no title button;
            // other types get their texts in onActivityCreated.
            case 1:
                cp_list_title.setTitleText(getResources().getString(R.string.passenger_manager));
                cp_list_title.setTitleButtonVisible(false);
                addPersonText.setText(getResources().getString(R.string.title_add_passenger_or_check_in));
                break;
        }

        return view;
    }

    /**
     * 点选客户后的逻辑
     *
     * @param personModel 乘客实体类
     */
    protected void selectPerson(CtripPassengerModel personModel) {
        // A null selection list or passenger is ignored, leaving the count and the title button
        // unchanged.
        if (selectPassengerList == null || personModel == null) {
            return;
        }

        // Toggles membership: an unselected passenger is inserted at the front, a selected one is
        // removed at its index, and selectedCount follows. E.g. with two selected, adding one
        // gives 3 and the button reads 完成(3); removing down to zero shows plain 完成.
        int personIndex = isThisPersonSelect(personModel);
        // 不在选择列表中，加入到选择列表
        if (personIndex == -1) {
            selectedCount++;
            selectPassengerList.add(0, personModel);
        } else { // 如果在选择列表中
            selectedCount--;
            selectPassengerList.remove(personIndex);

        }
        if (selectedCount <= 0) {
            cp_list_title.setTitleButtonText("完成");
        } else {
            cp_list_title.setTitleButtonText("完成(" + selectedCount + ")");
        }
    }

    /**
     * 这个乘客是否已经选择，如果选择了，返回下标
     *
     * @param person 乘客实体类
     * @return 返回乘客下标
     */
    protected int isThisPersonSelect(CtripPassengerModel person) {
        // Returns the index of the first entry whose inforID equals the person's by ==, or -1 when
        // none match or the list is empty.
        if (selectPassengerList.size() > 0) {
            for (int i = 0; i < selectPassengerList.size(); i++) {
                if (selectPassengerList.get(i).inforID == person.inforID) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View arg0) {
        }

        @Override
        public void onLogoClick(View arg0) {
        }

        @Override
        public void onButtonClick(View arg0) {
            // Finishing runs only when CheckDoubleClick does not report a fast double click.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                finishWithData();
            }
        }
    };

    private View.OnClickListener addPersonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the edit screen with a new empty CtripPassengerModel and true as last
            // argument, whereas the row edit buttons pass an existing passenger and false.
            if (v.getId() == R.id.cp_add_person_layout && !CheckDoubleClick.isFastDoubleClick()) {
                CTCommonPassenger.goToCommonPassengerEdit(CommonPassengerListBaseFragment.this, null,
                        businessType, new CtripPassengerModel(), true);
            }
        }
    };

    /**
     * Hook for subclasses to supply their own PassengerAdapter; it is called once, in
     * onCreateView.
     */
    protected PassengerAdapter getAdapter() {
        return new PassengerAdapter();
    }

    /**
     * 通过获取 targetFragment 接口 回传数组到主调页面
     */
    protected void finishWithData() {

        // Without a CtripBaseFragmentV2 target there is nowhere to deliver the selection, so the
        // screen stays open.
        if (null == getTargetFragment() || !(getTargetFragment() instanceof CtripBaseFragmentV2)) {
            return;
        }
        OnPassengerOperateInterface receiver = ((CtripBaseFragmentV2) getTargetFragment())
                .getPassengerCallBackByTag(getTag());
        // The receiver gets a list from ListUtil.cloneList rather than the live selection, and
        // this fragment dismisses itself only when the receiver returns true, so the caller can
        // refuse the selection and keep the screen open.
        if (null != receiver
                && receiver.FinishSelectPassengerClicked(getTag(),
                ListUtil.cloneList(selectPassengerList))) {
            dismissSelf();
        }

    }

    /**
     * Sets title and add-row texts for business types 149, 150, 153 and 301, with 149 also hiding
     * the title button. It then registers this fragment with the manager before starting the
     * download, so the result can reach GetPersonFinished.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (businessType) {
            case 149:
                cp_list_title.setTitleButtonVisible(false);
                addPersonText.setText("新增常用旅客");
                cp_list_title.setTitleText("常用信息");
                break;
            case 150:
                cp_list_title.setTitleText("选择乘客");
                addPersonText.setText("新增乘客");
                break;
            case 153:
                cp_list_title.setTitleText("选择乘机人");
                addPersonText.setText("新增乘机人");
                break;
            case 301:
                cp_list_title.setTitleText("选择入住人");
                addPersonText.setText("新增入住人");
                break;
            default:
                break;
        }
        CtripPassengerManager.getInstance().registGetPersonData(this);
        CtripPassengerManager.getInstance().downloadPassenger(false);
    }

    private void updateListVisibility() {
        // An empty section list hides the whole list view, leaving only the add-passenger row.
        if (mPassengerListDate.size() < 1) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 得到当前常旅客列表内常旅客个数
     *
     * @return 常旅客个数
     */
    private int getPassengerCount() {
        // Sums the passenger counts over all sections; this is the adapter's group count, so flat
        // group positions run from 0 to this value minus 1.
        int nCount = 0;
        for (int j = 0; j < mPassengerListDate.size(); j++) {
            ArrayList<CtripPassengerModel> listModel = mPassengerListDate.get(j).second;
            nCount += listModel.size();
        }
        return nCount;
    }

    /**
     * 给乘客条目绑定 View
     *
     * @param holder ItemHolder
     * @param view   该条目 View
     */
    private void bindPersonViews(PersonItemHolder holder, View view) {
        // Looks up the row's widgets once so getAmazingView can reuse them through the view tag.
        holder.checkBox = (CheckBox) view.findViewById(R.id.single_item_select);
        holder.cnNameView = (TextView) view.findViewById(R.id.person_cn_name);
        holder.enNameView = (TextView) view.findViewById(R.id.person_en_name);
        holder.kindView = (TextView) view.findViewById(R.id.person_kind_name);
        holder.editButton = (ImageView) view.findViewById(R.id.cp_edit_btn);
    }

    /**
     * 给证件条目绑定 View
     *
     * @param holder ItemHolder
     * @param view   该条目 View
     */
    private void bindCardViews(CardItemHolder holder, View view) {
        // Looks up the card row's widgets once so getChildView can reuse them through the view
        // tag.
        holder.checkBox = (CheckBox) view.findViewById(R.id.check_box_item_select);
        holder.nameView = (TextView) view.findViewById(R.id.card_name);
        holder.valueView = (TextView) view.findViewById(R.id.card_value);
        holder.fillView = (ImageView) view.findViewById(R.id.fill_content);
    }

    @Override
    public void GetPersonFinished(final boolean isSuccess, final BusinessResponseEntity responseEntity) {
        // On success the data is rebuilt first; updateList itself posts the adapter work to the UI
        // thread.
        if (isSuccess) {
            updateList.run();
        }

        // A zero scrollPosition marks a pull refresh, which is closed directly; any other value
        // marks a page load, whose end state is set on the UI thread.
        if (scrollPosition == 0) {
            if (null != listView)
                listView.onRefreshComplete(isSuccess);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        Integer page = (Integer) SessionCache.getInstance().get(SessionCache.SessionCacheEnum.passengerListPageIndex);
                        if (page == null) {
                            page = 0;
                        }

                        // When the cached page index has reached the manager's total page count,
                        // the list is marked fully loaded; e.g. with 4 total pages, index 4 shows
                        // the no-more prompt and index 3 allows another load.
                        if (page >= CtripPassengerManager.getInstance().getTotalPage()) {
                            listView.setPromptText("没有更多结果了");
                            listView.onAllLoaded();
                        } else {
                            listView.onLoadMoreComplete(true);
                        }
                    } else {// 加载错误,如果返回已经是最后一页 则显示没有更多,如不然则显示加载错误
                        // A failure whose response state, error code and error text all equal the
                        // checked values is shown as the end of the list; any other failure,
                        // including a null entity, is reported as a failed load.
                        if (null != responseEntity && "1".equals(responseEntity.getResponseState())
                                && 90004 == responseEntity.getErrorCode()
                                && "当前已是最后一页".equals(responseEntity.getErrorInfo())) {
                            listView.setPromptText("没有更多结果了");
                            listView.onAllLoaded();
                        } else {
                            listView.onLoadMoreComplete(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 给出常旅客列表
     *
     * @return key 为字符串的一个Map
     */
    public List<Pair<String, ArrayList<CtripPassengerModel>>> getAllPassengerData() {
        // Builds sections for A to Z in order and skips null or empty ones; passengers whose
        // firstLetter is none of these letters appear in no section.
        List<Pair<String, ArrayList<CtripPassengerModel>>> list = new ArrayList<Pair<String, ArrayList<CtripPassengerModel>>>();
        for (int i = 0; i < 26; i++) {
            if (getAndCheckOneSection(i) == null || getAndCheckOneSection(i).second == null || getAndCheckOneSection(i).second.size() == 0) {
                continue;
            }
            list.add(getAndCheckOneSection(i));
        }
        return list;
    }


    /**
     * 得到每一个英文字母的联系人列表，并且清洗掉不支持的证件类型
     *
     * @param i int的值， 0 代表A
     * @return Pair 字符串和ArrayList Pair
     */
    public Pair<String, ArrayList<CtripPassengerModel>> getAndCheckOneSection(int i) {
        // i must be 0 to 25, because it indexes this letter array directly.
        String[] sections = new String[]{"A", "B", "C", "D", "E",
                "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z"};
        // Reads the manager's list afresh on each call; a null list gives an empty section for the
        // letter.
        dateSourcePassengerList = CtripPassengerManager.getInstance().getPassengerList();

        // The card types allowed for this business, narrowed by supportIDList when that list has
        // entries.
        ArrayList<IDCardChildModel> array = getCantIdCardList(supportIDList);

        ArrayList<CtripPassengerModel> sectionPassengerList = new CtripArrayList<>();
        if (dateSourcePassengerList == null) {
            return new Pair<>(sections[i], sectionPassengerList);
        }

        // 为了不改变原有数据，对数据进行深度拷贝
        ArrayList<CtripPassengerModel> copyPassengers = ListUtil.cloneList(dateSourcePassengerList);

        // 从中处理出每个字母对应的乘客，并且做数据清洗
        for (CtripPassengerModel tmp : copyPassengers) {
            // Letters match case-insensitively, so a firstLetter of "a" lands in section A.
            if (tmp.firstLetter.equalsIgnoreCase(sections[i])) {
                ArrayList<IDCardChildModel> idCardChildModels = new ArrayList<>();
                // Rebuilds the card list in allowed-type order and keeps only the passenger's
                // first card of each allowed type. E.g. allowed types [1, 2] and cards [2a, 1a,
                // 2b] give [1a, 2a]. Cards of types that are not allowed are dropped, and a
                // passenger with no cards ends up with an empty list.
                if (tmp.iDCardOperateItemList != null && tmp.iDCardOperateItemList.size() > 0) {
                    int cantCount = array.size();
                    for (int k = 0; k < cantCount; k++) {
                        IDCardChildModel cantModel = array.get(k);
                        if (cantModel != null) {
                            for (int j = 0; j < tmp.iDCardOperateItemList.size(); j++) {
                                IDCardChildModel personIdCard = tmp.iDCardOperateItemList.get(j);
                                if (personIdCard != null && cantModel.iDCardType == personIdCard.iDCardType) {
                                    idCardChildModels.add(personIdCard);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The filtered cards are assigned to the cloned passenger from copyPassengers, and
                // that clone is what the section holds.
                tmp.iDCardOperateItemList = idCardChildModels;
                sectionPassengerList.add(tmp);
            }
        }
        return new Pair<>(sections[i], sectionPassengerList);
    }

    /**
     * 根据传入的支持证件类型，从当前业务的证件类型中筛选出相应的证件类型数组
     *
     * @param supportIDList 支持的证件类型列表
     * @return 重组后的证件类型组
     */
    public ArrayList<IDCardChildModel> getCantIdCardList(ArrayList<IDCardChildModel> supportIDList) {
        ArrayList<IDCardChildModel> array = new ArrayList<>();
        // Starts from a clone of PersonUtil's card type list for the current businessType.
        ArrayList<IDCardChildModel> tmpAll = ListUtil.cloneList(PersonUtil.getInstance().getIdCardTypeList(businessType));

        // A null or empty support list returns all of the business's types unfiltered; with the
        // empty list set in onCreate, this is the default path.
        if (supportIDList == null || supportIDList.size() < 1) {
            return tmpAll;
        }

        // Reached only with a non-empty support list; a null type list then yields null.
        if (tmpAll == null) {
            return null;
        }

        // Keeps, in supportIDList order, the first business type whose iDCardType matches each
        // supported entry. Supported types the business lacks are skipped, and a type listed twice
        // in supportIDList is added twice.
        for (int i = 0; i < supportIDList.size(); i++) {
            IDCardChildModel support = supportIDList.get(i);
            if (support == null) {
                continue;
            }
            for (int j = 0; j < tmpAll.size(); j++) {
                IDCardChildModel all = tmpAll.get(j);
                if (all != null && support.iDCardType == all.iDCardType) {
                    array.add(all);
                    break;
                }
            }
        }

        return array;
    }

    /**
     * Maps the passenger type code case-insensitively: "A" to the adult label, "B" to the child
     * label, and anything else, including null, to an empty string.
     */
    private String getPassengerTypeName(String typeCode) {
        if ("A".equalsIgnoreCase(typeCode)) {
            return "成人";
        } else if ("B".equalsIgnoreCase(typeCode)) {
            return "儿童";
        } else {
            return "";
        }
    }


    /**
     * Returns the same callback whatever tag is passed in.
     */
    @Override
    public OnPassengerOperateInterface getPassengerCallBackByTag(String tag) {
        return passengerOperateInterface;
    }

    /**
     * Relays passenger deletes, adds, edits and validity checks to the target fragment's own
     * callback, and keeps this list's selection up to date.
     */
    public OnPassengerOperateInterface passengerOperateInterface = new OnPassengerOperateInterface() {

        @Override
        public void onPassengerDeleteClicked(String tag, int passengerID) {
            // Invalidates the adapter before forwarding the delete to the target's callback
            // registered for this fragment's tag.
            refreshAdapter(true);
            if (null != getTargetFragment()
                    && getTargetFragment() instanceof CtripBaseFragmentV2) {
                OnPassengerOperateInterface deleteInterface = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPassengerCallBackByTag(getTag());
                if (null != deleteInterface) {
                    deleteInterface.onPassengerDeleteClicked(tag, passengerID);
                }
            }
        }

        @Override
        public void onPassengerAddClicked(String tag, CtripPassengerModel addPerson) {
            // 新增乘客有可能已经被选择，如果选择了的话，通过Id比较将选中的地方也改掉
            int size = selectPassengerList.size();
            // A returned passenger whose inforID is already selected replaces that selection
            // entry, so the selection holds the saved data.
            for (int i = 0; i < size; i++) {
                if (selectPassengerList.get(i).inforID == addPerson.inforID) {
                    selectPassengerList.set(i, addPerson);
                    break;
                }
            }

            // Forwards a clone of the passenger through the target's callback for this fragment's
            // tag; needRefresh is then set so the next show rebuilds the list.
            if (null != getTargetFragment() && getTargetFragment() instanceof CtripBaseFragmentV2) {
                OnPassengerOperateInterface addInterface = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPassengerCallBackByTag(getTag());
                if (null != addInterface) {
                    addInterface.onPassengerAddClicked(tag, addPerson.clone());
                }
            }

            // 进行数据刷新
            needRefresh = true;
        }

        @Override
        public void onPassengerEditClicked(String tag, CtripPassengerModel editPerson) {
            // Same steps as an add: replace the matching selection entry, forward a clone, and
            // mark the list for rebuild.
            int size = selectPassengerList.size();
            for (int i = 0; i < size; i++) {
                if (selectPassengerList.get(i).inforID == editPerson.inforID) {
                    selectPassengerList.set(i, editPerson);
                    break;
                }
            }

            if (null != getTargetFragment() && getTargetFragment() instanceof CtripBaseFragmentV2) {
                OnPassengerOperateInterface editInterface = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPassengerCallBackByTag(getTag());
                if (null != editInterface) {
                    editInterface.onPassengerEditClicked(tag, editPerson.clone());
                }
            }

            // 进行数据刷新
            needRefresh = true;
        }

        /**
         * 是否为有效的乘客信息
         *
         * @param tag    用于表明身份
         * @param person 乘客实体类
         * @return 返回有效性，有效~无效
         */
        @Override
        public PersonVeryResult isPassengerDataValid(String tag, CtripPassengerModel person) {
            // Looks up the target's callback with the tag passed in and returns its verdict on a
            // clone; without a target callback, a new default PersonVeryResult is returned.
            if (null != getTargetFragment() && getTargetFragment() instanceof CtripBaseFragmentV2) {
                OnPassengerOperateInterface verifyInterface = ((CtripBaseFragmentV2) getTargetFragment())
                        .getPassengerCallBackByTag(tag);
                if (null != verifyInterface) {
                    return verifyInterface.isPassengerDataValid(tag, person.clone());
                }
            }
            return new PersonVeryResult();
        }
    };


    /**
     * 刷新列表
     *
     * @param needExpend 是否让列表数据失效并重建
     */
    protected void refreshAdapter(boolean needExpend) {
        // Visibility is updated first so that an emptied list is hidden; true calls
        // notifyDataSetInvalidated and false calls notifyDataSetChanged.
        updateListVisibility();

        if (!needExpend) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment rebuilds only when needRefresh is set; otherwise the flag is reset
        // to true. Hiding clears it, so a hide and show with no add or edit in between skips one
        // rebuild.
        if (!hidden) {
            if (needRefresh) {
                updateList.run();
            } else {
                needRefresh = true;
            }
        } else {
            needRefresh = false;
        }
    }

    /**
     * Rebuilds the sections on the calling thread, then on the UI thread recomputes checkedStates
     * for the new group positions, scrolls to scrollPosition and notifies the adapter. It calls
     * getActivity(), so an attached activity is required.
     */
    public Runnable updateList = new Runnable() {

        @Override
        public void run() {
            mPassengerListDate = getAllPassengerData();
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.initCheckedStates();
                    listView.setSelection(scrollPosition);
                    refreshAdapter(false);
                }

            });
        }
    };

    /**
     * UI 元素的封装,节省资源
     */
    private class PersonItemHolder {
        public CheckBox checkBox;
        public TextView cnNameView;
        public TextView enNameView;
        public TextView kindView;
        public ImageView editButton;
    }

    /**
     * UI 元素的封装,节省资源
     */
    private class CardItemHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView valueView;
        public ImageView fillView;
    }

    /**
     * Adapter over mPassengerListDate: group positions are flat passenger indexes across sections,
     * child positions index a passenger's filtered cards, and the section methods map between the
     * two.
     */
    class PassengerAdapter extends AmazingAdapter {

        /**
         * Checked flag per card row, keyed by group position and then child position; since the
         * keys are positions, not passengers, it must be rebuilt by initCheckedStates whenever the
         * data changes.
         */
        public HashMap<Integer, HashMap<Integer, Boolean>> checkedStates;

        public PassengerAdapter() {
            this.initCheckedStates();
        }

        public void initCheckedStates() {
            checkedStates = new HashMap<Integer, HashMap<Integer, Boolean>>();
            boolean isThisSelected;
            // With selections and a business type other than 149, a card starts checked only when
            // its passenger is selected and its type equals that passenger's idCardChildModel
            // type. E.g. a selected passenger with cards of types 1 and 2 and chosen type 2 gets
            // {0: false, 1: true}. In every other case all cards start unchecked.
            if (businessType != 149 && selectPassengerList.size() > 0) {
                // 遍历常旅客
                for (int i = 0; i < getGroupCount(); i++) {

                    // 获得展示的常旅客
                    CtripPassengerModel person = getPassengerAt(i);
                    isThisSelected = false;
                    // 确定这个常旅客是否已经选择
                    for (CtripPassengerModel selectedPerson : selectPassengerList) {
                        if (person.inforID == selectedPerson.inforID) {
                            isThisSelected = true;
                            break;
                        }
                    }

                    // 遍历当前常旅客的证件
                    HashMap<Integer, Boolean> tmp = new HashMap<Integer, Boolean>();
                    // A child with no card behind it, where getIdCardAt returns null, is always
                    // unchecked.
                    for (int j = 0; j < getChildrenCount(i); j++) {
                        IDCardChildModel idCardChildModel = getIdCardAt(i, j);
                        // 常旅客已选择时，只有其当前证件类型标记为选中
                        if (isThisSelected && idCardChildModel != null) {
                            // 如果是当前的证件类型，就设置为选中
                            if (person.idCardChildModel.iDCardType == idCardChildModel.iDCardType) {
                                tmp.put(j, true);
                            } else {
                                tmp.put(j, false);
                            }
                        }
                        // 否则就都设置为未选中
                        else {
                            tmp.put(j, false);
                        }
                    }

                    // 设置证件选中的缓存
                    checkedStates.put(i, tmp);
                }
            } else {
                // 遍历常旅客
                for (int i = 0; i < getGroupCount(); i++) {
                    // 遍历当前常旅客的证件
                    HashMap<Integer, Boolean> tmp = new HashMap<Integer, Boolean>();
                    for (int j = 0; j < getChildrenCount(i); j++) {

                        // 所有证件都设置为未选中
                        tmp.put(j, false);
                    }
                    checkedStates.put(i, tmp);
                }
            }
        }

        @Override
        public Object[] getSections() {
            // The section letters feed the fast-scroll index.
            return getSectionTitles();
        }

        // 各Section的标题
        public String[] getSectionTitles() {
            String[] strArray = new String[mPassengerListDate.size()];
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                strArray[i] = mPassengerListDate.get(i).first;
            }
            return strArray;
        }

        // 获取Section的起始位置
        @Override
        public int getPositionForSection(int section) {
            // Clamps the section index into range, then returns the number of passengers before
            // that section. E.g. with A holding 3 and C holding 2, section 1 gives 3, and section
            // 5 clamps to 1 and also gives 3; an empty list returns 0.
            if (section < 0) {
                section = 0;
            }
            if (section >= mPassengerListDate.size()) {
                section = mPassengerListDate.size() - 1;
            }
            int c = 0;
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += mPassengerListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getContainChildPositionForSection(int section) {
            // Like getPositionForSection, but card rows are counted too, with child counts read by
            // flat group index through startChildCount. E.g. with two passengers of one card each
            // in section A, section 1 gives 2 group rows plus 2 child rows, which is 4.
            if (section < 0) {
                section = 0;
            }
            if (section >= mPassengerListDate.size()) {
                section = mPassengerListDate.size() - 1;
            }
            int c = 0;
            int startChildCount = 0;
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                for (int j = 0; j < mPassengerListDate.get(i).second.size(); j++) {
                    c += getChildrenCount(startChildCount + j);
                }
                startChildCount += mPassengerListDate.get(i).second.size();
                c += mPassengerListDate.get(i).second.size();
            }
            return 0;
        }

        // 计算index下的Section
        @Override
        public int getSectionForPosition(int position) {
            // Returns the section holding a flat group position, or -1 past the end; e.g. with A
            // holding 3 and C holding 2, position 3 gives 1.
            int start = 0;
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                if (position >= start
                        && position < start + mPassengerListDate.get(i).second.size()) {
                    return i;
                }
                start += mPassengerListDate.get(i).second.size();
            }
            return -1;
        }

        @Override
        public int getSectionForContainChildPosition(int position) {
            // Each section's end is the running total of earlier rows plus this section's card
            // rows and passengers, and the first section whose end exceeds the position is
            // returned. E.g. section A with two one-card passengers ends at 4, so positions 0 to 3
            // give A and 4 falls to the next section; past the end gives -1.
            int start = 0;
            int startChildCount = 0;
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                for (int j = 0; j < mPassengerListDate.get(i).second.size(); j++) {
                    start += getChildrenCount(startChildCount + j);
                }
                if (position >= 0
                        && position < start + mPassengerListDate.get(i).second.size()) {
                    return i;
                }
                startChildCount += mPassengerListDate.get(i).second.size();
                start += mPassengerListDate.get(i).second.size();
            }
            return -1;
        }

        // 常旅客总数
        @Override
        public int getGroupCount() {
            return getPassengerCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getPassengerAt(groupPosition);
        }

        /**
         * Walks the sections to turn a flat group position into a passenger. E.g. with A holding 3
         * and B holding 2, position 4 is B's second passenger; out-of-range positions give null.
         */
        public CtripPassengerModel getPassengerAt(int groupPosition) {
            int start = 0;
            for (int i = 0; i < mPassengerListDate.size(); i++) {
                if (groupPosition >= start && groupPosition < start + mPassengerListDate.get(i).second.size()) {
                    return mPassengerListDate.get(i).second.get(groupPosition - start);
                }
                start += mPassengerListDate.get(i).second.size();
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are just positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 绑定Section的TextView内容
        @Override
        protected void bindSectionHeader(View view, int position,
                                         boolean displaySectionHeader) {
            // Section 内的条目
            if (displaySectionHeader) {
                // A header row shows the title of the section that holds this group position.
                view.findViewById(R.id.pl_header).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.pl_header);
                lSectionTitle.setText(getSectionTitles()[getSectionForPosition(position)]);
            } else {
                view.findViewById(R.id.pl_header).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
            final CtripPassengerModel passenger = getPassengerAt(groupPosition);
            PersonItemHolder holder = null;

            // Views are created once and reused through the PersonItemHolder tag.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.common_cp_select_item_view, null);
                holder = new PersonItemHolder();
                bindPersonViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (PersonItemHolder) convertView.getTag();
            }


            if (passenger != null) {
                // 姓名不全, 请补充的处理
                if (StringUtil.emptyOrNull(passenger.nameCN)) {
                    // Without a Chinese name the field is hidden, so only the English name shows.
                    holder.cnNameView.setVisibility(View.GONE);
                } else {
                    holder.cnNameView.setVisibility(View.VISIBLE);
                    holder.cnNameView.setText(passenger.nameCN);
                }
                holder.enNameView.setText(passenger.nameEN);
                // The colour is reset on every bind because the incomplete-info branch below
                // recolours this view and rows are recycled.
                holder.cnNameView.setTextColor(Color.parseColor("#333333"));

                // 获得当前是哪种类型旅客
                holder.kindView.setText(getPassengerTypeName(passenger.passengerType));

                // The edit button opens the edit screen for this passenger, with false as last
                // argument.
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            CTCommonPassenger.goToCommonPassengerEdit(CommonPassengerListBaseFragment.this, null, businessType, passenger, false);
                        }
                    }
                });

                // The passenger check box shows only when the business type is not 149 and card
                // rows are off, which happens only for business 301; in other cases selection goes
                // through the card check boxes.
                if (businessType == 149
                        || showIdCards) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Stores the group position so personCheckListener can find the passenger.
                    holder.checkBox.setTag(groupPosition);

                    // 信息不全的时候干掉点击事件 并且做特殊处理
                    if (StringUtil.emptyOrNull(passenger.nameCN) && StringUtil.emptyOrNull(passenger.nameEN)) {
                        // A passenger with neither name gets a disabled box and a prompt instead
                        // of names, and the method returns before any listener is attached, so the
                        // row cannot be selected.
                        holder.checkBox.setButtonDrawable(R.drawable.common_cp_icon_si_selection_una);
                        holder.checkBox.setEnabled(false);
                        holder.cnNameView.setText("信息不全, 请补充");
                        holder.cnNameView.setTextColor(Color.parseColor("#099FDE"));
                        holder.enNameView.setText("");
                        holder.kindView.setText("");
                        return convertView;
                    } else {
                        holder.checkBox.setButtonDrawable(R.drawable.common_cp_single_item_selector);
                        holder.checkBox.setEnabled(true);
                    }

                    // Detaching the listener before setChecked stops restoring a recycled row from
                    // calling selectPerson; the box is then checked only when the passenger's
                    // inforID is in the selection.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(false);
                    if (businessType != 149
                            && selectPassengerList.size() > 0) {
                        for (CtripPassengerModel selectedPerson : selectPassengerList) {
                            if (passenger.inforID == selectedPerson.inforID) {
                                holder.checkBox.setChecked(true);
                                break;
                            }
                        }
                    }

                    holder.checkBox.setOnCheckedChangeListener(personCheckListener);
                }
            }
            return convertView;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView headerView = ((TextView) header);
            headerView.setText(getSectionTitles()[getSectionForContainChildPosition(position)]);
            // Builds ARGB colours with alpha in the top byte over fixed RGB values; e.g. alpha 128
            // gives 0x80DDDDDD for the background.
            headerView.setBackgroundColor(alpha << 24 | 0xdddddd);
            headerView.setTextColor(alpha << 24 | 0x999999);
        }

        private CompoundButton.OnCheckedChangeListener personCheckListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                // The tag set in getAmazingView gives the group position; every change toggles the
                // passenger through selectPerson, whatever isChecked is.
                Integer groupPosition = (Integer) checkBox.getTag();
                final CtripPassengerModel person = getPassengerAt(groupPosition);

                // 每次都设置当前的选中位置
                CommonPassengerListBaseFragment.this.selectPerson(person);
            }

        };

        // 证件子条目的个数
        @Override
        public int getChildrenCount(int groupPosition) {
            // With card rows on, a passenger with no usable cards still gets one child, the
            // incomplete-info row; with card rows off there are no children.
            if (showIdCards) {
                CtripPassengerModel person = getPassengerAt(groupPosition);
                if (person != null && person.iDCardOperateItemList != null && person.iDCardOperateItemList.size() > 0) {
                    return person.iDCardOperateItemList.size();
                } else {
                    return 1;
                }
            }
            return 0;
        }

        // 获得证件子条目
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getIdCardAt(groupPosition, childPosition);
        }

        /**
         * Returns null for the incomplete-info child and for positions beyond the card list.
         */
        public IDCardChildModel getIdCardAt(int groupPosition, int childPosition) {
            CtripPassengerModel person = getPassengerAt(groupPosition);
            if (person != null && person.iDCardOperateItemList != null
                    && childPosition < person.iDCardOperateItemList.size()) {
                return person.iDCardOperateItemList.get(childPosition);
            }
            return null;
        }

        // 子条目的ID号
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child reports id 0.
            return 0;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

            super.onGroupExpanded(groupPosition);
        }

        // 子条目是否可选
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final CtripPassengerModel group = getPassengerAt(groupPosition);
            CardItemHolder holder = null;

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.common_cp_card_select_item_view, null);
                holder = new CardItemHolder();
                bindCardViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (CardItemHolder) convertView.getTag();
            }

            // 记录组和子条目的位置
            ArrayList<Integer> tagArray = new ArrayList<Integer>();
            // The tag carries the group and child positions for cardCheckListener.
            tagArray.add(groupPosition);
            tagArray.add(childPosition);

            // 没有证件时显示信息不全
            if (null != group.iDCardOperateItemList && group.iDCardOperateItemList.size() > 0) {
                // A real card row: an enabled box restored from checkedStates with the listener
                // detached so binding does not trigger selection; unchecked cards are drawn in
                // grey.
                final IDCardChildModel child = group.iDCardOperateItemList.get(childPosition);

                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setTag(tagArray);
                holder.checkBox.setButtonDrawable(R.drawable.common_cp_check_box_item_selector);
                holder.checkBox.setOnCheckedChangeListener(null);
                if (null != checkedStates && null != checkedStates.get(groupPosition)) {
                    holder.checkBox.setChecked(checkedStates.get(groupPosition).get(childPosition));
                }
                holder.checkBox.setOnCheckedChangeListener(cardCheckListener);
                holder.nameView.setText(child.idCardName);
                holder.nameView.setTextColor(Color.parseColor("#333333"));
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(child.iDCardNo);
                holder.valueView.setTextColor(Color.parseColor("#333333"));

                // 没被选中的处理
                if (!checkedStates.get(groupPosition).get(childPosition)) {
                    holder.nameView.setTextColor(Color.parseColor("#666666"));
                    holder.valueView.setTextColor(Color.parseColor("#666666"));
                }

                holder.fillView.setVisibility(View.GONE);

            } else {
                // Incomplete-info row: a disabled box, a prompt in place of the card, and a fill
                // button that opens the edit screen for this passenger.
                holder.checkBox.setVisibility(View.VISIBLE);

                holder.checkBox.setEnabled(false);
                holder.checkBox.setTag(tagArray);
                holder.checkBox.setButtonDrawable(R.drawable.common_cp_icon_mu_choice_una);
                holder.checkBox.setOnCheckedChangeListener(null);
                if (null != checkedStates && null != checkedStates.get(groupPosition)) {
                    holder.checkBox.setChecked(checkedStates.get(groupPosition).get(childPosition));
                }
                holder.checkBox.setOnCheckedChangeListener(cardCheckListener);
                holder.nameView.setText("信息不全, 请补充");
                holder.nameView.setTextColor(Color.parseColor("#099FDE"));
                holder.valueView.setVisibility(View.GONE);
                holder.fillView.setVisibility(View.VISIBLE);
                holder.fillView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            CTCommonPassenger.goToCommonPassengerEdit(CommonPassengerListBaseFragment.this, null, businessType, group, false);
                        }
                    }
                });
            }

            // 业务类型为 149 时隐藏选择框
            if (businessType == 149) {
                // Business type 149 shows cards without any check box.
                holder.checkBox.setVisibility(View.GONE);
            }

            // Card rows never show a section header.
            bindSectionHeader(convertView, 0, false);
            return convertView;
        }

        public CompoundButton.OnCheckedChangeListener cardCheckListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox,
                                         boolean isChecked) {
                // The tag holds group and child positions in that order, as set in getChildView.
                ArrayList<Integer> tagArray = (ArrayList<Integer>) checkBox.getTag();
                int groupPosition = tagArray.get(0).intValue();
                int childPosition = tagArray.get(1).intValue();

                // Checking a card first unchecks the passenger's other cards, so each passenger
                // has at most one checked card; unchecking clears only this one.
                if (isChecked) {
                    // 如果证件被选中了
                    HashMap<Integer, Boolean> tmp = checkedStates.get(groupPosition);
                    for (int j = 0; j < tmp.size(); j++) {
                        checkedStates.get(groupPosition).put(j, false);
                    }
                    checkedStates.get(groupPosition).put(childPosition, true);
                } else {
                    checkedStates.get(groupPosition).put(childPosition, false);
                }

                // 得到当前常旅客
                CtripPassengerModel person = getPassengerAt(groupPosition);
                // When the card ends up checked, it becomes the passenger's chosen card and is
                // also written onto the selection entry, which may be a different object, if the
                // passenger is already selected.
                int personIndex = isThisPersonSelect(person);
                if (checkedStates.get(groupPosition).get(childPosition)) {
                    person.idCardChildModel = getIdCardAt(groupPosition, childPosition);
                    if (personIndex != -1) {
                        selectPassengerList.get(personIndex).idCardChildModel = person.idCardChildModel;
                    }
                }

                // 选择状态与勾选不一致时设置当前的选中位置
                if (isChecked == (personIndex == -1)) {
                    CommonPassengerListBaseFragment.this.selectPerson(person);
                }
                // 刷新列表
                refreshAdapter(false);
            }

        };

    }
}
