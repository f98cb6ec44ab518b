/*
 * Stand-in for the RongCloud IM kit's chat input bar (not served by any registry): a text box
 * that sends a text message (telling the peer while the user types), and a "+" panel with the
 * plugins of the registered extension modules.
 */
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final EditText input;
    private final LinearLayout pluginPanel;

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(context);
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    RongIMClient.getInstance().sendTypingStatus(RongExtension.this.conversationType, RongExtension.this.targetId, "RC:TxtMsg");
                }
            }
        });
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setVisibility(GONE);
        List<IPluginModule> plugins = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(conversationType));
        }
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(context), null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pluginPanel.setVisibility(GONE);
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(button);
        }
        if (!plugins.isEmpty()) {
            Button more = new Button(context);
            more.setText("+");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
            bar.addView(more);
        }
        // The bar here holds only the text box, the "+" button and this send button; the kit's
        // input bar also offers voice input and an emoji board.
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    input.setText("");
                    RongIM.getInstance().sendMessage(Message.obtain(RongExtension.this.targetId, RongExtension.this.conversationType,
                            TextMessage.obtain(text)), null, null, null);
                }
            }
        });
        bar.addView(send);
        addView(bar);
        addView(pluginPanel);
    }

    public String getTargetId() {
        return targetId;
    }
}
