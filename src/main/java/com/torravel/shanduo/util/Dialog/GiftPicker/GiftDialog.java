/*
 * Gift picker dialog that pages gifts eight per page through a ViewPager, with a dot indicator. It
 * also has a drop-down menu of preset quantities and a link to recharge. Tapping a gift on any
 * page stores it in selectedGift, and picking a quantity stores it in selectedNumber and closes
 * the menu. Send passes both values to the registered OnGiftSendListener. The recharge link opens
 * RechargeActivity with the balance stored in Prefs.
 */
package com.torravel.shanduo.util.Dialog.GiftPicker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.ui.mine.pay.RechargeActivity;
import com.torravel.shanduo.util.Dialog.BaseDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends BaseDialog {
    private Context context;
    private View rootView;

    private TextView balanceView;
    private TextView rechargeView;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private LinearLayout numberLayout;
    private TextView numberView;
    private TextView sendView;
    private RecyclerView numberMenu;

    /**
     * Quantity passed to onSend when the user never opens the menu.
     */
    private String selectedNumber = "1"; // 默认选中数量
    private GiftBean selectedGift;
    /**
     * Tracks whether the quantity menu is visible. Both the quantity header and a menu pick flip
     * it, so it must stay in step with the menu's visibility.
     */
    private boolean numberMenuOpen = false;
    private List<GiftBean> gifts;
    /**
     * Called without a null check, so setSendListener must be called before Send can be tapped.
     */
    private OnGiftSendListener sendListener;

    public GiftDialog(Context context, float ratio, int gravity, List<GiftBean> gifts) {
        super(context, ratio, gravity);
        this.context = context;
        this.gifts = gifts;
        initView();
    }


    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        setContentView(rootView);
        balanceView = rootView.findViewById(R.id.tv_my_money);
        rechargeView = rootView.findViewById(R.id.tv_rechange);
        viewPager = rootView.findViewById(R.id.viewpager_gift);
        indicator = rootView.findViewById(R.id.circle_indicator);
        numberLayout = rootView.findViewById(R.id.ll_num);
        numberView = rootView.findViewById(R.id.tv_num);
        sendView = rootView.findViewById(R.id.tv_send);
        numberMenu = rootView.findViewById(R.id.recyclerview_num_menu);

        LinearLayoutManager numLayoutManager = new LinearLayoutManager(context);
        numLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        numberMenu.setLayoutManager(numLayoutManager);
        // The menu starts hidden, which matches numberMenuOpen starting as false.
        numberMenu.setVisibility(View.GONE);
        numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberMenuOpen = !numberMenuOpen;
                if (numberMenuOpen){
                    numberMenu.setVisibility(View.VISIBLE);
                }else {
                    numberMenu.setVisibility(View.GONE);
                }
            }
        });

        initGiftPages();

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a gift. The quantity always has a value because selectedNumber
                // defaults to "1".
                if (selectedGift != null) {
                    sendListener.onSend(selectedGift, selectedNumber);
                }else {
                    ToastUtil.showToast(context,"请选择礼物");
                }
            }
        });

        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                // The stored "money" string must be a parseable number. When nothing is stored,
                // "0" becomes 0.0f.
                intent.putExtra("money",Float.parseFloat(Prefs.getString("money", "0")));
                ownerContext.startActivity(intent);
            }
        });
    }

    private void initGiftPages() {
        // numbers and titles are parallel lists: entry i of titles is the caption for entry i of
        // numbers. NumMenuAdapter reads them by the same index.
        List<String> numbers = new ArrayList<>();
        numbers.add("1314");
        numbers.add("520");
        numbers.add("188");
        numbers.add("66");
        numbers.add("30");
        numbers.add("10");
        numbers.add("1");

        List<String> titles = new ArrayList<>();
        titles.add("一生一世");
        titles.add("我爱你");
        titles.add("要抱抱");
        titles.add("一切顺利");
        titles.add("想你");
        titles.add("十全十美");
        titles.add("一心一意");

        List<List<GiftBean>> pages = new ArrayList<>();
        int listSize = gifts.size();
        int pageSize = 8;
        // Splits gifts into pages of at most 8. With 19 gifts the pages are [0,8), [8,16) and
        // [16,19). With no gifts the pager has zero pages.
        for (int i = 0; i < listSize; i += pageSize) {
            int startIndex = i;
            int endIndex = listSize >= i + pageSize ? i + pageSize : listSize;
            // subList returns views backed by gifts, so changing the gifts list structurally after
            // this would invalidate the pages.
            pages.add(gifts.subList(startIndex, endIndex));
        }

        NumMenuAdapter numberAdapter = new NumMenuAdapter(numbers,titles);
        numberMenu.setAdapter(numberAdapter);
        numberAdapter.setOnNumberClickListener(new NumMenuAdapter.OnNumberClickListener() {
            @Override
            public void onNumberClick(int position, String number) {
                numberView.setText(number);
                selectedNumber = number;
                // The menu is open when a pick happens, so flipping the flag sets it back to false
                // to match the hidden menu.
                numberMenuOpen = !numberMenuOpen;
                numberMenu.setVisibility(View.GONE);
            }
        });

        GiftPagerAdapter giftPagerAdapter = new GiftPagerAdapter(context, pages);
        viewPager.setAdapter(giftPagerAdapter);
        indicator.setViewPager(viewPager);
        // Lets the indicator redraw its dots when the adapter reports a data change.
        giftPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        giftPagerAdapter.setOnGiftPageClickListener(new GiftPagerAdapter.OnGiftPageClickListener() {
            @Override
            public void onGiftPageClick(int position, GiftBean gift) {
                // Each page has its own grid adapter and its own highlight. selectedGift is simply
                // the last gift tapped on any page.
                selectedGift = gift;
            }
        });
    }

    /**
     * Appending to "" lets a null balance display as "null" instead of failing.
     */
    public void setBalance(String balance) {
        balanceView.setText(""+balance);
    }

    public interface OnGiftSendListener {
        void onSend(GiftBean gift, String num);
    }

    public void setSendListener(OnGiftSendListener listener) {
        this.sendListener = listener;
    }
}
