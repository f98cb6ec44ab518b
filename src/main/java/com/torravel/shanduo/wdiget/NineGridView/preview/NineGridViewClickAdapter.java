/*
 * Holds a context and the picture list for a NineGridView, which reads the list through
 * getImageInfo and calls onImageItemClick with a tapped index. That call first notifies the
 * optional listener, then starts ImagePreviewActivity with the whole list and the index as extras.
 */
package com.torravel.shanduo.wdiget.NineGridView.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torravel.shanduo.wdiget.NineGridView.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of a NineGridView; a tap opens them all in ImagePreviewActivity at the tapped one.
 */
public class NineGridViewClickAdapter {
    private Context context;
    private List<ImageInfo> imageInfo;
    private OnItemClickListener listener;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(int index) {
        if (listener != null) {
            listener.click();
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the list itself to be serializable, as ArrayList is; the key names must
        // match what ImagePreviewActivity reads.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", index);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void click();
    }
}
