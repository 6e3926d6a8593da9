/*
 * Renders one guide page with an image, a caption, a source line and an image credit, in two
 * modes. The position constructor plus getPopulatedView fill a page from a URL and caption passed
 * in by a pager. The model constructor plus onGetViewCalled fill it from a GuideDetailModel and
 * add a bookmark toggle. In that mode the guide is kept in a local database through
 * HTDetailHelper: getModelFlags inserts or refreshes the record and reads the bookmark flag before
 * the icon is drawn, and modifyBookmark flips and writes that flag under the msid chosen in the
 * constructor. Both paths size the image to two thirds of the screen width.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

/**
 * Represents Guide Pager Item View
 * 
 */
public class GuidePagerItemView extends BaseView implements OnMultiListGetViewCalledListner {

	/**
	 * Guide Image View
	 */
	private CrossFadeImageView guide_image;

	/**
	 * Guide Scroll Description View
	 */
	private TextView guide_scroll_caption;

	/**
	 * Bookmark Button with Image
	 */
	private ImageView bookmark_icon;

	/**
	 * Poi Agency Name View
	 */
	private TextView poi_agency_name;

	/**
	 * Shows the formatted credit from the model, or is made invisible when the model has none.
	 */
	private TextView image_credit;

	/**
	 * Context object
	 */
	private Context mContext;

	/**
	 * GuideDetailModel object
	 */
	private GuideDetailModel mGuideModel;

	/**
	 * Bookmark boolean value
	 */
	private boolean bookMark;

	/**
	 * Database key for this guide, set only by the model constructor.
	 */
	private String msid;

	/**
	 * DetailHelper object for database call
	 */
	private HTDetailHelper mDetailHelper;

	/**
	 * DeviceResourses to get the resolution of the device
	 */
	private DeviceResourceManager mDeviceResourseManager;

	/**
	 * Image width
	 */
	private int imgSizeWidth;

	/**
	 * Image height
	 */
	private int imgSizeHeight;
	/**
	 * Passed with the bookmark event in modifyBookmark; it stays null unless setDetailURL is
	 * called.
	 */
	private String detailUrl;

	public void setDetailURL(String detailUrl){
		this.detailUrl = detailUrl;
	}
	/**
	 * 
	 * @param context
	 * @param position
	 */
	public GuidePagerItemView(Context context, int position) {
		// position is not stored, and this form leaves mGuideModel, msid and mDetailHelper null.
		super(context);
		this.mContext = context;
		mDeviceResourseManager = new DeviceResourceManager(mContext);
		imgSizeWidth = mDeviceResourseManager.getScreenWidth();
		// Two thirds of the width; a 1080-pixel-wide screen gives 720.
		imgSizeHeight = (imgSizeWidth * 2) / 3;
	}

	/**
	 * 
	 * @param context
	 * @param model
	 */
	public GuidePagerItemView(Context context, GuideDetailModel model) {
		// model must not be null, since its cards are read right away.
		super(context);
		this.mContext = context;
		this.mGuideModel = model;
		mDetailHelper = HTDetailHelper.getInstance(mContext);
		// When cards holds at least one entry, the first card's msid is the database key for this
		// guide; an empty card list counts as none.
		if (model.getCards() == null || model.getCards().size() == 0) {
			msid = model.getMsid();
		} else {
			msid = model.getCards().get(0).getMsid();

		}
		mDeviceResourseManager = new DeviceResourceManager(mContext);
		imgSizeWidth = mDeviceResourseManager.getScreenWidth();
		imgSizeHeight = (imgSizeWidth * 2) / 3;
	}

	/**
	 * Binds image url and caption to the Pager View.
	 */
	public View getPopulatedView(View view, ViewGroup root, String url, String caption) {

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guide_item_pager, root, false);
		}

		guide_image = (CrossFadeImageView) view.findViewById(R.id.guide_pager_item_image);
		ViewGroup.LayoutParams layoutParamsImg = guide_image.getLayoutParams();
		layoutParamsImg.height = (imgSizeWidth * 2) / 3;
		guide_image.setLayoutParams(layoutParamsImg);
		guide_scroll_caption = (TextView) view.findViewById(R.id.guide_scroll_caption);
		poi_agency_name = (TextView) view.findViewById(R.id.poi_agency_name);
		image_credit= (TextView) view.findViewById(R.id.image_credit);
		// An empty url leaves whatever image the view already shows; no placeholder is set on this
		// path.
		if (!TextUtils.isEmpty(url)) {
			guide_image.setVisibility(View.VISIBLE);
			// Asks for half the image box, height first: 360 by 540 on a 1080-wide screen.
			String thumnail_url = ConstantFunction.getResizedUrl(url, imgSizeHeight / 2, imgSizeWidth / 2, 5);
			Utils.bindImage(mContext, guide_image, thumnail_url, null, ImageView.ScaleType.CENTER_CROP);
			
		}

		if (!TextUtils.isEmpty(caption)) {
			guide_scroll_caption.setVisibility(View.VISIBLE);
			guide_scroll_caption.setText(caption);
		}
		String agencyName = "";
		// Pages built with the position constructor have no model, so they skip the credit and,
		// with agencyName still empty, show HappyTrips Editors.
		if (mGuideModel != null) {

			agencyName = mGuideModel.getAgency();
			if (agencyName != null)
				agencyName = agencyName.trim();
			
			if(!(TextUtils.isEmpty(mGuideModel.getCredit()))){
				
				image_credit.setText("Image credit:"+ ConstantFunction.getImageCredit(mGuideModel.getCredit()));
				}
			else{
				image_credit.setVisibility(View.INVISIBLE);
			}
		}
		// Source line rules: a trimmed agency other than Guest Contributor is shown as is, no
		// agency shows HappyTrips Editors, and Guest Contributor shows the author, falling back to
		// the agency text when the author is empty.
		if (!TextUtils.isEmpty(agencyName) && !(agencyName.equalsIgnoreCase("Guest Contributor"))) {
			poi_agency_name.setText(agencyName);
			poi_agency_name.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(agencyName)) {
			poi_agency_name.setText("HappyTrips Editors");
			poi_agency_name.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(agencyName)
				&& agencyName.equalsIgnoreCase("Guest Contributor")) {
			// mGuideModel is non-null here, because a non-empty agencyName can only have come from
			// the model.
			if (!(TextUtils.isEmpty(mGuideModel.getAuthor()))) {
				poi_agency_name.setText(mGuideModel.getAuthor());
				poi_agency_name.setVisibility(View.VISIBLE);
			} else {
				poi_agency_name.setText(agencyName);
				poi_agency_name.setVisibility(View.VISIBLE);

			}
		}
		else{
			poi_agency_name.setVisibility(View.GONE);
	}
		return view;
	}

	/**
	 * 
	 */
	@Override
	public View onGetViewCalled(View view, ViewGroup root, Object data, Boolean isGrid) {

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guide_item_pager, root, false);
		}
		// Must run before the icon is drawn, because it sets bookMark from the database or resets
		// it for a new record.
		getModelFlags();
		guide_image = (CrossFadeImageView) view.findViewById(R.id.guide_pager_item_image);
		guide_scroll_caption = (TextView) view.findViewById(R.id.guide_scroll_caption);
		bookmark_icon = (ImageView) view.findViewById(R.id.bookmark);
		poi_agency_name = (TextView) view.findViewById(R.id.poi_agency_name);
		image_credit= (TextView) view.findViewById(R.id.image_credit);

		// The bookmark drawable is used when bookMark is true and bookmark_selected when it is
		// false, the same mapping modifyBookmark applies.
		if (bookMark) {
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
		} else {
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_selected));
		}
		bookmark_icon.setVisibility(View.VISIBLE);
		bookmark_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyBookmark();
			}
		});

		String caption = "";
		String url = "";

		// getThumb is tried first; getthumb is read only when the first gives null or empty.
		if (mGuideModel != null) {
			caption = mGuideModel.getTitle();
			if (mGuideModel.getThumb() != null)
				url = mGuideModel.getThumb();
			if (TextUtils.isEmpty(url)) {
				if (mGuideModel.getthumb() != null)
					url = mGuideModel.getthumb();
			}
			// When Utils.getDownloadStatus is true, a URL mapped from the model's msid replaces
			// the thumb; a null lookup keeps the thumb.
			if (Utils.getDownloadStatus(mContext) && (mGuideModel.getMsid() != null)) {
				String downldURL = ImageMappingHelper.getInstance(mContext).getImageUrl(mGuideModel.getMsid());
				if (downldURL != null) {
					url = downldURL;
				}
			}
			if(!(TextUtils.isEmpty(mGuideModel.getCredit()))){
			image_credit.setText("Image credit: "+ ConstantFunction.getImageCredit(mGuideModel.getCredit()));
			image_credit.setVisibility(View.VISIBLE);
			}
			else{
				image_credit.setVisibility(View.INVISIBLE);
			}
		}
		ViewGroup.LayoutParams layoutParamsImg = guide_image.getLayoutParams();
		layoutParamsImg.height = (imgSizeWidth * 2) / 3;
		guide_image.setLayoutParams(layoutParamsImg);

		if (!TextUtils.isEmpty(url)) {
			String thumnail_url = ConstantFunction.getResizedUrl(url, imgSizeHeight / 2, imgSizeWidth / 2, 5);
			// The placeholder shows until bindImage replaces it, and also covers a recycled view's
			// old image.
			guide_image.setImageResource(R.drawable.placeholder_default);
			Utils.bindImage(mContext, guide_image, thumnail_url, null, ImageView.ScaleType.CENTER_CROP);

		} else {
			guide_image.setImageResource(R.drawable.placeholder_default);
		}

		if (!TextUtils.isEmpty(caption)) {
			guide_scroll_caption.setVisibility(View.VISIBLE);
			guide_scroll_caption.setText(caption);
		} else {
			guide_scroll_caption.setVisibility(View.GONE);
		}

		String agencyName = "";

		if (mGuideModel != null) {
			agencyName = mGuideModel.getAgency();
			if (agencyName != null)
				agencyName = agencyName.trim();
		}
		if (!TextUtils.isEmpty(agencyName) && !(agencyName.equalsIgnoreCase("Guest Contributor"))) {
			poi_agency_name.setText(agencyName);
			poi_agency_name.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(agencyName)) {
			poi_agency_name.setText("HappyTrips Editors");
			poi_agency_name.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(agencyName)
				&& agencyName.equalsIgnoreCase("Guest Contributor")) {
			// mGuideModel is non-null here for the same reason: the agency text came from it.
			if (!(TextUtils.isEmpty(mGuideModel.getAuthor()))) {
				poi_agency_name.setText(mGuideModel.getAuthor());
				poi_agency_name.setVisibility(View.VISIBLE);
			} else {
				poi_agency_name.setText(agencyName);
				poi_agency_name.setVisibility(View.VISIBLE);

			}
		}
		else{
			poi_agency_name.setVisibility(View.GONE);
	}
		// Clears any row click listener a recycled view may carry, so only the bookmark icon
		// reacts to taps.
		view.setOnClickListener(null);
		return view;
	}

	/**
	 * To modify the bookmark icon to different status , set the isBookmark of
	 * database model to true , if it is bookmarked
	 */
	final void modifyBookmark() {
		// Does nothing until onGetViewCalled has looked up the icon.
		if (bookmark_icon != null) {
			bookMark = !bookMark;
			// The flag is flipped first, so the branches below describe the new state.
			ConstantFunction.incrementActivityCount(mContext);
			if (bookMark) {
				if (mGuideModel != null) {
					// The event is sent only when a bookmark is added; a missing web URL is sent
					// as an empty string, and detailUrl is whatever setDetailURL stored.
					ConstantFunction.sendEventToCoke(mContext, "bookmarked", mGuideModel.getWebUrl() != null ? mGuideModel.getWebUrl(): "", detailUrl);
				}
				Toast.makeText(mContext, mContext.getResources().getString(R.string.guide_bookmark_added), Toast.LENGTH_SHORT).show();
				bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.guide_bookmark_removed), Toast.LENGTH_SHORT).show();
				bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_selected));
			}
			// The database is written for both adding and removing, under the msid chosen in the
			// constructor.
			mDetailHelper.updateModelFlag("Bookmark", msid, bookMark);
		}
	}

	/**
	 * To get different flags(bookmark,sync) and metadata from database and to
	 * insert the data in the database if it is not present.
	 * 
	 */
	private void getModelFlags() {
		if (mGuideModel != null) {

			// The type is set to gs before serializing, so the stored JSON carries it.
			mGuideModel.setType("gs");
			final String Json = Serializer.serialize(mGuideModel);
			// check for database
			if (!mDetailHelper.checkIfExist(msid)) {

				if (mGuideModel.getCards() != null && mGuideModel.getCards().size() > 0) {
					// A new record is stored with the first card's title when cards exist,
					// otherwise the model's title, and starts unbookmarked.
					mDetailHelper.insert(Json, msid, mGuideModel.getCards().get(0).getTitle(), 0, 0, 0, 1);
				} else {
					mDetailHelper.insert(Json, msid, mGuideModel.getTitle(), 0, 0, 0, 1);
				}
				bookMark = false;
			} else {

				// For an existing record, missing detail data is filled from this model, the
				// record is marked synced, and the stored bookmark flag is read back.
				if (mDetailHelper.getDetailData(msid) == null) {
					mDetailHelper.updateDetailModel(mGuideModel, msid);
				}
				mDetailHelper.updateModelFlag("Synced", msid, true);
				bookMark = mDetailHelper.isModelFlagged("Bookmark", msid);

			}
		}
	}

}
