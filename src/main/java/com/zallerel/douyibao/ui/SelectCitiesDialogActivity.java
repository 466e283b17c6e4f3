/*
 * Loads the bundled region JSON into provinces once and splits the incoming address to preselect
 * the three wheels. The wheels then stay consistent as the user scrolls: choosing a province
 * reloads cities and areas at index 0, and choosing a city reloads areas. setCities and setAreas
 * read from provinces by index, so provinces must be loaded before any wheel listener fires.
 * doSelect reads the selected indexes back, builds the space-separated address and returns it to
 * the caller.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Region picker: province, city and area wheels over the region list shipped in res/raw/cities.json
 * ([{"name":..,"city":[{"name":..,"area":[..]}]}]), plus the detail address. The "address" extra
 * ("province city area detail", or fewer parts, or "province-city-area detail" when an address is
 * edited) preselects the wheels and fills the detail. OK
 * returns result 1002 with "address" = the parts joined by single spaces; a city without areas
 * gives "province city detail".
 */
public class SelectCitiesDialogActivity extends BaseActivity {

    private WheelView wvProvince, wvCity, wvArea;
    private EditText editDetail;
    private Button btnOk;
    /**
     * The parsed region tree; it stays null if reading or parsing fails in initData.
     */
    private JSONArray provinces;
    private Intent it;
    private String TAG = "SelectCitiesDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cities);
        initView();
        initData();
    }

    private void initView() {
        wvProvince = (WheelView) findViewById(R.id.select_cities_content_province);
        wvCity = (WheelView) findViewById(R.id.select_cities_content_city);
        wvArea = (WheelView) findViewById(R.id.select_cities_content_area);
        editDetail = (EditText) findViewById(R.id.select_cities_content_detail_edit);
        btnOk = (Button) findViewById(R.id.select_cities_content_btn_ok);
        btnOk.setOnClickListener(new MyClickListener());
        wvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A new province resets city and area to their first entries, because the old
                // indexes may not exist in the new lists.
                setCities(selectedIndex, 0);
                setAreas(selectedIndex, 0, 0);
            }
        });
        wvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The province index is read from its wheel so that the areas come from the
                // matching city list.
                setAreas(wvProvince.getSeletedIndex(), selectedIndex, 0);
            }
        });
    }

    private void initData() {
        try {
            provinces = new JSONArray(readCities());
            it = getIntent();
            // The leading parts that name a known province, city and area preselect the wheels;
            // the remaining parts are the detail address. An edited address comes as
            // "province-city-area detail": the dashes of its region part split like spaces.
            String[] parts = it.getStringExtra("address").replaceFirst("^([^ -]*)-([^ -]*)-", "$1 $2 ").split(" ");
            int p = 0, c = 0, a = 0, n = 0;
            // Matching stops at the first part not found at its level. The indexes from that level
            // down stay 0, and that part plus all later parts go into the detail. Example: for
            // parts [P, X, 12], where X is not a city of P, p is P's index, c and a stay 0, and
            // the detail is "X 12".
            if (n < parts.length && names(provinces).indexOf(parts[n]) >= 0) {
                p = names(provinces).indexOf(parts[n]);
                n++;
                // Cities are searched only inside the matched province, so a city name given
                // without its province never matches.
                JSONArray cities = provinces.getJSONObject(p).getJSONArray("city");
                if (n < parts.length && names(cities).indexOf(parts[n]) >= 0) {
                    c = names(cities).indexOf(parts[n]);
                    n++;
                    JSONArray areas = cities.getJSONObject(c).getJSONArray("area");
                    if (n < parts.length && strings(areas).indexOf(parts[n]) >= 0) {
                        a = strings(areas).indexOf(parts[n]);
                        n++;
                    }
                }
            }
            StringBuilder detail = new StringBuilder();
            for (int i = n; i < parts.length; i++) {
                // Empty parts produced by repeated spaces are skipped, so "a  b" becomes the
                // detail "a b".
                if (!parts[i].equals("")) {
                    if (detail.length() > 0) {
                        detail.append(" ");
                    }
                    detail.append(parts[i]);
                }
            }
            // Items are set before the selection. The city and area wheels are then filled for the
            // preselected indexes.
            wvProvince.setItems(names(provinces));
            wvProvince.setSeletion(p);
            setCities(p, c);
            setAreas(p, c, a);
            editDetail.setText(detail.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without newlines, which JSON parsing tolerates between tokens.
     */
    private String readCities() throws IOException {
        InputStream in = getResources().openRawResource(R.raw.cities);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    private void setCities(int province, int city) {
        try {
            wvCity.setItems(names(provinces.getJSONObject(province).getJSONArray("city")));
            wvCity.setSeletion(city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAreas(int province, int city, int area) {
        try {
            wvArea.setItems(strings(provinces.getJSONObject(province).getJSONArray("city")
                    .getJSONObject(city).getJSONArray("area")));
            wvArea.setSeletion(area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects each object's "name" in array order, so a list index equals the array index used by
     * the wheels.
     */
    private List<String> names(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i).getString("name"));
        }
        return list;
    }

    /**
     * Works on arrays of plain strings, which is how the area lists are stored.
     */
    private List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * The detail is required: the caller tells the parts apart by their count.
     */
    private void doSelect() {
        String detail = editDetail.getText().toString();
        // An empty detail stops here with a toast, and the screen stays open.
        if (detail.length() <= 0) {
            T.showShort(getApplicationContext(), "请输入详细地址");
            return;
        }
        try {
            int p = wvProvince.getSeletedIndex();
            int c = wvCity.getSeletedIndex();
            JSONArray cities = provinces.getJSONObject(p).getJSONArray("city");
            JSONArray areas = cities.getJSONObject(c).getJSONArray("area");
            String address = provinces.getJSONObject(p).getString("name") + " "
                    + cities.getJSONObject(c).getString("name") + " ";
            // The guard keeps getString from running on an empty area list, where it would throw,
            // so the area part is left out.
            if (areas.length() > 0) {
                address = address + areas.getString(wvArea.getSeletedIndex()) + " ";
            }
            address = address + detail;
            Log.d(TAG, "address=" + address);
            it = new Intent();
            it.putExtra("address", address);
            setResult(1002, it);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_cities_content_btn_ok:
                    doSelect();
                    break;
                default:
                    break;
            }
        }
    }
}
