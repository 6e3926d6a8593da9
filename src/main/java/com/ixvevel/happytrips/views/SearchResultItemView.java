/*
 * Draws one cell of the two-column search result grid from a GuideDetailModel, or an invisible
 * cell when the item is null. The constructor sizes thumbnails from the screen width.
 * onGetViewCalled hides the name, icon and agency area, then bindImageUrl, setItemName and setIcon
 * fill the image, title and type icon. A tap opens ScreenSlidePagerActivity for that result with a
 * search flag.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activity.ScreenSlidePagerActivity;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SearchResultItemView extends BaseView implements
		OnMultiListGetViewCalledListner {
	/**
	 * Width is half the screen and height two thirds of that: a 1080 pixel screen gives 540 by
	 * 360.
	 */
	private int mThumbSizeHeight;
	private int mThumbSizeWidth;
	Context mContext;
	/**
	 * Compared against "gs" in setIcon; no method here assigns it.
	 */
	private String itemViewType = "";
	private DeviceResourceManager mDeviceResourceManager;

	public SearchResultItemView(Context pContext) {
		super(pContext);
		mContext = pContext;
		mDeviceResourceManager = new DeviceResourceManager(mContext);
		mThumbSizeWidth = (mDeviceResourceManager.getScreenWidth() / 2);
		mThumbSizeHeight = (mThumbSizeWidth * 2 / 3);
	}

	@Override
	public View onGetViewCalled(View pView, ViewGroup pParent, Object pData,
			Boolean pIsViewRecycled) {
		if (pView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pView = layoutInflater.inflate(R.layout.detail_grid_item_view,
					pParent, false);
		}
		CrossFadeImageView cityImageView = (CrossFadeImageView) pView
				.findViewById(R.id.city_image);
		ViewGroup.LayoutParams layoutParams_cityImageView = cityImageView
				.getLayoutParams();
		// Every cell's image gets the same height so both columns line up.
		layoutParams_cityImageView.height = mThumbSizeHeight;
		cityImageView.setLayoutParams(layoutParams_cityImageView);
		ImageView cityImageCheckView = (ImageView) pView
				.findViewById(R.id.city_check);
		TextView cityNameView = (TextView) pView.findViewById(R.id.city_name);
		LinearLayout agencyContainer = (LinearLayout) pView
				.findViewById(R.id.agency_container);

		RelativeLayout mainView = (RelativeLayout) pView
				.findViewById(R.id.container);

		GuideDetailModel searchModel = (GuideDetailModel) pData;

		// Hidden first; setItemName shows the name and setIcon the icon only when one is found.
		cityNameView.setVisibility(View.INVISIBLE);
		cityImageCheckView.setVisibility(View.INVISIBLE);
		agencyContainer.setVisibility(View.INVISIBLE);

		if (searchModel != null) {
			pView.setVisibility(View.VISIBLE);
			cityImageView.setVisibility(View.VISIBLE);
			bindImageUrl(cityImageView, searchModel);
			setItemName(cityNameView, searchModel);
			setIcon(cityImageCheckView, searchModel);
			if (mainView != null) {
				// Applied on each bind, so recycled cells also carry this background.
				mainView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.white_silver_haptic));
			}
			final GuideDetailModel city_model = searchModel;
			// The model is captured per bind, so a recycled cell opens the item it currently
			// shows.
			pView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent screenSlidePagerActivity = new Intent(mContext,
							ScreenSlidePagerActivity.class);
					screenSlidePagerActivity.putExtra("topTag", city_model
							.getTopTag());
					screenSlidePagerActivity.putExtra("msid", city_model
							.getMsid());
					// isSearch tells the pager it was opened from search results.
					screenSlidePagerActivity.putExtra("isSearch", true);
					mContext.startActivity(screenSlidePagerActivity);
				}
			});
		} else {
			// empty cell that pads an odd-sized grid row
			pView.setVisibility(View.INVISIBLE);
			cityImageView.setVisibility(View.INVISIBLE);
			cityNameView.setVisibility(View.INVISIBLE);
			cityImageCheckView.setVisibility(View.INVISIBLE);
		}
		return pView;
	}

	/**
	 * Type falls back to the first card's type. The icon depends on itemViewType not being "gs",
	 * and itemViewType stays "" here. Order of choice: a "gs" type icon, then for "ps" the poitype
	 * icon, then the first card's poitype icon. Otherwise the icon stays hidden.
	 */
	private void setIcon(ImageView cityImage,
			final GuideDetailModel city_model) {
		String type = city_model.getType();
		// The first card's type is used only when the model's own type is empty.
		if (TextUtils.isEmpty(type) && city_model.getCards() != null
				&& city_model.getCards().size() > 0
				&& !TextUtils.isEmpty(city_model.getCards().get(0).getType())) {
			type = city_model.getCards().get(0).getType();
		}

		// With itemViewType "", only a non-empty type is needed to try the three icon sources.
		if ((TextUtils.isEmpty(itemViewType) || !itemViewType
				.equalsIgnoreCase("gs"))
				&& !TextUtils.isEmpty(type)) {
			if (type.equalsIgnoreCase("gs")) {
				cityImage.setVisibility(View.VISIBLE);
				cityImage.setImageDrawable(ConstantFunction
						.getGridTypeIcon(mContext, type));
			} else if (type.equalsIgnoreCase("ps")
					&& !TextUtils.isEmpty(city_model.getPoitype())) {
				cityImage.setVisibility(View.VISIBLE);
				cityImage.setImageDrawable(ConstantFunction
						.getGridTypeIcon(mContext, city_model.getPoitype()));
			} else if (city_model.getCards() != null
					&& city_model.getCards().size() > 0
					&& city_model.getCards().get(0) != null
					&& !TextUtils.isEmpty(city_model.getCards().get(0)
							.getPoitype())) {
				cityImage.setVisibility(View.VISIBLE);
				cityImage.setImageDrawable(ConstantFunction.getGridTypeIcon(
						mContext, city_model.getCards().get(0).getPoitype()));
			}
		}

	}

	private void setItemName(TextView cityNameView,
			GuideDetailModel city_model) {

		// Name is chosen from title, then name, then the first card's title; if all are empty the
		// label stays hidden.
		String item_name = "";
		if (!TextUtils.isEmpty(city_model.getTitle())) {
			item_name = city_model.getTitle();
		} else if (!TextUtils.isEmpty(city_model.getName())) {
			item_name = city_model.getName();
		} else if ((city_model.getCards() != null)
				&& city_model.getCards().size() > 0
				&& !TextUtils.isEmpty(city_model.getCards().get(0).getTitle())) {
			item_name = city_model.getCards().get(0).getTitle();
		}
		if (!TextUtils.isEmpty(item_name)) {
			// replace unwanted character
			if (item_name.toCharArray()[0] == (char) 127) {
				item_name = item_name.substring(1);
			}
			cityNameView.setVisibility(View.VISIBLE);
			cityNameView.setText(item_name);
		}
	}

	private void bindImageUrl(CrossFadeImageView pCityImageView,
			GuideDetailModel city_model) {

		String thumb = city_model.getthumb();
		// The placeholder is set before anything else so a recycled cell doesn't keep the previous
		// image while the new one loads.
		pCityImageView.setImageResource(ConstantFunction
				.getdefaultplaceholder(""));
		// For downloaded guides the mapped image URL for the msid replaces the thumb, even when
		// the mapping is empty, in which case no image is bound.
		if (Utils.getDownloadStatus(mContext)) {
			thumb = ImageMappingHelper.getInstance(mContext).getImageUrl(
					city_model.getMsid());
		}
		if (!TextUtils.isEmpty(thumb)) {
			// Requests half the cell size, so 540 by 360 becomes 180 by 270 passed as height then
			// width.
			thumb = ConstantFunction.getResizedUrl(thumb, mThumbSizeHeight / 2,
					mThumbSizeWidth / 2, 5);
			Utils.bindImage(mContext, pCityImageView, thumb, null,
					ImageView.ScaleType.CENTER_CROP);
		}
	}
}
