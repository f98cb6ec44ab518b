/*
 * Stand-in for the RongCloud IM kit's conversation list adapter (not served by any registry):
 * subclasses make and fill their own rows; the kit's row shows title, summary and unread count.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        TextView text = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    protected void bindView(View view, int position, UIConversation data) {
        String unread = data.getUnReadMessageCount() > 0 ? " (" + data.getUnReadMessageCount() + ")" : "";
        ((TextView) view).setText(data.getUIConversationTitle() + unread + "\n" + (data.getConversationContent() == null ? "" : data.getConversationContent()));
    }
}
