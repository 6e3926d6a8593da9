/*
 * Builds the author row for a multi-list by inflating or reusing the row, filling an expandable
 * text view with the name and HTML bio, and loading the photo into a circular image. The
 * expandable view reports collapse changes through isCollapsed, which acts on the holder of the
 * row bound last and shows the shader overlay while the text is collapsed.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CircularImageView;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class AuthorDetailView extends BaseView implements OnClickListener, OnMultiListGetViewCalledListner, ExpandableAuthorView.ExpandableAuthorStatus {

	/**
	 * Holder of the most recently bound row; isCollapsed changes only this row's shader.
	 */
	private ViewHolder viewHolder;
	private String authorName;
	private String authorImage;
	private String authorBio;
	

	public AuthorDetailView(Context context,String name, String bio, String image) {
		super(context);
		this.authorName=name;
		this.authorImage=image;
		this.authorBio=bio;

	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent, Object data, Boolean isReuse) {

		// A new row is inflated and its child views are cached in its tag; a reused row gets them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.author_detail_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.expandableCircularView = (CircularImageView) convertView.findViewById(R.id.author_image);
			viewHolder.expandableTextView = (ExpandableAuthorView) convertView.findViewById(R.id.expand_text_view);
			viewHolder.shader=convertView.findViewById(R.id.shader);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Collapses the text to three lines and hides the divider. Registering this view lets the
		// collapse state drive the shader.
		viewHolder.expandableTextView.setmMaxCollapsedLines(3);
		viewHolder.expandableTextView.setmDividerVisibility(View.INVISIBLE);
		viewHolder.expandableTextView.setExpandableAuthorStatus(this);

		// Empty fields are skipped, so on a reused row the text already shown stays in place.
		if (!TextUtils.isEmpty(authorName)) {
			viewHolder.expandableTextView.setTitle(authorName);
		}

		if (!TextUtils.isEmpty(authorBio)) {
			viewHolder.expandableTextView.setText(Html.fromHtml(authorBio));
		}

		if (!TextUtils.isEmpty(authorImage)) {
			CircularImageView authorImageView = (CircularImageView) viewHolder.expandableCircularView.findViewById(R.id.author_image);
			Utils.bindImage(mContext, authorImageView, authorImage,null,ImageView.ScaleType.CENTER_CROP);
		}
		
		// Removes any click listener left on the row.
		convertView.setOnClickListener(null);
		return convertView;

	}
	
	@Override
	public void isCollapsed(boolean value){
		if (viewHolder!= null){
			if (viewHolder.shader !=null){
				// true means collapsed, so the shader shows. When expanded it is set INVISIBLE,
				// which keeps its layout space.
				if (value == true){
					viewHolder.shader.setVisibility(View.VISIBLE);
				} else {
					viewHolder.shader.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	static class ViewHolder {
		CircularImageView expandableCircularView;
		ExpandableAuthorView expandableTextView;
		View shader;
	}
}
