/*
 * Lets the user pick up to three chat abilities from a tag cloud and returns them to the calling
 * screen. initData first tries the cached JSON stored under "cache_ability" and turns its keys and
 * values into a map of ability id to label. When that cache is empty or "{}", it asks
 * AbilityPresenter to load the abilities instead, and the result arrives through showParams.
 * showParams shuffles the entries, fills the parallel labels and ids lists, and binds them to the
 * TagFlowLayout. The commit button reads the selected tag positions back through those two lists
 * and finishes with RESULT_OK.
 */
package com.torravel.shanduo.ui.person;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.person.presenter.AbilityPresenter;
import com.torravel.shanduo.ui.person.view.ProfileView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.FlowLayout.FlowLayout;
import com.torravel.shanduo.wdiget.FlowLayout.TagAdapter;
import com.torravel.shanduo.wdiget.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AbilityActivity extends BaseActivity implements ProfileView {
    /**
     * Tag texts in display order; ids holds the matching ability id at the same index, so one
     * selected tag position reads both lists.
     */
    private List<String> labels;
    private List<String> ids;
    private ImageView backView;
    private TextView commitView;
    private TagFlowLayout tagLayout;
    /**
     * Map of ability id to label, kept in shuffled order and rebuilt on each showParams call.
     */
    private Map<String, String > abilityMap;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initData() {
        initViews();

        String jsonStr = CacheManager.get(this).getString("cache_ability");
        // A missing or empty cache, or the literal "{}", falls through to a presenter load. A
        // cached object is copied key by key into a map of ability id to label. A JSON parse error
        // is only printed, so no tags are shown.
        if(!CommonUtils.isEmptyString(jsonStr) && !jsonStr.equals("{}")) {
            Map<String, String> json = new HashMap<>();
            try {
                JSONObject object = new JSONObject(jsonStr);
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    json.put(key, object.getString(key));
                }
                showParams(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ((AbilityPresenter) presenter).loadAbility();
        }
    }


    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        commitView = (TextView) findViewById(R.id.tv_commit);
        tagLayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Integer> selectedList= tagLayout.getSelectedList();
                // With nothing selected, a toast is shown and the screen stays open.
                if(selectedList.size()==0){
                    ToastUtil.showToast(AbilityActivity.this  , "请选择聊天能力");
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer abilityIdBuffer = new StringBuffer();
                // Each selected position appends its label plus "/" and its id plus ",". For
                // example, positions 0 and 2 of labels A, B, C with ids x, y, z give "A/C/" and
                // "x,z,", in the set's iteration order. Both results keep a trailing separator.
                for(Iterator<Integer> iterator = selectedList.iterator(); iterator.hasNext();) {
                    Integer index =iterator.next();
                    stringBuffer.append(labels.get(index));
                    stringBuffer.append("/");
                    abilityIdBuffer.append(ids.get(index));
                    abilityIdBuffer.append(",");
                }

                Intent intent = new Intent();
                intent.putExtra("ability", stringBuffer.toString());
                intent.putExtra("abilityid", abilityIdBuffer.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    protected AbilityPresenter buildPresenter() {
        return new AbilityPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ability;
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showParams(Map<String, String> abilities) {
        // Null or empty input leaves the current tags unchanged.
        if(abilities == null || abilities.size() == 0) {
            return;
        }
        // 随机比较，打乱标签顺序
        abilityMap = new TreeMap<>(new Comparator() {
            public int compare(Object a, Object b) {
                String one = (String) a;
                String two = (String) b;
                return compareRandomly(one, two);
            }

            public int compareRandomly(String a, String b) {
                // Each call draws two whole numbers from 0 to 9 and returns their difference; 3
                // and 7 give -4, so a sorts first. A tie returns 1 instead of 0, so no two keys
                // ever compare equal and putAll keeps every entry.
                int num1 = (int) (Math.random() * 10);
                int num2 = (int) (Math.random() * 10);
                int result = num1 - num2;
                if(result == 0) {
                    return 1;
                }
                return result;
            }
        });
        abilityMap.putAll(abilities);
        labels = new ArrayList<>();
        ids = new ArrayList<>();
        // Keys become ids and values become labels in the shuffled iteration order, which is also
        // the tag position order used on commit.
        for (Map.Entry<String, String> entry : abilityMap.entrySet()) {
            labels.add(entry.getValue());
            ids.add(entry.getKey());
        }
        // At most three tags can be selected at once.
        tagLayout.setMaxSelectCount(3);
        tagLayout.setAdapter(new TagAdapter<String>(labels) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AbilityActivity.this).inflate(R.layout.item_flow_ability,tagLayout, false);
                tv.setText(s);
                return tv;
            }

        });
    }
}
