/*
 * Lets the signed-in user pick a video rate from seven fixed choices and saves the pick. initData
 * loads the current user, parses its call success rate, builds the choices and preselects the one
 * stored under the "Virates" preference. It then hands all three to a PostageAdapter. A tap sends
 * only the video-rate slot to a ProfileStatusPresenter, whose success comes back through
 * showStatusUpdated; that writes the value into the user record and preferences, so the next
 * initData preselects it.
 */
package com.torravel.shanduo.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.PostageBean;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.ui.mine.adapter.PostageAdapter;
import com.torravel.shanduo.ui.person.presenter.ProfileStatusPresenter;
import com.torravel.shanduo.ui.person.view.GiftView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ViPostageFragment extends BaseFragment implements GiftView{
    private RecyclerView recyclerView;
    private TextView callRateText;
    private PostageAdapter adapter;
    /**
     * Whole-number form of the user's call success rate, handed to the adapter with the choices; 0
     * when the rate is missing or not a number.
     */
    private int callSuccessRate;
    /**
     * Position in postages of the stored choice; -1 until a stored value matches an entry.
     */
    private int selectedIndex=-1;
    private User user;
    private List<PostageBean> postages;

    @Override
    protected BasePresenter createPresenter() {
        return createPostagePresenter();
    }

    /**
     * Factory hook behind createPresenter; its declared return type is what keeps the cast in the
     * click handler valid for any override.
     */
    protected ProfileStatusPresenter createPostagePresenter(){return new ProfileStatusPresenter();}
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vopostage, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        callRateText = (TextView) view.findViewById(R.id.tv_talk_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }
    @Override
    protected void initData() {
        user = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
        // With no user nothing below runs, so no adapter is set and the list stays empty.
        if (user == null) {
            return;
        }
        callRateText.setText("当前接通率"+user.getCallsuccesrate());
        String rateString = user.getCallsuccesrate();
        try {
            // A rate such as "85%" becomes 85. A null or non-numeric rate falls back to 0.
            callSuccessRate = rateString == null ? 0 : Integer.parseInt(rateString.replace("%", ""));
        } catch (NumberFormatException e) {
            callSuccessRate = 0;
        }
        // The first string of each entry is the rate that is matched, sent and saved; the second
        // is only handed on to the adapter.
        postages=new ArrayList<>();
        postages.add(new PostageBean("20","0"));
        postages.add(new PostageBean("30","40"));
        postages.add(new PostageBean("40","50"));
        postages.add(new PostageBean("55","60"));
        postages.add(new PostageBean("70","70"));
        postages.add(new PostageBean("85","80"));
        postages.add(new PostageBean("100","90"));
        // Each rate is compared with the stored string. For a stored "55" the loop sets
        // selectedIndex to 3; if nothing matches, selectedIndex keeps its earlier value.
        String choice= Prefs.getString("Virates");
        for (int i = 0; i < postages.size(); i++) {
            PostageBean postage = postages.get(i);
            if (postage.getPostage().equals(choice)) {
                selectedIndex = i;
            }
        }
        // The adapter survives repeated initData calls and is only refilled with the new list,
        // rate and selection.
        if (adapter == null) {
            adapter = new PostageAdapter(getContext(), postages,callSuccessRate,selectedIndex);
        } else {
            adapter.setData(postages, callSuccessRate,selectedIndex);
        }
        recyclerView.setAdapter(adapter);
        // Only the virates slot is filled; the other three are null, so showStatusUpdated skips them
        // through its empty checks.
        adapter.setOnItemClickListener(new PostageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // selectedIndex moves at once, before the server answers; the stored preference
                // changes only later in showStatusUpdated.
                selectedIndex=position;
                ((ProfileStatusPresenter) presenter).updateVoiceVideoStatus(null,null,null,postages.get(selectedIndex).getPostage());
            }
        });
    }

    @Override
    public void onViewDestroyed() {
    }
    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(getContext(), "" + message);
    }

    @Override
    public void showStatusUpdated(String vostatus, String vorates, String vistatus, String virates) {
        ToastUtil.showToast(getContext(), "设置成功");
        if(!CommonUtils.isEmptyString(vostatus)){
            user.setVostatus(vostatus);
            Prefs.putString("Vostatus",vostatus);
        }
        if(!CommonUtils.isEmptyString(vorates)){
            user.setVorates(vorates);
            Prefs.putString("Vorates",vorates);
        }
        if(!CommonUtils.isEmptyString(vistatus)){
            user.setVistatus(vistatus);
            Prefs.putString("Vistatus",vistatus);
        }
        if(!CommonUtils.isEmptyString(virates)){
            user.setVirates(virates);
            Prefs.putString("Virates",virates);
        }
        UserInfoManager.getInstance().addUser(user);
    }
}
