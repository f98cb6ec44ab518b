/*
 * Renders each row of the IM library's conversation list with the app's own item_news layout.
 * newView inflates a row and stores its child views in a ViewHolder tag, and bindView reads that
 * tag back to fill the row from a UIConversation. The name and avatar come from the latest
 * message's sender info first, then from the UserInfoManager cache, then from the conversation's
 * own title and icon. When the user is not cached, bindView also sends a "person" broadcast.
 * Targets "heihei1" and "heihei2" skip that lookup and get fixed titles and a service icon at the
 * end of bindView. An avatar tap opens PersonActivity, and a long press is passed to
 * longClickListener.
 */
package com.torravel.shanduo.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.DragPointView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class ConversationAdapter extends ConversationListAdapter {

    /**
     * Called from the avatar long-press handler only when non-null; nothing here assigns it.
     */
    private OnConversationLongClickListener longClickListener;
    private Context context;

    public ConversationAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // The row is inflated with group as parent but not attached, so the list view can add it
        // itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_news, group, false);
        ViewHolder holder = new ViewHolder();
        holder.avatarImage = (CircleImageView) view.findViewById(R.id.iv_header);
        holder.onlineImage = (ImageView) view.findViewById(R.id.iv_online);
        holder.nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        holder.settopImage = (ImageView) view.findViewById(R.id.iv_settop);
        holder.contentText = (TextView) view.findViewById(R.id.tv_msg);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);

        holder.unreadBadge = (DragPointView) view.findViewById(R.id.tv_unread);

        // The holder is stored as the view's tag, so that bindView can reach the child views of a
        // recycled row without calling findViewById again.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(final View view, int position, final UIConversation uiConversation) {
        // A view that newView did not create has no ViewHolder tag; the null check on the next
        // line then skips binding.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (uiConversation != null && holder != null) {

            //头像
            if (uiConversation.getConversationTargetId().replace("heihei", "").equals(Prefs.getString("userid")) ||
                    uiConversation.getConversationTargetId().equals("heihei1") ||
                    uiConversation.getConversationTargetId().equals("heihei2")) {
                //不赋值
            } else {

                // Only reached when the target id, with "heihei" removed, is not the logged-in
                // user's id and is neither "heihei1" nor "heihei2". For example, target "heihei42"
                // with stored userid "42" leaves the name and avatar untouched.
                MessageContent messageContent = uiConversation.getMessageContent();

                // Sender info is used only when it belongs to someone other than the current user.
                // Both ids are compared after "heihei" is stripped, so a message the user sent
                // falls through to the cache lookup.
                if (messageContent != null && messageContent.getUserInfo() != null && messageContent.getUserInfo().getUserId() != null &&
                        !messageContent.getUserInfo().getUserId().replace("heihei", "").equals(Prefs.getString("userid"))) {//去除自己的信息

                    // Name and portrait must both be present. If either is missing, the
                    // conversation title and icon are used as a pair.
                    if (messageContent.getUserInfo().getName() != null &&  messageContent.getUserInfo().getPortraitUri() != null) {

                        holder.nicknameText.setText("" + messageContent.getUserInfo().getName());
                        ImageLoader.getInstance().displayImage(messageContent.getUserInfo().getPortraitUri().toString(), holder.avatarImage);

                    } else {

                        holder.nicknameText.setText(uiConversation.getUIConversationTitle());
                        if (uiConversation.getIconUrl() != null) {
                            ImageLoader.getInstance().displayImage(uiConversation.getIconUrl().toString(), holder.avatarImage);
                        }

                    }

                } else {

                    // The cache is keyed by the bare id, so "heihei" is removed from the target id
                    // before the lookup.
                    User user = UserInfoManager.getInstance().findUser(uiConversation.getConversationTargetId().replace("heihei", ""));
                    if (user != null) {
                        holder.nicknameText.setText(user.getNickname());
                        ImageLoader.getInstance().displayImage(user.getIcon(), holder.avatarImage);
                    } else {
                        // The title is stripped of "heihei" here but not in the sender-info branch
                        // above.
                        holder.nicknameText.setText(uiConversation.getUIConversationTitle().replace("heihei", ""));
                        if (uiConversation.getIconUrl() != null) {
                            ImageLoader.getInstance().displayImage(uiConversation.getIconUrl().toString(), holder.avatarImage);
                        }
                        // The broadcast carries the raw target id, with "heihei" still in it. The
                        // row keeps the title and icon set just above.
                        BroadcastHelper.getInstance(view.getContext()).send("person",uiConversation.getConversationTargetId());

                    }


                }

            }


            // This changes the model object itself: every discussion conversation is switched to
            // REMIND_ONLY each time it is bound.
            if (uiConversation.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                uiConversation.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            }

            if (uiConversation.isTop()) {
                holder.settopImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the pin icon's space, so the rest of the row
                // does not move.
                holder.settopImage.setVisibility(View.INVISIBLE);
            }


            // The badge is capped at three characters. A count of 150 shows "99+", a count of 7
            // shows "7", and a count of 0 hides the badge entirely.
            if (uiConversation.getUnReadMessageCount() > 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                if (uiConversation.getUnReadMessageCount() > 99) {
                    holder.unreadBadge.setText("99+");
                } else {
                    holder.unreadBadge.setText(Integer.toString(uiConversation.getUnReadMessageCount()));
                }
            }else {
                holder.unreadBadge.setVisibility(View.GONE);
            }


            // Listeners are set again on every bind because rows are recycled. Each handler
            // captures this binding's uiConversation and row view.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uiConversation.getConversationTargetId().equals("heihei1") ||
                            uiConversation.getConversationTargetId().equals("heihei2")) {
                        return;
                    }
                    // The profile screen gets the bare id: "heihei42" opens user "42".
                    PersonActivity.start(view.getContext(), uiConversation.getConversationTargetId().replace("heihei", ""));
                }
            });

            holder.avatarImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick2(view, uiConversation);
                        // The whole list is refreshed after the listener runs, in case it changed
                        // the conversation's state.
                        notifyDataSetChanged();
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });

            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(CommonUtils.formatTimeAgo(uiConversation.getUIConversationTime()));

            // Concatenating with "" turns the content, whatever its type, into a String before the
            // emptiness check.
            if (!CommonUtils.isEmptyString(uiConversation.getConversationContent() + "")) {//会话内容
                holder.contentText.setText(uiConversation.getConversationContent() + "");
            } else {
                holder.contentText.setText("");
            }
            //消息数量
            if (uiConversation.getUnReadMessageCount() > 99) {
                holder.unreadBadge.setText("99+");
            } else {
                holder.unreadBadge.setText(uiConversation.getUnReadMessageCount() + "");
            }

            //系统消息
            if (uiConversation.getUIConversationTitle().equals("heihei1") || uiConversation.getConversationTargetId().equals("heihei1")) {
                holder.nicknameText.setText("系统消息");
                holder.avatarImage.setImageResource(R.drawable.news_icon_sevice);
            }

            //人工客服
            if (uiConversation.getConversationSenderId().equals("heihei2") || uiConversation.getConversationTargetId().equals("heihei2")) {
                holder.nicknameText.setText("人工客服");

                holder.avatarImage.setImageResource(R.drawable.news_icon_sevice);
            }

        }


    }

    /**
     * The return value is not read by the long-press handler, which always consumes the event.
     */
    public interface OnConversationLongClickListener {
        boolean onLongClick2(View view, UIConversation uiConversation);
    }


    /**
     * Holds the row's child views, looked up once in newView and reused on every bind of that row.
     */
    public class ViewHolder {
        //头像，昵称，在线，置顶，内容，时间，未读消息标记
        private CircleImageView avatarImage;
        private ImageView onlineImage;
        private TextView nicknameText;
        private ImageView settopImage;
        private TextView contentText;
        private TextView timeText;
        private DragPointView unreadBadge;

    }
}
