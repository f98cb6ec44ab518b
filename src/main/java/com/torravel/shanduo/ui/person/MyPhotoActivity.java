/*
 * Shows the current user's own album as fragments in a ViewPager linked to a TabLayout, with one
 * of two header bars chosen by the user's sex from UserSession. Each header has its own back and
 * edit buttons. The edit buttons flip the shared isEditing flag and switch the fragment in
 * currentFragment into or out of edit mode. Changing tab updates currentFragment, leaves edit mode
 * and moves the underline indicator, so edit state never carries over to another tab. initData
 * must run before any click or tab event, since it fills the fragment list and the adapter those
 * handlers use.
 */
package com.torravel.shanduo.ui.person;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {

    /*************
     * 公用试图 *
     *************/
    private TabLayout tabLayout;

    /*************
     *  女生头部 *
     *************/
    private RelativeLayout girlTitleLayout;
    /**
     * Header shown for sex "1", with two underline views that mark the selected tab.
     */
    private ImageView backButton;
    private ImageView tabLine1;
    private ImageView tabLine2;
    private TextView editButton;

    /*************
     *  男生头部 *
     *************/
    private RelativeLayout boyTitleLayout;
    /**
     * Header shown for every other sex value, paired with the single public tab.
     */
    private ImageView backButton2;
    private TextView editButton2;

    /*************
     *   内容视图 *
     *************/
    private ViewPager viewPager;
    /**
     * titles and fragments are parallel lists handed to the adapter; index i of one describes
     * index i of the other.
     */
    private TabFragmentAdapter pagerAdapter;
    private List<String> titles;
    private List<BaseFragment> fragments;
    /**
     * Index and fragment of the tab now shown, set by the tab listener and, for the first tab, by
     * initWidgets.
     */
    private int currentPosition = 0;
    /**
     * One edit flag shared by both edit buttons; selecting a tab resets it to false.
     */
    private boolean isEditing = false;

    private Fragment currentFragment;

    @Override
    protected void initData() {
        initWidgets();
    }

    private void initWidgets() {
        girlTitleLayout = findViewById(R.id.rl_girl_title);
        backButton = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tab_indicator);
        tabLine1 = findViewById(R.id.tab_line1);
        tabLine2 = findViewById(R.id.tab_line2);
        editButton = findViewById(R.id.tv_edit);
        boyTitleLayout = findViewById(R.id.rl_boy_title);
        backButton2 = findViewById(R.id.iv_back2);
        editButton2 = findViewById(R.id.tv_edit2);
        viewPager = findViewById(R.id.viewpager);

        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editButton2.setOnClickListener(this);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // Gender "1" gets two tabs, public and private. Any other value gets a single public tab
        // with the other title bar. getSex() must not be null here.
        if (UserSession.getInstance().getSex().equals("1")) {
            girlTitleLayout.setVisibility(View.VISIBLE);
            boyTitleLayout.setVisibility(View.GONE);

            fragments.add(new PublicPhotoFragment());
            fragments.add(new PrivatePhotoFragment());
            titles.add("公开照");
            titles.add("私密照");
        } else {
            titles.add("我的相册");
            fragments.add(new PublicPhotoFragment());

            girlTitleLayout.setVisibility(View.GONE);
            boyTitleLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is created once and then kept.
        if (pagerAdapter == null) {
            pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        setupTabs();

        // Seeds the fragment for position 0 so the edit buttons work before any tab is selected.
        currentFragment = fragments.get(currentPosition);
    }

    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab ends edit mode: the label returns to edit and the new fragment's
                // edit mode is hidden. Only editButton is reset, since it belongs to the header
                // that has more than one tab.
                currentPosition = tab.getPosition();
                currentFragment = pagerAdapter.getItem(currentPosition);
                editButton.setText("编辑");
                editButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                isEditing = false;
                if (currentFragment instanceof PublicPhotoFragment) {
                    ((PublicPhotoFragment) currentFragment).hideEditMode();
                }
                if (currentFragment instanceof PrivatePhotoFragment) {
                    ((PrivatePhotoFragment) currentFragment).hideEditMode();
                }
                // Position 0 shows the first underline, position 1 the second, and any other
                // position hides both.
                switch (currentPosition) {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back2:
                finish();
                break;

            case R.id.tv_edit:
                toggleEdit();
                break;
            case R.id.tv_edit2:
                toggleSecondEdit();
                break;
        }
    }

    /**
     * Used by the single-tab header, whose only fragment is a PublicPhotoFragment, so the private
     * type is not checked.
     */
    public void toggleSecondEdit() {
        isEditing = !isEditing;
        if (isEditing) {
            if (currentFragment instanceof PublicPhotoFragment) {
                ((PublicPhotoFragment) currentFragment).showEditMode();
            }
        } else {
            if (currentFragment instanceof PublicPhotoFragment) {
                ((PublicPhotoFragment) currentFragment).hideEditMode();
            }
        }
        // While editing, the button reads cancel in the text_h2 color; otherwise it reads edit in
        // colorPrimary.
        if (isEditing) {
            editButton2.setText("取消");
            editButton2.setTextColor(getResources().getColor(R.color.text_h2));
        } else {
            editButton2.setText("编辑");
            editButton2.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Flips isEditing and applies it to whichever of the two fragment types is current, then
     * relabels editButton the same way toggleSecondEdit relabels editButton2.
     */
    public void toggleEdit() {
        isEditing = !isEditing;
        if (isEditing) {
            if (currentFragment instanceof PublicPhotoFragment) {
                ((PublicPhotoFragment) currentFragment).showEditMode();
            }
            if (currentFragment instanceof PrivatePhotoFragment) {
                ((PrivatePhotoFragment) currentFragment).showEditMode();
            }
        } else {
            if (currentFragment instanceof PublicPhotoFragment) {
                ((PublicPhotoFragment) currentFragment).hideEditMode();
            }
            if (currentFragment instanceof PrivatePhotoFragment) {
                ((PrivatePhotoFragment) currentFragment).hideEditMode();
            }
        }
        if (isEditing) {
            editButton.setText("取消");
            editButton.setTextColor(getResources().getColor(R.color.text_h2));
        } else {
            editButton.setText("编辑");
            editButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_photo;
    }

}
