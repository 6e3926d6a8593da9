/*
 * Supplies a list row that shows a description in a collapsible text view, with its own layout and
 * text view class, and keeps plain line breaks. onGetViewCalled reuses the cached ViewHolder when
 * a row is recycled. It then turns newlines into HTML breaks, strips image tags, parses the HTML
 * and binds the result with a three-line collapsed limit.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.controls.library.interfaces.MultiListInterfaces;
import com.ixvevel.happytrips.utils.HtmlStringParser;
import com.ixvevel.wayanad_guide.R;

public class DescriptionTextViewNew extends BaseView implements View.OnClickListener,
		MultiListInterfaces.OnMultiListGetViewCalledListner {

	private String description = "";
	private String agencyName = "";
	private final SparseBooleanArray mCollapsedStatus;

	public DescriptionTextViewNew(Context context, String description,
			String agencyName) {
		super(context);
		this.description = description;
		this.agencyName = agencyName;
		mCollapsedStatus = new SparseBooleanArray();
		mCollapsedStatus.clear();
	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent,
			Object model, Boolean isSelected) {
		View view = convertView;
		ViewHolderNew viewHolder = null;
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.description_view_new, parent, false);
			viewHolder = new ViewHolderNew();
			viewHolder.expandableTextView = (CollapseableTextViewNew) view
					.findViewById(R.id.expand_text_view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderNew) view.getTag();
		}

		viewHolder.expandableTextView.setmMaxCollapsedLines(3);
		if (!TextUtils.isEmpty(description)) {
			// Html.fromHtml treats a raw newline as plain whitespace, so each one becomes <br/>
			// first. The result is written back to the field, so later binds find no newline and
			// skip this step.
			if (description.contains("\n")) {
				description = description.replaceAll("\n", "<br/>");
			}
			viewHolder.expandableTextView.setText(Html.fromHtml(HtmlStringParser
					.removeImgTag(description)), mCollapsedStatus, 0);
		}

		view.setOnClickListener(null);
		return view;
	}

	private static class ViewHolderNew {
		CollapseableTextViewNew expandableTextView;
	}

}
