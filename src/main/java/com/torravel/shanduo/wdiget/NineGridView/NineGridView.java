/*
 * Lays out up to nine image views loaded from thumbnail URLs: a lone picture as one cell of its
 * own size, and more pictures as a grid three wide. setAdapter creates the children and fixes
 * columnCount and rowCount. onMeasure derives the cell size from those counts and the available
 * width, and onLayout places each child with that same cell size, so measuring must run before
 * layout. A tap on a picture passes its index back to the adapter.
 */
package com.torravel.shanduo.wdiget.NineGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torravel.shanduo.wdiget.NineGridView.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * Up to nine pictures in rows of three; a single picture is drawn alone at its own size and ratio.
 */
public class NineGridView extends ViewGroup {
    /**
     * Width in pixels for a lone picture, 250dp by default, capped at the available width when
     * measuring.
     */
    private int singleImageSize;
    /**
     * Width divided by height for a lone picture; 2.0 makes it half as tall as wide.
     */
    private float singleImageRatio = 1.0f;
    /**
     * A 3dp gap between cells, both across and down.
     */
    private int gridSpacing;
    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setAdapter(final NineGridViewClickAdapter adapter) {
        removeAllViews();
        final List<ImageInfo> imageInfo = adapter.getImageInfo();
        // Pictures past the ninth are not shown.
        int count = Math.min(imageInfo.size(), 9);
        columnCount = count == 1 ? 1 : 3;
        // Ceiling division: 5 pictures give (5+2)/3 = 2 rows, and 1 picture gives 1.
        rowCount = (count + columnCount - 1) / columnCount;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageInfo.get(i).getThumbnailUrl()).into(imageView);
            // Copy of the loop index for the listener, which runs later.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(index);
                }
            });
            addView(imageView);
        }
        requestLayout();
    }

    public void setSingleImageSize(int singleImageSize) {
        this.singleImageSize = singleImageSize;
    }

    public void setSingleImageRatio(float singleImageRatio) {
        this.singleImageRatio = singleImageRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width offered by the parent less horizontal padding; with an unspecified spec this
        // can be 0 or less.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        if (getChildCount() > 0) {
            if (getChildCount() == 1) {
                // A lone picture is shrunk to the available width only when that width is known
                // and smaller; otherwise it keeps singleImageSize.
                gridWidth = singleImageSize > totalWidth && totalWidth > 0 ? totalWidth : singleImageSize;
                gridHeight = (int) (gridWidth / singleImageRatio);
            } else {
                // Three cells and two gaps fill the width: 1000px with 3px gaps gives (1000-6)/3 =
                // 331px square cells.
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            // columnCount is 3 for any count above one, so two pictures still measure the full
            // three-column width.
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
            }
        }
        // With no children the view measures 0 by 0, whatever the specs ask.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Cell position from the index: i=4 with 3 columns is column 1, row 1.
            int left = getPaddingLeft() + (i % columnCount) * (gridWidth + gridSpacing);
            int top = getPaddingTop() + (i / columnCount) * (gridHeight + gridSpacing);
            getChildAt(i).layout(left, top, left + gridWidth, top + gridHeight);
        }
    }
}
