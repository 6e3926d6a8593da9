/*
 * Binds one bookmarked guide item into a grid cell and lets the user mark cells for deletion. Each
 * bind fills the image, the name, the type icon and up to five agency logos from a
 * GuideDetailModel, then draws the overlay and the delete icon from the fragment's selection
 * state. A long press, a tap on the cell and a tap on the delete icon all call setSelectedItem,
 * which flips that state, updates the fragment's count and redraws the cell. Selection is keyed by
 * entryId. A null item gives an invisible placeholder cell.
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

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.fragments.DetailGridViewFragment;
import com.ixvevel.happytrips.models.AgencyInformationModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class BookmarksDetailGridItemView extends BaseView implements OnMultiListGetViewCalledListner {

	Context mContext;
	private int mThumbSizeWidth;
	private int mThumbSizeHeight;
	private DeviceResourceManager mDeviceResourceManager;
	/**
	 * Owner of the selection state. Each bind and each tap calls it, so it must be non-null.
	 */
	DetailGridViewFragment detailGridViewFragment = null;

	public BookmarksDetailGridItemView(Context context, DetailGridViewFragment detailGridViewFragment) {
		super(context);
		mContext = context;
		mDeviceResourceManager = new DeviceResourceManager(context);
		// The thumb width is half the screen width and the height is two thirds of that, so a 1080
		// px screen gives 540 by 360.
		mThumbSizeWidth = mDeviceResourceManager.getScreenWidth() / 2;
		mThumbSizeHeight = (mThumbSizeWidth * 2) / 3;
		this.detailGridViewFragment = detailGridViewFragment;
	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent, Object data, Boolean isReuse) {

		if (convertView == null) {
			// A cell is inflated only when none is recycled. Because no holder is cached, every
			// lookup below runs on each bind.
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.bookmark_grid_item_view, parent, false);

		}

		CrossFadeImageView cityImage = ((CrossFadeImageView) convertView.findViewById(R.id.city_image));
		final RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.container);
		// Every cell image is forced to the computed thumb height on each bind, whatever height
		// the layout gives it.
		android.view.ViewGroup.LayoutParams layoutParams = cityImage.getLayoutParams();
		layoutParams.height = mThumbSizeHeight;
		cityImage.setLayoutParams(layoutParams);
		final ImageView cityCheck = (ImageView) convertView.findViewById(R.id.city_check);
		final TextView cityName = (TextView) convertView.findViewById(R.id.city_name);
		final LinearLayout agencyContainer = (LinearLayout) convertView.findViewById(R.id.agency_container);
		final ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
		final View deleteSelectionView = convertView.findViewById(R.id.delete_selection_view);
		final GuideDetailModel guideDetailModel = (GuideDetailModel) data;
		// Name, type icon and agency row start hidden on each bind and are shown only when they have
		// content, so a reused cell keeps no stale ones.
		cityName.setVisibility(View.INVISIBLE);
		cityCheck.setVisibility(View.INVISIBLE);
		agencyContainer.setVisibility(View.INVISIBLE);
		if (guideDetailModel != null) {
			convertView.setVisibility(View.VISIBLE);
			cityImage.setVisibility(View.VISIBLE);
			deleteIcon.setVisibility(View.VISIBLE);
			bindImageUrl(cityImage, guideDetailModel);
			setItemName(cityName, guideDetailModel);
			setIcon(cityCheck, guideDetailModel);
			setReviewers(agencyContainer, guideDetailModel);
			// The background is set only when the layout has a container view.
			if (container != null) {
				container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.white_silver_haptic));
			}

			// Draws the cell from the fragment's selection state.
			if (!detailGridViewFragment.isSelected(entryId(guideDetailModel))) {
				deleteSelectionView.setVisibility(View.GONE);
				deleteIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.delete));
			} else {
				deleteSelectionView.setVisibility(View.VISIBLE);
				deleteIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.delete_selected));
			}

			// All three listeners capture this bind's model and views and are replaced on every
			// bind, so a recycled cell toggles its current item. The long press returns true,
			// which consumes the press so no click follows.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					setSelectedItem(guideDetailModel, deleteSelectionView, deleteIcon);
					return true;
				}
			});
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedItem(guideDetailModel, deleteSelectionView, deleteIcon);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedItem(guideDetailModel, deleteSelectionView, deleteIcon);
				}
			});
		} else {
			// A null item keeps its place in the grid but hides the cell and its children.
			convertView.setVisibility(View.INVISIBLE);
			cityImage.setVisibility(View.INVISIBLE);
			cityName.setVisibility(View.INVISIBLE);
			agencyContainer.setVisibility(View.INVISIBLE);
			cityCheck.setVisibility(View.INVISIBLE);
			deleteIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Flips the selection. A selected item gets the plain icon, is cleared in the fragment and
	 * lowers the count. Any other item gets the overlay and the highlighted icon, is set in the
	 * fragment and raises the count. The views are changed directly, so the cell updates without a
	 * rebind.
	 */
	final void setSelectedItem(GuideDetailModel guideDetailModel, View deleteSelectionView, ImageView deleteIcon) {
		if (detailGridViewFragment.isSelected(entryId(guideDetailModel))) {
			deleteSelectionView.setVisibility(View.GONE);
			deleteIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.delete));
			detailGridViewFragment.setSelected(entryId(guideDetailModel), false);
			detailGridViewFragment.setItemSelectedCount(false);
		} else {
			deleteSelectionView.setVisibility(View.VISIBLE);
			deleteIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.delete_selected));
			detailGridViewFragment.setSelected(entryId(guideDetailModel), true);
			detailGridViewFragment.setItemSelectedCount(true);
		}
	}

	/** The msid its row is stored under: the first card's when the model has cards. */
	private String entryId(GuideDetailModel model) {
		// For example, a model with msid "a" whose first card has msid "b" is keyed "b". Null or
		// empty cards give "a".
		return model.getCards() == null || model.getCards().size() == 0 ? model.getMsid() : model.getCards().get(0).getMsid();
	}

	private void setReviewers(LinearLayout agencyContainer, GuideDetailModel guideDetailModel) {
		// Logo views left from a recycled cell are removed first, so logos never pile up across
		// binds.
		agencyContainer.removeAllViews();

		if (guideDetailModel != null) {
			ArrayList<AgencyInformationModel> agencyInformationModel = guideDetailModel.getAgencyInformationModel();
			if (agencyInformationModel != null && agencyInformationModel.size() > 0) {
				agencyContainer.setVisibility(View.VISIBLE);
				int size = agencyInformationModel.size();
				// At most five logos are added, so eight agencies show only the first five.
				for (int i = 0; i < size && i < 5; i++) {
					View childView = mInflater.inflate(R.layout.agency_item, null, false);
					CrossFadeImageView agencyLogo = (CrossFadeImageView) childView.findViewById(R.id.agency_logo);

					if (!TextUtils.isEmpty(agencyInformationModel.get(i).getAgencyLogo())) {
						// Logos are requested resized to 60 by 60. An agency without a logo still
						// adds an empty item.
						String imageUrl = ConstantFunction.getResizedUrl(agencyInformationModel.get(i).getAgencyLogo(), 60, 60, 5);

						Utils.bindImage(mContext, agencyLogo, imageUrl, null, ImageView.ScaleType.FIT_XY);
					}
					agencyContainer.addView(childView);
				}
			} else {
				agencyContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setIcon(ImageView cityCheck, GuideDetailModel guideDetailModel) {

		// Type comes from the first non-empty of: item poitype, first card's poitype, first card's
		// type, item type. With none, cityCheck stays hidden.
		String type = "";
		if (!TextUtils.isEmpty(guideDetailModel.getPoitype())) {
			type = guideDetailModel.getPoitype();
		} else if (guideDetailModel.getCards() != null && guideDetailModel.getCards().size() > 0 && !TextUtils.isEmpty(guideDetailModel.getCards().get(0).getPoitype())) {
			type = guideDetailModel.getCards().get(0).getPoitype();
		} else if (guideDetailModel.getCards() != null && guideDetailModel.getCards().size() > 0 && !TextUtils.isEmpty(guideDetailModel.getCards().get(0).getType())) {
			type = guideDetailModel.getCards().get(0).getType();
		} else if (!TextUtils.isEmpty(guideDetailModel.getType())) {
			type = guideDetailModel.getType();
		}
		// The chosen type picks the icon through getGridTypeIcon. For example, an empty item
		// poitype and a first card poitype of "as" give the icon for "as".
		if (!TextUtils.isEmpty(type)) {

			if (type.equalsIgnoreCase("gs") || type.equalsIgnoreCase("is") || type.equalsIgnoreCase("as") || type.equalsIgnoreCase("wg")) {
				cityCheck.setVisibility(View.VISIBLE);
				cityCheck.setImageDrawable(ConstantFunction.getGridTypeIcon(mContext, type));
			} else if (!TextUtils.isEmpty(type)) {
				cityCheck.setVisibility(View.VISIBLE);
				cityCheck.setImageDrawable(ConstantFunction.getGridTypeIcon(mContext, type));
			}
		}
	}

	private void setItemName(TextView cityName, GuideDetailModel guideDetailModel) {

		String polishedName = "";
		// Without cards the model's own title is used; otherwise the first card supplies it.
		if (guideDetailModel.getCards() == null || guideDetailModel.getCards().size() == 0) {
			polishedName = guideDetailModel.getTitle();
		} else {
			polishedName = guideDetailModel.getCards().get(0).getTitle();
		}

		// Strip a leading DEL character from the title
		if (!TextUtils.isEmpty(polishedName) && polishedName.toCharArray()[0] == 127) {
			polishedName = polishedName.substring(1);
		}
		// If the title is empty, including a title that held only the DEL character, the first
		// card's name is tried and then the model's name. If none of these has text, the name
		// stays hidden from the reset in onGetViewCalled.
		if (!TextUtils.isEmpty(polishedName)) {
			cityName.setVisibility(View.VISIBLE);
			cityName.setText(polishedName);
		} else if (guideDetailModel.getCards() != null && guideDetailModel.getCards().size() > 0 && !TextUtils.isEmpty(guideDetailModel.getCards().get(0).getName())) {
			cityName.setVisibility(View.VISIBLE);
			cityName.setText(guideDetailModel.getCards().get(0).getName());
		} else if (!TextUtils.isEmpty(guideDetailModel.getName())) {
			cityName.setVisibility(View.VISIBLE);
			cityName.setText(guideDetailModel.getName());
		}
	}

	private void bindImageUrl(CrossFadeImageView cityImage, GuideDetailModel guideDetailModel) {
		// The source is the photo, else getthumb, else getThumb while the source is still empty.
		// An empty but non-null photo therefore falls through to getThumb.
		String src = "";
		if (guideDetailModel.getPhoto() != null) {
			src = guideDetailModel.getPhoto();
		} else if (guideDetailModel.getthumb() != null) {
			src = guideDetailModel.getthumb();
		}

		int defaultImageIdForGuide = ConstantFunction.getdefaultplaceholder("");
		// The placeholder is set first, so a recycled cell shows it until the new image loads
		// instead of the previous item's image.
		cityImage.setImageResource(defaultImageIdForGuide);
		final String imageUrl;
		if (TextUtils.isEmpty(src) && guideDetailModel.getThumb() != null) {
			src = guideDetailModel.getThumb();
		}

		// When getDownloadStatus is true, or no URL was found, the URL that ImageMappingHelper
		// maps to the model's msid replaces the source, even when a photo URL exists.
		if (Utils.getDownloadStatus(mContext) || TextUtils.isEmpty(src)) {
			src = ImageMappingHelper.getInstance(mContext).getImageUrl(guideDetailModel.getMsid());
		}
		if (!TextUtils.isEmpty(src)) {
			// The image is requested at the computed thumb size and center-cropped.
			imageUrl = ConstantFunction.getResizedUrl(src, mThumbSizeHeight, mThumbSizeWidth, 5);
			Utils.bindImage(mContext, cityImage, imageUrl, null, ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Callbacks a selection owner provides: selected state for each entry, and a running count
	 * that is raised or lowered on each change.
	 */
	public interface BookmarkDeleteListener { void setSelected(String entry_id, boolean selected); boolean isSelected(String entry_id); void setItemSelectedCount(boolean increaseCount); int getItemSelectedCount(); }
}
