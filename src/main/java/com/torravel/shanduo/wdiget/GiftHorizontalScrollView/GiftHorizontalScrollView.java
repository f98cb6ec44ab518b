/*
 * Shows gifts in one horizontal row, each item a quarter of the screen width. The picture is
 * loaded by the image loader, and the title and an "X"-prefixed amount come from the gift data.
 * setData rebuilds the row and reports how many pages of four it fills, and scrolling reports the
 * nearest page through the same callback.
 */
package com.torravel.shanduo.wdiget.GiftHorizontalScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.UserInfoResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * The gift wall: received gifts in one row, four to a page, reporting the page count and the page
 * scrolled to.
 */
public class GiftHorizontalScrollView extends HorizontalScrollView {
    private static final int PAGE_SIZE = 4;
    private final LinearLayout container;
    private OnCompleteCallback callback;

    public interface OnCompleteCallback {
        void onComplete(int pages);

        void onScroll(int index);
    }

    public GiftHorizontalScrollView(Context context) {
        this(context, null);
    }

    public GiftHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setData(List<UserInfoResponse.GiftinfoBean> gifts, OnCompleteCallback callback) {
        this.callback = callback;
        container.removeAllViews();
        // Uses the screen width rather than the view's, so four items fill one page only when the
        // view spans the screen.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / PAGE_SIZE;
        for (UserInfoResponse.GiftinfoBean gift : gifts) {
            // Inflated with the container as parent but not attached, so the layout's root params
            // are resolved and then replaced by the fixed-width params below.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_gift, container, false);
            ImageLoader.getInstance().displayImage(gift.getPic(), (ImageView) item.findViewById(R.id.iv_gift),
                    MyApplication.getAvatarOptions());
            ((TextView) item.findViewById(R.id.tv_gift_name)).setText(gift.getTitle());
            ((TextView) item.findViewById(R.id.tv_gift_price)).setText("X" + gift.getAmount());
            container.addView(item, new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        }
        // Ceiling division: 5 gifts give (5+3)/4 = 2 pages.
        callback.onComplete((gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null && getWidth() > 0) {
            // Nearest page by view width: with width 1000, offset 499 gives 0 and offset 500 gives
            // 1.
            callback.onScroll((l + getWidth() / 2) / getWidth());
        }
    }
}
