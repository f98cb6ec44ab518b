/*
 * Renders TestMessage items in the Rong IM conversation list as centered text bubbles without
 * portrait or read state, and supplies their summary text and long-press menu. newView inflates
 * the row and stores a ViewHolder as the view's tag, and bindView and onItemLongClick read that
 * tag back, so both rely on views made by newView. bindView picks the bubble side from the message
 * direction and sends link taps to the app's conversation behavior listener first, then to an
 * in-app webview intent for http links. The long-press menu offers copy and delete, plus recall
 * for the user's own recent messages.
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.message.TestMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = TestMessage.class, showReadState = false, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class TextMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    /**
     * Per-row cache kept as the row's tag so binding skips findViewById; longPressed is set in
     * onItemLongClick.
     */
    private static class ViewHolder {
        AutoLinkTextView textView;
        boolean longPressed;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null root, so the layout params of the XML root are not resolved against
        // a parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.textView = (AutoLinkTextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View view, int position, TestMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Both branches set a background because a recycled row still carries the bubble of the
        // message it showed before.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        holder.textView.setText(content.getContent());
        // A fresh movement method is installed on every bind, so the click handler always captures
        // the current row's view.
        holder.textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                // The app-level listener gets first say; a true return from it skips the default
                // webview handling below.
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(view.getContext(), link);
                }
                if (!result) {
                    String str = link.toLowerCase();
                    if (str.startsWith("http") || str.startsWith("https")) {
                        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                        // Setting the package limits this implicit action to activities inside the
                        // app's own package.
                        intent.setPackage(view.getContext().getPackageName());
                        intent.putExtra("url", link);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                }
                return result;
            }
        }));
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        // The context-free overload yields no summary; the overload below that takes a Context
        // builds it.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TestMessage data) {
        if (data == null)
            return null;
        String content = data.getContent();
        if (content != null) {
            // Summaries keep at most 100 characters: a 250-character message keeps characters 0 to
            // 99 before emoji handling and wrapping in a SpannableString.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(final View view, final int position, final TestMessage content, final UIMessage uiMessage) {
        // Casts the tag set in newView, so the view must come from this provider.
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.longPressed = true;
        // Clears any text selection left in a spannable TextView before the menu opens.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text instanceof Spannable) {
                Selection.removeSelection((Spannable) text);
            }
        }

        // Subtracting the SDK's delta time from the local clock gives the time compared against
        // the message's sent time.
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;

        String[] items;
        // True only once the message has neither SENDING nor FAILED status.
        boolean result = (!uiMessage.getSentStatus().equals(Message.SentStatus.SENDING) && !uiMessage.getSentStatus().equals(Message.SentStatus.FAILED));

        boolean enableMessageRecall = false;
        // If either resource lookup throws, enableMessageRecall stays false, so recall is not
        // offered.
        int messageRecallInterval = -1;
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Recall needs every condition: sent, enabled, within the window, sent by the current user
        // and not in a service, system or chatroom conversation. With an interval of 120 the limit
        // is 120000 ms, so a message sent 90 s earlier qualifies and one sent 150 s earlier does
        // not.
        if (result && enableMessageRecall && (normalTime - uiMessage.getSentTime()) <= messageRecallInterval * 1000 && uiMessage.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !uiMessage.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !uiMessage.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !uiMessage.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                && !uiMessage.getConversationType().equals(Conversation.ConversationType.SYSTEM)
                && !uiMessage.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
            // Item order fixes the indices used in the click handler: 0 copy, 1 delete, 2 recall.
            items = new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_copy), view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete), view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall)};
        } else {
            items = new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_copy), view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)};
        }
        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the full message content, not the 100-character summary.
                    clipboard.setText(content.getContent());
                } else if (which == 1) {
                    // Deletes by local message id with no completion callback.
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                } else if (which == 2) {
                    // Index 2 exists only when the recall item was added above; getPushContent
                    // supplies the push text sent with the recall.
                    RongIM.getInstance().recallMessage(uiMessage.getMessage(), getPushContent(view.getContext(), uiMessage));
                }
            }
        });
        dialog.show();
    }
}
