/*
 * Stand-in for the RongCloud IM kit's item providers (not served by any registry): a message
 * provider makes and fills the view of one message kind, gives its one-line summary and handles
 * clicks.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.VoiceMessage;

import cn.rongcloud.contactcard.message.ContactMessage;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {
        @Override
        @SuppressWarnings("unchecked")
        public void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }

        /** The notification text of the message: its summary. */
        public String getPushContent(Context context, UIMessage message) {
            Spannable summary = summaryOf(context, message.getContent());
            return summary == null ? "" : summary.toString();
        }

        /** The one-line summary of any content: its provider's, else the kit's own for its built-in kinds. */
        @SuppressWarnings("unchecked")
        public static Spannable summaryOf(Context context, MessageContent content) {
            if (content == null) {
                return null;
            }
            MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                return provider.getContentSummary(context, content);
            }
            String text = "";
            if (content instanceof RecallNotificationMessage) {
                text = "撤回了一条消息";
            } else if (content instanceof ContactMessage) {
                text = "[个人名片] " + ((ContactMessage) content).getName();
            } else if (content instanceof ImageMessage) {
                text = "[图片]";
            } else if (content instanceof SightMessage) {
                text = "[小视频]";
            } else if (content instanceof VoiceMessage) {
                text = "[语音]";
            } else if (content instanceof ContactNotificationMessage) {
                text = String.valueOf(((ContactNotificationMessage) content).getMessage());
            }
            return new SpannableString(text);
        }
    }
}
