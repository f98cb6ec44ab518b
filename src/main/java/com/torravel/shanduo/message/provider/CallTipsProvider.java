/*
 * Shows a centered tip for a call or album reward from the other side, with the text chosen by the
 * message's status string. newView inflates the item layout and stores its two views in a
 * ViewHolder tag. bindView delegates to updateView, which reads that tag, so the view passed in
 * must come from newView. Sent messages, and messages with a null status, hide both views;
 * received ones show them and set their text. The list summary is null and item clicks do nothing.
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.message.CallTipsMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers the provider for CallTipsMessage items, laid out centered, with no portrait, no
 * progress indicator and no sender name in the summary.
 */
@ProviderTag(messageContent = CallTipsMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false, centerInHorizontal = true)
public class CallTipsProvider extends IContainerItemProvider.MessageProvider<CallTipsMessage> {
    //定义部件
    private static class ViewHolder {
        /**
         * Both views are looked up once in newView, then reused from the view's tag on each bind.
         */
        LinearLayout notifyLayout;
        TextView contentView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the list container.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_call_tips_message, null);
        ViewHolder holder = new ViewHolder();
        holder.notifyLayout = (LinearLayout) view.findViewById(R.id.ll_notify);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, CallTipsMessage callTipsMessage, UIMessage uiMessage) {
        updateView(view,i,callTipsMessage,uiMessage);
    }

    public void updateView(View view, int i, CallTipsMessage callTipsMessage, UIMessage uiMessage){
        ViewHolder holder = (ViewHolder) view.getTag();
        // A null status returns after hiding both views and before the direction check, so no text
        // is set.
        if (callTipsMessage.getStatus()==null){
            holder.notifyLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
            return;
        }
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//发送
            holder.notifyLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        } else {//收到
            holder.notifyLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            //message status : 1 语音，2 视频, 3 挂断, 4 相册打赏 #+数量
            if (callTipsMessage.getStatus().equals("1")){//语音
                if (callTipsMessage.getUserInfo()!=null && callTipsMessage.getUserInfo().getName()!=null){
                    String tipText = "温馨提示：\n刚刚" + callTipsMessage.getUserInfo().getName() + "尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~";
                    SpannableString s = new SpannableString(tipText);
                    // indexOf returns the first occurrence of the name. The prefix before the name
                    // is 8 characters, so for the name "Amy" start is 8 and end is 11, and both
                    // spans cover exactly that range. A name that also appears inside the prefix
                    // would match there first.
                    int start = tipText.indexOf(callTipsMessage.getUserInfo().getName());
                    int nameLength = callTipsMessage.getUserInfo().getName().length();
                    int end = start+nameLength;
                    // An empty name gives start == end, so no span is applied and setText is
                    // skipped. start cannot be -1 here because the name was just inserted into
                    // tipText.
                    if (start == -1 || start >= end) {
                    } else {
                        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted directly after the name
                        // take the same color.
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的颜色
                        s.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的内容加下划线
                        holder.contentView.setText(s);
                    }
                }else{
                    holder.contentView.setText("温馨提示：\n刚刚ta尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~");
                }
            }else if (callTipsMessage.getStatus().equals("2")){//视频
                if (callTipsMessage.getUserInfo()!=null && callTipsMessage.getUserInfo().getName()!=null){
                    String tipText = "温馨提示：\n刚刚" + callTipsMessage.getUserInfo().getName() + "尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~";
                    SpannableString s = new SpannableString(tipText);
                    int start = tipText.indexOf(callTipsMessage.getUserInfo().getName());
                    int nameLength = callTipsMessage.getUserInfo().getName().length();
                    int end = start+nameLength;
                    if (start == -1 || start >= end) {
                    } else {
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的颜色
                        s.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的内容加下划线
                        holder.contentView.setText(s);
                    }
                }else{
                    holder.contentView.setText("温馨提示：\n刚刚ta尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~");
                }
            }else if (callTipsMessage.getStatus().equals("3")){//挂断
                holder.contentView.setText("对方余额不足，电话挂断");
            }else if (callTipsMessage.getStatus().startsWith("4#")){//相册打赏
                String giftNum = callTipsMessage.getStatus().replace("4#", "");
                if (callTipsMessage.getUserInfo()!=null && callTipsMessage.getUserInfo().getName()!=null){
                    String tipText = "温馨提示：\n刚刚" + callTipsMessage.getUserInfo().getName() + "打赏了你的相册" +giftNum +"聊币哦";
                    SpannableString s = new SpannableString(tipText);
                    int start = tipText.indexOf(callTipsMessage.getUserInfo().getName());
                    int nameLength = callTipsMessage.getUserInfo().getName().length();
                    int end = start+nameLength;
                    if (start == -1 || start >= end) {
                    } else {
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的颜色
                        s.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//需要显示的内容加下划线
                        holder.contentView.setText(s);
                    }
                }else{
                    holder.contentView.setText("温馨提示：\n刚刚相册被打赏了"+ giftNum + "聊币哦");
                }
            }
        }
    }

    @Override
    public Spannable getContentSummary(CallTipsMessage callTipsMessage) {
        return buildSummary(callTipsMessage);
    }

    @Override
    public void onItemClick(View view, int i, CallTipsMessage callTipsMessage, UIMessage uiMessage) {
        handleItemClick(view, i, callTipsMessage, uiMessage);
    }

    public Spannable buildSummary(CallTipsMessage callTipsMessage){
        //消息列表中展示的消息，不生成数据,直接返回null
        return null;
    }
    /**
     * Item clicks are a no-op; onItemClick only forwards here.
     */
    public void handleItemClick(View view, int i, CallTipsMessage callTipsMessage, UIMessage uiMessage){
    }

}
