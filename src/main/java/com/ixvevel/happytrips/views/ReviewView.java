/*
 * Binds one review comment into a list row: the author name, a date and the comment body as HTML.
 * The date is read as a millisecond timestamp when Utils.getDownloadStatus is true and shown as
 * given otherwise. Recycled rows are reused, and their optional parts are hidden before binding.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.ixvevel.happytrips.models.ReviewCommentModel.CommentModel;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewView extends BaseView implements
		OnMultiListGetViewCalledListner {

	public ReviewView(Context pContext) {
		super(pContext);
	}

	@Override
	public View onGetViewCalled(View pView, ViewGroup pParent,
			Object pListItemModel, Boolean pIsViewRecycled) {
		// A recycled row is reused as is; only a null convert view inflates review_list.
		if (pView == null) {
			LayoutInflater structTourLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pView = structTourLayoutInflater.inflate(R.layout.review_list,
					pParent, false);
		}

		final CommentModel commentModel = (CommentModel) pListItemModel;

		TextView rating = (TextView) pView.findViewById(R.id.rating);
		TextView user_name = (TextView) pView.findViewById(R.id.user_name);
		TextView date = (TextView) pView.findViewById(R.id.date);
		TextView comment = (TextView) pView.findViewById(R.id.comment);
		TextView expandComment = (TextView) pView
				.findViewById(R.id.expanded_comment);

		// Hidden first so a recycled row doesn't show the previous review's date or comment;
		// rating is never shown again.
		date.setVisibility(View.GONE);
		comment.setVisibility(View.GONE);
		expandComment.setVisibility(View.GONE);
		rating.setVisibility(View.GONE);
		if (commentModel != null) {

			if (!TextUtils.isEmpty((commentModel.getFromname()))) {
				user_name.setText(commentModel.getFromname());
				user_name.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(commentModel.getDateLine())) {
				// downloaded data stores the date as a timestamp
				if (Utils.getDownloadStatus(mContext)) {
					Date datenow;
					try {
						// A value that is not a number of milliseconds throws here, and the catch
						// leaves the date text unchanged, yet the date view is still made visible
						// below.
						datenow = new Date(Long.parseLong(commentModel
								.getDateLine()));
						SimpleDateFormat format_date = new SimpleDateFormat(
								"dd MMM , y hh:mm aa");
						date.setText(format_date.format(datenow));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					date.setText(commentModel.getDateLine());
				}
				date.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(commentModel.getComment())) {
				// The comment is shown in the expanded view; the short comment view stays hidden.
				expandComment.setText(Html.fromHtml(commentModel.getComment()));
				expandComment.setVisibility(View.VISIBLE);
			}
		}
		// disables selection
		pView.setOnClickListener(null);
		return pView;
	}
}
