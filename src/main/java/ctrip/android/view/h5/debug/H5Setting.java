/*
 * A debug screen that lets a developer open sample deep links and locally stored web pages in the
 * in-app H5 container. One list shows either the fixed sample URLs or a session list of pages
 * opened so far, chosen by jumpByUrl. A tap sends the row text to IntentHandlerUtil or to
 * goH5Container. goH5Container takes absolute URLs or paths under a webapp folder on external
 * storage; when only a zip exists, it starts a loader whose onLoadFinished opens the page. A
 * checkbox persists H5URL's local-debug flag in the database, and a button cycles environment
 * flags stored in shared preferences.
 */
package ctrip.android.view.h5.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.task.CtripTaskLoader;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

public class H5Setting extends CtripBaseActivityV2 implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {
    /**
     * Sample app-scheme URLs shown while jumpByUrl is true. A tapped row's text is passed
     * unchanged to IntentHandlerUtil.isJumpByUrl.
     */
    public static final String[] sCheeseStrings = {"ctrip://wireless/widget_invoice_main", "ctrip://wireless/widget_person_main", "ctrip://wireless/widget_address_main",
    		"ctrip://wireless/myctrip_setconfig", "ctrip://wireless/myctrip_myaccount?c1=金牌贵宾",
    		"ctrip://wireless/h5?extendSourceID=497&allianceID=4897&ouID=1234&sID=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&openapp=3&downapp=1",
    		"ctrip://wireless/h5?path=monitor&page=index.html#index",
    		"ctrip://wireless/h5?page=index.html#xxx&path=car&oid=xxxx&auth=xxxx&from=car_sms&c0=中华&ac=33",
    		
    		"ctrip://wireless/hotel_inland_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
    		"ctrip://wireless/hotel_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
    		"ctrip://wireless/hotel_oversea_inquire?c1=20140205&c2=20140206&c3=73&c4=0&c5=1&c6=华娜(amada)",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c6=322&c7=七天&c8=0",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c12=37&c13=客栈",
            "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c6=5&c7=诺富特(Novotel)",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c9=2&c10=31.249629&c11=121.451858",
            "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c9=2&c10=1.3034&c11=103.90447",
	    	"ctrip://wireless/hotel_sale_list",
	    	
	    	"ctrip://wireless/hotel_wise_detail?c1=20140904&c2=20140905&c3=431545&c4=1",
	    	
	    	
	    	"ctrip://wireless/InlandHotel?checkInDate=20150501&checkOutDate=20140731&hotelId=47689&cityId=2&hotelDataType=1",
	    	"ctrip://wireless/InlandHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=3",
	    	"ctrip://wireless/OverseaHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=1",
	    	"ctrip://wireless/OverseaHotel?hotelId=71421&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=0",
	    	"ctrip://wireless/InlandHotel?hotelId=374685&cityId=2&checkInDate=20150413&checkOutDate=20150413&isBeforeDawn=1&source_from_tag=h5_kezhan",
	    	"ctrip://wireless/InlandHotel?checkInDate=20150418&checkOutDate=20150419&hotelId=419416&hotelDataType=1&source_from_tag=personalhome",

	    	
	    	"ctrip://wireless/HotelCommentSubmit?hotelId=77663&orderId=201110286&hotelName=酒店名称",
	    	"ctrip://wireless/hotel_inland_commentlist?c1=373052&c2=1&c9=上海浦东香格里拉大酒店",
	    	"ctrip://wireless/hotel_inland_commentlist?c1=431538&c2=2&c3=惊喜&c4=4.0&c5=4.1&c6=4.2&c7=3.9&c8=3.6",
	    	
	    	"ctrip://wireless/NormalHotelOrder?&orderId=1802798820&hotelType=0",
	    	"ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=0",
	    	"ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=1",
	    	"ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=2",
	    	"ctrip://wireless/OverseaHotelOrder?&orderId=1802798820",
	    	"ctrip://wireless/OverseaHotelOrder?&orderId=1802798820&uid=M00025083",
	    	"ctrip://wireless/NormalHotelOrder?&orderId=1802798820&uid=M00025083",
	    	

		    "ctrip://wireless/hotel_inland_detailmap?c1=测试用酒店名&c2=31.265655&c3=121.265623",
		    "ctrip://wireless/hotel_inland_modifyorder?c1=900044147&c2=0",
		    "ctrip://wireless/hotel_inland_modifyorder?c1=900044160&c2=1",
		    "ctrip://wireless/hotel_inland_delayorder?c1=900064405",

	        "ctrip://wireless/hotel_inland_voicelist?jsondata=%7B%22HotelType%22%3A+%221%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D", 
	        "ctrip://wireless/hotel_wise_voicelist?jsondata=%7B%22HotelType%22%3A+%223%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D", 
	        
			"ctrip://wireless/train_inquire?c1=5&c2=2&c3=20140204",
	        "ctrip://wireless/train_list?c1=5&c2=2&c3=20140204",
	        "ctrip://wireless/flight_inquire?c1=1&c2=1&c3=2&c4=20131225&c7=3",
	        "ctrip://wireless/flight_inquire?c1=2&c2=1&c3=2&c4=20131225&c5=20131225&c7=2",
	        "ctrip://wireless/flight_inland_singlelist?c1=1&c2=1&c3=2&c4=20131225&c6=5",
	        "ctrip://wireless/flight_inland_tolist?c1=2&c2=1&c3=2&c4=20131225&c5=20131226&c6=1",
	        "ctrip://wireless/flight_int_singlelist?c1=1&c2=1&c3=58&c4=20131225&c5=20131226&c7=4",
	        "ctrip://wireless/flight_int_tolist?c1=2&c2=1&c3=58&c4=20131225&c5=20131226&c7=1",
	        
	        "ctrip://wireless/vacation_home",
	        "ctrip://wireless/vacation_tour_inquire?departCityId=1&arriveCityId=2&departDate=20140308&arriveDate=20140318&adultNum=1&childNum=1",
	        "ctrip://wireless/vacation_tour_inquire",
	        "ctrip://wireless/vacation_tour_list?departCityId=1&arriveCityId=2&departDate=20140308000000&arriveDate=20140310000000&adultNum=2&childNum=0",
	        "ctrip://wireless/vacation_weekend_list?cityId=1",
	        "ctrip://wireless/vacation_nearby_detail?departCityId=1&productId=78540",
	        "ctrip://wireless/vacation_group_inquire?departCityId=1&arriveName=上海&travelDaysId=\"\"&levelId=\"\"",
	        "ctrip://wireless/vacation_group_inquire",
	        "ctrip://wireless/vacation_group_list?departCityId=1&arriveName=上海",
	        "ctrip://wireless/vacation_group_detail?departCityId=1&productId=95204",
	        "ctrip://wireless/vacation_cruises_inquire",
	        "ctrip://wireless/vacation_cruises_inquire?departCityId=2&routeId=64",
	        "ctrip://wireless/vacation_cruises_list?departCityId=1&routeId=64",
	        "ctrip://wireless/vacation_cruises_detail?departCityId=1&productId=1616782",

	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
	        
	        "ctrip://wireless/train_inquire",
	        "ctrip://wireless/train_list",
	        "ctrip://wireless/train_list?c1=全部&c2=上海&c3=&c4=北京&c5=&c6=&c7=一等座",
	        "ctrip://wireless/train_order?c1=1136900345",
	        
	        "ctrip://wireless/widget_pay_main?c1=123456&c2=0",
	        "ctrip://wireless/ticket_inquire",
	        "ctrip://wireless/ticket_list?c1=东方明珠",
	        "ctrip://wireless/ticket_detail?c1=138822",
	        
	        "ctrip://wireless/hotel_groupon_inquire",
	        "ctrip://wireless/hotel_groupon_list?c1=2",
	        "ctrip://wireless/hotel_groupon_detail?c1=60907",
	        "ctrip://wireless/groupon_hotelorder?c1=1097627",
	        "ctrip://wireless/vacation_group_inquire",
	        "ctrip://wireless/vacation_group_list?c1=2&c2=2&c3=上海&c4=三亚&c5=1",
	        "ctrip://wireless/vacation_group_detail?c1=2&c2=51542&c3=2",
	        "ctrip://wireless/hotel_inland_detailmap?c1=如家&c2=31.265655&c3=121.265623",
	        "ctrip://wireless/hotel_inland_detailpicture?c1=422125&c2=20140425&c3=20140516",
	        
	        "ctrip://wireless/car_home",	        
	        "ctrip://wireless/wealth_home",
	        "ctrip://wireless/topshop_home",	        
	        "ctrip://wireless/zhoumoyou_home",
	        "ctrip://wireless/cruise_home",
	        "ctrip://wireless/myctrip",
	        
			"ctrip://wireless/voice",
			"ctrip://wireless/schedule",
			"ctrip://wireless/schedule?c1=3&c2=1136917412&c3=20140410070000&c4=12",
			"ctrip://wireless/widget_invoice_main"
    };
	private ListView h5NativeList;
	/**
	 * Pages opened in native-to-H5 mode. The field is static, so it lasts as long as the process
	 * rather than one activity instance. Each add or remove assigns a new array instead of
	 * changing the old one, which is why every change also sets a new adapter.
	 */
	public static String[] nativeToH5 = new String[]{};
	/**
	 * True while the list shows sCheeseStrings and false while it shows nativeToH5. It decides
	 * what a tap does, whether a long press removes a row, and whether changes to nativeToH5 are
	 * redrawn at once.
	 */
	boolean jumpByUrl = true;
	private Button testH5Button, testH5ToNativeButton, testNativeToH5Button,loadH5Button,envButton;
	private CheckBox localDebugBox;	
	/**
	 * Names the preferences file that holds both "kLastTestUrlKey" and the two environment flags
	 * below. When neither flag is set, the code treats the environment as UAT.
	 */
	public static final String kLastTestUrlInfoKey = "kLastTestUrlInfoKey";
	public static final String kFATKey="kFATKey";//FAT环境
	public static final String kLPTKey="kLPTKey";//LPT环境
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_acitvity_h5setting_layout);
		localDebugBox = (CheckBox) findViewById(R.id.open_local);
		testH5Button = (Button) findViewById(R.id.test_h5);
		testH5ToNativeButton = (Button) findViewById(R.id.test_h5_to_native);
		envButton = (Button) findViewById(R.id.env_btn);
		// Must run after envButton is bound on the line above, because refreshEnvButton sets its
		// text.
		refreshEnvButton();
		loadH5Button = (Button) findViewById(R.id.load_h5);
		testNativeToH5Button = (Button) findViewById(R.id.test_native_to_h5);
		h5NativeList = (ListView) findViewById(R.id.list_h5_native);
		h5NativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(jumpByUrl){
					// Each row is an android.R.layout.simple_list_item_1 view, whose root is a
					// TextView, so the cast holds and the row text is the URL itself.
					IntentHandlerUtil.isJumpByUrl(((TextView)view).getText().toString());
				} else {
					String url = ((TextView)view).getText().toString();
					goH5Container(url);
				}
			}
		});
		// Returns true in both modes, so the long press is always consumed and no tap follows it.
		// Rows are removed only in native-to-H5 mode.
		h5NativeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(!jumpByUrl){
					String url = ((TextView)view).getText().toString();
					List<String> nativeToH5List = new ArrayList<String>();
					nativeToH5List.addAll(Arrays.asList(nativeToH5));
					// Only the first match is removed; the add paths skip URLs already present, so
					// there is normally just one.
					int i = nativeToH5List.indexOf(url);
					if(i >= 0){
						nativeToH5List.remove(i);
					}
					// The old adapter still points at the previous array, so a new adapter is
					// needed for the removal to show.
					nativeToH5 = nativeToH5List.toArray(new String[nativeToH5List.size()]);
					h5NativeList.setAdapter(new ArrayAdapter<String>(H5Setting.this,android.R.layout.simple_list_item_1, nativeToH5));
				}
				return true;
			}
		});
		h5NativeList.setVisibility(View.VISIBLE);
		// The list starts in sample-URL mode, which matches jumpByUrl's initial true.
		h5NativeList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, sCheeseStrings));
		
		testH5Button.setOnClickListener(this);
		testH5ToNativeButton.setOnClickListener(this);
		testNativeToH5Button.setOnClickListener(this);
		loadH5Button.setOnClickListener(this);
		envButton.setOnClickListener(this);
		
		// Restores the persisted flag, which is stored as the string "1" or "0". If no record
		// exists, H5URL.kIs_Debug_Local keeps whatever value it already had.
		if(OtherDBUtil.getUserInfoByKey("kIs_Debug_Local", "kIs_Debug_Local", "kIs_Debug_Local") != null){
			H5URL.kIs_Debug_Local = "1".equals(OtherDBUtil.getUserInfoByKey("kIs_Debug_Local", "kIs_Debug_Local", "kIs_Debug_Local").getItem_value());
		}
		// The box is set before the listener is attached at the next step, so restoring the state
		// does not persist the flag again or trigger the unzip.
		if(H5URL.kIs_Debug_Local){
			localDebugBox.setChecked(true);
		} else {
			localDebugBox.setChecked(false);
		}
		localDebugBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				H5URL.kIs_Debug_Local = isChecked;
				// Written as "1"/"0" so the read in onCreate can compare it with "1".
				OtherDBUtil.setUserInfo("kIs_Debug_Local", "kIs_Debug_Local", "kIs_Debug_Local", H5URL.kIs_Debug_Local ? "1" : "0", false);
				if (H5URL.kIs_Debug_Local) {
		    		try {
		    			// Runs on the UI thread, unlike the loader path. If unzipping throws, the
		    			// delete below is skipped, so webapp.zip stays in place and is tried again
		    			// the next time the box is checked.
		    			File zipFileSrc = new File(Environment.getExternalStorageDirectory() + File.separator+"webapp.zip");
		    			if(zipFileSrc.exists()){
		    				//解压到SD卡根目录
		    				File unzipFiles = new File(Environment.getExternalStorageDirectory() + File.separator);
		    				unzipFiles.mkdirs();
            				FileUtil.unZipFile(zipFileSrc, unzipFiles);		
            				//然后删除压缩包
            				zipFileSrc.delete();
		    			}
					} catch (ZipException e) {
						// Failures are only logged; the flag stays on and stays persisted.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
			}			
		});
		
		// Prefills the field with the last URL saved by goH5Container. An empty value shows a hint
		// listing the accepted forms instead.
		String testUrl = getSharedPreferences(kLastTestUrlInfoKey, Context.MODE_PRIVATE).getString("kLastTestUrlKey", "");
		EditText h5_path = (EditText)findViewById(R.id.h5_path);
		if(!StringUtil.emptyOrNull(testUrl)){
			h5_path.setText(testUrl);
		} else {
			h5_path.setHint("http://,ctrip://,/car/index.html");
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public Loader<Object> onCreateLoader(int arg0, final Bundle bundle) {
		return new CtripTaskLoader<Object>(this) {
			@Override
			public Object loadInBackground(int id) {
				String root = bundle.getString("root");
                String src = bundle.getString("src");
                String textValue = bundle.getString("text");
                try {
					FileUtil.unZipFile(new File(src), new File(root));
				} catch (ZipException e) {
					e.printStackTrace();
					deleteDir(new File(bundle.getString("dir")));
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					deleteDir(new File(bundle.getString("dir")));
					return null;
				}
                return "file://"+Environment.getExternalStorageDirectory().getPath()
                		+File.separator+"webapp"+textValue;
			}
			
		};
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Null means the unzip failed; the user gets a toast and nothing is opened or recorded.
		if(data == null){
			CommonUtil.showToast("测试包解压失败");
			return;
		}
		CtripH5Manager.goToH5Container(this, (String)data, "");
		// goH5Container already appended this same path before starting the loader, so the indexOf
		// check usually finds it and nothing is added. It is re-added only if the row was
		// long-pressed away in the meantime.
		List<String> nativeToH5List = new ArrayList<String>();
		nativeToH5List.addAll(Arrays.asList(nativeToH5));
		if(nativeToH5List.indexOf(data) == -1){
			nativeToH5List.add((String)data);
			nativeToH5 = new String[nativeToH5List.size()];
			nativeToH5 = nativeToH5List.toArray(nativeToH5);
			if(!jumpByUrl){
				h5NativeList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, nativeToH5));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Opens a fixed hybrid test page with a fixed title and page ID; the last argument is
		// passed through to CtripH5Manager as given.
		if(v.getId() == R.id.test_h5){
			CtripH5Manager.goToH5Container(this, "http://10.2.57.11/hapi/qunit/m.html?disable_webview_cache_key=1", "Hybrid测试框架","AUTO_TEST_PAGE_ID", true);
		} else if(v.getId() == R.id.test_h5_to_native){
			// Switches to sample-URL mode: taps become deep-link jumps and long presses do
			// nothing.
			jumpByUrl = true;
			h5NativeList.setVisibility(View.VISIBLE);
			h5NativeList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, sCheeseStrings));
		} else if(v.getId() == R.id.test_native_to_h5){
			// Switches to the session list: taps reopen pages through goH5Container and long
			// presses remove rows.
			jumpByUrl = false;
			h5NativeList.setVisibility(View.VISIBLE);
			h5NativeList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, nativeToH5));
		} else if(v.getId() == R.id.load_h5){
			String url = ((EditText)findViewById(R.id.h5_path)).getText().toString();
			if(url != null){
				// The prefix check ignores case. Scheme URLs are dispatched as deep links, and
				// everything else, including http URLs and relative paths, goes to goH5Container.
				if(url.toLowerCase().startsWith("ctrip://")){
					IntentHandlerUtil.isJumpByUrl(url);
				} else {
					goH5Container(url);
				}
			}			
		}else if(v.getId()==R.id.env_btn){
			// Cycles UAT → FAT → LPT → UAT. Both flags are written on every press, so after a
			// press at most one is set. If both were somehow set, LPT is checked first, so both
			// are cleared. Each flag is committed in its own edit.
			SharedPreferences shardPreferences=getSharedPreferences(kLastTestUrlInfoKey, Context.MODE_PRIVATE);
			boolean FAT=shardPreferences.getBoolean(kFATKey, false);
			boolean LPT=shardPreferences.getBoolean(kLPTKey, false);
			if(LPT){
				shardPreferences.edit().putBoolean(kFATKey, false).commit();
				shardPreferences.edit().putBoolean(kLPTKey, false).commit(); 
			}else if(FAT){
				shardPreferences.edit().putBoolean(kFATKey, false).commit();
				shardPreferences.edit().putBoolean(kLPTKey, true).commit(); 
			}
			else{
				shardPreferences.edit().putBoolean(kFATKey, true).commit(); 
				shardPreferences.edit().putBoolean(kLPTKey, false).commit();
			}
			refreshEnvButton();
		}
	}
	
	/**
	 * Uses the same priority as onClick, checking LPT first, so the label always names the state
	 * the next press moves away from.
	 */
	private void refreshEnvButton(){
		SharedPreferences shardPreferences=getSharedPreferences(kLastTestUrlInfoKey, Context.MODE_PRIVATE);
		boolean FAT=shardPreferences.getBoolean(kFATKey, false);
		boolean LPT=shardPreferences.getBoolean(kLPTKey, false);
		if(LPT){
			envButton.setText("当前LPT，点击切换UAT");
		}else if(FAT){
			envButton.setText("当前FAT，点击切换LPT");
		}else{
			envButton.setText("当前UAT，点击切换FAT");
		}
	}
	
	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. listFiles returns
	 * null for a plain file, which ends the recursion. Results of delete are ignored, so a partial
	 * failure is silent.
	 */
	private static void deleteDir(File dir){
		File[] children = dir.listFiles();
		if(children != null){
			for(File child : children){
				deleteDir(child);
			}
		}
		dir.delete();
	}
	
	/**
	 * Does nothing for null or empty input. An input that is neither absolute nor starting with
	 * "/", such as "car/index.html", leaves path empty and is ignored as well.
	 */
	public void goH5Container(String url){
		 if(!StringUtil.emptyOrNull(url)){
    		final String pattern = "/";
			final String host = "http://";
			final String ctrip = "ctrip://";
			String path = "";
			// true while the page is still being unzipped by the loader, which opens it when done
			boolean isJumpByPath = false;
			SharedPreferences shardPreferences = this.getSharedPreferences(kLastTestUrlInfoKey, Context.MODE_PRIVATE);
			// Case-insensitive. Absolute URLs are saved as the last URL and opened in the advanced
			// container; scheme URLs are not dispatched as deep links here.
			if(url.toLowerCase().startsWith(host) || url.toLowerCase().startsWith(ctrip)){
				//纯正的网址
				path = url;
				shardPreferences.edit().putString("kLastTestUrlKey", url).commit();
			}
			else if(url.startsWith(pattern)){
				//相对地址
				String[] paths = url.split(pattern);
				if(paths != null && paths.length > 1){
					File rootLocalFile = new File(Environment.getExternalStorageDirectory().getPath()
							+ File.separator + "webapp" + File.separator + paths[1]);
					// The file URL is built before any existence check, so when the folder already
					// exists it is opened directly. In that case it is not saved as the last URL.
					path = "file://" + Environment.getExternalStorageDirectory().getPath()
							+ File.separator + "webapp"+url;
					// When the folder is missing, the code looks for "<storage>/car.zip" at the
					// storage root, for example.
					if(!rootLocalFile.exists()){
						//sd卡webapp目录不存在，就检查是否是zip压缩包
						String rootZipPath = Environment.getExternalStorageDirectory().getPath()+ File.separator + paths[1] + ".zip";
						File rootLocalZipFile = new File(rootZipPath);
						if(!rootLocalZipFile.exists()){
							//压缩包也不存在，提示一下在sd卡存放文件
							CommonUtil.showToast("添加测试路径有误,请拷贝"+paths[1] + ".zip" + "测试包到SD卡根目录中！");
							// Returns before anything is recorded or saved.
							return;
						} else {
							//如果是压缩包，解压到webapp目录，给webview加载
							isJumpByPath = true;
							// The folder is created before the unzip. The loader deletes it again
							// on failure, so a failed attempt does not leave an empty folder that
							// would make later calls skip the zip check.
							rootLocalFile.mkdirs();
							Bundle bundle = new Bundle(); 
							bundle.putString("root", Environment.getExternalStorageDirectory().getPath()
	                				+ File.separator + "webapp");
	            			bundle.putString("src", rootLocalZipFile.getAbsolutePath());
							bundle.putString("text", url);
							bundle.putString("dir", rootLocalFile.getAbsolutePath());
							// restartLoader with id 1 replaces any earlier loader with that id.
							// forceLoad starts it, and the result arrives in onLoadFinished.
							getSupportLoaderManager().restartLoader(1, bundle, this).forceLoad();	
							shardPreferences.edit().putString("kLastTestUrlKey", url).commit();
						}
					}
				}
            }
			if(!StringUtil.emptyOrNull(path)){
				List<String> nativeToH5List = new ArrayList<String>();
				nativeToH5List.addAll(Arrays.asList(nativeToH5));
				// Duplicates are skipped, so each path appears once in the session list.
				if(nativeToH5List.indexOf(path) == -1){
					nativeToH5List.add(path);
					nativeToH5 = new String[nativeToH5List.size()];
					nativeToH5 = nativeToH5List.toArray(nativeToH5);
					// In sample-URL mode the list is not redrawn; the new row appears when the
					// native-to-H5 button rebuilds the adapter.
					if(!jumpByUrl){
						h5NativeList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, nativeToH5));
					}
				}
				// When an unzip is pending, opening is left to onLoadFinished, so the page is
				// never loaded before its files exist.
				if(!isJumpByPath){
					CtripH5Manager.goToH5AdvContainer(this, path);
				}
			}
		}
	}
}
