/*
 * Lets the user pick a province, city and district from three chained spinners filled from a local
 * database file, then returns the choice to the caller. initData loads the provinces; selecting a
 * province loads its cities by the province's region id, and selecting a city loads its districts
 * the same way, all through DistrictsDao. The listeners keep the trimmed names and the district's
 * region id in fields, and the finish button sends them back. Every loader first checks that the
 * file exists and shows a toast when it is missing or the query returns null.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.DBDao.AddressUtil.FileUtils;
import com.brirozo.zhuangshiyigou.DBDao.AddressUtil.SDCardUtils;
import com.brirozo.zhuangshiyigou.DBDao.District;
import com.brirozo.zhuangshiyigou.DBDao.DistrictsDao;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DistrictsActivity extends AppCompatActivity {

    private Context context;
    private DistrictsDao districtsDao;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> districtsAdapter;
    /**
     * Each name list mirrors the District list below it in the same order, so one spinner position
     * indexes both, e.g. position 2 names provinceList.get(2).
     */
    private List<String> provinceStrList = new ArrayList<>();
    private List<String> cityStrList = new ArrayList<>();
    private List<String> districtsStrList = new ArrayList<>();
    private List<District> provinceList = new ArrayList<>();
    private List<District> cityList = new ArrayList<>();
    private List<District> districtList = new ArrayList<>();


    private String dbPath;
    private Spinner sp_province;
    private Spinner sp_city;
    private Spinner sp_districts;
    private Button finish_choose_button;
    private String districtRegionid;
    private String addProvince;
    private String addCity;
    private String addDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init only sets context and the DAO, so it can run before setContentView; initView must
        // run before initData because setSpProvince installs its adapter on sp_province.
        init();
        setContentView(R.layout.activity_districts);
        initView();
        initData();
    }

    private void init() {
        context = this;
        districtsDao = new DistrictsDao();
    }

    private void initView() {
        sp_province = (Spinner) findViewById(R.id.sp_province);
        sp_city = (Spinner) findViewById(R.id.sp_city);
        sp_districts = (Spinner) findViewById(R.id.sp_districts);
        finish_choose_button = (Button) findViewById(R.id.finish_choose_button);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Installing a new city adapter makes the city spinner report a selection in turn,
                // which loads that city's districts, so one province pick refreshes both lower
                // levels.
                int parentId = provinceList.get(position).getRegionid();
                getCitys(parentId);
                LogUtils.i("--------------------------------"+provinceStrList.get(position).trim());
                addProvince = provinceStrList.get(position).trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int parentId = cityList.get(position).getRegionid();
                getDistricts(parentId);
                LogUtils.i("--------------------------------"+cityStrList.get(position));
                addCity = cityStrList.get(position).trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_districts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stays null until a district of the current city is selected; the result then
                // carries a null region id.
                districtRegionid = districtList.get(position).getRegionid()+"";
                addDistrict = districtsStrList.get(position).trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //完成选择
        finish_choose_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("districtRegionid",districtRegionid);
                // The three names are joined with no separator, e.g. A, B and C give "ABC"; the
                // region id goes alone under "districtRegionid".
                intent.putExtra("address",addProvince+addCity+addDistrict);
                // Result code 0 is the same value as Activity.RESULT_CANCELED; the choice travels
                // only in the extras.
                DistrictsActivity.this.setResult(0,intent);
                DistrictsActivity.this.finish();
            }
        });
    }

    private void initData() {
        //区域数据的文件路径
        dbPath = SDCardUtils.getStoragePath(context, false) + File.separator + "aball360.db";
        if(FileUtils.isFileExist(dbPath)){
            List<District> list = districtsDao.getProvinces(context, dbPath);
            // Only null counts as a query failure; an empty list is accepted and leaves the
            // province spinner empty, so no city or district gets loaded.
            if(list != null){
                provinceList.clear();
                provinceList.addAll(list);
                setSpProvince();
            }else {
                Toast.makeText(context,"程序异常！",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context,"数据库文件不存在！",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Rebuilds the names from provinceList and installs a fresh adapter, replacing the old one
     * rather than notifying it.
     */
    private void setSpProvince() {
        provinceStrList.clear();
        for (int i = 0; i <provinceList.size() ; i++) {
            provinceStrList.add(provinceList.get(i).getName());
        }
        provinceAdapter = new ArrayAdapter<String>(context, R.layout.item_simple_spinner,provinceStrList);
        provinceAdapter.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        sp_province.setAdapter(provinceAdapter);
    }

    //获得省份下面的城市
    private void getCitys(int parentId) {
        if(FileUtils.isFileExist(dbPath)){
            List<District> list = districtsDao.getCitysByParentId(context,dbPath,parentId);
            if(list != null){
                cityList.clear();
                cityList.addAll(list);
                setSpCity();
            }else {
                Toast.makeText(context,"程序异常！",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context,"数据库文件不存在！",Toast.LENGTH_SHORT).show();
        }
    }
    private void setSpCity() {
        cityStrList.clear();
        for (int i = 0; i <cityList.size() ; i++) {
            cityStrList.add(cityList.get(i).getName());
        }
        cityAdapter = new ArrayAdapter<String>(context, R.layout.item_simple_spinner,cityStrList);
        cityAdapter.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        sp_city.setAdapter(cityAdapter);
    }

    /**
     * Same checks as getCitys, keyed by the selected city's region id.
     */
    private void getDistricts(int parentId) {
        if(FileUtils.isFileExist(dbPath)){
            List<District> list = districtsDao.getDistrictsByParentId(context,dbPath,parentId);
            if(list != null){
                // A city without districts fires no selection, so the previous city's district
                // must not be kept.
                districtRegionid = null;
                addDistrict = "";
                districtList.clear();
                districtList.addAll(list);
                setSpDistricts();
            }else {
                Toast.makeText(context,"程序异常！",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context,"数据库文件不存在！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The district listener pairs the name at a position in districtsStrList with the region id at
     * the same position in districtList, which this order keeps aligned.
     */
    private void setSpDistricts() {
        districtsStrList.clear();
        for (int i = 0; i <districtList.size() ; i++) {
            districtsStrList.add(districtList.get(i).getName());
        }
        districtsAdapter = new ArrayAdapter<String>(context, R.layout.item_simple_spinner,districtsStrList);
        districtsAdapter.setDropDownViewResource(R.layout.item_simple_spinner_dropdown);
        sp_districts.setAdapter(districtsAdapter);
    }
}
