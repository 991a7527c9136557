/*
 * Shows a three-level region picker: provinces passed in through the fragment arguments, then the
 * cities of the chosen province, then its districts, with the last two loaded from OtherDBUtil by
 * id. The field selectionLevel records which level the shared currentItems list and its
 * ListAdapter are showing, and the item click handler reads it to decide which model type a row
 * holds. Shortcut buttons jump straight to a city or district list, and a location row filled from
 * CTLocationManager offers the located names. Either way, the chosen names go to the
 * OnDropdownItemClickListener, which must be set before the user picks, and then the fragment
 * dismisses itself.
 */
package ctrip.base.logical.component.commonview.address;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityCantonModel;
import ctrip.business.viewmodel.ProvinceCityModel;
import ctrip.business.viewmodel.ProvinceModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
使用公共地址库的地址选择界面
 */
public class CommonAddressSelectFragment extends CtripBaseFragmentV2 implements
        View.OnClickListener {

    private View rootView;
    /**
     * Manager and token of the running location request; the token is kept so onDestroyView can
     * cancel it.
     */
    private CTLocationManager locationManager;
    private Object locatingToken;
    /**
     * The bundle is read in onCreate under the keys "provinceList" (an ArrayList of ProvinceModel)
     * and "provinceName" (the province to highlight).
     */
    public static CommonAddressSelectFragment getNewInstance(Bundle bundle){
        CommonAddressSelectFragment fragmet = new CommonAddressSelectFragment();
        fragmet.setArguments(bundle);
        return fragmet;
    }
    public CommonAddressSelectFragment() {
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops location callbacks from writing to locationText and locationLayout
        // after the views are gone, and nulling the token keeps a later destroy from cancelling
        // twice.
        if (locationManager != null && locatingToken != null) {
            locationManager.cancelLocating(locatingToken);
            locatingToken = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            provinceList = (ArrayList<ProvinceModel>) getArguments().getSerializable("provinceList");
            highlightedProvinceName = (String) getArguments().getSerializable("provinceName");
            // A missing list is replaced by an empty one, so the province level shows no rows
            // rather than failing. Without any arguments at all provinceList stays null, and
            // setDatas then leaves the list empty.
            if (provinceList == null) {
                provinceList = new ArrayList<ProvinceModel>();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Row height for the adapter: 44 dip converted to pixels for this screen.
        itemHeight = DeviceInfoUtil.getPixelFromDip(getResources()
                .getDisplayMetrics(), 44);
        rootView = inflater.inflate(
                R.layout.common_address_select_layout, null);
        // 接收这个界面上所有的触摸事件，防止事件传递到下层界面
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch so it never reaches the screen underneath.
                return true;
            }
        });
        titleView = (CtripTitleView) rootView
                .findViewById(R.id.address_select_title);


        provinceLayout = (LinearLayout) rootView
                .findViewById(R.id.address_select_province);
        recommendButton1 = (TextView) rootView.findViewById(R.id.recommend_btn1);
        recommendButton2 = (TextView) rootView.findViewById(R.id.recommend_btn2);
        recommendButton3 = (TextView) rootView.findViewById(R.id.recommend_btn3);
        recommendButton4 = (TextView) rootView.findViewById(R.id.recommend_btn4);
        recommendButton5 = (TextView) rootView.findViewById(R.id.recommend_btn5);
        recommendButton6 = (TextView) rootView.findViewById(R.id.recommend_btn6);
        recommendButton7 = (TextView) rootView.findViewById(R.id.recommend_btn7);
        recommendButton8 = (TextView) rootView.findViewById(R.id.recommend_btn8);
        recommendButton1.setOnClickListener(this);
        recommendButton2.setOnClickListener(this);
        recommendButton3.setOnClickListener(this);
        recommendButton4.setOnClickListener(this);
        recommendButton5.setOnClickListener(this);
        recommendButton6.setOnClickListener(this);
        recommendButton7.setOnClickListener(this);
        recommendButton8.setOnClickListener(this);
        cityLayout = (LinearLayout) rootView
                .findViewById(R.id.address_select_city);
        provinceButton = (TextView) rootView.findViewById(R.id.text_province_btn);
        provinceButton.setOnClickListener(this);
        cityButtonLayout = (LinearLayout) rootView.findViewById(R.id.text_city_btn);
        cityButtonLayout.setOnClickListener(this);
        cityText = (TextView) rootView.findViewById(R.id.text_city);
        cantonButtonLayout = (LinearLayout) rootView.findViewById(R.id.text_canton_btn);
        cantonText = (TextView) rootView.findViewById(R.id.text_canton);

        listView = (ListView) rootView
                .findViewById(R.id.address_select_list);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.cp_location_layout);
        locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the names stored by onGeoAddressSuccess; the row only becomes clickable
                // once those are set.
                dropdownItemClickListener.onDropdownItemClick(locatedProvince,locatedCity,locatedDistrict);
                dismissSelf();
            }
        });
        // 定位内容部分
        SVGImageView locationImg = (SVGImageView) rootView.findViewById(R.id.cp_location_ico);
        locationImg.setSvgPaintColor(0xFF099FDE);
        locationImg.setSvgSrc(R.raw.common_cp_ico_location, getActivity());
        locationText = (TextView) rootView.findViewById(R.id.cp_location_text);
        locationText.setText("定位中...");
        // This must come after setOnClickListener, because setting a click listener makes an
        // Android view clickable again. The row stays disabled until an address is located.
        locationLayout.setClickable(false);
        // Must run after listView is found and before locating starts, since location callbacks
        // and clicks rely on the adapter and currentItems it creates.
        setupListView();

        locationManager = CTLocationManager.getInstance(getActivity());

        // 开始定位
        locatingToken = locationManager.startLocating(
                15000, new CommonAddressLocationListener(), true);
        return rootView;
    }

    private void setupListView() {
        // currentItems is created before the adapter so getCount never sees null. At this point
        // mListAdapter is still null, so setItemTextSize only stores the size.
        currentItems = new ArrayList<Object>();
        setItemTextSize(15);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's type depends on the current level: at 0 it is a ProvinceModel, at 1 a
                // ProvinceCityModel, at 2 a CityCantonModel. Each of the first two stores the
                // choice and opens the next level.
                switch (selectionLevel) {
                    case 0:
                        selectedProvince = (ProvinceModel)currentItems.get(position);
                        showCityLevel(selectedProvince.getName());
                        break;
                    case 1:
                        selectedCity = (ProvinceCityModel)currentItems.get(position);
                        showCantonLevel(selectedCity.getCityName());
                        break;
                    case 2:
                        selectedCanton = (CityCantonModel)currentItems.get(position);
                        // At the district level the three chosen names are delivered, and the
                        // level is reset to 0 before the fragment closes.
                        dropdownItemClickListener.onDropdownItemClick(selectedProvince.getName(),selectedCity.getCityName(),selectedCanton.getCantonName());
                        selectionLevel = 0;
                        dismissSelf();
                        break;
                }
            }
        });
        // The adapter must be set before showProvinceLevel, because setDatas calls
        // notifyDataSetChanged on mListAdapter.
        mListAdapter = new ListAdapter();
        listView.setAdapter(mListAdapter);
        showProvinceLevel();
    }

    private void showProvinceLevel(){
        selectionLevel = 0;
        provinceLayout.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.GONE);
        setDatas(provinceList);

    }

    /**
     * Cities are loaded by selectedProvince's id, so selectedProvince must be set before this
     * call; provinceName only sets the button text. Clearing cityText and hiding the district
     * button show that no city is chosen yet.
     */
    private void showCityLevel(String provinceName){
        selectionLevel = 1;
        provinceLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.VISIBLE);
        cityButtonLayout.setVisibility(View.VISIBLE);
        cantonButtonLayout.setVisibility(View.INVISIBLE);

        cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());

        provinceButton.setText(provinceName);
        cityText.setText("");

        setDatas(cityList);
    }

    /**
     * Districts are loaded by selectedCity's id, so selectedCity must be set first; cityName only
     * labels the city button.
     */
    private void showCantonLevel(String cityName){
        selectionLevel = 2;
        provinceLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.VISIBLE);
        cityButtonLayout.setVisibility(View.VISIBLE);
        cantonButtonLayout.setVisibility(View.VISIBLE);

        cantonList = OtherDBUtil.getDistrictsByCityId(selectedCity.getCityId());

        cityText.setText(cityName);
        cantonText.setText("");

        setDatas(cantonList);
    }

    private ProvinceModel selectedProvince;
    private ProvinceCityModel selectedCity;
    private CityCantonModel selectedCanton;
    private OnDropdownItemClickListener dropdownItemClickListener;
    private int selectionLevel;//0:省级   1:市级    2:区级
    private CtripTitleView titleView;
    private ListView listView;
    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    /**
     * Pixel height applied to every newly inflated row.
     */
    private int itemHeight;
    private LinearLayout locationLayout;
    /**
     * Row text size in dip, applied when a row view is first inflated.
     */
    protected int nTextSize;
    private TextView locationText;

    /**
     * 定位到的地址
     */
    private String locatedProvince;
    private String locatedCity;
    private String locatedDistrict;
    private String locatedAddress;
    /**
     * 省份列表
     */
    protected ArrayList<ProvinceModel> provinceList;
    /**
     * 城市列表
     */
    protected ArrayList<ProvinceCityModel> cityList;
    /**
     * 城区列表
     */
    protected ArrayList<CityCantonModel> cantonList;

    protected ListAdapter mListAdapter;
    /**
     * 当前列表
     */
    private ArrayList<Object> currentItems;
    private TextView provinceButton;
    private LinearLayout cityButtonLayout;
    private TextView cityText;
    private LinearLayout cantonButtonLayout;
    private TextView cantonText;

    private TextView recommendButton1;
    private TextView recommendButton2;
    private TextView recommendButton3;
    private TextView recommendButton4;
    private TextView recommendButton5;
    private TextView recommendButton6;
    private TextView recommendButton7;
    private TextView recommendButton8;

    /**
     * Province rows whose text contains this name are shown checked.
     */
    private String highlightedProvinceName;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.recommend_btn1){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("北京");
            showCityLevel(selectedProvince.getName());
        }else if(v.getId() == R.id.recommend_btn2){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("上海");
            showCityLevel(selectedProvince.getName());
        }else if(v.getId() == R.id.recommend_btn3){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("广东省");
            showCityLevel(selectedProvince.getName());
            cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());
            for(ProvinceCityModel city:cityList){
                if(city.getCityName().startsWith("广州")){
                    selectedCity = city;
                    break;
                }
            }
            if(selectedCity!=null){
                showCantonLevel(selectedCity.getCityName());
            }
        }else if(v.getId() == R.id.recommend_btn4){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("广东省");
            showCityLevel(selectedProvince.getName());
            cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());
            for(ProvinceCityModel city:cityList){
                if(city.getCityName().startsWith("深圳")){
                    selectedCity = city;
                    break;
                }
            }
            if(selectedCity!=null){
                showCantonLevel(selectedCity.getCityName());
            }
        }else if(v.getId() == R.id.recommend_btn5){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("浙江省");
            showCityLevel(selectedProvince.getName());
            cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());
            for(ProvinceCityModel city:cityList){
                if(city.getCityName().startsWith("杭州")){
                    selectedCity = city;
                    break;
                }
            }
            if(selectedCity!=null){
                showCantonLevel(selectedCity.getCityName());
            }
        }else if(v.getId() == R.id.recommend_btn6){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("四川省");
            showCityLevel(selectedProvince.getName());
            cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());
            for(ProvinceCityModel city:cityList){
                if(city.getCityName().startsWith("成都")){
                    selectedCity = city;
                    break;
                }
            }
            if(selectedCity!=null){
                showCantonLevel(selectedCity.getCityName());
            }
        }else if(v.getId() == R.id.recommend_btn7){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("江苏省");
            showCityLevel(selectedProvince.getName());
            cityList = OtherDBUtil.getCitiesByProvinceId(selectedProvince.getId());
            for(ProvinceCityModel city:cityList){
                if(city.getCityName().startsWith("南京")){
                    selectedCity = city;
                    break;
                }
            }
            if(selectedCity!=null){
                showCantonLevel(selectedCity.getCityName());
            }
        }else if(v.getId() == R.id.recommend_btn8){
            selectedProvince = OtherDBUtil.getProvinceModelLikeProName("重庆");
            showCityLevel(selectedProvince.getName());
        }else if(v.getId() == R.id.text_province_btn){
            // Fresh empty models replace the previous choices when returning to the province
            // level.
            selectedProvince = new ProvinceModel();
            selectedCity = new ProvinceCityModel();
            showProvinceLevel();
        }else if(v.getId() == R.id.text_city_btn){
            selectedCity = new ProvinceCityModel();
            // Keeps selectedProvince and reloads its cities, dropping only the city choice.
            showCityLevel(selectedProvince.getName());
        }
    }


    /**
     * 设置条目文字大小
     *
     * @param textSize
     */
    public void setItemTextSize(int textSize) {
        // The size is read only when getView inflates a new row, so rows already created keep
        // their old size after notifyDataSetChanged.
        nTextSize = textSize;
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     *修改列表数据，更新列表
     * @param objectList
     */
    public void setDatas(List<?> objectList){
        // A null list is ignored and the previous rows stay. Otherwise the elements are copied
        // into currentItems, so later changes to objectList do not reach the adapter.
        if(objectList!=null){
            currentItems.clear();
            currentItems.addAll(objectList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 定位结果监听类
     */
    class CommonAddressLocationListener extends CTLocationListener {
        /**
         * 定位失败
         *
         * @param failedType
         * @see ctrip.android.location.CTLocationListener#onLocationFail(ctrip.android.location.CTLocation.CTLocationFailType)
         */
        @Override
        public void onLocationFail(CTLocation.CTLocationFailType failedType) {
            super.onLocationFail(failedType);

            // After a failure the location row shows a message and stays non-clickable.
            locationText.setText(("定位失败，请重启定位服务"));
            locationLayout.setClickable(false);
        }

        /**
         * 定位获取坐标经纬度成功
         *
         * @param coordinate
         * @see ctrip.android.location.CTLocationListener#onCoordinateSuccess(ctrip.android.location.CTCoordinate2D)
         */
        @Override
        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
            super.onCoordinateSuccess(coordinate);
        }

        /**
         * 定位获取地址成功
         *
         * @param addressLocation
         * @see ctrip.android.location.CTLocationListener#onGeoAddressSuccess(ctrip.android.location.CTGeoAddress)
         */
        @Override
        public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
            super.onGeoAddressSuccess(addressLocation);
            // A null address leaves the row non-clickable with its placeholder text. Otherwise the
            // province, city and district are stored for the click handler and joined for display.
            if (addressLocation != null) {
                locatedProvince = addressLocation.province;
                locatedCity = addressLocation.city;
                locatedDistrict = addressLocation.district;
                locatedAddress = addressLocation.formattedAddress;

                locationText.setText((locatedProvince + locatedCity + locatedDistrict));
                locationLayout.setClickable(true);

            }
        }

        /**
         * 定位获取城市信息
         *
         * @param ctripCity
         * @see ctrip.android.location.CTLocationListener#onLocationCtripCity(ctrip.android.location.CTCtripCity)
         */
        @Override
        public void onLocationCtripCity(CTCtripCity ctripCity) {
            super.onLocationCtripCity(ctripCity);
        }

    }


    /**
     * Reads currentItems directly, so the list must be changed through setDatas to keep the view
     * in step.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return currentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView textView;
            // Styling is applied only when a row is first inflated; recycled rows already carry
            // it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.common_list_item_address_select_layout, null, false);
                textView = (CheckedTextView) convertView;
                textView.setHeight(itemHeight);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nTextSize);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(0xFF666666);
            } else {
                textView = (CheckedTextView) convertView;
            }

            Object object = currentItems.get(position);
            if(object instanceof CharSequence){
                // 如果是 字符序列，直接set
                textView.setText((CharSequence)object);
            }else{
                // 如果不是，就调用toString，然后set
                textView.setText(object.toString());
            }
            //设置高亮省份
            textView.setChecked(false);
            // The checked state is cleared first because a recycled row may still be checked from
            // an earlier position. Only ProvinceModel rows are compared, by whether their text
            // contains the non-empty highlightedProvinceName.
            if(object instanceof ProvinceModel) {
                if(!StringUtil.emptyOrNull(highlightedProvinceName) && object.toString().contains(highlightedProvinceName)){
                    textView.setChecked(true);
                }
            }

            return convertView;
        }
    }


    /**
     * Must be called before the user selects anything, since the click handlers call the listener
     * without checking for null.
     */
    public void setOnDropdownItemClickListener(OnDropdownItemClickListener onDropdownItemClickListener){
        this.dropdownItemClickListener=onDropdownItemClickListener;
    };
    /**
     * Receives names, not ids, for the chosen or located province, city and district.
     */
    public interface OnDropdownItemClickListener{
        void onDropdownItemClick(String province,String city,String district );
    }
}
