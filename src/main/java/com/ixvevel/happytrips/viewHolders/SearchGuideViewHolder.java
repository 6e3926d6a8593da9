/*
 * Holds the views of one search result cell, looked up by id once when the holder is built: the
 * image, the check and delete icons, the name, the availability text and the card container.
 */
package com.ixvevel.happytrips.viewHolders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.ixvevel.wayanad_guide.R;

public class SearchGuideViewHolder extends BaseViewHolder

{
	public CrossFadeImageView city_image;
	public ImageView  delete;
	public TextView city_name,available;
	public ImageView city_check;
	public CardView container;

	/**
	 * A field is null when the inflated layout has no view with that id, because findViewById
	 * returns null in that case.
	 */
	public SearchGuideViewHolder(View v)
	{
		super(v);
		city_image = (CrossFadeImageView) v.findViewById(R.id.city_image);
		city_check = (ImageView) v.findViewById(R.id.city_check);
		delete= (ImageView) v.findViewById(R.id.delete);
		city_name = (TextView) v.findViewById(R.id.city_name);
		container = (CardView) v.findViewById(R.id.card_view);
		available=(TextView)v.findViewById(R.id.available);

	}

}
