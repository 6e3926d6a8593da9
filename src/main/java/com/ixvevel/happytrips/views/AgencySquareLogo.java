/*
 * Text view that shows an agency as a one-letter logo. After inflation it looks up the
 * agency_title view by id, and setTitle writes the first character of a title into it.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvevel.wayanad_guide.R;

public class AgencySquareLogo extends TextView {
	private TextView agencyTitle;

	public AgencySquareLogo(Context context) {
		this(context, null);
	}

	public AgencySquareLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	private void findViews() {
		agencyTitle = (TextView) findViewById(R.id.agency_title);
	}

	/**
	 * Nothing is written for a null or empty title or when the view was not found, so an earlier
	 * letter stays. For example, "Kerala Tours" shows "K".
	 */
	public void setTitle(String title) {
		if (agencyTitle != null && !TextUtils.isEmpty(title)) {
			agencyTitle.setText(title.substring(0, 1));
		}
	}
}
