/*
 * Debug console screen that lists static data tables and lets the user refresh one table or a
 * checked set of them. onCreateView fills itemLists from buildItemList and attaches the list
 * adapter. Tapping a row calls syncIncrementData with that row's increment type. The add button
 * runs startSyncAll over the rows the adapter's checkboxes recorded in selectedViewModelMap, and
 * the copy button runs copyDatabase. Every sync first flags all rows of cityListVersion as needing
 * update, then dispatches by type to a sender singleton or a Bus route.
 */
package ctrip.android.view.console.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CtripConfig;
import ctrip.business.orm.DBHelper;
import ctrip.business.orm.DBProp;
import ctrip.business.orm.DbManage;
import ctrip.foundation.util.LogUtil;
import ctrip.model.IncrementDateInvokeModel;
import ctrip.model.IncrementDateViewModel;
import ctrip.sender.system.IncrementDataSender;
import ctrip.sender.system.LoadSender;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingDbUpdateFragment extends CtripBaseFragmentV2{

    public static final String TAG = "SettingDbUpdateFragment";
    /**
     * Maps each database type to its file name and version through an anonymous HashMap subclass;
     * only the ctripBusiness entry is read here, to build dbHelper.
     */
    private static Map<DbManage.DBType, DBProp> dbPropMap = new HashMap<DbManage.DBType, DBProp>() {
        {
            put(DbManage.DBType.ctripBusiness, new DBProp("ctrip.db", 1));
            put(DbManage.DBType.ctripUserInfo, new DBProp("ctrip_userinfo.db", 1));
        }
    };
    private CtripTitleView titleView;
    private TextView showIpContent;
    private HashMap<String, IncrementDateInvokeModel> invokeModelMap = new HashMap<String, IncrementDateInvokeModel>();
    private ArrayList<IncrementDateInvokeModel> invokeModelList = new ArrayList<IncrementDateInvokeModel>();
    private ListViewAdapter listAdapter;
    private ListView listView;
    /**
     * Read by position in both the adapter and the item-click handler, so the order of this list
     * is the order shown on screen and the order used to resolve taps.
     */
    public ArrayList<IncrementDateViewModel> itemLists = new ArrayList<IncrementDateViewModel>();
    /**
     * Keyed by increment type, so checking the same row again replaces the entry instead of adding
     * a duplicate, and the map's size is the number of distinct checked types.
     */
    private Map<Integer, IncrementDateViewModel> selectedViewModelMap = new HashMap<>();
    /**
     * Built when the fragment instance is constructed, with the application context rather than
     * the activity, so it exists before onCreateView runs.
     */
    private DBHelper dbHelper = DBHelper.getInstant(BusinessController.getApplication(),
            dbPropMap.get(DbManage.DBType.ctripBusiness));
    private String logTag = "DbUpdate";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params from the XML are not
        // applied against a container.
        View contentView = inflater.inflate(R.layout.common_set_dbupdate_layout,
                null);
        titleView = (CtripTitleView) contentView.findViewById(R.id.title_view);
        listView = (ListView) contentView.findViewById(R.id.dbupdate_listview);
        // All three callbacks are empty, so taps on the title bar do nothing on this screen.
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onLogoClick(View v) {
            }

            @Override
            public void onButtonClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        titleView.setTitleButtonVisibility(View.GONE);
        // Both buttons share one listener, which tells them apart by view id.
        contentView.findViewById(R.id.button_add).setOnClickListener(buttonClickListener);

        contentView.findViewById(R.id.button_copy).setOnClickListener(buttonClickListener);
        showIpContent = (TextView) contentView.findViewById(R.id.show_ip_content);

        // Shows the test server address as "ip: port" from the static config values.
        String iptext = CtripConfig.SERVER_IP_TEST + ": " + CtripConfig.PORT_TEST;
        showIpContent.setText(iptext);

        // Must run before the adapter is set, because getCount and getView read itemLists
        // directly.
        itemLists = buildItemList();
        listAdapter = new ListViewAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes itemLists, so a tap on row 0 resolves to type 14 and reaches
                // the airport strategy sender.
                syncIncrementData(itemLists.get(position).incrementType);
            }
        });
        return contentView;
    }

    /**
     * Returns a new list in a fixed order. A name joined with "|" groups several tables under one
     * type; for example, type 5 covers six hotel_local tables. Each type here is matched against
     * the case labels in syncIncrementData, and a type without a matching case does nothing beyond
     * the shared UPDATE.
     */
    private ArrayList<IncrementDateViewModel> buildItemList() {
        ArrayList<IncrementDateViewModel> allModelList = new ArrayList<IncrementDateViewModel>();
        IncrementDateViewModel idvi = new IncrementDateViewModel();
        idvi.showItemName = "flight_airport_strategy";
        idvi.incrementType = 14;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "flight_city";
        idvi.incrementType = 4;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "flight_city_global";
        idvi.incrementType = 3;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "flight_company";
        idvi.incrementType = 8;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "flight_craftype";
        idvi.incrementType = 9;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "hotel_city|hotel_city_overseas";
        idvi.incrementType = 111;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "hotel_local_airportstation|hotel_local_brand|hotel_local_district|hotel_local_metro|hotel_local_sowntown|hotel_local_brand_category";
        idvi.incrementType = 5;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "hotel_local_metro_station";
        idvi.incrementType = 10;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "ip_subnetmask";
        idvi.incrementType = 12;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_address";
        idvi.incrementType = 6;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_nation";
        idvi.incrementType = 11;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_idcard_type";
        idvi.incrementType = 18;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_pay_debitcard";
        idvi.incrementType = 24;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_remark_sepcial_offer";
        idvi.incrementType = 112;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "rail_city";
        idvi.incrementType = 2;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "vacation_city";
        idvi.incrementType = 21;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "vacation_city_sgt";
        idvi.incrementType = 16;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_h5_increase_info";
        idvi.incrementType = 17;
        allModelList.add(idvi);

        idvi = new IncrementDateViewModel();
        idvi.showItemName = "other_ad_activityinfo";
        idvi.incrementType = 19;
        allModelList.add(idvi);

        return allModelList;

    }

    /**
     * Can run on the UI thread from a row tap, or on the worker thread from startSyncAll.
     */
    private void syncIncrementData(int incrementType) {
        // Runs before the switch on every call, so it flags every row of cityListVersion, not only
        // the chosen table. An unmatched type still changes this flag.
        dbHelper.getSQLiteDatabase().execSQL("UPDATE cityListVersion set isNeedUpdate='1' ");
        // Flight, rail, nation and similar types call LoadSender or IncrementDataSender
        // singletons. Hotel and payment types go through Bus.callData with a null context and a
        // route string.
        switch (incrementType) {
            case 14:
                LogUtil.e(logTag, "flight_airport_strategybegin");
                LoadSender.getInstance().sendGetAirportStrategtData();
                LogUtil.e(logTag, "flight_airport_strategyend");
                break;
            case 8:
                LogUtil.e(logTag, "flight_companybegin");
                LoadSender.getInstance().sendGetAirlineData();
                LogUtil.e(logTag, "flight_companyend");
                break;
            case 21:
                LogUtil.e(logTag, "vacation_citybegin");
                IncrementDataSender.getInstance().sendGetDestinaCityData();
                LogUtil.e(logTag, "vacation_cityend");
                break;
            case 16:
                LogUtil.e(logTag, "vacation_city_sgtbegin");
                LoadSender.getInstance().sendGetSGTCityData();
                LogUtil.e(logTag, "vacation_city_sgtend");
                break;
            case 5:
                LogUtil.e(logTag, "hotel_local_brandbegin");
                // Type 5 reaches the hotel basic data route, which the list labels as the six
                // hotel_local tables.
                Bus.callData(null, "hotel/sender/get_hotel_basic_data");
                LogUtil.e(logTag, "hotel_local_brandend");
                break;
            case 9:
                LogUtil.e(logTag, "flight_craftypebegin");
                LogUtil.e(logTag, "flight_craftypeend");
                break;
            case 18:
                LogUtil.e(logTag, "other_idcard_typebegin");
                LoadSender.getInstance().sendGetCardData();
                LogUtil.e(logTag, "other_idcard_typeend");
                break;
            case 6:
                LogUtil.e(logTag, "other_addressbegin");
                LoadSender.getInstance().sendGetCantonData(3);
                LogUtil.e(logTag, "other_addressend");
                break;
            case 2:
                LogUtil.e(logTag, "rail_citybegin");
                LoadSender.getInstance().sendGetTrainStationData();
                LogUtil.e(logTag, "rail_cityend");
                break;
            case 3:
                LogUtil.e(logTag, "flight_city_globalbegin");
                LoadSender.getInstance().sendGetIntlCityData();
                LogUtil.e(logTag, "flight_city_globalend");
                break;
            case 111:
                LogUtil.e(logTag, "hotel_city_hotel_city_overseasbegin");
                // Type 111 covers both hotel_city and hotel_city_overseas through a single route.
                Bus.callData(null, "hotel/sender/get_hotel_city_data");
                LogUtil.e(logTag, "hotel_city_hotel_city_overseasend");
                break;
            case 4:
                LogUtil.e(logTag, "updatingHotelCitybegin");
                LoadSender.getInstance().sendGetAirportCityData();
                LogUtil.e(logTag, "updatingHotelCityend");
                break;
            case 10:
                LogUtil.e(logTag, "hotel_local_metro_stationbegin");
                Bus.callData(null, "hotel/sender/get_metro_station_data");
                LogUtil.e(logTag, "hotel_local_metro_stationend");
                break;
            case 12:
                LogUtil.e(logTag, "ip_subnetmaskbegin");
                LogUtil.e(logTag, "ip_subnetmaskend");
                break;

            case 17:
                LogUtil.e(logTag, "other_h5_increase_infobegin");
                LogUtil.e(logTag, "other_h5_increase_infoend");
                break;
            case 11:
                LogUtil.e(logTag, "other_nationbegin");
                LoadSender.getInstance().sendNationDataSynchronize();
                LogUtil.e(logTag, "other_nationend");
                break;
            case 112:
                LogUtil.e(logTag, "other_remark_sepcial_offerbegin");
                Bus.callData(null, "hotel/sender/get_special_offer_data");
                LogUtil.e(logTag, "other_remark_sepcial_offerend");
                break;
            case 24:
                LogUtil.e(logTag, "other_pay_debitcardbegin");
                Bus.callData(null, "payment/updatingDepositCard");
                LogUtil.e(logTag, "other_pay_debitcardend");
                break;
            case 19:
                LogUtil.e(logTag, "other_ad_activityinfobegin");
                LoadSender.getInstance().sendGetADActivityData();
                LogUtil.e(logTag, "other_ad_activityinfoend");
                break;
            default:
                break;
        }
    }

    /**
     * Assigned during construction, so it exists before onCreateView attaches it to the buttons.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_add) {
                startSyncAll();

            } else if (id == R.id.button_copy) {
                copyDatabase();
            }
        }
    };

    /**
     * Creates a folder under external storage if needed and reads the database file into one
     * buffer sized by available(). It then writes the buffer to ctrip.db in that folder, replacing
     * any existing copy. Any exception, such as a missing source file or denied storage access, is
     * only logged, and no toast is shown.
     */
    private void copyDatabase() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ctrip");
            if (!file.exists()) {
                // Creates only one directory level and ignores the result; if it fails, opening
                // the output stream throws and control goes to the catch.
                file.mkdir();
            }
            File myfile = new File(file + "/ctrip.db");
            FileInputStream fis = new FileInputStream(
                    "/data/data/ctrip.android.watch/databases/ctrip.db");
            BufferedInputStream bis = new BufferedInputStream(fis);
            try {
                byte[] buffer = new byte[bis.available()];
                bis.read(buffer);
                FileOutputStream fos = new FileOutputStream(myfile);
                // The nested finally blocks close the output and then the input, even when the
                // write throws.
                try {
                    fos.write(buffer);
                } finally {
                    fos.close();
                }
            } finally {
                bis.close();
            }
            Toast.makeText(getActivity(), "数据库已经拷贝到/sdcard/ctrip/目录下，弄出来吧", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogUtil.d("挂了Exception", e);
        }
    }

    /**
     * Returns without showing a dialog when nothing is checked.
     */
    private void startSyncAll() {
        if (selectedViewModelMap == null || selectedViewModelMap.isEmpty()) {
            return;
        }
        final Iterator entryIterator = selectedViewModelMap.entrySet().iterator();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back dismisses the dialog, but the worker thread does not check for cancellation, so it
        // keeps syncing the remaining entries.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.common_ic_launcher);
        progressDialog.setTitle("提示");
        // One progress step per checked type; for example, three checked rows give a maximum of 3
        // and take about 60 seconds because of the pause below.
        progressDialog.setMax(selectedViewModelMap.size());
        progressDialog.setMessage("数据库增量");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Walks entries in HashMap order, which need not match the on-screen list order.
                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    IncrementDateViewModel value = (IncrementDateViewModel) entry.getValue();

                    syncIncrementData(value.incrementType);
                    // pause 20 seconds between selected updates
                    try {
                        Thread.sleep(20 * 1000);
                        // Runs only after a full sleep; if the sleep is interrupted, the exception
                        // is swallowed and that entry's progress step is skipped.
                        progressDialog.incrementProgressBy(1);
                    } catch (Exception exception) {
                        ;
                    }
                }
                // Reached after the last entry, so the dialog closes only when every selected sync
                // has been issued.
                progressDialog.dismiss();
            }
        }).start();

    }

    /**
     * Inner class with no data of its own; it reads the fragment's itemLists for rows and
     * selectedViewModelMap for checkbox state.
     */
    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemLists.size();
        }

        @Override
        public Object getItem(int position) {
            return itemLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click handler uses position, so this value is never
            // relied on here.
            return 0;
        }

        /**
         * View holder stored in the row's tag, so a recycled row can skip the findViewById
         * lookups.
         */
        public final class ListItemView {
            public TextView title;
            public CheckBox check;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.e("method", "getView");
            ListItemView listItemView = null;
            // A null convertView means a fresh row to inflate; otherwise the recycled row and its
            // holder are reused.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = inflater.inflate(R.layout.common_set_dbupdate_list_item, null);
                listItemView.title = (TextView) convertView.findViewById(R.id.titleItem);
                listItemView.check = (CheckBox) convertView.findViewById(R.id.checkItem);
                listItemView.check.setVisibility(View.VISIBLE);
                // Not focusable, so a tap on the row still reaches the list's item click.
                listItemView.check.setFocusable(false);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            final IncrementDateViewModel model = itemLists.get(position);
            listItemView.title.setText(model.showItemName);
            // Clears the previous row's listener before restoring the state. Otherwise setChecked
            // on a recycled view would fire the old listener and add or remove the wrong type.
            listItemView.check.setOnCheckedChangeListener(null);
            // The checked state comes from the map, not the view, so scrolling and recycling keep
            // selections correct.
            listItemView.check.setChecked(selectedViewModelMap.containsKey(model.incrementType));
            LogUtil.d("ddd", "selectedViewModelMap.size:" + selectedViewModelMap.size() + "--->incrementType:" + model.incrementType);
            // A new listener is attached on each bind, capturing this row's model so toggles
            // update the entry for the row now shown.
            listItemView.check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                selectedViewModelMap.put(model.incrementType, model);
                            } else {
                                selectedViewModelMap.remove(model.incrementType);
                            }
                            LogUtil.d("ddd", "size:" + selectedViewModelMap.size() + "--->incrementType:" + model.incrementType);
                        }
                    });

            return convertView;
        }
    }


}
