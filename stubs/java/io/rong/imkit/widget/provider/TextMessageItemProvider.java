/*
 * Stand-in for the RongCloud IM kit's own text message provider (not served by any registry):
 * the text in a bubble, links clickable.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setAutoLinkMask(Linkify.WEB_URLS);
        return text;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) v;
        text.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? Color.parseColor("#C8F0A0") : Color.WHITE);
        text.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
