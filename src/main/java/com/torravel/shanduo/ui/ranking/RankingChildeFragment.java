/*
 * Shows one ranking list, chosen by a category and a period passed in the newInstance arguments.
 * createView reads those arguments and builds the list title from them. initData attaches a
 * RankingAdapter and asks RankingPresenter to load. showRanking then fills the adapter or shows
 * the empty state. For the daily period, the user's own ranking text is broadcast under the
 * "ranking" key. It is also kept so RankingFragment can read it through getRanking and send it
 * again when tabs change.
 */
package com.torravel.shanduo.ui.ranking;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.RankingResponse;
import com.torravel.shanduo.ui.ranking.adapter.RankingAdapter;
import com.torravel.shanduo.ui.ranking.presenter.RankingPresenter;
import com.torravel.shanduo.ui.ranking.view.RankingView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 */

public class RankingChildeFragment extends BaseFragment implements RankingView {

    private RecyclerView recyclerView;
    private RankingAdapter adapter;
    /**
     * Period and category fall back to these defaults only when the fragment has no arguments; the
     * title default matches that day-and-goddess pair.
     */
    private String mode = "day";
    private String category = "goddess";
    /**
     * Own-ranking text from the last response; null until a response arrives, and set back to null
     * when a response is null.
     */
    private String ranking;
    private String title = "日魅力值";
    private List<RankingResponse.RankBean> rankList;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Puts category and mode in the arguments bundle, which the framework keeps across fragment
     * re-creation; createView reads them back from there.
     */
    public static RankingChildeFragment newInstance(String category, String mode) {

        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("mode", mode);
        RankingChildeFragment fragment = new RankingChildeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected RankingPresenter newPresenter() {
        return new RankingPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getString("mode");
            category = args.getString("category");
            // The title is built in two steps, a period prefix and then a category suffix; for
            // example mode "month" with category "wealth" gives "月" and then "月财富值".
            switch (mode) {
                case "day":
                    title = "日";
                    break;
                case "month":
                    title = "月";
                    break;
                case "total":
                    title = "总";
                    break;
            }
            switch (category) {
                case "goddess":
                    title = title + "魅力值";
                    break;
                case "wealth":
                    title = title + "财富值";
                    break;
                case "reward":
                    title = title + "打赏值";
                    break;
                case "income":
                    title = title + "收入值";
                    break;
            }

        }
        View view = inflater.inflate(R.layout.fragment_rankingman, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    protected void initData() {
        rankList = new ArrayList<>();
        // The adapter outlives a rebuilt view, so it is reset to the empty list and current title
        // rather than replaced; either way it is attached to the new RecyclerView below.
        if (adapter == null) {
            adapter = new RankingAdapter(getContext(), rankList, title);
        } else {
            adapter.updateData(rankList, title);
        }
        recyclerView.setAdapter(adapter);
        ((RankingPresenter) presenter).loadRanking(category, mode);
        // The loading state stays until showRanking or showError replaces it.
        stateView.showLoading();
    }

    @Override
    public void showRanking(RankingResponse response) {
        // Fewer than three entries count as empty, since the header shows the top three; with
        // three there is the header and no rows.
        if (response == null || response.getList().size() < 3) {
            stateView.showEmpty(8);
        } else {
            stateView.showContent();
            adapter.updateData(response.getList(), title);
        }
        // A null response clears the stored ranking, so getRanking does not return a value left
        // over from an earlier load.
        ranking = response == null ? null : response.getRanking();
        //day类型才查自己的排名
        if (!CommonUtils.isEmptyString(ranking) && mode.equals("day")) {
            // RankingFragment's receiver splits this text on "$" into position and gap, and
            // updates its own-ranking panel.
            BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
        }

    }

    /**
     * Read by RankingFragment on tab switches to resend the stored ranking of the sub-page now
     * shown.
     */
    public String getRanking() {
        return ranking;
    }

    @Override
    protected void onViewDestroyed() {

    }

    @Override
    public void showError(String msg) {
        // Switching to content clears the loading view started in initData even though no data
        // arrived; the message goes to a toast.
        stateView.showContent();
        ToastUtil.showToast(getContext(), msg);
    }

}
