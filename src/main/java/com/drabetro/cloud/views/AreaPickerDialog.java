/*
 * Builds a dialog pinned to the bottom of the screen with three linked wheels for province, city
 * and county, filled from a bundled city.json asset. The constructor parses the asset once into a
 * province array and two maps keyed by name: province to cities and city to areas. A change on one
 * wheel rebuilds the wheels below it. A province change reloads the city wheel and, through it,
 * the county wheel. A city change reloads only the county wheel. onChanged keeps the index fields
 * and selected names in step, show can preselect the wheels by name, and confirm passes both names
 * and indexes to the listener.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.utils.wheelview.OnWheelChangedListener;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.cloud.utils.wheelview.adapter.ArrayWheelAdapter;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.StringUtils;

import app.crypto.AssetReader;

import java.util.HashMap;
import java.util.Map;

public class AreaPickerDialog implements OnWheelChangedListener {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private Context context;
    private Dialog dialog;
    private JSONObject cityJson;
    private String[] provinces;
    /**
     * Cities for each province name. A province whose entry has no city array gets no key here.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Area names are keyed by city name alone. If two provinces have a city with the same name,
     * they share one entry, and the one parsed later replaces the earlier.
     */
    private Map<String, String[]> areaMap = new HashMap<>();
    /**
     * Java starts these at 0. onChanged updates them, and show overwrites them with findIndex
     * results, which may be -1.
     */
    private int provinceIndex;
    private int cityIndex;
    private int areaIndex;
    /**
     * These names go to the listener on confirm. selectedCity and selectedArea are null when the
     * data has no entry for the current level.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    private AreaPickerListener listener;

    public AreaPickerDialog(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_areapicker, null);
        dialog = new Dialog(context, R.style.AreaPickerDialogStyle);
        // Bottom gravity with zero decor padding lets the picker sit flush against the lower edge
        // of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        provinceWheel = view.findViewById(R.id.province);
        cityWheel = view.findViewById(R.id.city);
        countyWheel = view.findViewById(R.id.county);
        // This must run before the province adapter is built, because it fills provinces. If the
        // asset cannot be read or has no citylist, provinces stays null.
        parseCityJson();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, provinces));
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        countyWheel.addChangingListener(this);
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        countyWheel.setVisibleItems(5);
        dialog.setContentView(view);
        view.findViewById(R.id.alertdialog_addresspicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm reports the selection but does not dismiss. The listener receives the dialog and
        // decides whether to close it. If no listener is set, nothing is sent.
        view.findViewById(R.id.alertdialog_addresspicker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNamesSelected(dialog, selectedProvince, selectedCity, selectedArea);
                    listener.onIndexesSelected(dialog, provinceIndex, cityIndex, areaIndex);
                }
            }
        });
        // No change event has fired yet, so this seeds the city and county wheels and the selected
        // names from the province wheel's current item.
        onProvinceChanged();
    }

    /**
     * Returns the position of the first entry equal to selected. It returns -1 when the list is
     * null, the name is empty or nothing matches. On a hit, msg chooses which field records it: 1
     * for province, 2 for city, 3 for area, and any other value records nothing. Example: info
     * {"X","Y"} with selected "Y" and msg 2 sets cityIndex to 1 and returns 1.
     */
    private int findIndex(int msg, String[] info, String selected) {
        if (info == null) {
            return -1;
        }
        if (StringUtils.isEmpty(selected)) {
            return -1;
        }
        for (int i = 0; i <= info.length - 1; i++) {
            if (selected.equals(info[i])) {
                switch (msg) {
                    case 1:
                        provinceIndex = i;
                        break;
                    case 2:
                        cityIndex = i;
                        break;
                    case 3:
                        areaIndex = i;
                        break;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Expects an object whose citylist array holds provinces, each with a name and a city array.
     * Each city has a name and an area array of plain strings. A province or city missing its
     * child array keeps its name in the parent list but gets no map entry, and its wheel later
     * shows a single empty item.
     */
    private void parseCityJson() {
        if (cityJson == null) {
            try {
                // A read failure is only printed. The null check below then leaves provinces and
                // both maps empty.
                cityJson = FastJsonTools.createJsonBean(AssetReader.readAsset(context, "city.json", "utf-8"), JSONObject.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (cityJson == null) {
            return;
        }
        try {
            JSONArray provinceJsonArray = cityJson.getJSONArray("citylist");
            if (provinceJsonArray == null) {
                return;
            }
            provinces = new String[provinceJsonArray.size()];
            for (int i = 0; i < provinceJsonArray.size(); i++) {
                //遍历省
                JSONObject provinceJson = provinceJsonArray.getJSONObject(i);
                String provinceName = provinceJson.getString("name");
                provinces[i] = provinceName;
                JSONArray cityJsonArray;
                try {
                    // A missing or wrongly typed city array skips only this province's map entry.
                    // Its name is already stored in provinces.
                    cityJsonArray = provinceJson.getJSONArray("city");
                } catch (Exception e1) {
                    continue;
                }
                if (cityJsonArray == null) {
                    continue;
                }
                String[] cities = new String[cityJsonArray.size()];
                for (int j = 0; j < cityJsonArray.size(); j++) {
                    //遍历市
                    JSONObject cityJson = cityJsonArray.getJSONObject(j);
                    String cityName = cityJson.getString("name");
                    cities[j] = cityName;
                    JSONArray areaJsonArray;
                    try {
                        areaJsonArray = cityJson.getJSONArray("area");
                    } catch (Exception ex) {
                        continue;
                    }
                    if (areaJsonArray == null) {
                        continue;
                    }
                    String[] areas = new String[areaJsonArray.size()];
                    for (int k = 0; k < areaJsonArray.size(); k++) {
                        //遍历县
                        String areaName = areaJsonArray.getString(k);
                        areas[k] = areaName;
                    }
                    areaMap.put(cityName, areas);
                }
                cityMap.put(provinceName, cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the parsed tree once the arrays and maps are filled, so a later call would read
        // the asset again.
        cityJson = null;
    }

    /**
     * The local provinceIndex shadows the field, so this uses the wheel's position and leaves the
     * field alone. A province with no cities gets a one-item wheel holding an empty string. The
     * city wheel is reset to its first item before the county wheel is rebuilt.
     */
    private void onProvinceChanged() {
        int provinceIndex = provinceWheel.getCurrentItem();
        selectedProvince = provinces[provinceIndex];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        int cityIndex = 0;
        cityWheel.setCurrentItem(cityIndex);
        onCityChanged();
    }

    /**
     * Looks the city up again through selectedProvince, so onProvinceChanged must have set it.
     * With no city list, selectedCity becomes null. The HashMap lookups below then return null,
     * which gives a placeholder county wheel and a null area.
     */
    private void onCityChanged() {
        int cityIndex = cityWheel.getCurrentItem();
        String[] cities = cityMap.get(selectedProvince);
        selectedCity = cities == null ? null : cities[cityIndex];
        //设置第一个默认区
        if (areaMap != null && areaMap.get(selectedCity) != null && areaMap.get(selectedCity).length > 0) {
            // The county wheel is reset to item 0 below, so the selected area defaults to that
            // first entry.
            selectedArea = areaMap.get(selectedCity)[0];
        } else {
            selectedArea = null;
        }

        String[] areas = areaMap.get(selectedCity);
        if (areas == null) {
            areas = new String[]{""};
        }
        countyWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        int areaIndex = 0;
        countyWheel.setCurrentItem(areaIndex);
    }

    /**
     * A change on a higher wheel resets the lower indexes to 0 to match the wheels it rebuilds.
     * Example: moving the province wheel to 3 sets provinceIndex to 3, cityIndex and areaIndex to
     * 0, and rebuilds both lower wheels.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            provinceIndex = newValue;
            cityIndex = 0;
            areaIndex = 0;
            onProvinceChanged();
        } else if (wheel == cityWheel) {
            cityIndex = newValue;
            areaIndex = 0;
            onCityChanged();
        } else if (wheel == countyWheel) {
            areaIndex = newValue;
            String[] areas = areaMap.get(selectedCity);
            // With no area list the name becomes null, even though the placeholder item is shown.
            selectedArea = areas == null ? null : areas[areaIndex];
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public WindowManager.LayoutParams getWindowAttributes() {
        if (dialog == null)
            return new WindowManager.LayoutParams();
        return dialog.getWindow().getAttributes();
    }

    public void setWindowAttributes(WindowManager.LayoutParams params) {
        if (dialog != null) {
            dialog.getWindow().setAttributes(params);
        }
    }

    public void setListener(AreaPickerListener listener) {
        this.listener = listener;
    }

    //根据传进来的地名字查找对应的下标
    public void show(String firstName, String secondName, String thirdName) {
        // A call while the dialog is already visible is ignored, so the wheels are not moved under
        // the user.
        if (dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            provinceIndex = findIndex(1, provinces, firstName);
            // The city list is looked up by firstName and the area list by secondName. An unknown
            // province name therefore gives a null city list and cityIndex -1.
            cityIndex = findIndex(2, cityMap.get(firstName), secondName);
            areaIndex = findIndex(3, areaMap.get(secondName), thirdName);
            dialog.show();
            // The wheels move only when both province and city were found; otherwise they keep
            // their positions. The targets are copied first because onChanged resets cityIndex and
            // areaIndex to 0 whenever it handles a change on a higher wheel.
            if (provinceIndex != -1 && cityIndex != -1) {
                int targetCity = cityIndex;
                int targetArea = areaIndex;
                provinceWheel.setCurrentItem(provinceIndex);
                cityWheel.setCurrentItem(targetCity);
                // An unmatched county name leaves the county wheel untouched.
                if (targetArea == -1) {
                    return;
                }
                countyWheel.setCurrentItem(targetArea);
            }
        }
    }

    //回调接口
    public interface AreaPickerListener {
        void onNamesSelected(Dialog dialog, String firstName, String secondName, String thirdName);

        void onIndexesSelected(Dialog dialog, int provinceIndex, int cityIndex, int areaIndex);
    }
}
