/*
 * Binds one GuidePoiData into a full-width tile showing a picture, a caption and a type label, and
 * opens ScreenSlidePagerActivity for that item on tap. The tile height is fixed at three quarters
 * of the screen width. The image URL comes from the item's thumb, or from ImageMappingHelper by
 * msid for downloaded guides, and is resized to half the tile before loading. A bind callback
 * shows or hides the shadow overlay depending on whether the image loaded.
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
import com.ixvevel.happytrips.activity.ScreenSlidePagerActivity;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.interfaces.OnBindImageCompleteListener;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SectionGuideListItemView extends BaseView implements
		View.OnClickListener, OnMultiListGetViewCalledListner {
	Context mContext;
	private DeviceResourceManager mDeviceResourceManager;
	private int mThumbSizeWidth, mThumbSizeHeight;

	public SectionGuideListItemView(Context pContext) {
		super(pContext);
		mContext = pContext;
		mDeviceResourceManager = new DeviceResourceManager(mContext);
		// A 1080 pixel screen gives tiles 1080 wide and 810 high.
		mThumbSizeWidth = (mDeviceResourceManager.getScreenWidth());
		mThumbSizeHeight = (mThumbSizeWidth * 3 / 4);
	}

	@Override
	public View onGetViewCalled(View pView, ViewGroup pParent, Object pData,
			Boolean pIsViewRecycled) {
		if (pView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pView = layoutInflater.inflate(R.layout.section_guide_list_item,
					pParent, false);
		}
		RelativeLayout itemContainer = (RelativeLayout) pView
				.findViewById(R.id.item_container);
		// The cast requires the row to sit directly in an AbsListView.
		AbsListView.LayoutParams itemContainerLayoutParams = (AbsListView.LayoutParams) itemContainer
				.getLayoutParams();
		itemContainerLayoutParams.height = mThumbSizeHeight;
		itemContainer.setLayoutParams(itemContainerLayoutParams);
		CrossFadeImageView imageView = (CrossFadeImageView) pView
				.findViewById(R.id.feature_guide_image);
		ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
		imageLayoutParams.height = mThumbSizeHeight;
		imageView.setLayoutParams(imageLayoutParams);
		// The placeholder goes in first so a recycled tile doesn't briefly show the previous
		// picture.
		imageView.setImageResource(ConstantFunction.getdefaultplaceholder(""));
		TextView detailText = (TextView) pView.findViewById(R.id.detail_text);
		TextView thing_todo = (TextView) pView.findViewById(R.id.things_to_do);
		// shadow effect
		View shadow = pView.findViewById(R.id.shadow);
		final GuidePoiData poiData = (GuidePoiData) pData;
		imageView.setVisibility(View.VISIBLE);
		// Text views start hidden and are shown only when a value exists, which clears leftovers
		// on recycled tiles.
		detailText.setVisibility(View.INVISIBLE);
		thing_todo.setVisibility(View.INVISIBLE);
		shadow.setVisibility(View.VISIBLE);
		if (poiData != null) {
			// An empty thumb skips image loading, leaving the placeholder and a visible shadow.
			if (!TextUtils.isEmpty(poiData.getThumb())) {
				String thumb = poiData.getThumb().trim();
				// prefer the locally mapped image for downloaded guides
				if (Utils.getDownloadStatus(mContext)) {
					if (poiData.getMsid() != null) {
						String msid = poiData.getMsid();
						thumb = ImageMappingHelper.getInstance(mContext)
								.getImageUrl(msid);
					}
					// If there is no mapped image for the msid, the downloaded guide falls back to
					// the online thumb.
					if (thumb == null) {
						thumb = poiData.getThumb().trim();
					}

				}
				// Resized to half the tile, so 1080 by 810 requests 405 by 540 as height then
				// width.
				thumb = ConstantFunction.getResizedUrl(thumb,
						mThumbSizeHeight / 2, mThumbSizeWidth / 2, 5);
				if (!TextUtils.isEmpty(thumb)) {
					final View finalShadow = shadow;
					Utils.bindImage(mContext, imageView, thumb,
							new OnBindImageCompleteListener() {
								@Override
								public void onImageBinded(boolean pIsImageBinded) {
									// The shadow stays only over a loaded image and is removed
									// when binding fails.
									if (pIsImageBinded) {
										finalShadow.setVisibility(View.VISIBLE);
									} else {
										finalShadow.setVisibility(View.GONE);
									}
								}
							}, ImageView.ScaleType.CENTER_CROP);
				}
			}

			// Caption wins over name, and poitype wins over primary tag in the second label.
			if (!TextUtils.isEmpty(poiData.getCaption())) {
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(poiData.getCaption());
			} else if (!TextUtils.isEmpty(poiData.getName())) {
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(poiData.getName());
			}
			if (!TextUtils.isEmpty(poiData.getPoitype())) {
				thing_todo.setVisibility(View.VISIBLE);
				thing_todo.setText(poiData.getPoitype());
			} else if (!TextUtils.isEmpty(poiData.getPrimaryTag())) {
				thing_todo.setVisibility(View.VISIBLE);
				thing_todo.setText(poiData.getPrimaryTag());
			}
		}
		// Unlike the search grid, no isSearch extra is sent, only topTag and msid.
		pView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent screenSlidePagerActivity = new Intent(mContext,
						ScreenSlidePagerActivity.class);
				screenSlidePagerActivity.putExtra("topTag",
						poiData.getTopTag());
				screenSlidePagerActivity.putExtra("msid", poiData.getMsid());
				mContext.startActivity(screenSlidePagerActivity);
			}
		});
		return pView;
	}

}
