/*
 * Supplies a static disclaimer row. The layout is inflated only when no recycled view is given,
 * and no data is bound to it.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.controls.library.interfaces.MultiListInterfaces;
import com.ixvevel.wayanad_guide.R;

public class DisclaimerTextView extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner{

	public DisclaimerTextView(Context context) {
		super(context);
	}
	
	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent, Object model, Boolean isSelected) {

		if (null == convertView) 
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.disclaimer_text_view, parent, false);
		} 
        
        // Removes any listener a recycled view carried, so the row does not react to taps.
        convertView.setOnClickListener(null);
        
        return convertView;
	}

}
