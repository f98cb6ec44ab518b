/*
 * Extends RongIM's conversation fragment so that a system-message conversation shows read-only,
 * with the input bar hidden, and holds a listener for an announcement bar.
 */
package com.torravel.shanduo.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话界面的消息列表和输入栏；系统会话只能看，不能回复。
 */
public class ConversationFragmentEx extends ConversationFragment {
    private boolean systemMode = false;
    private OnShowAnnounceBarListener announceBarListener;

    /**
     * 系统消息会话：隐藏输入栏。
     */
    public void setSystemMode() {
        // The flag is kept because this may run before the view exists, while getRongExtension is
        // still null; onCreateView then hides the bar once super has built it.
        systemMode = true;
        if (getRongExtension() != null) {
            getRongExtension().setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (systemMode) {
            getRongExtension().setVisibility(View.GONE);
        }
        return view;
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceBarListener listener) {
        announceBarListener = listener;
    }

    public interface OnShowAnnounceBarListener {
        void onShowAnnounceBar(String text, String extra);
    }
}
