/*
 * Shows a list of text items, optionally with icons, as a full-screen popup whose list panel sits
 * at the right edge and scales in and out from a point near its upper right. The constructor
 * builds a transparent full-screen LinearLayout that wraps the inflated panel, fills the inner
 * adapter and sizes the list. show or showAtLocation plays the grow animation. A tap on an item
 * reports its position to the listener and then dismisses. The real dismissal waits until the
 * shrink animation ends, and the dismissing flag stops repeated calls from restarting it.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.BitmapUtils;

public class ActionSheetPopup extends PopupWindow {
	private View contentView;
	private Context context;
	private String[] items;
	private int[] icons;
	private boolean[] enabled;
	/**
	 * True from the start of the shrink animation until PopupWindow's own dismiss has run, so a
	 * second shrink can't start in between.
	 */
	private boolean dismissing;
	ActionSheetAdapter adapter;

	private OnItemClickListener listener;

	public ActionSheetPopup(Context context, String[] items, int[] icons) {
		this(context, items, icons, null);
	}

	public ActionSheetPopup(Context context, String[] items, int[] icons, boolean[] enabled) {
		super();
		this.context = context;
		this.items = items;
		this.icons = icons;
		this.enabled = enabled;
		initViews(context);
	}

	private void initViews(Context context) {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentView.setGravity(Gravity.RIGHT);
		super.setContentView(contentView);

		// The field holds the inflated panel, not the outer wrapper given to setContentView; the
		// animations run on this panel, so the wrapper stays full-screen while only the panel
		// scales.
		this.contentView = LayoutInflater.from(context).inflate(R.layout.nav_selecte_layout, null);
		contentView.addView(this.contentView);

		adapter = new ActionSheetAdapter(context);
		ListView listView = this.contentView.findViewById(R.id.lv_pl);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					// The listener gets the AdapterView as its parent view and the plain position;
					// it runs before dismiss, so the popup is still showing when it runs.
					listener.onItemClick(parent, view, position);
				}
				dismiss();
			}
		});
		// Each row is given 36dp and the list is capped at 200dp, so 3 items give 108dp, while 6
		// items (216dp) are cut to 200dp and scroll; items must be non-null here or reading its
		// length throws.
		int itemHeight = BitmapUtils.dpToPx(36*items.length);
		int maxPopupHeight = BitmapUtils.dpToPx(200);
		int expectPopupHeight = itemHeight>maxPopupHeight ? maxPopupHeight : itemHeight;
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = expectPopupHeight;
		listView.setLayoutParams(layoutParams);

		adapter.setData(items, icons, enabled);

		// The popup covers the whole screen, so a tap outside the panel lands on the wrapper,
		// whose click listener below starts the animated dismiss.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		setOutsideTouchable(true);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(View parent) {
		// Anchors the popup to the top of parent's window, shifted 48dp down.
		showAtLocation(parent, Gravity.TOP, 0, com.torravel.shanduo.util.BitmapUtils.dpToPx(48));
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The pivot sits at 80% of the panel's width and 30% of its height, so the panel grows
		// from near its upper right; fillAfter keeps the final scale once the 200ms run ends.
		ScaleAnimation appearAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
		appearAnimation.setDuration(200);
		appearAnimation.setFillAfter(true);
		appearAnimation.setInterpolator(new LinearInterpolator());
		contentView.startAnimation(appearAnimation);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		if(!dismissing) {
			dismissing = true;
			// Same pivot as the appear animation with the scale running from 1 to 0; the window
			// only closes in onAnimationEnd, so the popup stays on screen for the 200ms.
			ScaleAnimation dismissAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
			dismissAnimation.setDuration(200);
			dismissAnimation.setFillAfter(true);
			dismissAnimation.setInterpolator(new LinearInterpolator());
			dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Calls PopupWindow's dismiss directly, because this override would just
					// return while dismissing is true; the flag is reset afterwards so a later
					// show can be dismissed again.
					ActionSheetPopup.super.dismiss();
					dismissing = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			contentView.startAnimation(dismissAnimation);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		View divider;
		ImageView icon;
		TextView label;
	}

	/**
	 * Binds each string to a recycled row with a divider, an icon and a label, matched by array
	 * index, so an icons array, when given, must be at least as long as items.
	 */
	private class ActionSheetAdapter extends BaseAdapter {
		Context context;
		String[] items;
		int[] icons;

		public ActionSheetAdapter(Context context) {
			this.context = context;
		}

		public void setData(String[] items, int[] icons, boolean[] enabled) {
			this.items = items;
			this.icons = icons;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null array gives an empty list rather than an exception.
			if(items == null) return 0;
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			if(items != null && position < items.length) {
				return items[position];
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = items[position];
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.nav_selecte_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.divider = convertView.findViewById(R.id.v_line);
				viewHolder.icon = convertView.findViewById(R.id.iv_item_icon);
				viewHolder.label = convertView.findViewById(R.id.tv_item);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The first row hides its divider, so no line shows above the top item.
			if(position == 0) {
				viewHolder.divider.setVisibility(View.GONE);
			}
			// With no icon array, the ImageView keeps whatever drawable the row layout gives it.
			if(icons != null)
				viewHolder.icon.setImageResource(icons[position]);
			viewHolder.label.setText(item);
			return convertView;
		}
	}

	/**
	 * Callback for item taps; position is the index into the items array passed to the
	 * constructor.
	 */
	public interface OnItemClickListener {
		void onItemClick(View parent, View view, int position);
	}
}
