/*
 * Renders system notices sent as NoticeMessage in the chat and handles taps on them. Each notice
 * carries a type string and a JSON payload. newView inflates the row and stores a holder of its
 * child views as the view tag. bindNotice reads that holder back and shows either a plain-text row
 * ("txt") or a banner row ("imagetxt"). handleClick parses the same JSON again to open a target
 * link or, for text notices, the sender's profile.
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.message.NoticeMessage;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.UrlRouter;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag centers notices and hides the portrait and read state, so they show as system rows
 * rather than as bubbles from a person.
 */
@ProviderTag(messageContent = NoticeMessage.class, showSummaryWithName = false, showReadState = false, showPortrait = false, centerInHorizontal = true)
public class NoticeMessageProvider extends IContainerItemProvider.MessageProvider<NoticeMessage> {

    /**
     * Caches the row's child views so binding skips repeated lookups; a recycled row keeps
     * whatever text and visibility the previous bind left on them.
     */
    private static class NoticeHolder {

        ImageView headerImage;
        LinearLayout imageTextLayout;
        TextView txtView;
        ImageView bannerImage;
        TextView contentText;
        TextView goText;

    }

    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_notice_message, null);

        NoticeHolder holder = new NoticeHolder();
        holder.headerImage = (ImageView) result.findViewById(R.id.iv_header);
        holder.imageTextLayout = (LinearLayout) result.findViewById(R.id.ll_imagetxt);
        holder.txtView = (TextView) result.findViewById(R.id.tv_txt);
        holder.bannerImage = (ImageView) result.findViewById(R.id.iv_banner);
        holder.contentText = (TextView) result.findViewById(R.id.tv_text);
        holder.goText = (TextView) result.findViewById(R.id.tv_go);
        // bindNotice casts the tag back to NoticeHolder, so every view it receives must have been
        // created here.
        result.setTag(holder);

        return result;
    }

    @Override
    public void bindView(View view, int i, NoticeMessage noticeMessage, UIMessage uiMessage) {
        bindNotice(view, i, noticeMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(NoticeMessage data) {
        return buildSummary(data);
    }

    @Override
    public Spannable getContentSummary(Context context, NoticeMessage data) {
        return buildSummary(context, data);
    }

    @Override
    public void onItemClick(View view, int i, NoticeMessage data, UIMessage uiMessage) {
        handleClick(view, i, data, uiMessage);
    }

    public void bindNotice(View view, int i, NoticeMessage data, UIMessage uiMessage) {
        NoticeHolder holder = (NoticeHolder) view.getTag();
        // Type and payload must both be non-empty; otherwise, or on a parse error, the row is left
        // as it was last bound.
        if (!CommonUtils.isEmptyString(data.getType()) && !CommonUtils.isEmptyString(data.getData())) {
            try {
                JSONObject json = new JSONObject(data.getData());
                if (data.getType().equals("txt")) {
                    holder.txtView.setVisibility(View.VISIBLE);
                    holder.imageTextLayout.setVisibility(View.GONE);
                    // getString throws JSONException when a key is missing, which skips the rest
                    // of the binding and only prints the stack trace.
                    String name = json.getString("name");
                    String content = json.getString("msg");
                    if (!CommonUtils.isEmptyString(name)) {
                        SpannableString sstr = new SpannableString(content);
                        // Only the first occurrence of the name is styled; for name "Amy" in "Amy
                        // liked you" the orange underline covers indexes 0 to 3.
                        int startIndex = content.indexOf(name);
                        int endIndex = startIndex + name.length();
                        // indexOf gives -1 when the name is not in the message, and the text is
                        // then shown without styling.
                        if (startIndex != -1 && startIndex < endIndex) {
                            sstr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9704")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            sstr.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        holder.txtView.setText(sstr);
                    } else {
                        holder.txtView.setText(content);
                    }

                } else if (data.getType().equals("imagetxt")) {

                    holder.txtView.setVisibility(View.GONE);
                    holder.imageTextLayout.setVisibility(View.VISIBLE);
                    String content = json.getString("msg");
                    if (!CommonUtils.isEmptyString(content)) {
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.contentText.setText(content);
                    } else {
                        holder.contentText.setVisibility(View.GONE);
                    }
                    String imgUrl = json.getString("image");
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    holder.goText.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imgUrl, holder.bannerImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Spannable buildSummary(Context context, NoticeMessage data) {

        // Every notice gets the same summary "系统消息" (system message), whatever its payload.
        return new SpannableString("系统消息");
    }

    public void handleClick(View view, int i, NoticeMessage data, UIMessage uiMessage) {
        if (!CommonUtils.isEmptyString(data.getType()) && !CommonUtils.isEmptyString(data.getData())) {
            try {
                JSONObject json = new JSONObject(data.getData());
                // The target key is read first, so a payload without it ends the click in the
                // catch even if fromid is present.
                String target = json.getString("target");
                String userId = null;
                if (data.getType().equals("txt")) {
                    userId = json.getString("fromid");
                }
                // A non-empty target wins; the profile opens only when target is empty and the
                // type is "txt", since userId stays null for other types.
                if (!CommonUtils.isEmptyString(target)) {
                    UrlRouter.route(view.getContext(), target, "");
                } else if (!CommonUtils.isEmptyString(userId)) {
                    PersonActivity.start(view.getContext(), userId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Spannable buildSummary(NoticeMessage data) {
        return null;
    }
}
