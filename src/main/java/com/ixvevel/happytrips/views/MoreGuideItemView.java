/*
 * Supplies a pager tile that reuses a given view or inflates guide_item_pager, then sets a fixed
 * caption inviting a tap.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.wayanad_guide.R;

public class MoreGuideItemView extends BaseView {
	private Context mContext;
	private
	CityMenuItem cityMenuItem;

	public MoreGuideItemView(Context context, CityMenuItem cityItem) {
		super(context);
		mContext = context;
		cityMenuItem = cityItem;
	}

	public View getPopulatedView(View toRecycle,
								 ViewGroup root) {

		View view = toRecycle;


		// A null toRecycle means there is nothing to reuse. Inflating with attachToRoot false
		// leaves adding the view to the caller.
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.guide_item_pager, root, false);

		}

		view.findViewById(R.id.guide_pager_item_image);

		TextView guide_scroll_caption = (TextView) view.findViewById(R.id.guide_scroll_caption);

		guide_scroll_caption.setText("Tap to see more...");

		return view;
	}
}
