/*
 * Collects a customer-service rating: a row of stars, an optional resolved/unresolved choice,
 * problem tags and a written suggestion, all handed to EvaluateBehaviorListener.onSubmit. items
 * holds one SealCSEvaluateItem per star level. Tapping a star below five reads items[starLevel-1]
 * for the input hint, whether a tag or text is required, and the tag labels to show. Views are
 * built in onCreate, and the star clicks write the shared fields that the submit click reads. The
 * X button and the back key report onCancel; submit never dismisses the dialog.
 */
package com.torravel.shanduo.util.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.SealCSEvaluateItem;
import com.torravel.shanduo.wdiget.CSEvaluateScrollView;

import io.rong.imlib.CustomServiceConfig;

import java.util.List;

public class EvaluateDialog extends Dialog {
    /**
     * Kept for toasts and for looking up the input method service.
     */
    private Context context;
    private EvaluateBehaviorListener listener;
    private CSEvaluateScrollView scrollView;
    private RelativeLayout resolveLayout, problemsLayout, problemTablesLayout;
    private EditText suggestionEdit;
    private TextView resolvedText, unresolvedText, submitText, problemTitleText;
    private ImageView cancelIcon;
    private boolean tagMust = false; // 是否必须选择标签
    private boolean inputMust = false; // 是否必须评论
    private int starLevel; // 选中的星星数
    /**
     * Indexed by starLevel-1 when a star below five is tapped. The first element also supplies the
     * question flag.
     */
    private List<SealCSEvaluateItem> items;
    /**
     * Copied from the first item. Submit reports RESOLVED only when this is true and the resolved
     * option is selected.
     */
    private boolean resolveFlag = false;

    /**
     * Only stores arguments. Views are created in onCreate, which Dialog runs on the first show.
     */
    public EvaluateDialog(Context context, List<SealCSEvaluateItem> items) {
        super(context, R.style.dialogFullscreen);
        this.items = items;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_evaluate_dialog);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Assigning the flags, rather than OR-ing them in, leaves dim-behind as the only window
        // flag, with half dimming.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        // Full width, content height, pinned to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews();
    }

    /**
     * Some listeners read fields that later init steps assign. This works because those listeners
     * only run on taps after this method has finished.
     */
    private void initViews () {
        initCancel();
        bindScrollView();
        initResolveFeedback();
        initStars();
        initProblems();
        initSuggestion();
        initSubmit();
    }

    private void bindScrollView() {
        scrollView = (CSEvaluateScrollView) findViewById(R.id.scrollview_evaluate);
    }

    /**
     * 初始化邀请评价中的问题
     */
    private void initProblems () {
        problemsLayout = (RelativeLayout) findViewById(R.id.ll_problems);
        problemsLayout.setVisibility(View.GONE);
        problemTitleText = (TextView) findViewById(R.id.tv_problem_title);
        problemTablesLayout = (RelativeLayout) findViewById(R.id.ll_problem_tables);
        // Each tag toggles its own selected state; submit later gathers the selected ones.
        for (int i = 0; i < problemTablesLayout.getChildCount(); i++) {
            problemTablesLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * 如果当前问题标签大于0并且标签个数不多于预设的话
     */
    private void showProblems(List<String> list) {
        // The list must have between 1 and childCount labels. Example: with 3 slots, 2 labels fill
        // slots 0 and 1 and hide slot 2, while 4 labels hide the whole section instead of
        // truncating.
        if (list != null && list.size() > 0 && list.size() <= problemTablesLayout.getChildCount()){
            problemsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < problemTablesLayout.getChildCount(); i++) {
                View view = problemTablesLayout.getChildAt(i);
                if (i < list.size()) {
                    view.setVisibility(View.VISIBLE);
                    // Clearing the selection stops tags picked under an earlier star level from
                    // carrying over.
                    view.setSelected(false);
                    ((TextView)view).setText(list.get(i));
                }else {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            problemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 意见建议输入框监听
     */
    private void initSuggestion () {
        suggestionEdit = (EditText) findViewById(R.id.edit_suggestion);
        // Stays hidden until a star below five is chosen.
        suggestionEdit.setVisibility(View.GONE);
        suggestionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down, the scroll view may not intercept, so the edit box can
                // scroll its own text; lifting the finger gives scrolling back. Returning false
                // lets the EditText still handle focus and the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * 初始化星星列表
     */
    private void initStars () {
        final LinearLayout starsLayout = (LinearLayout) findViewById(R.id.cs_stars);
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            View view = starsLayout.getChildAt(i);
            // The first five stars start lit, and starLevel matches the lit stars until a star is tapped.
            if (i < 5) {
                view.setSelected(true);
                // Ends as the smaller of the child count and 5, matching the stars lit initially.
                starLevel = i + 1;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = starsLayout.indexOfChild(v);
                    int count = starsLayout.getChildCount();
                    starLevel = index + 1; // 记录当前选中的星星数
                    // Example: stars 1–2 lit and star 4 tapped (index 3) lights indices 0–3,
                    // giving starLevel 4. With stars 1–5 lit, tapping star 2 (index 1) sets
                    // starLevel 2 and unlights indices 2–4.
                    if (!v.isSelected()) { // 点左亮左
                        for (int i = index; i >= 0; i--) {
                            View view = starsLayout.getChildAt(i);
                            view.setSelected(true);
                        }
                    } else { // 点左灭右
                        for (int i = starLevel; i < count; i++) {
                            View view = starsLayout.getChildAt(i);
                            view.setSelected(false);
                        }
                    }
                    // Needs items to have at least starLevel entries. For example, starLevel 3
                    // reads items.get(2) for the hint, the tag and input requirements, and the
                    // labels.
                    if (starLevel < 5 && items != null && items.size()>0) {
                        suggestionEdit.setVisibility(View.VISIBLE);
                        suggestionEdit.setHint(items.get(starLevel - 1).getInputLanguage()); // 切换输入框提示文字
                        tagMust = items.get(starLevel -1).getTagMust();
                        setProblemTitle(tagMust);
                        showProblems(items.get(starLevel -1).getLabelNameList());
                        inputMust = items.get(starLevel -1).getInputMust();
                    } else {
                        // Five stars, or no items, hide tags and suggestion and clear both
                        // requirements. Text already typed stays in the box and is still sent on
                        // submit.
                        problemsLayout.setVisibility(View.GONE);
                        hideKeyboard();
                        suggestionEdit.setVisibility(View.GONE);
                        tagMust = false;
                        inputMust = false;
                    }
                }
            });
        }
    }

    private void setProblemTitle(boolean selected){
        if (selected){
            problemTitleText.setText("存在哪些问题" + "(必选)");
        }else {
            problemTitleText.setText("存在哪些问题");
        }
    }

    /**
     * 关闭按钮监听
     */
    private void initCancel () {
        cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener hears about the cancel.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void initResolveFeedback () {
        resolveLayout = (RelativeLayout) findViewById(R.id.ll_resolve_feedback);
        // A non-null list must hold at least one element for items.get(0). A null list leaves the
        // resolve section hidden.
        if (items !=null) {
            resolveFlag = items.get(0).getQuestionFlag();
        }
        if (resolveFlag) {
            resolveLayout.setVisibility(View.VISIBLE);
        }else {
            resolveLayout.setVisibility(View.GONE);
        }
        resolvedText = (TextView) findViewById(R.id.tv_resolved);
        // Resolved starts selected, and the two options behave as a pair: selecting one deselects
        // the other.
        resolvedText.setSelected(true);
        resolvedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolvedText.setSelected(true);
                unresolvedText.setSelected(false);
            }
        });
        unresolvedText = (TextView) findViewById(R.id.tv_unresolved);
        unresolvedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolvedText.setSelected(false);
                unresolvedText.setSelected(true);
            }
        });
    }

    private void initSubmit () {
        submitText = (TextView) findViewById(R.id.tv_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomServiceConfig.CSEvaSolveStatus evaSolveStatus;
                // A hidden resolve section always yields UNRESOLVED, whatever is selected.
                if (resolvedText.isSelected() && resolveFlag) {
                    evaSolveStatus = CustomServiceConfig.CSEvaSolveStatus.RESOLVED;
                } else {
                    evaSolveStatus = CustomServiceConfig.CSEvaSolveStatus.UNRESOLVED;
                }

                String tags = "";
                // Collects selected tags in layout order, joined with commas, for example "A,C".
                // isShown also checks ancestors, so tags inside a hidden problems section are
                // skipped.
                for (int i = 0; i <problemTablesLayout.getChildCount(); i++) {
                    View view = problemTablesLayout.getChildAt(i);
                    if (view.isShown() && view.isSelected()) {
                        if (TextUtils.isEmpty(tags)) {
                            tags = tags + ((TextView) view).getText().toString();
                        }else {
                            tags = tags + "," +((TextView) view).getText().toString();
                        }
                    }
                }

                // Checked in order: the tag requirement, then the text requirement. A failure
                // shows a toast and returns without calling the listener.
                if (tagMust && TextUtils.isEmpty(tags)) {
                    Toast.makeText(context, "必须选择标签", Toast.LENGTH_SHORT).show();
                }else if (inputMust && TextUtils.isEmpty(suggestionEdit.getText().toString())) {
                    Toast.makeText(context, "请输入宝贵建议", Toast.LENGTH_SHORT).show();
                }else if (listener != null) {
                    // The dialog stays open after submitting; closing it is left to the listener.
                    listener.onSubmit(starLevel, tags, evaSolveStatus, suggestionEdit.getText().toString());
                }
            }
        });
    }

    /**
     * 与外界交互的接口
     */
    public interface EvaluateBehaviorListener {
        /**
         * 提交评价后的回调
         * @param commentScore 评价分数
         * @param tags 评价的标签
         * @param resolveStatus 是否解决了问题
         * @param suggestion 评价的具体内容
         */
        void onSubmit(int commentScore, String tags, CustomServiceConfig.CSEvaSolveStatus resolveStatus, String suggestion);

        /**
         * 取消评价
         */
        void onCancel();
    }

    public void setEvaluateDialogBehaviorListener(EvaluateBehaviorListener listener) {
        this.listener = listener;
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view has a
        // window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels the dialog; onCancel is then reported, just as with the X
        // button.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch not handled by a child view, so touches outside the panel never
        // reach Dialog's default outside-touch handling.
        return true;
    }
}
