/*
 * Shows a list of posts in a RecyclerView, using one row layout for posts with pictures and
 * another for the rest, which show a video thumbnail. The adapter keeps its own copy of the posts.
 * updateData replaces that copy, and a row's delete button removes one item from it.
 * onBindViewHolder fills each row from its post bean and wires every button; nearly all user
 * actions (follow, like, share, unlock, delete, report) are handed to the single
 * DynamicActionListener. The listener must be registered through setOnItemClickListener before the
 * user interacts, because most handlers call it without a null check. Whether the shown user is
 * the session user is fixed in the constructor, and it decides which buttons appear and whether
 * the paid mask can show.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.ui.dynamic.VideoPlayerActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.Dialog.DynamicMoreDialog;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.ExpandableTextView;
import com.torravel.shanduo.wdiget.NineGridView.ImageInfo;
import com.torravel.shanduo.wdiget.NineGridView.NineGridView;
import com.torravel.shanduo.wdiget.NineGridView.preview.NineGridViewClickAdapter;
import com.bumptech.glide.Glide;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one user's post feed, compared against the logged-in session so it can tell the
 * owner's own view from a visitor's view.
 */
public class DynamicAdapter extends RecyclerView.Adapter {
    /**
     * Private copy filled by addAll, so later changes to the caller's list don't reach the
     * adapter; delete and updateData change only this copy.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamicList = new ArrayList<>();
    private Context context;
    private DynamicActionListener listener;
    private FragmentManager fragmentManager;
    /**
     * Set once in the constructor and never updated afterwards; true hides follow/more, shows
     * delete, and suppresses the paid mask on every row.
     */
    private boolean isSelf = false;
    private String userId;
    /**
     * Overwritten by every onBindViewHolder call, so it holds the index of the row bound most
     * recently, not of a row the user touched.
     */
    public int position = 0;
    /**
     * Callbacks through which rows report user actions; the action strings sent by this adapter
     * are "click", "share" and "card" for onDynamicAction, and "like" or "unlike" for onLike.
     */
    public interface DynamicActionListener {

        void onDynamicAction(String userId, String dynamicId, String action);
        /**
         * position is the adapter index captured when the row was bound, so the receiver can
         * update that list entry.
         */
        void onLike(String userId, String dynamicId, String action,int position);
        void onFollow(String userId); // 关注
        void onUnfollow(String userId); // 取消关注
        void onBlock(String userId); // 拉黑
        void onReport(String userId); // 举报
        void onShare(String userId, String shareChannel); // 分享
        /**
         * Image rows pass contentType "9" and video rows pass "10", along with the bound position
         * of the locked post.
         */
        void onUnlock(DynamicBeanResponse.DynamicBean dynamic,String contentType,int position); // 解锁动态
        void onDelete(DynamicBeanResponse.DynamicBean dynamic); // 删除动态
    }


    /**
     * userId is the owner of the listed posts; it must be non-null because equals is called on it
     * directly.
     */
    public DynamicAdapter(Context context, List<DynamicBeanResponse.DynamicBean> dynamicList, FragmentManager fragmentManager, String userId) {
        this.context = context;
        this.dynamicList.addAll(dynamicList);
        this.fragmentManager = fragmentManager;
        // Compares against the session user id; only an exact match turns on the owner layout.
        if (userId.equals(UserSession.getInstance().getUserId())) {
            isSelf = true;
        }
        this.userId = userId;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Type 1 gets the picture layout; any other value, in practice 2, gets the video layout.
        if (1 == viewType) {
            View view = layoutInflater.inflate(R.layout.item_dynamic_pic, parent, false);
            viewHolder = new PicViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_dynamic_voide, parent, false);
            viewHolder = new VoideViewHolder(view);
        }
        return viewHolder;
    }




    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Records the latest bound index in the public field; the listeners below use the final
        // parameter instead.
        this.position = position;
        // The bean and its user info are captured by every click listener created below, so later
        // clicks read this post's values as they are at click time.
        DynamicBeanResponse.DynamicBean dynamic = dynamicList.get(position);
        DynamicBeanResponse.DynamicBean.UserinfoBean userInfo = dynamic.getUserinfo();
        // The holder class mirrors getItemViewType: PicViewHolder only for posts with at least one
        // picture.
        if (holder instanceof PicViewHolder) {
            if (isSelf) {
                ((PicViewHolder) holder).follow.setVisibility(View.GONE);
                ((PicViewHolder) holder).more.setVisibility(View.GONE);
                ((PicViewHolder) holder).delete.setVisibility(View.VISIBLE);
            } else {
                ((PicViewHolder) holder).follow.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).more.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).delete.setVisibility(View.GONE);
            }
            // Avatar loaded through Glide; nickname and relative time follow.
            Glide.with(context).load(userInfo.getIcon()).into(((PicViewHolder) holder).avatar);
            ((PicViewHolder) holder).nickname.setText(userInfo.getNickname());
            // Formats the timestamp as a relative date and swaps every "-" for a space before
            // display.
            String des = CommonUtils.formatRelativeDate(dynamic.getDatetime()).replace("-", " ");
            ((PicViewHolder) holder).time.setText(des);
            // Follow flag is the string "1" when already followed; the followed state greys the
            // button, labels it "Following" and disables it, so unfollowing from a row goes
            // through the more dialog.
            if (dynamic.getIsfollow().equals("1")) {
                ((PicViewHolder) holder).follow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                ((PicViewHolder) holder).follow.setText("已关注");
                ((PicViewHolder) holder).follow.setTextColor(context.getResources().getColor(R.color.driver_line_color));
                ((PicViewHolder) holder).follow.setEnabled(false);
            } else {
                ((PicViewHolder) holder).follow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                ((PicViewHolder) holder).follow.setText("关注");
                ((PicViewHolder) holder).follow.setTextColor(context.getResources().getColor(R.color.woman));
                ((PicViewHolder) holder).follow.setEnabled(true);
            }
            ((PicViewHolder) holder).expandText.setText(dynamic.getTitle());
            // Converts each picture bean into an ImageInfo holding thumbnail and full-size URLs;
            // the list stays empty when picinfo is null or empty.
            ArrayList<ImageInfo> mImageInfo = new ArrayList<>();
            List<DynamicBeanResponse.DynamicBean.PicinfoBean> picList = dynamic.getPicinfo();
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    DynamicBeanResponse.DynamicBean.PicinfoBean picinfoBean = picList.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(picinfoBean.getThumbnail());
                    imageInfo.setBigImageUrl(picinfoBean.getOriginal());
                    mImageInfo.add(imageInfo);
                }
            }
            // A new grid adapter is built on each bind because holders are recycled and must drop
            // the previous post's images.
            NineGridViewClickAdapter viewClickAdapter = new NineGridViewClickAdapter(context, mImageInfo);
            ((PicViewHolder) holder).gridView.setAdapter(viewClickAdapter);
            // Any tap on an image reports "click" for this post; the grid adapter handles the
            // preview itself.
            viewClickAdapter.setOnItemClickListener(new NineGridViewClickAdapter.OnItemClickListener() {
                @Override
                public void click() {
                    // This handler is one of the few that tolerates a missing listener.
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                }
            });
            // One picture gets a fixed 260dp square card and single-image size with ratio 1;
            // several pictures let the card wrap the grid. Both cases keep 20dp side margins and a
            // 10dp bottom margin.
            if (picList != null && picList.size() == 1) {
                LinearLayout.LayoutParams para;
                para = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(260.0F), BitmapUtils.dpToPx(260.0F));
                para.leftMargin = BitmapUtils.dpToPx(20.0F);
                para.rightMargin = BitmapUtils.dpToPx(20.0F);
                para.bottomMargin = BitmapUtils.dpToPx(10.0F);
                ((PicViewHolder) holder).cardView.setLayoutParams(para);
                ((PicViewHolder) holder).gridView.setSingleImageSize(BitmapUtils.dpToPx(260.0F));
                ((PicViewHolder) holder).gridView.setSingleImageRatio(1f);
            } else {
                LinearLayout.LayoutParams para;
                para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                para.leftMargin = BitmapUtils.dpToPx(20.0F);
                para.rightMargin = BitmapUtils.dpToPx(20.0F);
                para.bottomMargin = BitmapUtils.dpToPx(10.0F);
                ((PicViewHolder) holder).cardView.setLayoutParams(para);
            }
            ((PicViewHolder) holder).fabulousCount.setText(dynamic.getLikes() + "");
            // Like flag "1" shows the filled icon; the count text is the likes value turned into a
            // string.
            if (dynamic.getIslike().equals("1")) {
                ((PicViewHolder) holder).fabulous.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                ((PicViewHolder) holder).fabulous.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            ((PicViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the post's author, even when that is the user already
                    // shown.
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });
            ((PicViewHolder) holder).follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the follow flag at click time; with the button disabled while
                    // followed, clicks here arrive only in the not-followed state and call
                    // onFollow.
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userInfo.getUserid());
                    } else {
                        listener.onUnfollow(userInfo.getUserid());
                    }
                }
            });
            ((PicViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bottom sheet at full width; it receives the current follow flag so it can
                    // offer follow or unfollow.
                    DynamicMoreDialog dynamicMoreDialog = new DynamicMoreDialog(context, 1.0F, Gravity.BOTTOM, dynamic.getIsfollow());
                    dynamicMoreDialog.setItemClickListener(new DynamicMoreDialog.DynamicMoreListener() {
                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userInfo.getUserid());
                        }

                        @Override
                        public void onFollow() {
                            listener.onFollow(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.onReport(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            // Share reports channel "pic" to the listener and then logs a "share"
                            // action for the post.
                            listener.onShare(userInfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    dynamicMoreDialog.show();
                }
            });
            // Location row is hidden when the location string is empty, so recycled rows don't
            // keep an old place.
            if (!CommonUtils.isEmpty(dynamic.getLocation())) {
                ((PicViewHolder) holder).locationLayout.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).location.setText(dynamic.getLocation());
            } else {
                ((PicViewHolder) holder).locationLayout.setVisibility(View.GONE);
            }
            ((PicViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card button sends the current user's own contact card to the post's
                    // author; it first refuses when the author is the stored user, with a toast
                    // saying you can't send a card to yourself.
                    if (dynamic.getUserinfo().getUserid().equals(Prefs.getString("userid"))) {
                        ToastUtil.showToast(context, "不能给自己发送名片哟");
                        return;
                    }
                    // When stored chatstatus is "1", the stored chatforbid text is shown and
                    // nothing is sent.
                    if (Prefs.getString("chatstatus").equals("1")) {
                        ToastUtil.showToast(context, "" + Prefs.getString("chatforbid"));
                        return;
                    }
                    // Extra text is sex, age and height joined by "#"; for example stored values
                    // "f", "25" and "165" give "f#25#165", and a missing age or height leaves an
                    // empty slot.
                    String cardExtra = Prefs.getString("sex") + "#" + Prefs.getString("Age", "") + "#" + Prefs.getString("Height", "");
                    // The card describes the sender: the stored user id and nickname are passed
                    // both as the card's subject and as its sender.
                    ContactMessage message = ContactMessage.obtain(Prefs.getString("userid"), Prefs.getString("login_nickname"), Prefs.getString("login_aevter"), Prefs.getString("userid"), Prefs.getString("login_nickname"), cardExtra);
                    // Sent as a private RongIM message whose target id is the author's user id
                    // with a fixed prefix; both push fields are null.
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userInfo.getUserid(), message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            // Only after a successful send does the listener get a "card" action
                            // for this post.
                            ToastUtil.showToast(context, "发送成功");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "card");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode code) {
                            // Failures show the RongIM error code in a toast and don't notify the
                            // listener.
                            ToastUtil.showToast(context, "发送失败:" + code);
                        }
                    });
                }
            });
            ((PicViewHolder) holder).fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter doesn't flip the like flag or count itself; the listener is
                    // expected to update the bean at the given position and refresh the row.
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "unlike",position);
                    } else {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "like",position);
                    }
                }
            });
            ((PicViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same share path as in the more dialog: channel "pic", then a "share" action.
                    listener.onShare(userInfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });
            // The pay mask shows when the viewer isn't the owner, the rate isn't "0" and no local
            // flag "Dynamic"+id has been stored as true. For example, post id "42" with rate "5"
            // checks key "Dynamic42", and while it is false the mask reads that viewing costs 5
            // coins.
            if (!isSelf && !dynamic.getRates().equals("0")
                    && !dynamic.getRates().equals("0")&& !Prefs.getBoolean("Dynamic" + dynamic.getId(), false)) {
                // Mask height follows the grid at 140dp per row of three: 1 picture gives a 260dp
                // square, 2–3 give 140dp, 4–6 give 280dp and 7 or more give 420dp, so 5 pictures
                // get 280dp.
                if (picList.size() == 1) {
                    ((PicViewHolder) holder).mask.setLayoutParams(new FrameLayout.LayoutParams(BitmapUtils.dpToPx(260.0F), BitmapUtils.dpToPx(260.0F)));
                } else if (picList.size() < 4) {
                    ((PicViewHolder) holder).mask.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(140.0F)));
                } else if (picList.size() < 7) {
                    ((PicViewHolder) holder).mask.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(280.0F)));
                } else {
                    ((PicViewHolder) holder).mask.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(420.0F)));
                }
                ((PicViewHolder) holder).mask.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).postage.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).postage.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                ((PicViewHolder) holder).mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlock request for a picture post carries type "9" and the bound
                        // position.
                        listener.onUnlock(dynamic,"9",position);
                    }
                });
            } else {
                ((PicViewHolder) holder).mask.setVisibility(View.GONE);
            }
            ((PicViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A toast confirms the tap before the listener is told.
                    ToastUtil.showToast(context, "删除");
                    // Removal uses the position captured when the row was bound and then redraws
                    // the whole list.
                    listener.onDelete(dynamic);
                    // The listener receives the bean before it leaves the adapter's copy; the
                    // server-side delete is up to the listener.
                    dynamicList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Video branch repeats the picture branch's layout and button wiring, with a video
            // thumbnail in place of the grid.
            if (isSelf) {
                ((VoideViewHolder) holder).follow.setVisibility(View.GONE);
                ((VoideViewHolder) holder).more.setVisibility(View.GONE);
                ((VoideViewHolder) holder).delete.setVisibility(View.VISIBLE);
            } else {
                ((VoideViewHolder) holder).follow.setVisibility(View.VISIBLE);
                ((VoideViewHolder) holder).more.setVisibility(View.VISIBLE);
                ((VoideViewHolder) holder).delete.setVisibility(View.GONE);
            }
            Glide.with(context).load(userInfo.getIcon()).into(((VoideViewHolder) holder).avatar);
            ((VoideViewHolder) holder).nickname.setText(userInfo.getNickname());
            String des = CommonUtils.formatRelativeDate(dynamic.getDatetime()).replace("-", " ");
            ((VoideViewHolder) holder).time.setText(des);
            if (dynamic.getIsfollow().equals("1")) {
                ((VoideViewHolder) holder).follow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                ((VoideViewHolder) holder).follow.setText("已关注");
                ((VoideViewHolder) holder).follow.setTextColor(context.getResources().getColor(R.color.text_h1));
                ((VoideViewHolder) holder).follow.setEnabled(false);
            } else {
                ((VoideViewHolder) holder).follow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                ((VoideViewHolder) holder).follow.setText("关注");
                ((VoideViewHolder) holder).follow.setTextColor(context.getResources().getColor(R.color.text_h1));
                ((VoideViewHolder) holder).follow.setEnabled(true);
            }
            ((VoideViewHolder) holder).expandText.setText(dynamic.getTitle());
            // A post with no picture and no video info lands here too, and just hides the
            // thumbnail.
            if (dynamic.getVideoinfo() == null) {
                ((VoideViewHolder) holder).video.setVisibility(View.GONE);
            } else {
                ((VoideViewHolder) holder).video.setVisibility(View.VISIBLE);
                // Thumbnail is drawn with RongIM's ImageLoader using the app's avatar display
                // options, not Glide.
                ImageLoader.getInstance().displayImage(dynamic.getVideoinfo().getThumbnail() + "", ((VoideViewHolder) holder).video, MyApplication.getAvatarOptions());
            }
            ((VoideViewHolder) holder).fabulousCount.setText(dynamic.getLikes() + "");
            if (dynamic.getIslike().equals("1")) {
                ((VoideViewHolder) holder).fabulous.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                ((VoideViewHolder) holder).fabulous.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            ((VoideViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });
            ((VoideViewHolder) holder).follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same follow logic as picture rows: the flag is read at click time.
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userInfo.getUserid());
                    } else {
                        listener.onUnfollow(userInfo.getUserid());
                    }
                }
            });
            ((VoideViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicMoreDialog dynamicMoreDialog = new DynamicMoreDialog(context, 1.0F, Gravity.BOTTOM, dynamic.getIsfollow());
                    dynamicMoreDialog.setItemClickListener(new DynamicMoreDialog.DynamicMoreListener() {
                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userInfo.getUserid());
                        }

                        @Override
                        public void onFollow() {
                            listener.onFollow(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.onReport(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            // Video posts also report share channel "pic".
                            listener.onShare(userInfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    dynamicMoreDialog.show();
                }
            });
            if (!CommonUtils.isEmpty(dynamic.getLocation())) {
                ((VoideViewHolder) holder).locationLayout.setVisibility(View.VISIBLE);
                ((VoideViewHolder) holder).location.setText(dynamic.getLocation());
            } else {
                ((VoideViewHolder) holder).locationLayout.setVisibility(View.GONE);
            }
            ((VoideViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same card-sending path as picture rows: self check, chat block check, then a
                    // RongIM private message to the author.
                    if (dynamic.getUserinfo().getUserid().equals(Prefs.getString("userid"))) {
                        ToastUtil.showToast(context, "不能给自己发送名片哟");
                        return;
                    }
                    if (Prefs.getString("chatstatus").equals("1")) {
                        ToastUtil.showToast(context, "" + Prefs.getString("chatforbid"));
                        return;
                    }
                    String cardExtra = Prefs.getString("sex") + "#" + Prefs.getString("Age", "") + "#" + Prefs.getString("Height", "");
                    ContactMessage message = ContactMessage.obtain(Prefs.getString("userid"), Prefs.getString("login_nickname"), Prefs.getString("login_aevter"), Prefs.getString("userid"), Prefs.getString("login_nickname"), cardExtra);
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userInfo.getUserid(), message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            ToastUtil.showToast(context, "发送成功");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "card");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode code) {
                            ToastUtil.showToast(context, "发送失败:" + code);
                        }
                    });
                }
            });
            ((VoideViewHolder) holder).fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like toggling is left to the listener, as in picture rows.
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "unlike",position);
                    } else {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "like",position);
                    }
                }
            });
            ((VoideViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare(userInfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });
            // Same pay rule as picture rows, but the mask keeps its layout size from the XML.
            if (!isSelf && !dynamic.getRates().equals("0")&& !Prefs.getBoolean("Dynamic" + dynamic.getId(), false)) {
                ((VoideViewHolder) holder).mask.setVisibility(View.VISIBLE);
                ((VoideViewHolder) holder).postage.setVisibility(View.VISIBLE);
                ((VoideViewHolder) holder).postage.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                ((VoideViewHolder) holder).mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlock request for a video post carries type "10".
                        listener.onUnlock(dynamic,"10",position);
                    }
                });
            } else {
                ((VoideViewHolder) holder).mask.setVisibility(View.GONE);
            }
            ((VoideViewHolder) holder).video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail logs a "click" first, then opens the player with the
                    // original video URL when video info exists.
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                    if(dynamic.getVideoinfo()!=null){
                        VideoPlayerActivity.start(context,dynamic.getVideoinfo().getOriginal());
                    }
                }
            });
            ((VoideViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, "删除");
                    // Listener is told first, then the item leaves the adapter's copy and the
                    // whole list redraws.
                    listener.onDelete(dynamic);
                    dynamicList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Count of the adapter's own copy, which shrinks on delete and is replaced by updateData.
        return dynamicList.size();
    }

    // 有图片的动态用图片布局(1)，否则用视频布局(2)
    @Override
    public int getItemViewType(int position) {
        // Null and empty picture lists both give type 2, so text-only posts use the video layout.
        if (dynamicList.get(position).getPicinfo() != null && dynamicList.get(position).getPicinfo().size() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Caches the row's views once so each bind doesn't search the view tree again; the ids match
     * those in the picture layout.
     */
    public class VoideViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView delete;
        private TextView follow;
        private ImageView more;
        private ExpandableTextView expandText;
        private TextView expandableText;
        private ImageButton expandCollapse;
        private ImageView video;
        private ImageView card;
        private ImageView fabulous;
        private TextView fabulousCount;
        private ImageView share;
        private RelativeLayout mask;
        private TextView postage;
        private LinearLayout locationLayout;
        private  TextView location;

        public VoideViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_header);
            nickname = view.findViewById(R.id.tv_nickname);
            time = view.findViewById(R.id.tv_time);
            delete = view.findViewById(R.id.tv_delete);
            follow = view.findViewById(R.id.tv_follow);
            more = view.findViewById(R.id.iv_more);
            expandText = view.findViewById(R.id.expand_text_view);
            expandableText = view.findViewById(R.id.expandable_text);
            expandCollapse = view.findViewById(R.id.expand_collapse);
            video = view.findViewById(R.id.video);
            card = view.findViewById(R.id.iv_card);
            fabulous = view.findViewById(R.id.iv_fabulous);
            fabulousCount = view.findViewById(R.id.tv_fabulous);
            share = view.findViewById(R.id.iv_share);
            // Overlay shown over locked content; postage is its price label.
            mask = view.findViewById(R.id.rl_mask);
            postage = view.findViewById(R.id.tv_postage);
            locationLayout=view.findViewById(R.id.ll_location);
            location=view.findViewById(R.id.tv_location);
        }

    }

    /**
     * Picture-row counterpart of the video holder, adding the card that frames the nine-image
     * grid.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView delete;
        private TextView follow;
        private ImageView more;
        private ExpandableTextView expandText;
        private TextView expandableText;
        private ImageButton expandCollapse;
        private CardView cardView;
        private NineGridView gridView;
        private ImageView card;
        private ImageView fabulous;
        private TextView fabulousCount;
        private ImageView share;
        private RelativeLayout mask;
        private TextView postage;

        private LinearLayout locationLayout;
        private  TextView location;
        public PicViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_header);
            nickname = view.findViewById(R.id.tv_nickname);
            time = view.findViewById(R.id.tv_time);
            delete = view.findViewById(R.id.tv_delete);
            follow = view.findViewById(R.id.tv_follow);
            more = view.findViewById(R.id.iv_more);
            expandText = view.findViewById(R.id.expand_text_view);
            expandableText = view.findViewById(R.id.expandable_text);
            expandCollapse = view.findViewById(R.id.expand_collapse);
            // The card's layout params are replaced on every bind, depending on whether the post
            // has one picture or several.
            cardView = view.findViewById(R.id.cardview);
            gridView = view.findViewById(R.id.nineGrid);
            card = view.findViewById(R.id.iv_card);
            fabulous = view.findViewById(R.id.iv_fabulous);
            fabulousCount = view.findViewById(R.id.tv_fabulous);
            share = view.findViewById(R.id.iv_share);
            mask = view.findViewById(R.id.rl_mask);
            postage = view.findViewById(R.id.tv_postage);
            locationLayout=view.findViewById(R.id.ll_location);
            location=view.findViewById(R.id.tv_location);
        }

    }

    /**
     * Drops every current item, copies in the new list and redraws all rows; newData must be
     * non-null.
     */
    public void updateData(List<DynamicBeanResponse.DynamicBean> newData) {
        dynamicList.clear();
        dynamicList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Single listener for all rows; replacing it affects handlers already attached, since they
     * read the field when clicked.
     */
    public void setOnItemClickListener(DynamicActionListener listener){
        this.listener=listener;
    }
}
