/*
 * Lets the user compose and publish a dynamic post: they type text, pick images or a video from
 * the gallery or record a video, and can set a location and a viewing price before pressing
 * publish. The "type" intent extra decides which media flow the add tile opens. The chosen items
 * live in mediaList, which is handed to DynamicPhotoAdapter and refreshed after each gallery,
 * recording or removal result. The gallery, recording and location screens report back through
 * onActivityResult with request codes 188, 38 and 39. Publishing passes the text, place, postage
 * and media to DynamicPresenter, whose callbacks either toast an error and clear the selection or
 * close the screen on success.
 */
package com.torravel.shanduo.ui.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.dynamic.adapter.DynamicPhotoAdapter;
import com.torravel.shanduo.ui.dynamic.view.DynamicView;
import com.torravel.shanduo.ui.dynamic.presenter.DynamicPresenter;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.util.Dialog.SightDialog;
import com.torravel.shanduo.util.cache.CacheFileUtil;
import com.torravel.shanduo.util.cache.CacheConfig;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.UrlRouter;
import com.torravel.shanduo.util.AppUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 发布动态
 * */
public class DynamicPublishActivity extends BaseActivity implements View.OnClickListener, DynamicView {

    private ImageView backButton;//返回
    private TextView publishButton;//发布动态

    private EditText contentInput;//文本输入框
    private TextView numLimitText;//文本长度提示

    private RecyclerView photoRecycler;//照片展示
    private DynamicPhotoAdapter photoAdapter;
    /**
     * Holds the media shown in the grid and sent on publish; a non-empty gallery result replaces
     * its contents, while a recorded video is appended to it.
     */
    private List<LocalMedia> mediaList;//选择的照片或视频
    /**
     * Output path of an in-app recording; it is set before CaptureVideoActivity is launched, read
     * back when request 38 returns, and reset to null when the file exceeds 10 MB.
     */
    private String videoPath; //视频路径
    private RelativeLayout postageLayout;
    private TextView postageText;//动态收费金额
    private TextView tipsText;//特别提示

    private RelativeLayout locationLayout;
    private TextView locationText;//位置

    private CommonDialog authDialog;
    /**
     * Value of the "type" intent extra; "video" and "pic" choose specific flows, any other
     * non-empty value makes the add tile do nothing, and null or empty opens a picker for all
     * media.
     */
    private String publishType;//发布类型
    private SightDialog videoDialog; //视频选择
    /**
     * Labels for the price picker, filled in initData: the free label followed by 5 to 95 coins in
     * steps of 5, twenty entries in all.
     */
    private List<String> priceOptions = new ArrayList<>();
    /**
     * Price sent with the post, kept as the number part of the chosen label or "0" for free, so
     * picking "15聊币" stores "15".
     */
    private String postage = "0";//动态价格

    @Override
    protected BasePresenter createPresenter() {
        // Returns the DynamicPresenter that the publish branch of onClick later casts the
        // inherited presenter field back to.
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void initData() {
        // The loop stops before 100, so the last label is 95 and index 0 is the free option.
        priceOptions.add("免费");
        for (int i = 5; i < 100; i += 5) {
            priceOptions.add(i + "聊币");
        }
        // Views must be bound here, before the location and postage views below are touched.
        initViews();
        // With private location enabled the placeholder is shown instead of the stored city;
        // publishing strips that placeholder, so no place is sent.
        if (Prefs.getBoolean("private_location", false)) {
            locationText.setText("在哪儿？");
        } else {
            String userLocation = Prefs.getString("city", "");
            if (!CommonUtils.isEmptyString(userLocation)) {
                locationText.setText(userLocation);
            }
        }
        //是否设置动态收费
        if (Prefs.getString("sex").equals("1")) {
            postageLayout.setVisibility(View.VISIBLE);
        } else {
            postageLayout.setVisibility(View.GONE);
        }
        // Checked after the sex rule, so a "kucool" value of "1" hides the price row even when the
        // first check showed it.
        if (Prefs.getString("kucool").equals("1")) {
            postageLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Read once here; the add-tile listener below consults it on every click.
        publishType = getIntent().getStringExtra("type");
        backButton = (ImageView) findViewById(R.id.iv_back);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        contentInput = (EditText) findViewById(R.id.et_content);
        numLimitText = (TextView) findViewById(R.id.tv_num_limit);
        photoRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        postageLayout = (RelativeLayout) findViewById(R.id.rl_set_postage);
        postageText = (TextView) findViewById(R.id.tv_postage);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_set_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        postageLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts trimmed text, so leading and trailing spaces are ignored; 50
                // visible characters show "50/140".
                final String str = contentInput.getText().toString().trim();
                final String text = str.length() > 140 ? str.substring(0, 139) : str;
                numLimitText.setText(text.length() + "/140");
            }
        });
        SpannableString builder = new SpannableString("特别提醒：动态内容只有漂亮,帅气的照片或视频才可以获取系统更多的推荐位喔（点击查看动态指南）");
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#FF9704"));
        // Offsets 36 to 46 cover the closing parenthesised hint, which ends at the string's last
        // character; editing the text means recomputing them.
        builder.setSpan(orangeColor, 36, 46, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText.setText(builder);
        // init gallery
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(layoutManager);
        mediaList = new ArrayList<LocalMedia>();
        if (photoAdapter == null) {
            // The adapter is built with the fresh mediaList; later results call updatePhotos to
            // redraw the grid.
            photoAdapter = new DynamicPhotoAdapter(this, mediaList);
        } else {
            photoAdapter.updatePhotos(mediaList);
        }
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setActionListener(new DynamicPhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onAddPhotoClick() {//添加图片或视频
                if (!CommonUtils.isEmptyString(publishType)) {
                    if (publishType.equals("video")) {
                        // The adapter's item count is compared rather than mediaList, so the limit
                        // depends on how many cells the adapter reports for one video.
                        if (photoAdapter.getItemCount() >= 2) {//视频只能上传一个
                            ToastUtil.showToast(DynamicPublishActivity.this, "抱歉，视频只能单个上传");
                            return;
                        }
                        videoDialog = new SightDialog(DynamicPublishActivity.this, 1f, Gravity.BOTTOM);
                        videoDialog.setItemClickListener(new SightDialog.SightListener() {
                            @Override
                            public void onRecord() {
                                // Stops before launching the recorder when CacheFileUtil reports
                                // too little space for a video.
                                boolean enough = CacheFileUtil.hasEnoughSpace(DynamicPublishActivity.this, CacheConfig.TYPE_VIDEO, true);
                                if (!enough) {
                                    return;
                                }
                                // A random UUID name gives each recording its own temp file; the
                                // path goes into videoPath before launch because the result
                                // handler finds the file through that field.
                                String filename = CommonUtils.generateUuid() + ".mp4";
                                videoPath = CacheFileUtil.getFilePath(DynamicPublishActivity.this, filename, CacheConfig.TYPE_TEMP);
                                CaptureVideoActivity.launch(DynamicPublishActivity.this, videoPath, 38);
                            }

                            @Override
                            public void onAlbum() {
                                pickMedia();
                            }
                        });
                        videoDialog.show();
                    } else if (publishType.equals("pic")) {
                        // Allows up to nine images in mode 2 and preselects the current selection
                        // so earlier picks survive a reopen; the result arrives as request 188 and
                        // replaces mediaList.
                        PictureSelector.create(DynamicPublishActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .selectionMode(2)
                                .previewImage(true)
                                .isCamera(true)
                                .enableCrop(false)
                                .selectionMedia(mediaList)//选择之前已选过的
                                .forResult(188);
                    }
                } else {
                    // Without a type, images and videos can be mixed in one pick; the video checks
                    // in onActivityResult then apply when the first item is a video.
                    PictureSelector.create(DynamicPublishActivity.this).openGallery(PictureMimeType.ofAll())
                            .maxSelectNum(9)
                            .selectionMode(2)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .selectionMedia(mediaList)//选择之前已选过的
                            .forResult(188);
                }
            }

            @Override
            public void onPhotoRemoved(LocalMedia media) {
                // Removes the item by equality from the activity's list; the guard turns removal
                // on a null or empty list into a no-op.
                if (mediaList != null && mediaList.size() > 0) {
                    mediaList.remove(media);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids a leaked
        // window; the fields are cleared afterwards.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        authDialog = null;
        if (videoDialog != null && videoDialog.isShowing()) {
            videoDialog.dismiss();
        }
        videoDialog = null;
        super.onDestroy();
    }

    /**
     * pick a video from the gallery
     */
    public void pickMedia() {
        // Video-only pick limited to one item in mode 1, reached from the recording dialog's album
        // option; its result shares request code 188 with the image pickers.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .isCamera(true)
                .enableCrop(false)
                .selectionMedia(mediaList)
                .forResult(188);
    }


    /**
     * Factory used by createPresenter; an override must still return a DynamicPresenter, as the
     * return type requires.
     */
    protected DynamicPresenter buildPresenter() {
        return new DynamicPresenter();
    }

    @Override
    public void showDynamicDeleted(DynamicBeanResponse.DynamicBean bean) {

    }

    @Override
    public void showDynamicList(DynamicBeanResponse response) {

    }

    @Override
    public void appendDynamicList(DynamicBeanResponse response) {

    }

    @Override
    public void showDynamicUnlocked(DynamicBeanResponse.DynamicBean bean, int position) {

    }

    @Override
    public void showPayDialog(DynamicBeanResponse.DynamicBean bean) {

    }

    @Override
    public void showFollowed(String userId) {

    }

    @Override
    public void showLikeToggled(String dynamicId, String action, int position) {

    }

    @Override
    public void showShareDialog(String shareUrl) {

    }

    @Override
    public void showBlockFailure(String error) {

    }

    @Override
    public void showReportFailure(String error) {

    }

    @Override
    public void showUnfollowedOrPublishError(String errorMsg) {
        ToastUtil.showToast(this, errorMsg);
        // On a publish error the selection is cleared, on the screen too.
        mediaList.clear();
        photoAdapter.updatePhotos(mediaList);
    }

    @Override
    public void showBlockSuccess() {

    }

    @Override
    public void showReportSuccess() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // With private location set the map is blocked, and the early return leaves onClick
            // without starting it.
            case R.id.rl_set_location:
                //选择发布定位
                if (Prefs.getBoolean("private_location", false)) {
                    ToastUtil.showToast(DynamicPublishActivity.this, "已设置隐藏位置，请在隐私中设置！");
                    return;
                }
                Intent startMap = new Intent(this, LocationListActivity.class);
                // The chosen place comes back as request 39 in the "location" extra.
                startActivityForResult(startMap, 39);
                break;
            case R.id.rl_set_postage:
                //设置查看资费
                final PostageDialog postageDialog = new PostageDialog(this, 1f, Gravity.CENTER);
                postageDialog.setItems(priceOptions, 1);
                postageDialog.setTitleImage(R.drawable.prompt_icon_1);
                postageDialog.setTips("查看动态的资费");
                postageDialog.setListener(new PostageDialog.PickerListener() {
                    @Override
                    public void onCancel() {
                        postageDialog.cancel();
                    }

                    @Override
                    public void ok() {
                        // The label is shown as picked, while postage keeps only the number:
                        // removing the coin suffix turns "20聊币" into "20", and the free label
                        // becomes "0".
                        postageText.setText(postageDialog.getSelectedItem());
                        postage = postageDialog.getSelectedItem().replace("聊币", "");
                        if (postage.equals("免费")) {
                            postage = "0";
                        }
                        postageDialog.cancel();
                    }
                });
                postageDialog.show();
                break;
            case R.id.tv_publish:
                // Users without a verified status are only offered the verification screen; the
                // content checks below run only when the stored "Isauth" value is "1".
                if (!Prefs.getString("Isauth").equals("1")) {
                    authDialog = new CommonDialog(this, 1f, Gravity.CENTER);
                    authDialog.setMessage("您还未认证，请优先认证！\n温馨提示：认证信息安全加密不公开，能享有特权提高成功率。");
                    authDialog.setOkText("马上认证");
                    authDialog.setCancelText("取消");
                    authDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void ok() {
                            authDialog.dismiss();
                            Intent intent = new Intent(DynamicPublishActivity.this, RealAuthActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                            authDialog.dismiss();
                        }
                    });
                    authDialog.show();
                    return;
                }
                String content = contentInput.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty text, digits only
                // such as "12345", letters only such as "hello", then no media; "hello123" passes
                // both pattern checks.
                if (CommonUtils.isEmptyString(content)) {
                    ToastUtil.showToast(this, "请输入发布主题");
                } else if (content.matches("[0-9]+")) {
                    ToastUtil.showToast(this, "主题不能为纯数字");
                } else if (content.matches("[a-zA-Z]+")) {
                    ToastUtil.showToast(this, "主题不能为纯字母");
                } else if (mediaList == null || mediaList.size() == 0) {
                    ToastUtil.showToast(this, "请上传照片或视频");
                } else {
                    // Removing the placeholder means an unset location is sent as an empty string,
                    // while a chosen place or stored city is sent as shown.
                    String place = locationText.getText().toString().replace("在哪儿？", "");
                    ((DynamicPresenter) presenter).publishDynamic(content, place, postage, mediaList);
                }
                break;
            case R.id.tv_tips:
                //栏目说明
                String user = UserSession.getInstance().getUserId();
                String deviceId = SystemUtils.getDeviceId(MyApplication.appContext);
                String appVer = AppUtils.getAppVersionName(this);
                String key = MyApplication.channelId + "#shanduo";
                String sid = user + "#" + deviceId + "#Android#" + appVer + "#" + key;
                String token = Prefs.getString("Token");
                sid = CryptoUtils.aesEncryptString(sid, token);
                String url = ApiClient.BASE_URL + "dongtai/" + "?token=" + Prefs.getString("Token") + "&sid=" + sid;
                UrlRouter.route(this, url, "动态案例");
                break;
            default:
                break;
        }
    }

    @Override
    public void showPublished() {
        // Closing on success discards the composed post; failures arrive in
        // showUnfollowedOrPublishError instead.
        ToastUtil.showToast(this, "发布成功");
        finish();
    }

    @Override
    public void showFollowResult(String userId) {

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, recording or map screen leaves all state untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188: // gallery result
                List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
                // An empty result keeps the earlier selection rather than clearing it.
                if (media.size() > 0) {
                    mediaList.clear();
                    mediaList.addAll(media);
                }
                // Only the first item's type is checked, so in a mixed pick a leading video cuts
                // the list down to that single item.
                if (mediaList.size() > 1 && mediaList.get(0).getMimeType() == PictureMimeType.ofVideo()) {//视频
                    ToastUtil.showToast(this, "抱歉，视频只能单个上传");
                    mediaList = mediaList.subList(0, 1);
                    photoAdapter.updatePhotos(mediaList);
                } else if (mediaList.size() > 0 && mediaList.get(0).getMimeType() == PictureMimeType.ofVideo() && new File(mediaList.get(0).getPath()).length() > (1024 * 1024 * 10)) {//视频文件是否大于10M
                    ToastUtil.showToast(this, "视频文件过大，系统限制为10MB");
                    mediaList.clear();
                    videoPath = null;
                    return;
                } else {
                    photoAdapter.updatePhotos(mediaList);
                }
                break;
            case 38: // 录制视频result
                // Needs both a result intent and the path saved in onRecord, since the recorded
                // file is found through videoPath.
                if (data == null) {
                    return;
                }
                if (CommonUtils.isEmptyString(videoPath)) {
                    return;
                }
                if (new File(videoPath).length() > 1024 * 1024 * 10) {
                    ToastUtil.showToast(this, "视频文件过大，系统限制为10MB");
                    videoPath = null;
                    return;
                }
                // Duration defaults to 0 when the recorder sends none; the new item is appended
                // rather than replacing earlier picks.
                long videoDuration = data.getLongExtra("duration", 0);
                LocalMedia media1 = new LocalMedia(videoPath, videoDuration, 2, "mime_type");
                mediaList.add(media1);
                photoAdapter.updatePhotos(mediaList);
                break;
            case 39://地图获取
                // A missing or empty location resets the placeholder, which publishing then sends
                // as no place.
                if (data == null || data.getStringExtra("location") == null || "".equals(data.getStringExtra("location"))) {
                    locationText.setText("在哪儿？");
                    return;
                }
                String add = data.getStringExtra("location");
                if (add != null && !TextUtils.isEmpty(add)) {
                    locationText.setText(add + "");
                }
                break;
        }
    }

}
