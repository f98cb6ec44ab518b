/*
 * Stand-in for the RongCloud IM kit's conversation screen (not served by any registry): the
 * messages of the conversation the uri names, each drawn by the provider the app registered for
 * its kind (portrait beside it or centred, as the provider's tag says), marked read when shown,
 * redrawn as messages come and go; below them the input bar.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIMClient.StoreListener {
    private static final int PAGE = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    private final Runnable userInfoChanged = new Runnable() {
        @Override
        public void run() {
            handler.post(reload);
        }
    };
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageAdapter adapter;
    private RongExtension extension;

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getActivity(), this, conversationType, targetId);
        root.addView(extension);
        RongIMClient.getInstance().addStoreListener(this);
        RongUserInfoManager.getInstance().addListener(userInfoChanged);
        load();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        RongUserInfoManager.getInstance().removeListener(userInfoChanged);
        handler.removeCallbacks(reload);
        super.onDestroyView();
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    /** Back is not taken by this screen; the activity decides. */
    public boolean onBackPressed() {
        return false;
    }

    /** Real-time location sharing is not part of this kit. */
    public boolean isLocationSharing() {
        return false;
    }

    /**
     * The body is empty here, whereas the kit's version asks the user whether to leave the
     * shared-location session. Because isLocationSharing always returns false in this stub, a
     * caller that checks it first never reaches this method.
     */
    public void showQuitLocationSharingDialog(Activity activity) {
    }

    @Override
    public void onStoreChanged(Message message) {
        if (message.getConversationType() == conversationType && targetId != null && targetId.equals(message.getTargetId())) {
            load();
        }
    }

    private void load() {
        if (adapter == null) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean unread = false;
                for (Message message : messages) {
                    unread |= message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isRead();
                }
                adapter.setMessages(messages);
                if (unread && isResumed()) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    private class MessageAdapter extends BaseAdapter {
        private final List<Message> messages = new ArrayList<>();

        void setMessages(List<Message> list) {
            messages.clear();
            messages.addAll(list);
            notifyDataSetChanged();
            if (listView != null) {
                listView.setSelection(messages.size() - 1);
            }
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = getItem(position);
            final UIMessage uiMessage = new UIMessage(message);
            final IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
            LinearLayout row = new LinearLayout(getActivity());
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            final View content;
            if (provider != null) {
                content = provider.newView(getActivity(), row);
                provider.bindView(content, position, uiMessage);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageClick(v.getContext(), v, message)) {
                            provider.onItemClick(v, position, message.getContent(), uiMessage);
                        }
                    }
                });
                content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageLongClick(v.getContext(), v, message)) {
                            provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                        }
                        return true;
                    }
                });
            } else {
                TextView text = new TextView(getActivity());
                text.setText(IContainerItemProvider.MessageProvider.summaryOf(getActivity(), message.getContent()));
                text.setTextColor(Color.GRAY);
                content = text;
            }
            boolean centered = tag == null || tag.centerInHorizontal();
            if (centered) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.addView(content);
                return row;
            }
            row.setGravity(send ? Gravity.END : Gravity.START);
            View portrait = tag.showPortrait() ? portrait(uiMessage) : null;
            if (!send && portrait != null) {
                row.addView(portrait);
            }
            if (send && message.getSentStatus() == Message.SentStatus.FAILED) {
                TextView warning = new TextView(getActivity());
                warning.setText("!");
                warning.setTextColor(Color.RED);
                row.addView(warning);
            }
            row.addView(content);
            if (send && portrait != null) {
                row.addView(portrait);
            }
            return row;
        }

        private View portrait(final UIMessage uiMessage) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            ImageView portrait = new ImageView(getActivity());
            portrait.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            final UserInfo info = uiMessage.getUserInfo();
            if (info != null && info.getPortraitUri() != null) {
                ImageLoader.getInstance().displayImage(info.getPortraitUri().toString(), portrait);
            }
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(v.getContext(), conversationType, info);
                    }
                }
            });
            return portrait;
        }
    }
}
