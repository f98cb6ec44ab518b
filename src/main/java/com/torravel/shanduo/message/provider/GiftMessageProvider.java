/*
 * Renders GiftMessage items as chat bubbles that show the gift image, its name and its count, and
 * labels them "[礼物]" in the summary that takes a context. newView caches the child views in a
 * GiftHolder tag. bindGift uses the message direction to pick the bubble background and which of
 * the two text blocks is visible, then fills both blocks. A tap sends the gift URL through
 * BroadcastHelper under the key "show_gift". A long press opens a one-item menu that deletes the
 * message by its local id.
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.message.GiftMessage;
import com.torravel.shanduo.util.LogUtil;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = GiftMessage.class, showReadState = false, showSummaryWithName = true, showPortrait = true, centerInHorizontal = false)
public class GiftMessageProvider extends IContainerItemProvider.MessageProvider<GiftMessage>
{

    @Override
    public void bindView(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {

        bindGift(view,i,giftMessage,uiMessage);
    }

    /**
     * This overload is the one that returns a visible label; the single-argument overload below
     * passes through buildSummary(GiftMessage), which returns null.
     */
    @Override
    public Spannable getContentSummary(Context context, GiftMessage giftMessage)
    {

        return buildSummary(context,giftMessage);
    }

    @Override
    public Spannable getContentSummary(GiftMessage giftMessage)
    {

        return buildSummary(giftMessage);
    }

    @Override
    public void onItemClick(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {
        showGift(view,i,giftMessage,uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {
        showDeleteMenu(view,i,giftMessage,uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup)
    {

        // Every lookup below needs its id in rc_item_gift_message; a missing id leaves a null
        // field that bindGift would dereference.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_gift_message, null);

        GiftHolder holder = new GiftHolder();
        holder.backgroundView = (FrameLayout) view.findViewById(R.id.fl_msg_bg);
        holder.giftImage = (ImageView) view.findViewById(R.id.iv_msg_gift);
        holder.rightLayout = (LinearLayout) view.findViewById(R.id.ll_msg_gift_r);
        holder.rightNameView = (TextView) view.findViewById(R.id.tv_msg_gift_name_r);
        holder.rightNumView = (TextView) view.findViewById(R.id.tv_msg_gift_num_r);
        holder.leftLayout = (LinearLayout) view.findViewById(R.id.ll_msg_gift_l);
        holder.leftNameView = (TextView) view.findViewById(R.id.tv_msg_gift_name_l);
        holder.leftNumView = (TextView) view.findViewById(R.id.tv_msg_gift_num_l);

        view.setTag(holder);

        return view;
    }

    public Spannable buildSummary(Context context, GiftMessage giftMessage)
    {

        return new SpannableString("[礼物]");
    }

    public void showGift(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {

        // This is the same URL that bindGift loads into the bubble image.
        String url = giftMessage.getGiftUrl();
        BroadcastHelper.getInstance(view.getContext()).send("show_gift",url);
    }

    public void showDeleteMenu(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {

        GiftHolder holder = (GiftHolder) view.getTag();
        holder.longPressed = true;
        // When the long-pressed view is a TextView with spannable text, any selection on it is
        // cleared before the menu opens.
        if (view instanceof TextView)
        {
            if (((TextView) view).getText() instanceof Spannable)
            {
                Selection.removeSelection((Spannable) ((TextView) view).getText());
            }
        }

        String delete = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        // The menu has one entry, so the listener does not need to check which item was chosen.
        String[] items = new String[]{delete};

        OptionsPopupDialog.newInstance(view.getContext(), items)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // Deletes by local message id; the null callback means neither success nor
                        // failure is seen here.
                        RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                    }
                }).show();
    }

    public void bindGift(View view, int i, GiftMessage giftMessage, UIMessage uiMessage)
    {
        GiftHolder holder = (GiftHolder) view.getTag();
        // Sent messages use the _r bubble drawable with the _l text block, and received messages
        // use the _l drawable with the _r block. Each branch sets both visibilities because list
        // rows are recycled.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
        {
            holder.backgroundView.setBackgroundResource(R.drawable.news_gift_broder_r);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.backgroundView.setBackgroundResource(R.drawable.news_gift_broder_l);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
        }
        // Loaded through the kit's ImageLoader with the avatar display options from MyApplication.
        ImageLoader.getInstance().displayImage(giftMessage.getGiftUrl(), holder.giftImage, MyApplication.getAvatarOptions());
        LogUtil.debug("giftname : " + giftMessage.getGiftName());
        // Both blocks are filled whatever the direction, so a recycled row only needs its
        // visibility switched when it changes side. The "" prefix makes a null name show as the
        // text "null". Example: name "Rose" with count 3 shows "Rose" and "X3".
        holder.rightNameView.setText( "" + giftMessage.getGiftName());
        holder.rightNumView.setText("X" + giftMessage.getGiftNum());
        holder.leftNameView.setText( "" + giftMessage.getGiftName());
        holder.leftNumView.setText("X" + giftMessage.getGiftNum());
    }

    public Spannable buildSummary(GiftMessage giftMessage)
    {

        return null;
    }

    /**
     * Cached as the item view's tag. longPressed is set to true in showDeleteMenu.
     */
    private static class GiftHolder
    {
        FrameLayout backgroundView;
        ImageView giftImage;
        LinearLayout rightLayout;
        TextView rightNameView;
        TextView rightNumView;
        LinearLayout leftLayout;
        TextView leftNameView;
        TextView leftNumView;
        boolean longPressed;
    }
}
