/*
 * Renders one header row with a collapsible story text, shown as HTML and cut to three lines while
 * collapsed. The thumb and text are fixed when the view is constructed, so every row it makes
 * shows the same content and pData is ignored. A ViewHolder stored in the row's tag avoids
 * repeated lookups when the row is recycled.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

public class SectionImageView extends BaseView implements View.OnClickListener,
		OnMultiListGetViewCalledListner {

	/**
	 * thumb is stored but not read in the code shown; storyText drives the row.
	 */
	private String thumb = "";
	private String storyText = "";

	/** collapsed state of the expandable story text */
	private final SparseBooleanArray mCollapsedStatus;

	public SectionImageView(Context pContext, String pThumb, String pStoryText) {
		super(pContext);
		thumb = pThumb;
		storyText = pStoryText;
		mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public View onGetViewCalled(View pView, ViewGroup pParent, Object pData,
			Boolean pIsViewRecycled) {
		SectionImageView.ViewHolder holder;
		// Lookups and top padding run only when the row is first inflated; a recycled row gets
		// them from its tag.
		if (pView == null) {
			pView = LayoutInflater.from(mContext).inflate(
					R.layout.section_image_view, pParent, false);
			pView.setPadding(0, ConstantFunction.getTopMargin(mContext), 0, 0);
			holder = new ViewHolder();
			holder.expandableTextView = (CollapseableTextView) pView
					.findViewById(R.id.expand_text_view);
			holder.section_image_container = (LinearLayout) pView
					.findViewById(R.id.section_image_container);
			pView.setTag(holder);
		} else {
			holder = (ViewHolder) pView.getTag();
		}

		holder.expandableTextView.setmMaxCollapsedLines(3);
		// With empty text the container keeps the layout's own visibility.
		if (!TextUtils.isEmpty(storyText)) {
			holder.section_image_container.setVisibility(View.VISIBLE);
			// The collapsed state is stored under key 0, so every row from this instance shares
			// one expanded or collapsed flag.
			holder.expandableTextView.setText(Html.fromHtml(this.storyText),
					mCollapsedStatus, 0);
		}
		// disables selection
		pView.setOnClickListener(null);
		return pView;
	}

	/**
	 * Holds the row's two child views so binding skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		CollapseableTextView expandableTextView;
		LinearLayout section_image_container;
	}
}
