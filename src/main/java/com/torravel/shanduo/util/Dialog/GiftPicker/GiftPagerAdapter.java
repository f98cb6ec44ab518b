/*
 * Pager adapter that builds each gift page as a fresh four-column RecyclerView over one sublist of
 * gifts. Taps inside a page's grid are forwarded to the single page listener. Pages are created in
 * instantiateItem and removed in destroyItem, so a page rebuilt after scrolling away loses its
 * highlight.
 */
package com.torravel.shanduo.util.Dialog.GiftPicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.data.response.GiftBean;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {
    private List<List<GiftBean>> giftPages;
    private Context context;
    private OnGiftPageClickListener pageClickListener;

    public GiftPagerAdapter(Context context, List<List<GiftBean>> giftPages) {
        this.context = context;
        this.giftPages = giftPages;
    }

    @Override
    public int getCount() {
        return giftPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView pageView = new RecyclerView(context);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        pageView.setLayoutManager(gridLayoutManager);

        // Each page gets its own GridGiftAdapter, so the selection state is not shared between
        // pages.
        GridGiftAdapter gridGiftAdapter = new GridGiftAdapter(context, giftPages.get(position));
        pageView.setAdapter(gridGiftAdapter);
        gridGiftAdapter.setOnGiftClickListener(new GridGiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position, GiftBean gift) {
                // The position forwarded is the index within this page (0 to 7), not within the
                // full gift list. The listener must be set before a page is tapped.
                pageClickListener.onGiftPageClick(position, gift);
            }
        });
        pageView.setTag(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast relies on every key object being the RecyclerView created in instantiateItem.
        container.removeView((RecyclerView) object);
    }

    public interface OnGiftPageClickListener {
        void onGiftPageClick(int position, GiftBean gift);
    }

    public void setOnGiftPageClickListener(OnGiftPageClickListener listener) {
        this.pageClickListener = listener;
    }
}
