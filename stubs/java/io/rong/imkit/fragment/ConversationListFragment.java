/*
 * Stand-in for the RongCloud IM kit's conversation list (not served by any registry): the
 * conversations of the types the uri names (all when it names none), redrawn when messages or
 * names change; a tap opens the conversation unless the app's list listener takes it.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements RongIMClient.StoreListener {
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
    private Uri uri;
    private ConversationListAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = onResolveAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = RongContext.getInstance().getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongContext.getInstance().getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(getActivity(), view, adapter.getItem(position));
            }
        });
        RongIMClient.getInstance().addStoreListener(this);
        RongUserInfoManager.getInstance().addListener(userInfoChanged);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        RongUserInfoManager.getInstance().removeListener(userInfoChanged);
        handler.removeCallbacks(reload);
        super.onDestroyView();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public void getConversationList(Conversation.ConversationType[] conversationTypes, final IHistoryDataResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                callback.onResult(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError();
            }
        }, conversationTypes);
    }

    public boolean shouldUpdateConversation(Message message, int left) {
        return true;
    }

    public void onEventMainThread(Message message) {
        if (shouldUpdateConversation(message, 0)) {
            load();
        }
    }

    @Override
    public void onStoreChanged(Message message) {
        onEventMainThread(message);
    }

    private void load() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        getConversationList(conversationTypes(), new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                if (getActivity() == null) {
                    return;
                }
                List<UIConversation> items = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    items.add(new UIConversation(getActivity(), conversation));
                }
                adapter.setItems(items);
            }

            @Override
            public void onError() {
            }
        });
    }

    /** The types the uri names as query parameters, e.g. "?private=false&system=true"; all when none. */
    private Conversation.ConversationType[] conversationTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only the presence of a type's parameter counts here. Its value is ignored, although
            // in the kit that value decides whether the type's conversations fold into one
            // aggregated row. So every conversation keeps its own row.
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }
}
