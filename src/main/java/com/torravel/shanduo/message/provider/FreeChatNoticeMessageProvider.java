/*
 * Renders a centred notice row for FreeChatNoticeMessage in the conversation, with no portrait or
 * read state. newView inflates the layout once and caches its child views in a FreeChatHolder
 * stored as the view's tag. bindNotice reads the stored "sex" preference to choose the title text
 * and which action area is visible, then wires the VIP and authentication buttons. A tap on the
 * whole row opens VipActivity only when that preference equals "2".
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.message.FreeChatNoticeMessage;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = FreeChatNoticeMessage.class, centerInHorizontal = true, showSummaryWithName = false, showReadState = false, showPortrait = false)
public class FreeChatNoticeMessageProvider extends IContainerItemProvider.MessageProvider<FreeChatNoticeMessage>
{
    @Override
    public void bindView(View view, int i, FreeChatNoticeMessage freeChatNoticeMessage, UIMessage uiMessage)
    {
        bindNotice(view, i, freeChatNoticeMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(FreeChatNoticeMessage freeChatNoticeMessage)
    {
        return buildSummary(freeChatNoticeMessage);
    }

    @Override
    public void onItemClick(View view, int i, FreeChatNoticeMessage freeChatNoticeMessage, UIMessage uiMessage)
    {
        gotoVip(view, i, freeChatNoticeMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup)
    {
        // Inflated without a parent view group, so the returned view is not attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_freechat_notice_message, null);

        FreeChatHolder holder = new FreeChatHolder();
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.goView = (TextView) view.findViewById(R.id.tv_go);
        holder.womanLayout = (LinearLayout) view.findViewById(R.id.ll_woman);
        holder.vipView = (TextView) view.findViewById(R.id.tv_vip);
        holder.authView = (TextView) view.findViewById(R.id.tv_auth);

        // bindNotice casts this tag back, so any view it binds must come from this method.
        view.setTag(holder);

        return view;
    }

    public void bindNotice(View view, int i, FreeChatNoticeMessage message, UIMessage uiMessage)
    {
        // Reads the cached children instead of calling findViewById again on every bind.
        FreeChatHolder holder = (FreeChatHolder) view.getTag();
        // "1" shows the ll_woman row with its VIP and auth buttons and hides tv_go; any other
        // value does the reverse. Each branch sets both visibilities, because a recycled row keeps
        // whatever state the previous bind left on it.
        if (Prefs.getString("sex").equals("1"))
        {
            holder.titleView.setText("免费体验时间到，开通蓝钻或认证通过立享免费畅聊等增值服务，可尝试视频或语音聊天");
            holder.goView.setVisibility(View.GONE);
            holder.womanLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleView.setText("免费体验时间到，开通蓝钻特权立享免费畅聊等增值服务，可尝试视频或语音聊天");
            holder.goView.setVisibility(View.VISIBLE);
            holder.womanLayout.setVisibility(View.GONE);
        }
        // Both listeners are replaced on every bind, so a recycled row never keeps an earlier
        // handler.
        holder.vipView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent vipIntent = new Intent(view.getContext(), VipActivity.class);
                view.getContext().startActivity(vipIntent);
            }
        });
        holder.authView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(view.getContext(), RealAuthActivity.class);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Only "2" starts navigation from a row tap; with "1" the row does nothing and the buttons in
     * ll_woman handle navigation instead.
     */
    public void gotoVip(View view, int i, FreeChatNoticeMessage message, UIMessage uiMessage)
    {
        if (Prefs.getString("sex").equals("2"))
        {
            Intent vipIntent = new Intent(view.getContext(), VipActivity.class);
            view.getContext().startActivity(vipIntent);
        }
    }

    public Spannable buildSummary(FreeChatNoticeMessage message)
    {
        // getContentSummary returns this value unchanged.
        return null;
    }

    /**
     * Filled once in newView and read on each bind.
     */
    private static class FreeChatHolder
    {
        TextView titleView;
        TextView goView;
        LinearLayout womanLayout;
        TextView vipView;
        TextView authView;
    }
}
