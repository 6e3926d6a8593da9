/*
 * Shows one description as full-screen HTML text in a scroll view that unfolds vertically from a
 * given row. setDescription, setTitle and setPivotY must be called before the view is initialised,
 * since showDescription and setActionBar read them then. While resumed, the action bar is green
 * with a cancel icon in place of the drawer toggle, and onPause puts a back arrow in that place.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.wayanad_guide.R;

public class ExpandedViewFragment extends BaseFragment {
	private ScrollView expansion_scroll;
	private TextView expanded_text;
	private String mDescription;
	/**
	 * Y coordinate in pixels within the scroll view from which the text grows; the animation uses
	 * it as an absolute pivot.
	 */
	private int pivotY;
	private ActionBar mActionBar;
	private String mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.expanded_description_view, null);
		return mView;
	}
	@Override
	public void optionMenuCreated(Menu menu) {
		
	}

	public void setPivotY(int pivotY) {
		this.pivotY = pivotY;
	}
	public void setDescription(String description){
		this.mDescription=description;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	} 
	@Override
	protected void initUIFirstTime() {
		 expanded_text=(TextView)mView.findViewById(R.id.expanded_text);
		 expansion_scroll=(ScrollView)mView.findViewById(R.id.expansion_scroll);
		showDescription();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setActionBarBackground(255);
	}
	
	private void showDescription() {
		Log.i("height params", "parms passed are" +pivotY);
		// A null or empty description leaves the text blank instead of parsing it as HTML.
		if (!TextUtils.isEmpty(mDescription)) {
            expanded_text.setText(Html.fromHtml(mDescription));
		} else {
            expanded_text.setText("");
		}

		// Width stays at full scale while height grows from 0 to 1 over 300 ms around the point
		// (0, pivotY), so the text opens out from that row.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, 0, pivotY);
		scaleAnimation.setDuration(300);
		expansion_scroll.setAnimation(scaleAnimation);
	}
	@Override
	public void actionBarItemClickEvent(MenuItem item) {
		
	}
	
	@Override
	public void onPause() {
		// Replaces the cancel icon set in setActionBarBackground with a back arrow as the screen
		// is left.
		super.onPause();
		((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(mContext.getResources().getDrawable(R.drawable.ic_action_back));
	}
	
	@Override
	protected void setActionBar() {
		mActionBar = ((BaseActivity)mContext).getSupportActionBar();
		if(!TextUtils.isEmpty(mTitle)){
			mActionBar.setTitle(mTitle);
		}else{
			mActionBar.setTitle("");
		}
		
	}

	@Override
	protected void setActionBarBackground(int alpha) {
		// alpha is ignored; turning off the drawer indicator is what lets the home-as-up icon show
		// as a cancel button.
		ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green_new));
		((BaseActivity)mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);
		((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
		((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(mContext.getResources().getDrawable(R.drawable.ic_action_cancel));
	
		
		
	}

}
