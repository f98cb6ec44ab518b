/*
 * Shows greeting messages in a RecyclerView, one text row each, and reports the tapped row's text
 * through a listener. The list is held by reference, and setMessages only swaps it, so the caller
 * must notify the adapter before new data shows.
 */
package com.torravel.shanduo.util.Dialog.HelloDialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;

import java.util.List;

/**
 * @Description: 招呼语列表
 */
public class MessageAdapter extends RecyclerView.Adapter {
    private List<String> messages;

    private MessageClickListener listener;

    public MessageAdapter(Context context, List<String> messages) {
        super();
        this.messages=messages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds MessageViewHolder instances.
        bindItemViewHolder((MessageViewHolder) holder,position);
    }

    @NonNull
    public MessageViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hello_message, parent, false);
        return new MessageViewHolder(v);
    }

    public void bindItemViewHolder(@NonNull MessageViewHolder holder, int position) {
       final String message=messages.get(position);
       // A null entry is not bound, so that row keeps whatever text and handler its holder was
       // last given.
       if(message!=null){
           holder.messageText.setText(message);

           // The handler captures this row's message, so a tap reports the text bound at that
           // moment. The listener is looked up at tap time, so one set after binding still
           // receives it.
           holder.messageText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(listener!=null){
                       listener.onMessageClick(message);
                   }
               }
           });
       }
    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list setMessages last stored.
        return messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{
        private TextView messageText;

        public MessageViewHolder(View itemView) {
            super(itemView);

            messageText =itemView.findViewById(R.id.tv);
        }
    }


    //设置列表信息
    public void setMessages(List<String> messages) {
        // No change notification is sent here. HelloDialog calls notifyDataSetChanged after
        // calling this.
        this.messages = messages;
    }

    //设置点击监听

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    //消息点击
    public interface MessageClickListener{
        void onMessageClick(String message);
    }
}
