/*
 * Shows gifts in a dialog as swipeable pages of eight, with a dot indicator, a balance label and a
 * recharge control. The constructor stores the context and gifts before building the views,
 * because page building reads the gift list. The listener is set later through setListener and is
 * read only when a tap happens. Gift taps arrive through the pager adapter's callback and are
 * passed on as send, and recharge taps are passed on as recharge.
 */
package com.torravel.shanduo.util.Dialog.GiftPicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.util.Dialog.BaseDialog;
import com.torravel.shanduo.wdiget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 礼物弹框，使用viewpager实现
 */
public class GiftSingleCallDialog extends BaseDialog {
    private Context context;
    private View contentView;
    private TextView rechargeText,myMoneyText;

    private ViewPager giftPager;

    private CircleIndicator indicator;

    private List<GiftBean>gifts;

    private GiftActionListener listener;

    public GiftSingleCallDialog(Context context, float widthScale, int gravity, List<GiftBean>gifts) {
        super(context, widthScale, gravity);
        this.context=context;
        this.gifts=gifts;

        initViews();
    }

    private void initViews() {
        contentView= LayoutInflater.from(context).inflate(R.layout.dialog_gift_singlecall,null);
        this.setContentView(contentView);

        myMoneyText=contentView.findViewById(R.id.tv_my_money);
        rechargeText=contentView.findViewById(R.id.tv_rechange);
        giftPager=contentView.findViewById(R.id.viewpager_gift);
        indicator=contentView.findViewById(R.id.circle_indicator);

        initGiftPager();

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set through setListener after
                // construction is the one used.
                listener.recharge();
            }
        });
    }

    //每8个gift放在一个page里面
    private void initGiftPager() {
        List<List<GiftBean>>pages=new ArrayList<>();
        int giftSize=gifts.size();
        int pageSize=8;

        // Steps through the gifts eight at a time, with end clamped to giftSize: for 19 gifts the
        // ranges are 0-8, 8-16 and 16-19, so the last page holds the 3 left over. An empty list
        // yields no pages.
        for(int i=0;i<giftSize;i+=pageSize){
            int end = i+pageSize<=giftSize? i+pageSize:giftSize;
            // subList returns a view backed by gifts rather than a copy.
            List<GiftBean> page = gifts.subList(i, end);
            pages.add(page);
        }


        //初始化适配器
        GiftPagerAdapter adapter=new GiftPagerAdapter(context,pages);
        giftPager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter, and it also observes the
        // adapter's data so its dots can follow changes in the page count.
        indicator.setViewPager(giftPager);
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        adapter.setOnGiftPageClickListener(new GiftPagerAdapter.OnGiftPageClickListener() {
            @Override
            public void onGiftPageClick(int position, GiftBean bean) {
                // A null bean is ignored, so only real gifts reach send.
                if(bean!=null){
                    listener.send(bean);
                }
            }
        });
    }

    public void setMyMoney(String myMoney){
        // Concatenating with an empty string turns a null argument into the text "null" rather
        // than failing.
        myMoneyText.setText(""+myMoney);
    }

    public void setListener(GiftActionListener listener){
        this.listener=listener;
    }


    public interface GiftActionListener{
        void recharge();
        void send(GiftBean gift);
    }


}
