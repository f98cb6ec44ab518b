/*
 * Shows the big image of each ImageInfo passed in the intent on its own zoomable page, starting at
 * the page given by CURRENT_ITEM. A position counter such as "3/5" is kept in step as pages
 * change. A tap on any image closes the activity. The extras are the ones NineGridViewClickAdapter
 * puts.
 */
package com.torravel.shanduo.wdiget.NineGridView.preview;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravel.shanduo.R;
import com.torravel.shanduo.wdiget.NineGridView.ImageInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览: the big images of a grid, paged, opened at CURRENT_ITEM; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {
    private List<ImageInfo> imageInfo;
    private TextView pagerText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The unchecked cast needs the extra to be a List of ImageInfo, as
        // NineGridViewClickAdapter puts it.
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        // Opens at the first page when the extra is absent.
        int currentItem = getIntent().getIntExtra("CURRENT_ITEM", 0);
        ViewPager viewPager = findViewById(R.id.viewPager);
        pagerText = findViewById(R.id.tv_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the PhotoView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // Glide is tied to the activity, so loads follow its lifecycle.
                Glide.with(ImagePreviewActivity.this).load(imageInfo.get(position).getBigImageUrl()).into(photoView);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that leave the pager's kept range are dropped; coming back builds the page
                // and loads its image again.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so one is added for display.
                pagerText.setText((position + 1) + "/" + imageInfo.size());
            }
        });
        // setCurrentItem does not report the page already showing, so for index 0 no
        // onPageSelected arrives; the next line sets the counter either way.
        viewPager.setCurrentItem(currentItem);
        pagerText.setText((currentItem + 1) + "/" + imageInfo.size());
    }
}
