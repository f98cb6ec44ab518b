/*
 * Builds a list whose first row is a fixed no-place entry, then appends nearby places from an
 * asynchronous AMap POI search. The search starts from the stored point and city. Its results
 * arrive in the listener and are added after the fixed row, so positions above 0 index into the
 * search results. A tap marks the row, returns its title or an empty string, and finishes.
 */
package com.torravel.shanduo.ui.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.dynamic.adapter.PoiItemAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择发布定位: the places around the last located point; the first row publishes no place.
 * Returns the chosen place as the extra "location" (empty for the first row).
 */
public class LocationListActivity extends BaseActivity {

    private ListView listView;
    private PoiItemAdapter adapter;
    private List<PoiItem> poiItems = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen works only with the search and the stored prefs.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_list;
    }

    @Override
    protected void initData() {
        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Prefs "location" is "longitude$latitude", as the login and splash screens store it.
        String[] lnglat = Prefs.getString("location", "0$0").split("\\$");
        // LatLonPoint takes latitude first, so the second part is passed before the first: with
        // "116.4$39.9" the point is latitude 39.9, longitude 116.4. The stored text must hold a
        // dollar with a number on each side, or parsing throws.
        LatLonPoint point = new LatLonPoint(Double.parseDouble(lnglat[1]), Double.parseDouble(lnglat[0]));
        // The fixed row is added before the adapter is set and before the search starts, and
        // results are only appended, so it stays at position 0.
        poiItems.add(new PoiItem("", point, "不显示位置", ""));
        listView = findViewById(R.id.listview);
        adapter = new PoiItemAdapter(this);
        adapter.setItems(poiItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Row 0 returns an empty string rather than its title, so the caller can tell no
                // place from a real one.
                intent.putExtra("location", position == 0 ? "" : poiItems.get(position).getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The keyword and type are empty and the city comes from prefs. The area is limited by the
        // 1000-metre bound set below, and only the first page of up to 20 places is fetched.
        PoiSearch.Query query = new PoiSearch.Query("", "", Prefs.getString("city", ""));
        query.setPageSize(20);
        query.setPageNum(1);
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // AMap reports success with code 1000. Any other code, or a missing result
                    // list, leaves only the fixed row.
                    if (resultCode == 1000 && poiResult != null && poiResult.getPois() != null) {
                        poiItems.addAll(poiResult.getPois());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            // If the search cannot be created, the error is only logged and the list keeps just
            // the fixed row.
            e.printStackTrace();
        }
    }
}
