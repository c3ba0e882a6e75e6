/*
 * Lets the user pick a local area from a list of area names sorted by pinyin, with a letter side
 * bar and a search box that filters as the user types; the tapped name goes back to the caller as
 * "cityName". When longitude and latitude arrive in the intent, the screen requests the area list
 * from the server, shows it and caches it under a key built from the category id. Without them it
 * reads the cached list on a background HandlerThread and posts it to uiHandler. showLocalCity
 * turns the names into sorted CityModel entries, feeds the adapter, rebuilds the side-bar letters
 * and reveals the current-area row. filterCities and updateLetters then work from the cityModels
 * list it stores.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CityAdapter;
import app.comment.StatusBarUtils2;
import app.crypto.PinyinHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.entities.CitynameList;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当地城市切换页面
 */
public class ChangeLocalCityActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    // 拼音转换
    private PinyinHelper pinyinHelper;
    // 根据拼音进行字符的排序
    private CityModel.PinyinComparator pinyinComparator;
    private EditText searchEditText;
    private TextView searchClearView;
    private SideBar sideBar;
    private CityAdapter adapter;
    private List<CityModel> cityModels;
    private LoadingView loadingView;
    private ListView cityListView;
    private RelativeLayout localCityLayout;
    private TextView cityTextView;
    private String longitude, latitude, categoryId;
    private OpenCmsClient requestClient;
    private String cacheKey;
    /**
     * The Handler is built without a looper while the activity is constructed on the main thread,
     * so it delivers the cached entity from the background thread to showLocalCity on the UI
     * thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CitynameList entity = (CitynameList) msg.obj;
            showLocalCity(entity);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.chagelocal_city;
    }

    @Override
    protected void initView() {
        localCityLayout = (RelativeLayout) findView(R.id.changcity_local);
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new CityModel.PinyinComparator();
        cityTextView = (TextView) findView(R.id.tv_city);
        cityListView = (ListView) findView(R.id.city_listview);
        cityListView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);

        TextView back = (TextView) findView(R.id.back);
        BgTool.setTextColorAndIcon(this, back, R.string.text_icon_back, R.color.color_333333, true);
        back.setOnClickListener(this);
        // 搜索框
        searchEditText = (EditText) findView(R.id.et_search);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        BgTool.setTextColorAndIcon(this, (TextView) findViewById(R.id.tv_search_icon), R.string.text_icon_search,
                com.zt.player.R.color.color_999999, true);
        searchClearView = (TextView) findViewById(R.id.search_clean);
        searchClearView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, searchClearView, R.string.text_icon_clear, R.color.color_19000000, true);
        findView(R.id.search_cancel).setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry is ignored while the loading view still reports loading. Otherwise it
                // goes to the server with the coordinates read at start-up.
                if (!loadingView.isLoading()) {
                    loadingView.showLoading();
                    requestLocalCity();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        Intent intent = getIntent();
        // The extras are read under these exact keys, spelled as written, so callers must use the
        // same keys.
        longitude = intent.getStringExtra("longitue");
        latitude = intent.getStringExtra("latitude");
        categoryId = intent.getStringExtra("strCatID");
        // The category id is folded into the cache key; for example, id "12" gives
        // "lbs_local_city_12". A missing id is concatenated as "null".
        cacheKey = "lbs_local_city_" + categoryId;

        loadingView.showLoading();
        // The server is asked only when both coordinates are present. Otherwise the user is told
        // the location is unavailable and the last saved list is shown instead.
        if (null != longitude && null != latitude) {
            requestLocalCity();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.cannot_location));
            loadCachedCity();
        }
        adapter = new CityAdapter(this, new ArrayList<CityModel>());
        cityListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.search_cancel:
                finishActi(this, 1);
                break;
            case R.id.search_clean:
                searchEditText.setText("");
                break;
        }
    }

    private void showLocalCity(CitynameList entity) {
        // A null entity, for example when nothing is cached, only clears the loading flag and
        // leaves the loading view as it is, so the retry button can fire again.
        if (entity == null) {
            loadingView.setIsLoading(false);
            return;
        }
        String[] local = entity.getAreaname();
        // The built list is kept as the full set that every search filters from.
        cityModels = buildCityModels(local);
        adapter.updateCities(cityModels);
        updateLetters(cityModels);
        cityTextView.setText(entity.getNowarea());
        loadingView.hideLoading();
        // The current-area row stays hidden until data has been shown.
        localCityLayout.setVisibility(View.VISIBLE);

    }

    private void filterCities(String nameOrPinyin) {
        // Nothing is filtered before any list has loaded.
        if (cityModels == null || cityModels.isEmpty()) return;
        List<CityModel> resultCities = new ArrayList<CityModel>();
        if (TextUtils.isEmpty(nameOrPinyin)) {
            // An empty query reuses the stored list object itself, so the sort below reorders
            // cityModels in place.
            resultCities = cityModels;
        } else {
            resultCities.clear();
            for (CityModel city : cityModels) {
                String cityName = city.getName();
                // A city matches if its name contains the text anywhere, or if its pinyin starts
                // with the text. Both tests are case-sensitive String checks; for example, the
                // text "州" matches every name that contains it.
                if (cityName.contains(nameOrPinyin) || pinyinHelper.toPinyin(cityName).startsWith(nameOrPinyin))
                    resultCities.add(city);
            }
        }
        // The results are sorted and the side-bar letters are rebuilt so the bar offers only
        // letters found in the filtered results.
        Collections.sort(resultCities, pinyinComparator);
        adapter.updateCities(resultCities);
        updateLetters(resultCities);
    }

    /**
     * Each name becomes a CityModel whose sort letter is the upper-cased first character of its
     * pinyin when that character is A to Z, and "#" otherwise. For example, pinyin starting with
     * "m" gives "M", and pinyin starting with a digit gives "#". substring(0, 1) throws on an
     * empty pinyin, so toPinyin must return at least one character for every name.
     */
    public List<CityModel> buildCityModels(String[] cityNames) {
        List<CityModel> cities = new ArrayList<CityModel>();
        for (int i = 0; i < cityNames.length; i++) {
            CityModel cityModel = new CityModel();
            cityModel.setName(cityNames[i]);
            // 汉字转换成拼音
            String pinyin = pinyinHelper.toPinyin(cityNames[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                cityModel.setSortLetters(sortString.toUpperCase());
            } else {
                cityModel.setSortLetters("#");
            }
            cities.add(cityModel);
        }
        Collections.sort(cities, pinyinComparator);
        return cities;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            cityListView.setSelection(position);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the box holds text.
        searchClearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Filtering runs on every keystroke with the raw, untrimmed text.
        filterCities(s.toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // On the search key the text is trimmed. Blank text shows a hint and returns false,
        // leaving the action unhandled; any other text closes the keyboard and filters.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                return handled;
            }
            closeKeyboard();
            filterCities(searchEditText.getText().toString().trim());
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, so after a search the position refers to the filtered
        // list, not the full one.
        CityModel cityModel = (CityModel) adapter.getItem(position);
        String cityName = cityModel.getName();
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(RESULT_OK, intent);
        // This path closes with finish(), while the back and cancel buttons go through finishActi.
        finish();
    }

    /**
     * A linear equality scan. It returns false for a null or empty list or a null string.
     */
    private boolean containsLetter(List<String> letters, String str) {
        if (letters == null || letters.size() == 0 || str == null) return false;
        for (String letter : letters) {
            if (str.equals(letter)) return true;
        }
        return false;
    }

    /**
     * Collects the distinct sort letters in the order they first appear in the already-sorted
     * models. For example, models lettered A, A, B, B, D give the bar A, B, D. An empty or null
     * list passes null to the side bar.
     */
    private void updateLetters(List<CityModel> cityModels) {
        if (cityModels == null || cityModels.size() == 0) {
            sideBar.setLetters(null);
            return;
        }
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < cityModels.size(); i++) {
            String letter = cityModels.get(i).getSortLetters();
            if (!containsLetter(letters, letter)) {
                letters.add(letter);
            }
        }
        sideBar.setLetters(letters.toArray(new String[letters.size()]));
    }

    private void loadCachedCity() {

        // A one-off thread reads the cache off the UI thread, posts the result to uiHandler, then
        // quits so the thread ends after this single message.
        final HandlerThread thread = new HandlerThread("query");
        thread.start();

        new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

                CitynameList entity = (CitynameList) AppUtil.loadDataFromLocate(
                        ChangeLocalCityActivity.this, cacheKey);

                // The entity rides in the message's obj with what = 1. A null result reaches
                // showLocalCity, which handles null.
                uiHandler.obtainMessage(1, entity).sendToTarget();
                thread.quit();

            }
        }.sendEmptyMessage(1);
    }

    private void requestLocalCity() {
        // The client is kept so onDestroy can cancel the request.
        requestClient = CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, CitynameList.class, new CmsSubscriber<CitynameList>(this) {
            @Override
            public void onSuccess(CitynameList data) {
                showLocalCity(data);
                // The list is shown first and then written to the cache in the background, so the
                // cache holds the last successful server response for the no-location path.
                saveCityCache(data);
            }

            @Override
            public void onFailure(String description) {
                showToast(R.string.dataisfail);
                loadingView.showLoadFailed();
            }
        });
    }

    /**
     * The entity is declared final so the anonymous Handler can capture it and write it on the
     * "save" thread, which quits after that one write.
     */
    private void saveCityCache(final CitynameList entity) {
        final HandlerThread thread = new HandlerThread("save");
        thread.start();

        new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(ChangeLocalCityActivity.this,
                        cacheKey, entity);
                thread.quit();
            }
        }.sendEmptyMessage(1);
    }
}
