/*
 * Shows a row of amount labels and reports the number on the one tapped to the ItemClickListener.
 * init must be called before show, since it sets the content view.
 */
package com.torravel.shanduo.util.Dialog.RewardDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.Dialog.BaseDialog;

/**
 * Picks how many coins to reward a photo with.
 */
public class RewardAmountDialog extends BaseDialog implements View.OnClickListener {
    private ItemClickListener listener;

    public RewardAmountDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
    }

    public void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_amount, null);
        setContentView(rootView);
        ViewGroup amounts = rootView.findViewById(R.id.ll_amount);
        // Every direct child of ll_amount gets this dialog as its click listener.
        for (int i = 0; i < amounts.getChildCount(); i++) {
            amounts.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each child must be a TextView holding a number, optionally followed by 聊币; "10聊币" gives
        // 10. Any other text makes parseInt throw.
        listener.onItemClick(Integer.parseInt(((TextView) v).getText().toString().replace("聊币", "")));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int amount);
    }
}
