/*
 * Turns a point-of-interest type string into one list row showing only the part before " in ",
 * rendered as HTML. The constructor trims the text once, and each onGetViewCalled call inflates a
 * fresh row and fills its name label.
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
import com.ixvevel.wayanad_guide.R;

public class PoiTypeTextView extends BaseView implements View.OnClickListener,
		OnMultiListGetViewCalledListner {
	private String description = "";

	public PoiTypeTextView(Context pContext, String pType) {
		super(pContext);

		// keep only the part before " in "
		int index = pType.indexOf(" in ");
		// For "Hotels in Wayanad", indexOf gives 6, so "Hotels" is kept; when " in " is absent
		// (-1) or starts the string (0), the whole type is kept.
		description = index > 0 && index < pType.length() ? pType.substring(0,
				index) : pType;
	}

	@Override
	public View onGetViewCalled(View pConvertView, ViewGroup pParent, Object pData,
			Boolean pIsViewRecycled) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and pConvertView is not reused, so no state carries
		// over between rows.
		View view = layoutInflater.inflate(R.layout.poi_type_textview, pParent,
				false);
		TextView typeNameText = (TextView) view.findViewById(R.id.poi_type_name);
		// An empty description leaves the label with whatever text the layout gives it.
		if (!TextUtils.isEmpty(description))
			typeNameText.setText(Html.fromHtml(description));
		return view;
	}
}
