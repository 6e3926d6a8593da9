/*
 * Builds one row of a multi-list for a guide point of interest. onGetViewCalled reuses or inflates
 * the row, sizes the row and its image to a 4:3 box based on screen width, and fills the image, a
 * caption and a category label from a GuidePoiData. The thumb URL may be replaced by a locally
 * mapped URL looked up by msid, and it is resized before loading. Tapping the row opens
 * HTGuideListViewActivity with the item's msid and type as extras.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activities.HTGuideListViewActivity;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.ConstantKeys;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

/**
 * Represents List Item view
 *
 */
public class GuideListItemView extends BaseView implements View.OnClickListener, OnMultiListGetViewCalledListner {

	Context mContext;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int mThumbSizeWidth;
	/**
	 * Three quarters of the width, used as both the row height and the image height; a
	 * 1080-pixel-wide screen gives 810.
	 */
	private int mThumbSizeHeight;
	private DeviceResourceManager mDeviceResourceManager;

	/**
	 * Initialise the Parent Context object
	 * 
	 * @param mContext
	 */
	public GuideListItemView(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mDeviceResourceManager = new DeviceResourceManager(this.mContext);
		mThumbSizeWidth = mDeviceResourceManager.getScreenWidth();
		mThumbSizeHeight = mThumbSizeWidth * 3 / 4;
	}

	/**
	 * GetView Function. Bind the data to the View
	 * 
	 * @param view
	 * @param viewGroup
	 * @param data
	 * @param isGrid
	 * 
	 * @return View
	 */
	@Override
	public View onGetViewCalled(View view, ViewGroup viewGroup, Object data, Boolean isGrid) {
		// Create a view if it is not created yet
		if (view == null) {
			// Inflation happens only when the list passes no recycled row; a recycled row keeps
			// its old widget state, which is why the image and texts are reset below before being
			// filled.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guide_list_item, viewGroup, false);
		}
		RelativeLayout item_container = (RelativeLayout) view.findViewById(R.id.item_container);
		// The cast requires the container's layout params to be AbsListView.LayoutParams, so it
		// must sit directly in a list; any other params type throws ClassCastException.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) item_container.getLayoutParams();
		lp.height = mThumbSizeHeight;
		item_container.setLayoutParams(lp);
		
		CrossFadeImageView feature_guide_image = (CrossFadeImageView) view.findViewById(R.id.feature_guide_image);
		ViewGroup.LayoutParams layoutParamsImg = feature_guide_image.getLayoutParams();
		layoutParamsImg.height = mThumbSizeHeight;
		feature_guide_image.setLayoutParams(layoutParamsImg);
		String cityName = "";
		// The placeholder goes in first so a recycled row does not show the previous item's image
		// while the new one loads.
		feature_guide_image.setImageResource(com.ixvevel.happytrips.utils.ConstantFunction.getdefaultplaceholder(cityName));
		TextView detailText = (TextView) view.findViewById(R.id.detail_text);
		TextView thingsToDo = (TextView) view.findViewById(R.id.things_to_do);
		final View shadowView = view.findViewById(R.id.shadow);
		// Get the data model
		final GuidePoiData item = (GuidePoiData) data;
		feature_guide_image.setVisibility(View.VISIBLE);
		// Both texts start hidden and are shown only when the item has a value, so a recycled row
		// never shows the previous item's text.
		detailText.setVisibility(View.INVISIBLE);
		thingsToDo.setVisibility(View.INVISIBLE);
		shadowView.setVisibility(View.VISIBLE);
		// With null data the row keeps the placeholder and hidden texts, and the click handler
		// below returns early.
		if (item != null) {
			if (!TextUtils.isEmpty(item.getThumb())) {
				String url = item.getThumb().trim();
				// When Utils.getDownloadStatus is true and the item has an msid, a URL from
				// ImageMappingHelper replaces the trimmed thumb; a null lookup keeps the thumb.
				if (Utils.getDownloadStatus(mContext) && (item.getMsid() != null)) {
					String downldURL = ImageMappingHelper.getInstance(mContext).getImageUrl(item.getMsid());
					if (downldURL != null) {
						url = downldURL;
					}
				}
				// Asks for half the box, height first then width: 405 by 540 on a 1080-wide
				// screen.
				String resizedThumbmail = ConstantFunction.getResizedUrl(url, mThumbSizeHeight / 2, mThumbSizeWidth / 2, 5);
				if (!TextUtils.isEmpty(resizedThumbmail)) {
					Utils.bindImage(mContext, feature_guide_image, resizedThumbmail,
							(bitmap, status) -> shadowView.setVisibility(View.VISIBLE), ImageView.ScaleType.CENTER_CROP);
				}

			}
			// The caption takes priority over the name; with neither, the text stays hidden.
			if (!TextUtils.isEmpty(item.getCaption())) {
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(item.getCaption());
			}else if(!TextUtils.isEmpty(item.getName())){
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(item.getName());
			}
			// The POI type takes priority over the primary tag; with neither, the label stays
			// hidden.
			if (!(TextUtils.isEmpty(item.getPoitype()))) {
				thingsToDo.setVisibility(View.VISIBLE);
				thingsToDo.setText(item.getPoitype());
				
			}else if(!(TextUtils.isEmpty(item.getPrimaryTag()))){
				thingsToDo.setVisibility(View.VISIBLE);
				thingsToDo.setText(item.getPrimaryTag());
			}
		}
		// A new listener is set on every bind, replacing one left by a recycled row, so a tap
		// always uses the item bound last.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				Intent guideIntent = new Intent(mContext, HTGuideListViewActivity.class);
				guideIntent.putExtra(ConstantKeys.KEY_PARENT_MSID,item.getMsid());
				guideIntent.putExtra(ConstantKeys.KEY_TYPE, item.getType());
				mContext.startActivity(guideIntent);

			}
		});
		return view;
	}
}
