/*
 * Supplies the input-bar plugins for RongIM conversations: private chats get a gift button and a
 * recharge-invite button, and every other conversation type gets none. The gift button reads the
 * cached gift list and opens a picker whose send action hands the chosen gift and count to the
 * hosting ConversationActivity. The invite button only broadcasts earn with the chat partner's id.
 */
package com.torravel.shanduo.ui.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.google.gson.reflect.TypeToken;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.util.Dialog.GiftPicker.GiftDialog;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊输入栏的扩展：送礼物、邀请对方充值。
 */
public class ChatExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        // Any other conversation type gets an empty list, which leaves its input bar without these
        // entries.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new GiftPlugin());
            plugins.add(new EarnPlugin());
        }
        return plugins;
    }

    /**
     * 送礼物：礼物列表来自缓存，没有缓存时先去加载。
     */
    static class GiftPlugin implements IPluginModule {
        @Override
        public Drawable obtainDrawable(Context context) {
            return null;
        }

        @Override
        public String obtainTitle(Context context) {
            return "礼物";
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            // The plugin relies on being clicked inside ConversationActivity; under any other host
            // this cast throws.
            final ConversationActivity activity = (ConversationActivity) currentFragment.getActivity();
            List<GiftBean> gifts = CacheManager.get(activity).getList("cache_giftlist", new TypeToken<List<GiftBean>>() {
            }.getType());
            if (gifts == null || gifts.size() == 0) {
                // With no cached list, this broadcast makes MainActivity reload the gifts and
                // nothing opens on this tap; the user has to tap again once the list is cached.
                BroadcastHelper.getInstance(activity).send("update_gift_list");
                return;
            }
            final GiftDialog dialog = new GiftDialog(activity, 1.0f, Gravity.BOTTOM, gifts);
            // The picker gets the balance held in UserSession at the moment of the tap.
            dialog.setBalance(UserSession.getInstance().getMoney());
            dialog.setSendListener(new GiftDialog.OnGiftSendListener() {
                @Override
                public void onSend(GiftBean gift, String num) {
                    activity.sendGift(gift, num);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 邀请充值：由会话界面决定是否打开充值邀请。
     */
    static class EarnPlugin implements IPluginModule {
        @Override
        public Drawable obtainDrawable(Context context) {
            return null;
        }

        @Override
        public String obtainTitle(Context context) {
            return "邀请充值";
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            // The extra is the id of the other user in this private chat, taken from the
            // extension's target id.
            BroadcastHelper.getInstance(currentFragment.getActivity()).send("earn", extension.getTargetId());
        }
    }
}
