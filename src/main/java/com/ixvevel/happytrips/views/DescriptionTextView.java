/*
 * Supplies one list row that shows an HTML description in a collapsible text view. onGetViewCalled
 * inflates the description layout on first use and caches the text view in a ViewHolder tag, so a
 * recycled row skips the lookup. Each bind strips image tags, parses the rest as HTML and hands it
 * to the text view with a three-line collapsed limit.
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

public class DescriptionTextView extends BaseView implements View.OnClickListener, MultiListInterfaces.OnMultiListGetViewCalledListner {

	private String description = "";
	private String title = "";
	/**
	 * Collapsed flags handed to the text view on each bind, always under key 0.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	
	public DescriptionTextView(Context context, String description,String title) {
		super(context);
		 this.description = description;
		 this.title = title;
		 mCollapsedStatus = new SparseBooleanArray();
	}
	
	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent, Object model, Boolean isSelected) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.description_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.expandableTextView = (CollapseableTextView) view.findViewById(R.id.expand_text_view);
            
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
   		viewHolder.expandableTextView.setmMaxCollapsedLines(3);
		if (!TextUtils.isEmpty(description)) {
			viewHolder.expandableTextView.setText(Html.fromHtml(HtmlStringParser.removeImgTag(description)), mCollapsedStatus, 0);
		}
		
		// Clears any listener a recycled row carried, so a tap on the row does nothing.
		view.setOnClickListener(null);
        return view;
	}
	
	private static class ViewHolder {
		CollapseableTextView expandableTextView;
	}

}
