/*
 * Flight debug settings screen whose controls write directly into static CtripConfig fields or
 * call flight routes on the Bus. onCreateView binds two order-id inputs with query buttons, two
 * flag checkboxes, an environment spinner, a static data button and a copy button. onClick
 * dispatches on view id. The last queried order ids live in static fields, so they refill the
 * inputs when the fragment is recreated in the same process.
 */
package ctrip.android.view.console.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.controller.CtripConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SettingFlightConfigFragment extends CtripBaseFragmentV2 implements View.OnClickListener{

    public static final String TAG = "SettingFlightConfigFragment";

    /**
     * The spinner position is stored as H5_FLIGHT_ORDER_ENVIRO, so the array order defines the
     * stored value; for example, 2 selects "UAT". Reordering the array changes what stored indexes
     * mean.
     */
    private static final String[] envNames = new String[]{
            "FAT19",
            "FAT36",
            "UAT",
            "BAOLEI",
            "PRO",
            "INCREMENT",
    };

    private EditText inlandOrderInput;
    private Button inlandInquireButton;
    /**
     * Static so the last query outlives this fragment instance; it is written only when a
     * non-empty id is queried.
     */
    private static String lastInlandOrderId = "";

    private EditText globalOrderInput;
    private Button globalInquireButton;
    private static String lastGlobalOrderId = "";

    private Button staticDataButton;

    private Button copyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_set_flightconfig_layout, null);
        inlandOrderInput = (EditText) contentView.findViewById(R.id.inland_orderid_input);
        inlandInquireButton = (Button) contentView.findViewById(R.id.inland_order_inquire);

        globalOrderInput = (EditText) contentView.findViewById(R.id.global_orderid_input);
        globalInquireButton = (Button) contentView.findViewById(R.id.global_order_inquire);
        inlandInquireButton.setOnClickListener(this);
        globalInquireButton.setOnClickListener(this);

        CheckBox cb = (CheckBox) contentView.findViewById(R.id.flight_order_h5_check);
        // Set before the listener is attached, so showing the current value does not write it back
        // to the config.
        cb.setChecked(CtripConfig.IS_FLIGHT_USE_H5);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CtripConfig.IS_FLIGHT_USE_H5 = isChecked;
            }
        });

        CheckBox cs = (CheckBox) contentView.findViewById(R.id.flight_order_service_check);
        cs.setChecked(CtripConfig.IS_FLIGHT_USE_SERVICE);
        cs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CtripConfig.IS_FLIGHT_USE_SERVICE = isChecked;
            }
        });

        Spinner spinner = (Spinner) contentView.findViewById(R.id.h5_enviroment);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, envNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored index must lie within envNames (0 to 5) for the selection to be valid.
        spinner.setSelection(CtripConfig.H5_FLIGHT_ORDER_ENVIRO, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CtripConfig.H5_FLIGHT_ORDER_ENVIRO = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Refills the inputs with the last queried ids, or leaves them empty before the first
        // query.
        inlandOrderInput.setText(lastInlandOrderId);
        globalOrderInput.setText(lastGlobalOrderId);

        staticDataButton = (Button) contentView.findViewById(R.id.flight_static_data_id);
        staticDataButton.setOnClickListener(this);

        copyButton = (Button) contentView.findViewById(R.id.button_copy);
        copyButton.setOnClickListener(this);
        return contentView;
    }

    /**
     * Copies the database file into a folder on external storage in one buffered read and write.
     * Streams are closed in the finally block whether or not the copy succeeds, and every
     * exception is only logged.
     */
    private void copyDatabase() {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ctrip");
            if (!file.exists()) {
                // Creates one directory level and ignores the result; a failure surfaces when the
                // output stream is opened and lands in the catch.
                file.mkdir();
            }
            File myfile = new File(file + "/ctrip.db");
            FileInputStream fis = new FileInputStream(
                    "/data/data/ctrip.android.watch/databases/ctrip.db");
            bis = new BufferedInputStream(fis);
            byte[] buffer = new byte[bis.available()];
            bis.read(buffer);
            fos = new FileOutputStream(myfile);
            fos.write(buffer);
            fos.close();
            bis.close();
            Toast.makeText(getActivity(), "数据库已经拷贝到/sdcard/ctrip/目录下，弄出来吧", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogUtil.d("挂了Exception", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                LogUtil.d("挂了Exception", e);
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                LogUtil.d("挂了Exception", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.inland_order_inquire){
            String orderinput = inlandOrderInput.getEditableText().toString();
            // Non-empty input is saved and passed as the route argument. Empty input only shows a
            // toast and keeps the previously saved id.
            if(!StringUtil.emptyOrNull(orderinput)){
                lastInlandOrderId = orderinput;
                Bus.callData(getActivity(),"flight/skipOrderDetailForTest", orderinput);
            }else{
                CommonUtil.showToast("请输入订单号");
            }

        }else if(id == R.id.global_order_inquire){
            String orderinput = globalOrderInput.getEditableText().toString();
            if(!StringUtil.emptyOrNull(orderinput)){
                lastGlobalOrderId = orderinput;
                Bus.callData(getActivity(),"flight/skipGlobalOrderDetailForTest", orderinput);
            }else{
                CommonUtil.showToast("请输入订单号");
            }
        }else if(id == R.id.flight_static_data_id){
            // Opens the flight static data test screen through the Bus, passing only the activity.
            Bus.callData(getActivity(),"flight/skipFlightIncrementStaticDataTest");
        }else if(id == R.id.button_copy){
            copyDatabase();

        }
    }
}
