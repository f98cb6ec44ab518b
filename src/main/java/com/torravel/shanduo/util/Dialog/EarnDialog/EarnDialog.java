/*
 * Loads recharge products and lets the user pick one and send it to a chat partner. It uses the
 * cached product list when there is one; otherwise it fetches the "pay" category from the API,
 * passing the last stored Last-Modified value. Either way, an EarnAdapter fills the list, and its
 * selection callback stores the chosen product in selectedProduct. The send button builds an
 * EarnMessage from that product and sends it to sendToUserId as a private RongIM message. The
 * dialog closes after either success or failure.
 */
package com.torravel.shanduo.util.Dialog.EarnDialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.message.EarnMessage;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.util.Dialog.BaseDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Lets the user pick a recharge product and send it to the chat partner as an EarnMessage.
 */
public class EarnDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private TextView sendButton;
    private String sendToUserId;
    
    /**
     * Created on first use inside the request's onStart, so it stays null when the cached list is
     * used.
     */
    protected CompositeDisposable disposables;
    /**
     * Null until a card is tapped. The send button refuses to send while it is null.
     */
    private RechargeListResponse.ProductlistBean selectedProduct;

    public EarnDialog(Context context, float ratio, int gravity, String sendToUserId) {
        super(context, ratio, gravity);
        this.sendToUserId = sendToUserId;
        // Runs from the constructor, so sendToUserId is already set before the click handlers
        // capture it.
        setupView(context);
    }


    public void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_earn, null);
        setContentView(view);
        recyclerView = view.findViewById(R.id.recyclerview);
        sendButton = view.findViewById(R.id.btn_send);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        Type type = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        // A null result means nothing is cached and triggers the network branch. An empty cached
        // list still takes the adapter branch and just shows no cards.
        List<RechargeListResponse.ProductlistBean> list = CacheManager.get(context).getList("cache_productlist", type);
        if(list == null){
            // An empty string is sent on the first fetch, when no previous Last-Modified value is
            // stored.
            String lastModified = Prefs.getString("Last_Modified_Recharge", "");
            Map<String, String> map = new HashMap<>();
            map.put("category", "pay");
            ApiClient.getApiService().getRechargeList(lastModified, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<RechargeListResponse>() {
                        @Override
                        protected void onSuccess(RechargeListResponse res) {
                            Prefs.putString("Last_Modified_Recharge", UserSession.getInstance().getLastModified());
                            showProducts(res);
                        }

                        @Override
                        protected void onFailure(String message) {
                        }

                        @Override
                        protected void onStart(Disposable d) {
                            // Lazy creation means the container exists only when a request was
                            // actually made.
                            if (disposables == null)
                                disposables = new CompositeDisposable();
                            disposables.add(d);
                        }

                        @Override
                        protected void onFinish() {
                        }
                    });
        }else {
            EarnAdapter earnAdapter = new EarnAdapter(context, list);
            recyclerView.setAdapter(earnAdapter);
            earnAdapter.setOnItemClickListener(new EarnAdapter.OnProductClickListener() {
                @Override
                public void onProductSelected(RechargeListResponse.ProductlistBean product) {
                    selectedProduct = product;
                }
            });
        }


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast and returns when no card has been tapped yet.
                if (selectedProduct == null) {
                    ToastUtil.showToast(context,"您还没有选择商品");
                    return;
                }
                // Appending "" turns each field into a String, and a null field becomes the text
                // "null". Subtitle is passed unchanged.
                EarnMessage message = EarnMessage.obtain(selectedProduct.getPaymark() + "",
                        selectedProduct.getPorid()+"",selectedProduct.getAppid()+"",selectedProduct.getTitle()+"",selectedProduct.getSubtitle(),selectedProduct.getLabel()+"",
                        selectedProduct.getDescribe()+"",selectedProduct.getPaytype()+"",selectedProduct.getMoney()+"",selectedProduct.getCash()+"");
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, sendToUserId, message,
                        selectedProduct.getTitle(), null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                ToastUtil.showToast(context,"发送成功");
                                // On success the dialog closes, so each opening sends at most one
                                // successful message.
                                dismiss();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                ToastUtil.showToast(context,"发送失败:"+errorCode);
                                // On error a toast shows the error code, and the dialog also
                                // closes.
                                dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Used only by the network path. It does the same adapter and listener wiring as the cached
     * branch, but passes the inherited ownerContext as the adapter context.
     */
    private void showProducts(RechargeListResponse res) {
        List<RechargeListResponse.ProductlistBean> list = res.getProductlist();
        // A response without a product list leaves the list empty and unselectable.
        if (list == null) return;
        EarnAdapter earnAdapter = new EarnAdapter(ownerContext, list);
        recyclerView.setAdapter(earnAdapter);
        earnAdapter.setOnItemClickListener(new EarnAdapter.OnProductClickListener() {
            @Override
            public void onProductSelected(RechargeListResponse.ProductlistBean product) {
                selectedProduct = product;
            }
        });
    }
}
