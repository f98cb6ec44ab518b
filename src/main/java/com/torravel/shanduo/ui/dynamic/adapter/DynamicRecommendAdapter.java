/*
 * Binds a list of posts to a RecyclerView as picture cards or video cards, and sends every user
 * action on a card to a single host-supplied OnDynamicActionListener. getItemViewType picks the
 * card kind from whether a post has pictures, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in and attaches click handlers. Each handler holds the bean and
 * position from bind time. Like, follow, unlock, share, block and report requests are handed to
 * the listener rather than carried out here, while the contact-card send runs directly through
 * RongIMClient. Saved preferences supply the current user's id, profile fields, chat ban state and
 * which posts are already unlocked.
 */
package com.torravel.shanduo.ui.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.torravel.shanduo.util.LogUtil;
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
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐动态列表适配器
 */
public class DynamicRecommendAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. It is filled by copying from the caller, so changes to the caller's
     * list only show up after replaceData.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamics = new ArrayList<>();
    private Context context;
    /**
     * Set to the position passed to the latest onBindViewHolder call, which is the last row bound
     * and not necessarily the one on screen.
     */
    public int currentPosition = 0;
    /**
     * Receives all user actions. Most click handlers call it without a null check, so
     * setOnItemClickListener must be called before the cards can be tapped.
     */
    private OnDynamicActionListener listener;
    /**
     * Read once from the saved "userid" when the adapter is built. It is compared with each
     * poster's id to hide the follow and more buttons and to skip the unlock mask on the user's
     * own posts.
     */
    private String currentUserId;
    FragmentManager fragmentManager;

    /**
     * Copies the initial data and caches the current user id. The FragmentManager is only stored.
     */
    public DynamicRecommendAdapter(Context context, List<DynamicBeanResponse.DynamicBean> data, FragmentManager fragmentManager) {
        this.context = context;
        this.dynamics.addAll(data);
        this.fragmentManager = fragmentManager;
        this.currentUserId = Prefs.getString("userid");
    }

    /**
     * Inflates the picture layout for view type 1 and the video layout for any other value, which
     * matches the 1 and 2 returned by getItemViewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_dynamic_pic, parent, false);
            holder = new PicViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_dynamic_voide, parent, false);
            holder = new VoideViewHolder(view);
        }
        return holder;
    }

    /**
     * Fills a card from the bean at the given position, in two nearly parallel branches for
     * picture and video holders. Since holders are recycled, every view whose state depends on the
     * post is set explicitly on each bind, and every listener is replaced, so no state carries
     * over from the previous post. The position is captured in the listeners. replaceData triggers
     * a full rebind, so the captured position is refreshed after each data swap.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        currentPosition = position;
        DynamicBeanResponse.DynamicBean dynamic = dynamics.get(position);
        final DynamicBeanResponse.DynamicBean.UserinfoBean userinfo = dynamic.getUserinfo();
        if (holder instanceof PicViewHolder) {
            final PicViewHolder viewHolder = (PicViewHolder) holder;
            // Reset to visible first because a recycled holder may have hidden these for the
            // current user's own post. The check below hides them again only when the poster is
            // the current user.
            viewHolder.tvFollow.setVisibility(View.VISIBLE);
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            Glide.with(context).load(userinfo.getIcon()).into(viewHolder.ivHeader);
            viewHolder.tvNickname.setText(userinfo.getNickname());
            // The relative-date text has each "-" replaced by a space before display.
            String time = CommonUtils.formatRelativeDate(dynamic.getDatetime()).replace("-", " ");
            viewHolder.tvTime.setText(time);
            // When isfollow is "1" the button shows the followed state in gray and is disabled, so
            // a tap does nothing. Otherwise it shows the pink follow style and stays enabled.
            if (dynamic.getIsfollow().equals("1")) {
                viewHolder.tvFollow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                viewHolder.tvFollow.setText("已关注");
                viewHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text_h1));
                viewHolder.tvFollow.setEnabled(false);
            } else {
                viewHolder.tvFollow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                viewHolder.tvFollow.setText("关注");
                viewHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text_h1));
                viewHolder.tvFollow.setEnabled(true);
            }

            if (userinfo.getUserid().equals(currentUserId)){
                viewHolder.tvFollow.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }
            // The nine-grid list is built fresh on every bind. Each picture contributes its
            // thumbnail URL and original URL.
            viewHolder.expandTextView.setText(dynamic.getTitle());

            //九宫格
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();

            List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfoList = dynamic.getPicinfo();
            if (picinfoList != null && picinfoList.size() > 0) {
                for (DynamicBeanResponse.DynamicBean.PicinfoBean pic : picinfoList) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(pic.getThumbnail());
                    info.setBigImageUrl(pic.getOriginal());
                    imageInfo.add(info);
                }
            }
            // A new grid adapter is made on every bind. Its item click only reports a "click"
            // action to the listener, and the grid adapter itself handles any preview.
            NineGridViewClickAdapter mAdapter = new NineGridViewClickAdapter(context, imageInfo);
            viewHolder.nineGrid.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new NineGridViewClickAdapter.OnItemClickListener() {
                @Override
                public void click() {
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                }
            });

            //调整图片布局
            if (picinfoList != null && picinfoList.size() == 1) {
                // A single picture gets a fixed 260dp square card with 20dp side margins and a
                // 10dp bottom margin, and the grid is told to draw it at 260dp with a 1.0 ratio.
                // Two or more pictures get a wrap-content card with the same margins. Both cases
                // set the params so a recycled card does not keep the previous post's size.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(260f), BitmapUtils.dpToPx(260f));
                linearLayoutParams.leftMargin = BitmapUtils.dpToPx(20f);
                linearLayoutParams.rightMargin = BitmapUtils.dpToPx(20f);
                linearLayoutParams.bottomMargin = BitmapUtils.dpToPx(10f);
                viewHolder.cardView.setLayoutParams(linearLayoutParams);
                viewHolder.nineGrid.setSingleImageSize(BitmapUtils.dpToPx(260f));
                viewHolder.nineGrid.setSingleImageRatio(1.0f);
            } else {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.leftMargin = BitmapUtils.dpToPx(20f);
                linearLayoutParams.rightMargin = BitmapUtils.dpToPx(20f);
                linearLayoutParams.bottomMargin = BitmapUtils.dpToPx(10f);
                viewHolder.cardView.setLayoutParams(linearLayoutParams);
            }


            //点赞数
            viewHolder.tvFabulous.setText(dynamic.getLikes() + "");
            // When islike is "1" the filled icon is shown. The same test later decides whether a
            // tap sends "unlike" or "like".
            if (dynamic.getIslike().equals("1")) {
                viewHolder.ivFabulous.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                viewHolder.ivFabulous.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            // Tapping the avatar opens the poster's profile page.
            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, userinfo.getUserid());
                }
            });
            //关注
            viewHolder.tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the post is followed the button is disabled, so in practice this
                    // handler sends onFollow. Unfollowing goes through the more dialog.
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userinfo.getUserid());
                    } else {
                        listener.onUnfollow(userinfo.getUserid());
                    }
                }
            });
            //更多
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the current follow flag so it can offer follow or
                    // unfollow. Each of its choices is forwarded to the listener with the poster's
                    // id.
                    DynamicMoreDialog dialog = new DynamicMoreDialog(context, 1f, Gravity.BOTTOM, dynamic.getIsfollow());
                    dialog.setItemClickListener(new DynamicMoreDialog.DynamicMoreListener() {
                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userinfo.getUserid());
                        }

                        @Override
                        public void onFollow() {
                            listener.onFollow(userinfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userinfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.onReport(userinfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            // Sharing from the dialog does the same two calls as the share icon:
                            // it asks the host to share with type "pic", then reports a "share"
                            // action for the post.
                            listener.onSharePicture(userinfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    dialog.show();
                }
            });

            //显示地理位置
            if (!CommonUtils.isEmpty(dynamic.getLocation())) {
                // The location row is shown only when the location text is not empty, and is
                // hidden otherwise so a recycled card does not show the previous post's place.
                viewHolder.llLocation.setVisibility(View.VISIBLE);
                viewHolder.tvLocation.setText(dynamic.getLocation());
            } else {
                viewHolder.llLocation.setVisibility(View.GONE);
            }
            //名片
            viewHolder.ivCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact-card button sends the current user's own card to the poster. It
                    // refuses when the poster is the current user, and also when the saved
                    // "chatstatus" is "1", in which case it toasts the saved "chatforbid" text.
                    if (dynamic.getUserinfo().getUserid().equals(Prefs.getString("userid"))){
                        ToastUtil.showToast(context,"不能给自己发送名片哟");
                        return;
                    }
                    if (Prefs.getString("chatstatus").equals("1")) {
                        ToastUtil.showToast(context, "" + Prefs.getString("chatforbid"));
                        return;
                    }

                    // Extras are the saved sex, age and height joined with "#", with empty strings
                    // for missing age or height; for example "1#25#170".
                    String extras = Prefs.getString("sex") + "#" + Prefs.getString("Age","")+"#"+Prefs.getString("Height","");
                    // The card carries the current user's saved id, nickname and avatar. In this
                    // branch the fourth argument comes from UserSession rather than from
                    // preferences.
                    ContactMessage contactMessage = ContactMessage.obtain(Prefs.getString("userid"), Prefs.getString("login_nickname"), Prefs.getString("login_aevter"), UserSession.getInstance().getUserId(), Prefs.getString("login_nickname"), extras);
                    // Sender info uses the "heihei" prefix plus the saved user id. The
                    // conversation target below uses the same prefix plus the poster's id.
                    contactMessage.setUserInfo(new UserInfo("heihei" + Prefs.getString("userid"), Prefs.getString("login_nickname"), Uri.parse(Prefs.getString("login_aevter"))));
                    // Sent as a private message with no push content or push data. Only onSuccess
                    // and onError give feedback, and onAttached does nothing.
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + dynamic.getUserinfo().getUserid(), contactMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }
                        @Override
                        public void onSuccess(Message message) {
                            // The "card" action is reported only after the send succeeds. A
                            // failure toasts the error code and reports nothing.
                            ToastUtil.showToast(context,"发送成功");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "card");
                        }
                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ToastUtil.showToast(context,"发送失败:"+errorCode);
                        }
                    });
                }
            });

            //点赞
            viewHolder.ivFabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bind-time position so the host can update this row after the like
                    // or unlike request completes.
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLikeAction(userinfo.getUserid(), dynamic.getId(), "unlike", position);
                    } else {
                        listener.onLikeAction(userinfo.getUserid(), dynamic.getId(), "like", position);
                    }
                }
            });
            //分享
            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always shares with type "pic", and then reports a "share" action.
                    listener.onSharePicture(userinfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            //解锁
            if (!userinfo.getUserid().equals(currentUserId)) {
                // The mask is shown only when three things hold: the poster is not the current
                // user, the post's rates are not "0", and the saved flag "Dynamic" plus the post
                // id is not true. Whenever any of these fails, the mask is hidden so a recycled
                // holder does not keep it.
                if (!dynamic.getRates().equals("0")) {
                    if (!dynamic.getRates().equals("0")) {
                        if (!Prefs.getBoolean("Dynamic" + dynamic.getId(), false)) {
                            // picinfoList is non-null and non-empty here because getItemViewType
                            // only gives type 1 to such posts. The mask height follows the grid
                            // rows at 140dp per row: 1 picture gets 260x260dp, 2–3 get full width
                            // by 140dp, 4–6 get 280dp, and 7 or more get 420dp. For example, 5
                            // pictures gives 280dp.
                            if (picinfoList.size() == 1) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(BitmapUtils.dpToPx(260f), BitmapUtils.dpToPx(260f));
                                viewHolder.rlMask.setLayoutParams(lp);
                            } else if (picinfoList.size() < 4) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(140f));
                                viewHolder.rlMask.setLayoutParams(lp);
                            } else if (picinfoList.size() < 7) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(280f));
                                viewHolder.rlMask.setLayoutParams(lp);
                            } else {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(420f));
                                viewHolder.rlMask.setLayoutParams(lp);
                            }

                            // The label shows the cost taken from rates, e.g. rates "5" gives
                            // "查看需要消耗5聊币".
                            viewHolder.rlMask.setVisibility(View.VISIBLE);
                            viewHolder.tvPostage.setVisibility(View.VISIBLE);
                            viewHolder.tvPostage.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                            viewHolder.rlMask.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picture branch asks to unlock with type "9" and the
                                    // bind-time position. The adapter does not save the unlocked
                                    // flag itself; the mask only goes away on a later bind once
                                    // that preference reads true.
                                    listener.onUnlockRequested(dynamic, "9", position);
                                }
                            });
                        } else {
                            viewHolder.rlMask.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.rlMask.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rlMask.setVisibility(View.GONE);
            }

        } else {
            // The video branch binds the same header, follow, more, location, card, like, share
            // and unlock logic as the picture branch, plus the video thumbnail.
            final VoideViewHolder viewHolder = (VoideViewHolder) holder;
            viewHolder.tvFollow.setVisibility(View.VISIBLE);
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            Glide.with(context).load(userinfo.getIcon()).into(viewHolder.ivHeader);
            viewHolder.tvNickname.setText(userinfo.getNickname());
            String time = CommonUtils.formatRelativeDate(dynamic.getDatetime()).replace("-", " ");
            viewHolder.tvTime.setText(time);
            if (dynamic.getIsfollow().equals("1")) {
                viewHolder.tvFollow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                viewHolder.tvFollow.setText("已关注");
                viewHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text_h1));
                viewHolder.tvFollow.setEnabled(false);
            } else {
                viewHolder.tvFollow.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                viewHolder.tvFollow.setText("关注");
                viewHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text_h1));
                viewHolder.tvFollow.setEnabled(true);
            }

            if (userinfo.getUserid().equals(currentUserId)){
                viewHolder.tvFollow.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }

            viewHolder.expandTextView.setText(dynamic.getTitle());

            //视频


            if (dynamic.getVideoinfo() == null) {
                // With no video info the thumbnail view is hidden, which also makes it untappable.
                // Otherwise the thumbnail is loaded through ImageLoader using the app's avatar
                // display options.
                viewHolder.ivVideo.setVisibility(View.GONE);
            } else {
                viewHolder.ivVideo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(dynamic.getVideoinfo().getThumbnail() + "", viewHolder.ivVideo, MyApplication.getAvatarOptions());
            }

            //点赞数
            viewHolder.tvFabulous.setText(dynamic.getLikes() + "");
            if (dynamic.getIslike().equals("1")) {
                viewHolder.ivFabulous.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                viewHolder.ivFabulous.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, userinfo.getUserid());
                }
            });
            //关注
            viewHolder.tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userinfo.getUserid());
                    } else {
                        listener.onUnfollow(userinfo.getUserid());
                    }
                }
            });
            //更多
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicMoreDialog dialog = new DynamicMoreDialog(context, 1f, Gravity.BOTTOM, dynamic.getIsfollow());
                    dialog.setItemClickListener(new DynamicMoreDialog.DynamicMoreListener() {
                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userinfo.getUserid());
                        }

                        @Override
                        public void onFollow() {
                            listener.onFollow(userinfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userinfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.onReport(userinfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            listener.onSharePicture(userinfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    dialog.show();
                }
            });

            //显示地理位置
            if (!CommonUtils.isEmpty(dynamic.getLocation())) {
                viewHolder.llLocation.setVisibility(View.VISIBLE);
                viewHolder.tvLocation.setText(dynamic.getLocation());
            } else {
                viewHolder.llLocation.setVisibility(View.GONE);
            }
            //名片
            viewHolder.ivCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dynamic.getUserinfo().getUserid().equals(Prefs.getString("userid"))){
                        ToastUtil.showToast(context,"不能给自己发送名片哟");
                        return;
                    }
                    if (Prefs.getString("chatstatus").equals("1")) {
                        ToastUtil.showToast(context, "" + Prefs.getString("chatforbid"));
                        return;
                    }

                    String extras = Prefs.getString("sex") + "#" + Prefs.getString("Age","")+"#"+Prefs.getString("Height","");
                    // This branch passes the saved "userid" where the picture branch passes
                    // getUserId(). It also passes the push text "个人名片" where the picture branch
                    // passes null.
                    ContactMessage contactMessage = ContactMessage.obtain(Prefs.getString("userid"), Prefs.getString("login_nickname"), Prefs.getString("login_aevter"), Prefs.getString("userid"), Prefs.getString("login_nickname"), extras);
                    contactMessage.setUserInfo(new UserInfo("heihei" + Prefs.getString("userid"), Prefs.getString("login_nickname"), Uri.parse(Prefs.getString("login_aevter"))));
                    // Logs the extras string built above.
                    LogUtil.log("extra1", extras);

                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + dynamic.getUserinfo().getUserid(), contactMessage, "个人名片", null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            ToastUtil.showToast(context, "发送成功");
                            // As in the picture branch, "card" is reported only on a successful
                            // send.
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "card");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ToastUtil.showToast(context, "发送失败:" + errorCode);
                            LogUtil.log("发送失败:" + errorCode);
                        }
                    });
                }
            });

            //点赞
            viewHolder.ivFabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLikeAction(userinfo.getUserid(), dynamic.getId(), "unlike", position);
                    } else {
                        listener.onLikeAction(userinfo.getUserid(), dynamic.getId(), "like", position);
                    }
                }
            });
            //分享
            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSharePicture(userinfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            //解锁
            if (!userinfo.getUserid().equals(currentUserId)) {
                if (!dynamic.getRates().equals("0")) {
                    // The mask keeps whatever size the video layout gives it, because only the
                    // picture branch resizes the mask to the grid.
                    if (!Prefs.getBoolean("Dynamic" + dynamic.getId(), false)) {
                        viewHolder.rlMask.setVisibility(View.VISIBLE);
                        viewHolder.tvPostage.setVisibility(View.VISIBLE);
                        viewHolder.tvPostage.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                        viewHolder.rlMask.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The video branch asks to unlock with type "10".
                                listener.onUnlockRequested(dynamic, "10", position);
                            }
                        });
                    } else {
                        viewHolder.rlMask.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.rlMask.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rlMask.setVisibility(View.GONE);
            }


            viewHolder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other handlers, this one checks the listener for null. It reports
                    // a "click" first and then opens the player with the original video URL when
                    // video info exists.
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                    if (dynamic.getVideoinfo() != null) {
                        VideoPlayerActivity.start(context, dynamic.getVideoinfo().getOriginal());
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own copy of the list.
        return dynamics.size();
    }

    /**
     * Type 1 is used when the post has a non-null, non-empty picture list, and type 2 for every
     * other post, including posts with no video info. onBindViewHolder relies on this to know
     * picinfoList is non-empty in the picture branch.
     */
    @Override
    public int getItemViewType(int position) {
        if (dynamics.get(position).getPicinfo() != null && dynamics.get(position).getPicinfo().size() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Holds the picture card's child views, looked up once by id so binding does not search the
     * tree on every bind.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeader;
        private TextView tvNickname;
        private TextView tvTime;
        private TextView tvFollow;
        private ImageView ivMore;
        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapse;
        private CardView cardView;
        private NineGridView nineGrid;
        private ImageView ivCard;
        private ImageView ivFabulous;
        private TextView tvFabulous;
        private ImageView ivShare;
        private RelativeLayout rlMask;
        private TextView tvPostage;
        private LinearLayout llLocation;
        private TextView tvLocation;

        /**
         * Each lookup must match an id in the item_dynamic_pic layout. The mask, postage and
         * location views are required by onBindViewHolder.
         */
        public PicViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvNickname = view.findViewById(R.id.tv_nickname);
            tvTime = view.findViewById(R.id.tv_time);
            tvFollow = view.findViewById(R.id.tv_follow);
            ivMore = view.findViewById(R.id.iv_more);
            expandTextView = view.findViewById(R.id.expand_text_view);
            expandableText = view.findViewById(R.id.expandable_text);
            expandCollapse = view.findViewById(R.id.expand_collapse);
            cardView = view.findViewById(R.id.cardview);
            nineGrid = view.findViewById(R.id.nineGrid);
            ivCard = view.findViewById(R.id.iv_card);
            ivFabulous = view.findViewById(R.id.iv_fabulous);
            tvFabulous = view.findViewById(R.id.tv_fabulous);
            ivShare = view.findViewById(R.id.iv_share);
            rlMask = view.findViewById(R.id.rl_mask);
            tvPostage = view.findViewById(R.id.tv_postage);
            llLocation = view.findViewById(R.id.ll_location);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }

    /**
     * Holds the video card's child views. It matches the picture holder except that the card and
     * grid are replaced by the video thumbnail view.
     */
    public class VoideViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeader;
        private TextView tvNickname;
        private TextView tvTime;
        private TextView tvFollow;
        private ImageView ivMore;
        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapse;
        private ImageView ivVideo;
        private ImageView ivCard;
        private ImageView ivFabulous;
        private TextView tvFabulous;
        private ImageView ivShare;
        private RelativeLayout rlMask;
        private TextView tvPostage;
        private LinearLayout llLocation;
        private TextView tvLocation;

        /**
         * Looks up views from the item_dynamic_voide layout. The thumbnail comes from the id
         * "video".
         */
        public VoideViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvNickname = view.findViewById(R.id.tv_nickname);
            tvTime = view.findViewById(R.id.tv_time);
            tvFollow = view.findViewById(R.id.tv_follow);
            ivMore = view.findViewById(R.id.iv_more);
            expandTextView = view.findViewById(R.id.expand_text_view);
            expandableText = view.findViewById(R.id.expandable_text);
            expandCollapse = view.findViewById(R.id.expand_collapse);
            ivVideo = view.findViewById(R.id.video);
            ivCard = view.findViewById(R.id.iv_card);
            ivFabulous = view.findViewById(R.id.iv_fabulous);
            tvFabulous = view.findViewById(R.id.tv_fabulous);
            ivShare = view.findViewById(R.id.iv_share);
            rlMask = view.findViewById(R.id.rl_mask);
            tvPostage = view.findViewById(R.id.tv_postage);
            llLocation = view.findViewById(R.id.ll_location);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }

    /**
     * Replaces the whole list and rebinds every row, which also refreshes the positions captured
     * in click handlers. The adapter keeps its own list, so the caller's list can change later
     * without touching it.
     */
    public void replaceData(List<DynamicBeanResponse.DynamicBean> data) {
        this.dynamics.clear();
        this.dynamics.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The host implements this to perform network or UI work for every card action. The adapter
     * only reports ids, type strings and positions.
     */
    public interface OnDynamicActionListener {
        /**
         * type is "like" or "unlike", chosen from the post's current islike flag. position is the
         * row to refresh.
         */
        void onLikeAction(String userId, String dynamicId, String type, int position);

        /**
         * Called with type "pic" from both the share icon and the dialog's share choice, for
         * pictures and videos alike.
         */
        void onSharePicture(String userId, String type);

        /**
         * type is "9" from picture cards and "10" from video cards. The host is expected to save
         * the "Dynamic" plus id flag for the mask to disappear on rebind.
         */
        void onUnlockRequested(DynamicBeanResponse.DynamicBean dynamic, String type, int position);

        void onFollow(String userId);

        void onUnfollow(String userId);

        void onBlock(String userId);

        void onReport(String userId);

        /**
         * type is one of "click", "share" or "card", reported with the poster's id and the post
         * id.
         */
        void onDynamicAction(String userid, String dynamicId, String type);

    }

    /**
     * Replaces any earlier listener. It should be set before the list is shown, since most
     * handlers call the listener directly.
     */
    public void setOnItemClickListener(OnDynamicActionListener listener) {
        this.listener = listener;
    }
}
