/*
 * Hosts the app's main tabs as fragments inside fl_content and switches between them from two
 * radio groups: the bottom tab group, and a news sub-group that is visible only while the news tab
 * is checked. Once added, fragments stay alive and are only hidden or shown. Each is tagged with
 * its class name so initData can pick up instances the system restored. On start it opens the
 * local user cache and asks EntrancePresenter for the user's profile, the gift list and greeting
 * suggestions; the suggestions come back through showHello. It also registers named broadcasts
 * that let other screens switch tabs, reload data or show a toast, and onDestroy unregisters the
 * same names.
 */
package com.torravel.shanduo.ui.entrance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.ui.dynamic.DynamicFragment;
import com.torravel.shanduo.ui.entrance.presenter.EntrancePresenter;
import com.torravel.shanduo.ui.entrance.view.HelloView;
import com.torravel.shanduo.ui.home.HomeFragment;
import com.torravel.shanduo.ui.mine.MineFragment;
import com.torravel.shanduo.ui.news.ConversationListFragmentEx;
import com.torravel.shanduo.ui.news.FansFragment;
import com.torravel.shanduo.ui.news.FollowFragment;
import com.torravel.shanduo.ui.ranking.RankingFragment;
import com.torravel.shanduo.util.Dialog.HelloDialog.HelloDialog;
import com.torravel.shanduo.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 主界面：首页、动态、消息（会话、关注、粉丝）、排行榜、我的
 */
public class MainActivity extends BaseActivity implements HelloView, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private RadioGroup newsGroup;

    /**
     * Created eagerly, but initData may replace each of these with the instance the fragment
     * manager restored, so code must read these fields only after that.
     */
    private Fragment homeFragment = new HomeFragment();
    private Fragment dynamicFragment = new DynamicFragment();
    private Fragment conversationFragment = new ConversationListFragmentEx();
    private Fragment followFragment = new FollowFragment();
    private Fragment fansFragment = new FansFragment();
    private Fragment rankingFragment = new RankingFragment();
    private Fragment mineFragment = new MineFragment();
    /**
     * Starts null, so the first showFragment only adds; after that it is whichever fragment is
     * visible in fl_content.
     */
    private Fragment currentFragment;

    private HelloDialog helloDialog;

    /**
     * A plain start with no extras, so openSystemConversation does nothing for this launch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new EntrancePresenter();
    }

    @Override
    protected void initData() {
        //自动登录直接进入主界面时，本地用户缓存还没有打开
        UserInfoManager.getInstance().openDb();

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        newsGroup = (RadioGroup) findViewById(R.id.rg_news);
        // Both groups share onCheckedChanged, and the listener has to be set before the check
        // below; otherwise the first tab would be checked without any fragment being shown.
        tabGroup.setOnCheckedChangeListener(this);
        newsGroup.setOnCheckedChangeListener(this);
        // The restored lookups must run before the first check; otherwise showFragment would add a
        // second instance next to one the system already re-added under the same tag.
        homeFragment = findRestored(homeFragment);
        dynamicFragment = findRestored(dynamicFragment);
        conversationFragment = findRestored(conversationFragment);
        followFragment = findRestored(followFragment);
        fansFragment = findRestored(fansFragment);
        rankingFragment = findRestored(rankingFragment);
        mineFragment = findRestored(mineFragment);
        tabGroup.check(R.id.rb_home);

        registerReceivers();

        EntrancePresenter entrancePresenter = (EntrancePresenter) presenter;
        entrancePresenter.loadUserInfo();
        entrancePresenter.loadGiftList();
        // The greeting load answers through showHello, which opens the greeting dialog only when
        // it has users to suggest.
        entrancePresenter.loadHelloInfo();

        // A launch carrying the systemconversation flag goes straight on into the system-message
        // conversation, and onNewIntent does the same for an activity that is already running.
        openSystemConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // created the activity.
        setIntent(intent);
        openSystemConversation(intent);
    }

    /**
     * Looks up a fragment the system re-added under the class-name tag that showFragment uses. A
     * found one is hidden at once, so only the tab picked next is visible, and it replaces the
     * fresh instance. With no saved state the fresh instance comes back unchanged.
     */
    private Fragment findRestored(Fragment fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
        if (restored == null) {
            return fragment;
        }
        getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
        return restored;
    }

    private void openSystemConversation(Intent intent) {
        // The flag defaults to false, so an intent without it opens nothing.
        if (intent.getBooleanExtra("systemconversation", false)) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.SYSTEM, "heihei1", "系统消息");
        }
    }

    private void registerReceivers() {
        // Every name registered here is unregistered in onDestroy, so a new receiver needs a
        // matching unregister line there.
        BroadcastHelper helper = BroadcastHelper.getInstance(this);
        helper.register("home", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checking a tab runs onCheckedChanged, which swaps the fragment, so other screens
                // can jump to a tab just by sending this name.
                tabGroup.check(R.id.rb_home);
            }
        });
        helper.register("dynamic", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabGroup.check(R.id.rb_dynamic);
            }
        });
        helper.register("myself", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabGroup.check(R.id.rb_mine);
            }
        });
        //会话列表中本地没有的用户，按融云id（heihei + 用户id）加载其资料
        helper.register("person", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // replace drops every occurrence of the text, so an extra of heihei42 loads user
                // 42.
                String id = intent.getStringExtra("String");
                ((EntrancePresenter) presenter).loadUserInfoById(id.replace("heihei", ""));
            }
        });
        helper.register("update_gift_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((EntrancePresenter) presenter).loadGiftList();
            }
        });
        //余额变化后重新获取自己的资料，写入最新余额
        helper.register("update_money", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((EntrancePresenter) presenter).loadUserInfo();
            }
        });
        //聊天中充值邀请的支付结果
        helper.register("showtoast", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToastUtil.showToast(MainActivity.this, intent.getStringExtra("String"));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                showFragment(homeFragment);
                break;
            case R.id.rb_dynamic:
                showFragment(dynamicFragment);
                break;
            case R.id.rb_news:
                // The news tab has no fragment of its own; it shows whichever sub-tab the news
                // group has checked. If none is checked the id is -1, no case matches, and the
                // previous fragment stays.
                onCheckedChanged(newsGroup, newsGroup.getCheckedRadioButtonId());
                break;
            case R.id.rb_conversation:
                showFragment(conversationFragment);
                break;
            case R.id.rb_follow:
                showFragment(followFragment);
                break;
            case R.id.rb_fans:
                showFragment(fansFragment);
                break;
            case R.id.rb_ranking:
                showFragment(rankingFragment);
                break;
            case R.id.rb_mine:
                showFragment(mineFragment);
                break;
        }
        // Runs after any change in either group, so the news bar shows exactly while the news tab
        // is checked, even when the event came from a news sub-tab.
        newsGroup.setVisibility(tabGroup.getCheckedRadioButtonId() == R.id.rb_news ? View.VISIBLE : View.GONE);
    }

    private void showFragment(Fragment fragment) {
        // Re-selecting the visible tab does nothing, so no empty transaction is committed.
        if (fragment == currentFragment) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The class-name tag is what findRestored searches for after the activity is
            // recreated.
            transaction.add(R.id.fl_content, fragment, fragment.getClass().getName());
        }
        //广播可能在界面不在前台时到达
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 一键打招呼：显示推荐的用户和招呼语，换一批时刷新已显示的对话框
     */
    @Override
    public void showHello(HelloResponse response) {
        // An open dialog is refreshed in place, which is how its refresh action gets a new batch.
        // This check comes before the empty check, so a refresh result reaches the dialog even
        // when it holds no users.
        if (helloDialog != null && helloDialog.isShowing()) {
            helloDialog.updateResponse(response);
            return;
        }
        // A new dialog opens only when there is at least one suggested user.
        if (response == null || response.getUserlist() == null || response.getUserlist().size() == 0) {
            return;
        }
        helloDialog = new HelloDialog(this, 1f, Gravity.CENTER, response);
        helloDialog.setListener(new HelloDialog.HelloDialogListener() {
            @Override
            public void onSend(List<String> selectedUserIds, String content) {
                ((EntrancePresenter) presenter).sendMessage(selectedUserIds, content);
                // Sending closes the dialog, so a later showHello builds a new one instead of
                // updating this one.
                helloDialog.dismiss();
            }

            @Override
            public void onRefresh() {
                ((EntrancePresenter) presenter).loadHelloInfo();
            }
        });
        helloDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity that owns its window.
        if (helloDialog != null && helloDialog.isShowing()) {
            helloDialog.dismiss();
        }
        BroadcastHelper helper = BroadcastHelper.getInstance(this);
        helper.unregister("home");
        helper.unregister("dynamic");
        helper.unregister("myself");
        helper.unregister("person");
        helper.unregister("update_gift_list");
        helper.unregister("update_money");
        helper.unregister("showtoast");
        super.onDestroy();
    }
}
