/*
 * Shows the RongCloud IM kit's conversation list with the conversation whose target id is
 * "heihei2" kept out of view. Rows are drawn by ConversationAdapter. The same id is checked in
 * three places: the list query, incoming message events and the update decision. As a result, that
 * conversation neither appears when the list loads nor is added or refreshed later.
 */
package com.torravel.shanduo.ui.news;

import android.content.Context;

import com.torravel.shanduo.ui.news.adapter.ConversationAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragmentEx extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationAdapter(context);
    }

    @Override
    public void onEventMainThread(Message message) {
        // Messages from that target return before the superclass handles them, so they neither add
        // nor move a row.
        if (message.getTargetId().equals("heihei2")) return;
        super.onEventMainThread(message);
    }

    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback) {

        // Queries RongIMClient directly with the requested types, so the result can be filtered
        // before it reaches the callback.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            public void filterConversations(List<Conversation> conversations) {

                // If the callback or the list is null, nothing is reported, neither onResult nor
                // onError. The other conversations keep their order.
                if (callback != null && conversations != null) {
                    List newConversations = new ArrayList();
                    for (Conversation conversation : conversations) {
                        if (!conversation.getTargetId().equals("heihei2")){
                            newConversations.add(conversation);
                        }
                    }
                    callback.onResult(newConversations);
                }

            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
                filterConversations(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }
            }
        }, conversationTypes);
    }

    @Override
    public boolean shouldUpdateConversation(Message message, int notificationStatus) {
        // Returning false for "heihei2" tells the list not to update for that message, and every
        // other target returns true.
        return !message.getTargetId().equals("heihei2");
    }
}
