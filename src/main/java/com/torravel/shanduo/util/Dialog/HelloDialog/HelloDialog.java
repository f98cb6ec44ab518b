/*
 * Lets the user pick greeting recipients from a three-column grid and a greeting from a
 * collapsible list of shuffled messages, then hands both to a listener. The constructor stores the
 * response before building the views, because initViews creates the two adapters from it.
 * updateResponse later swaps new data into those adapters, or rebuilds the whole view tree when
 * either adapter was never created. The expanded flag tracks whether the message list is open and
 * is toggled by the header row and by picking a message. The change control spins its icon and
 * asks the listener to refresh.
 */
package com.torravel.shanduo.util.Dialog.HelloDialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.util.Dialog.BaseDialog;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 打招呼dialog
 */
public class HelloDialog extends BaseDialog implements View.OnClickListener {
    private View contentView;

    private RecyclerView personRecycler,helloRecycler;

    private RelativeLayout helloLayout;
    private TextView helloText;
    private ImageView arrowIcon;

    private TextView sendText;

    private LinearLayout changeLayout;
    private ImageView changeIcon;//换一批图标

    private ImageView  closeIcon;

    private HelloAdapter helloAdapter;
    private MessageAdapter messageAdapter;
    /**
     * Tracks whether the message list is open. The header row and a message pick both toggle it.
     */
    private boolean expanded=false;

    private HelloDialogListener listener;
    private HelloResponse response;

    public HelloDialog(Context context, float widthScale, int gravity,HelloResponse response) {
        super(context, widthScale, gravity);
        // Set before initViews, which builds both adapters from it.
        this.response=response;
        initViews(context);
    }

    private void initViews(Context context) {
        contentView= LayoutInflater.from(context).inflate(R.layout.dialog_hello,null);
        this.setContentView(contentView);

        personRecycler=contentView.findViewById(R.id.recyclerview_person);
        helloRecycler=contentView.findViewById(R.id.recyclerview_hello);

        helloLayout=contentView.findViewById(R.id.rl_hello);
        helloText=contentView.findViewById(R.id.tv_hello);
        arrowIcon=contentView.findViewById(R.id.iv_arrow);

        sendText=contentView.findViewById(R.id.tv_send);
        changeLayout=contentView.findViewById(R.id.tv_change);
        changeIcon=contentView.findViewById(R.id.iv_change);

        closeIcon=contentView.findViewById(R.id.iv_close);

        //初始化布局
        GridLayoutManager personManager=new GridLayoutManager(context,3, OrientationHelper.VERTICAL,false);
        personRecycler.setLayoutManager(personManager);
        // The user adapter is created only when a user list exists. Otherwise helloAdapter stays
        // null, and updateResponse later rebuilds the views instead of swapping data.
        if(response!=null&&response.getUserlist()!=null){
            helloAdapter=new HelloAdapter(context,response.getUserlist());
            personRecycler.setAdapter(helloAdapter);
        }

        LinearLayoutManager helloManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        helloRecycler.setLayoutManager(helloManager);
        // Shuffling reorders the response's own list in place, so the first item, shown below as
        // the default greeting, differs from one opening to the next.
        List<String>messagelist=response!=null?response.getMessagelist():null;
        //设置招呼语信息
        if(response!=null&&messagelist!=null){
            //将数据打乱
            Collections.shuffle(messagelist);

            messageAdapter=new MessageAdapter(context,messagelist);
            helloRecycler.setAdapter(messageAdapter);
            messageAdapter.setListener(new MessageAdapter.MessageClickListener() {
                @Override
                public void onMessageClick(String message) {
                    // The picked message becomes the greeting that send later reads from
                    // helloText, and the list closes with the arrow set to its collapsed icon.
                    helloText.setText(message);
                    helloRecycler.setVisibility(View.GONE);
                    expanded=!expanded;
                    arrowIcon.setImageResource(R.drawable.ic_expand_less_black_12dp);
                }
            });
        }
        //设置展示内容
        if(messagelist!=null&&!messagelist.isEmpty()){
            // get(0) is read only when the message list is not empty.
            helloText.setText(messagelist.get(0));
        }

        //按钮点击事件
        helloLayout.setOnClickListener(this);
        sendText.setOnClickListener(this);
        changeLayout.setOnClickListener(this);

        closeIcon.setOnClickListener(this);
    }

    //更新response，刷新列表，并显示默认招呼语
    public void updateResponse(HelloResponse response) {
        this.response = response;
        // If the first response lacked users or messages, an adapter was never made. In that case
        // the layout is inflated again from the new response, and the flag is reset to match the
        // fresh, unexpanded state.
        if(helloAdapter==null||messageAdapter==null){
            expanded=false;
            initViews(getContext());
            return;
        }
        //设置列表内容和招呼语内容
        if(helloAdapter!=null&&messageAdapter!=null){
            //设置新数据（没有用户列表时清空）
            helloAdapter.setUsers(response.getUserlist() != null ? response.getUserlist() : new ArrayList<HelloResponse.UserlistBean>());
            List<String>messagelist=response.getMessagelist();
            //将message打乱
            if(messagelist!=null){
                Collections.shuffle(messagelist);
            }
            // The same shuffled list feeds both the adapter and the default greeting below, so the
            // greeting matches the list's first row.
            messageAdapter.setMessages(messagelist);
            //设置默认招呼语
            if(messagelist!=null&&!messagelist.isEmpty()){
                // The default greeting goes back to the first shuffled message, which drops any
                // earlier pick. An empty list leaves the greeting as it is.
                helloText.setText(messagelist.get(0));
            }

            // setUsers and setMessages only swap references, so these two calls are what make both
            // lists redraw with the new data.
            helloAdapter.notifyDataSetChanged();
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_hello://展开或收起该框
                // The list's visibility and the arrow icon change together so the icon matches the
                // list. The flag is then flipped after either branch.
                if (expanded) {
                    helloRecycler.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.ic_expand_less_black_12dp);
                } else {
                    helloRecycler.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.ic_expand_more_black_12dp);
                }
                expanded = !expanded;
                break;
            case R.id.tv_send://发送
                // helloAdapter exists only when a response carried a user list. Without it
                // there is nothing selected.
                Boolean[] checkedStates = helloAdapter!=null?helloAdapter.getCheckedStates():null;
                if(checkedStates==null){
                    ToastUtil.showToast(getContext(),"您还没有选择聊天对象！");
                    return;
                }
                // Index i of the state array matches index i of response.getUserlist(), because
                // the adapter's states were built from that same list.
                List<String>selectedUserIds=new ArrayList<>();
                for(int i=0;i<checkedStates.length;i++){
                    if(checkedStates[i]){
                       selectedUserIds.add(response.getUserlist().get(i).getUserid());
                    }
                }

                // When every user has been unticked, the list is empty and sending stops here with
                // a prompt.
                if(selectedUserIds==null||selectedUserIds.size()==0){//没有选择用户
                    ToastUtil.showToast(getContext(),"您还没有选择聊天对象！");
                    return;
                }

                // The greeting is read back from the displayed text, so it is either the last
                // message picked or the shuffled default. It is trimmed before the emptiness
                // check.
                String helloContent = helloText.getText().toString().trim();
                if(CommonUtils.isEmptyString(helloContent)){
                    ToastUtil.showToast(getContext(),"您还没有输入打招呼内容！");
                    return;
                }

                if(listener!=null){
                    listener.onSend(selectedUserIds,helloContent);
                }
                break;
            case R.id.tv_change://换一批
                // One full turn, 0 to 360 degrees about the icon's centre, over 500 ms with an
                // accelerating start. fillAfter keeps the final frame.
                RotateAnimation animation=new RotateAnimation(0.0f,360.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                animation.setFillAfter(true);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
                changeIcon.startAnimation(animation);

                //通知刷新
                if(listener!=null){
                    listener.onRefresh();
                }

                break;
            case R.id.iv_close://关闭dialog
                if(isShowing()){
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * With no listener set, send and change still run their checks and animation but deliver
     * nothing.
     */
    public void setListener(HelloDialogListener listener){
        this.listener=listener;
    }

    //打招呼dialog回调接口：发送、换一批
    public interface HelloDialogListener{
        //发送消息：打招呼语 + 对象
        void onSend(List<String>selectedUserIds,String content);
        //刷新列表
        void onRefresh();
    }

}
