/*
 * On every bind, onGetViewCalled hides the name, icon and logo row, and each helper setter shows
 * its view again only when the model has data for it. A null model makes the whole cell invisible.
 * The thumbnail size is computed once in the constructor from the screen width and is reused both
 * for the image view's height and for the size of the requested thumbnail URL. The image URL comes
 * from the model's thumb fields unless the download status switches it to the URL that
 * ImageMappingHelper maps for the item.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.AgencyInformationModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

/**
 * Grid cell for a GuideDetailModel that shows a thumbnail, a name, a type icon and up to five
 * agency logos. A tap opens the item's detail screen.
 */
public class DetailGridItemView extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner{
	
	Context 				mContext;
	private String 			itemViewType;
	private int 			mThumbSizeHeight;
	private int 			mThumbSizeWidth ;
	private DeviceResourceManager mDeviceResourceManager;
	
	public DetailGridItemView(Context context) {
		super(context);
		mContext = context; 
		
		mDeviceResourceManager = new DeviceResourceManager(context);
		// A cell is half the screen wide with a 3:2 thumbnail. On a 1080-pixel screen that gives
		// 540 wide and 2 * 540 / 3 = 360 high, using integer division.
		mThumbSizeWidth = mDeviceResourceManager.getScreenWidth()/2;
		mThumbSizeHeight = 2 * mThumbSizeWidth / 3 ;
	}	
	
	/**
	 * setIcon reads this on each bind, so it must be set before the list binds cells.
	 */
	public void setItemViewType(String itemViewType){
		this.itemViewType = itemViewType;
	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent,	Object object, Boolean isSelected) {

        // No ViewHolder is used here, so the child views are looked up again on each bind, whether
        // the cell is new or recycled.
        if (null == convertView) {
    		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.detail_grid_item_view, parent, false);
        }
        	 
        CrossFadeImageView image = (CrossFadeImageView) convertView.findViewById(R.id.city_image);
        RelativeLayout containerLayout = (RelativeLayout) convertView.findViewById(R.id.container);
        // The image height is reset on every bind, so all cells share the computed thumbnail
        // height whatever the layout declares.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height= mThumbSizeHeight;
		image.setLayoutParams(params);
		
        ImageView icon = (ImageView) convertView.findViewById(R.id.city_check);
        TextView itemName = (TextView) convertView.findViewById(R.id.city_name);

        LinearLayout reviewLayout = (LinearLayout) convertView.findViewById(R.id.agency_container);
        GuideDetailModel mGuideItem = (GuideDetailModel) object;
        
        // The name, type icon and logos start hidden on each bind so a recycled cell never shows
        // stale values. The setters make them visible only when there is data.
        itemName.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.INVISIBLE);
        reviewLayout.setVisibility(View.INVISIBLE);

        if (mGuideItem != null){
        	
        	convertView.setVisibility(View.VISIBLE);
        	image.setVisibility(View.VISIBLE);
        	bindImageUrl(image,mGuideItem);
        	setItemName(itemName,mGuideItem);
			setIcon(icon, mGuideItem);
			setReviewers(reviewLayout, mGuideItem);
			
			if(containerLayout != null) {
				containerLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.white_silver_haptic));
			}
			
			// A new listener replaces the one from the cell's previous item, so a tap opens the
			// item that is bound now.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConstantFunction.openDetailFragment(mContext, mGuideItem, true);
				}
			});
        } else {
        	// A null model still returns the cell, made invisible so that it keeps its place in
        	// the grid.
        	convertView.setVisibility(View.INVISIBLE);
        	itemName.setVisibility(View.INVISIBLE);
    		reviewLayout.setVisibility(View.INVISIBLE);
    		image.setVisibility(View.INVISIBLE);
    		icon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	
	private void setReviewers(LinearLayout reviewLayout,GuideDetailModel mGuideItem) {
		
		// Cleared first because a recycled cell still holds the logos of its previous item.
		// Without this, logos would pile up across binds.
		reviewLayout.removeAllViews();
		
		if(mGuideItem != null)
		{
			ArrayList<AgencyInformationModel> agencyLogoList = mGuideItem.getAgencyInformationModel();
						
			if(agencyLogoList != null && agencyLogoList.size() > 0){
				
				reviewLayout.setVisibility(View.VISIBLE);
				
				int itemCount = agencyLogoList.size();
		    	
		    	// At most five logos are shown. A list of eight adds views for items 0 to 4 only.
		    	for (int i = 0; i < itemCount && i < 5; i++) {
		    		
		    		View view = mInflater.inflate(R.layout.agency_item, null, false);
		    		
		    		CrossFadeImageView agencyImage = (CrossFadeImageView)view.findViewById(R.id.agency_logo);
		    		
					// An agency without a logo URL still adds its inflated slot, left without an
					// image. Logos that do have a URL are requested at 60 by 60.
					if (!TextUtils.isEmpty(agencyLogoList.get(i).getAgencyLogo())) {
						String thumbUrl =  ConstantFunction.getResizedUrl(agencyLogoList.get(i).getAgencyLogo(), 60, 60, 5);
						Utils.bindImage(mContext,agencyImage,thumbUrl,null, ImageView.ScaleType.FIT_XY);
					}
					reviewLayout.addView(view);
		    	}
			}
			else{
				reviewLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Rules: no icon when the view type is "gs". A "gs" item uses its own type's icon. A "ps" item
	 * uses its poitype's icon, and only when a poitype is set. Otherwise the icon stays hidden.
	 */
	private void setIcon(ImageView icon, GuideDetailModel mGuideItem){
		String type = mGuideItem.getType();
		if (!TextUtils.isEmpty(itemViewType) && itemViewType.equalsIgnoreCase("gs"))
			return;
		if (TextUtils.isEmpty(type))
			return;
		if (type.equalsIgnoreCase("gs")){
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(ConstantFunction.getGridTypeIcon(mContext,type));
		}else  if (type.equalsIgnoreCase("ps") && !TextUtils.isEmpty(mGuideItem.getPoitype())){
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(ConstantFunction.getGridTypeIcon(mContext,mGuideItem.getPoitype()));
		}
	}
	
	private void setItemName(TextView itemName, GuideDetailModel mGuideItem) {
		String itemString = "";
		// Fallback order is title, then name, then the first card's title. If all of them are
		// empty, the name stays hidden as onGetViewCalled left it.
		if(!TextUtils.isEmpty(mGuideItem.getTitle()))
			itemString = mGuideItem.getTitle();
		else if(!TextUtils.isEmpty(mGuideItem.getName()))
			itemString = mGuideItem.getName();
		else if(mGuideItem.getCards() != null && mGuideItem.getCards().size() > 0 && !TextUtils.isEmpty(mGuideItem.getCards().get(0).getTitle()))
			itemString = mGuideItem.getCards().get(0).getTitle();
		
		if (!TextUtils.isEmpty(itemString)) {
			// Drops a leading DEL character
			char ch = itemString.toCharArray()[0];
			// Only one leading DEL is removed, so DEL DEL abc becomes DEL abc.
			if (ch == 127) {
				itemString = itemString.substring(1);
			}
			itemName.setVisibility(View.VISIBLE);
			itemName.setText(itemString);
		}
	}

	private void bindImageUrl(CrossFadeImageView imageView, GuideDetailModel mGuideItem) {
		String original = "";
		// The placeholder goes in first, so a recycled cell never shows the previous item's
		// picture while the new one loads or when no URL is found.
		imageView.setImageResource(ConstantFunction.getdefaultplaceholder(""));
		if (mGuideItem.getThumb() != null) {
			original = mGuideItem.getThumb();
		}
		if (TextUtils.isEmpty(original)) {
			if (mGuideItem.getthumb() != null) {
				original = mGuideItem.getthumb();
			}
		}
		// When the download status is set, the URL mapped to the item's msid replaces any thumb.
		// If that lookup is empty, only the placeholder remains.
		if (Utils.getDownloadStatus(mContext))
			original = ImageMappingHelper.getInstance(mContext).getImageUrl(mGuideItem.getMsid());
		if (!TextUtils.isEmpty(original)) {
			// The request uses half the cell size, height first: 180 and 270 in the 1080-pixel
			// example.
			String thumbUrl =  ConstantFunction.getResizedUrl(original, mThumbSizeHeight/2, mThumbSizeWidth/2, 5);
			Utils.bindImage(mContext, imageView,thumbUrl,null,ImageView.ScaleType.CENTER_CROP);
		}
	}
	
}
