/*
 * Holds the views of one guide grid cell, looked up by id once when the holder is built, so
 * binding code can set the image, the check and delete icons, the name and the card container
 * without repeated lookups.
 */
package com.ixvevel.happytrips.viewHolders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.ixvevel.wayanad_guide.R;

public class GuideViewHolder extends BaseViewHolder

{
	public CrossFadeImageView city_image;
	public ImageView city_check, delete;
	public TextView city_name,available;
	public CardView container;

	public GuideViewHolder(View v)
	{
		super(v);
		city_image = (CrossFadeImageView) v.findViewById(R.id.city_image);
		city_check = (ImageView) v.findViewById(R.id.city_check);
		delete= (ImageView) v.findViewById(R.id.delete);
		city_name = (TextView) v.findViewById(R.id.city_name);
		container = (CardView) v.findViewById(R.id.card_view);

	}

}
