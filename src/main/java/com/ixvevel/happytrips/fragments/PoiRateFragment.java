/*
 * Shows a place's image and title with a circular slider for a rating from 0 to 5, loads the
 * user's earlier rating, and sends the chosen one. setDetailData must come first because it fixes
 * the msid kept in id. initUIFirstTime binds the views, the image and the title, then calls
 * getUserRating. That method either fetches the rating online, and its callback builds the slider,
 * or reads the stored one and builds the slider at once. submitRating runs from the done view or
 * the done menu item; online it fires up to three GET requests, and offline it stores the rating
 * locally. The review button opens PoiReviewFragment with the same model.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.helpers.FeedParams.GetReqFeedParam;
import com.library.managers.FeedManager;
import com.library.util.DeviceResourceManager;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.MyActivityListModel;
import com.ixvevel.happytrips.models.MyActivityModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.CircularSeekBar;
import com.ixvevel.happytrips.views.CircularSeekBar.OnSeekBarChangeListener;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class PoiRateFragment extends BaseFragment {
	private TextView tv_done;

	/**
	 * The height is always two thirds of the screen width, so a 1080 px wide screen gives a 1080 ×
	 * 720 image area.
	 */
	private int imgSizeWidth, imgSizeHeight;

	private CrossFadeImageView poi_image;
	private TextView tv_title;
	TextView current_rating;
	private CircularSeekBar rating_bar;

	/**
	 * The msid chosen in setDetailData is the key for the rating lookup and for every local rating
	 * write.
	 */
	private String id;
	private TextView tv_rating;
	private RelativeLayout rl_seekbar;
	private TextView write_review;


	/**
	 * The vote URL template is read in initRatingUi. It is filled only when the set-rating
	 * template is also present; otherwise it stays null and submitRatingToHappyTrips sends
	 * nothing.
	 */
	private String happytripsRating;


	private User mUser;

	String detailURL;
	public void setDetailURL(String url) {
		this.detailURL = url;
	}
	
	
	public void setUser(User _mUser) {
		this.mUser = _mUser;
	}

	private HTDetailHelper htDetailHelper;

	/**
	 * This is the slider's current value as text. addCircularSeekBar overwrites it with userRating
	 * before any drag can change it.
	 */
	String rating="5.0";

	/**
	 * activity_ID is set only when the fetched rating carries an id, and only then does
	 * updateUserRating send anything. userRating holds the loaded or last saved value, not the
	 * live slider value.
	 */
	String activity_ID,userRating="5.0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.poi_rate_review, null);
		return mView;
	}

	GuideDetailModel mPoiDetailModel;

	/**
	 * Must run before initUIFirstTime, which reads mPoiDetailModel without a null check. When
	 * cards are present, the first card's msid wins; an empty card list counts as none.
	 */
	public void setDetailData(GuideDetailModel mDetailData) {
		mPoiDetailModel = mDetailData;
		if (mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0) {
			id = mPoiDetailModel.getCards().get(0).getMsid();
		} else {
			id = mPoiDetailModel.getMsid();
		}
	}

	@Override
	protected void initUIFirstTime() {
		DeviceResourceManager drm = new DeviceResourceManager(mContext);
		imgSizeWidth = drm.getScreenWidth();
		imgSizeHeight =  imgSizeWidth * 2 / 3;
		rating_bar = (CircularSeekBar) mView.findViewById(R.id.rating_bar);
		poi_image = (CrossFadeImageView) mView.findViewById(R.id.poi_image_area);
		write_review = (TextView) mView.findViewById(R.id.write_review);
		tv_rating = (TextView) mView.findViewById(R.id.tv_rating);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		rl_seekbar = (RelativeLayout) mView.findViewById(R.id.rl_seekbar);
		current_rating = (TextView) mView.findViewById(R.id.current_rating);
		tv_done = (TextView) mView.findViewById(R.id.done);
		htDetailHelper = HTDetailHelper.getInstance(mContext);
		tv_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRating();

			}
		});

		// The image source is chosen in this order: the model's own thumb, then the first card's
		// non-empty thumb, then an empty string, which means no image is bound.
		String imgUrl = "";
		if (mPoiDetailModel.getthumb() != null) {
			imgUrl = mPoiDetailModel.getthumb();
		} else if(mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0 && mPoiDetailModel.getCards().get(0) != null && !TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getthumb()))
		{
			imgUrl = mPoiDetailModel.getCards().get(0).getthumb();
		}
		
		
		// When the download status is on, a locally mapped URL for the model's msid replaces
		// whichever URL was chosen above.
		if(Utils.getDownloadStatus(mContext) && mPoiDetailModel.getMsid() != null){
			String imgData = ImageMappingHelper.getInstance(mContext).getImageUrl(mPoiDetailModel.getMsid());
			if(imgData != null)
				imgUrl = imgData;
		}

		if (!TextUtils.isEmpty(imgUrl)) {
			// The URL is asked for at the image area's size, that is, screen width by two thirds
			// of it.
			imgUrl = ConstantFunction.getResizedUrl(imgUrl, imgSizeHeight,
					imgSizeWidth, 5);
			Utils.bindImage(mContext, poi_image, imgUrl, null, ImageView.ScaleType.CENTER_CROP);
		}

		// show title of place
		if (mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0
				&& !TextUtils.isEmpty(mPoiDetailModel.getCards().get(0)
						.getTitle())) {
			tv_title.setText(mPoiDetailModel.getCards().get(0)
					.getTitle());
		} else if (!TextUtils.isEmpty(mPoiDetailModel.getTitle())) {
			tv_title.setText(mPoiDetailModel.getTitle());
		}else{
			tv_title.setVisibility(View.GONE);
		}

		getUserRating();

	}

	/**
	 * This update template is filled only when the online fetch starts, so after an offline start
	 * updateUserRating sends nothing.
	 */
	private String updateUserRating="";
	/**
	 * There are three paths. With no get-rating template, the slider is built straight away with
	 * the default "5.0". Online, a request is sent and its callback builds the slider. Offline,
	 * the stored value is read first.
	 */
	private void getUserRating() {
		
		CityMenuModel modelData = ConstantFunction.getCityData(mContext);

		if (modelData != null && modelData.getSsoapis()!= null &&  !TextUtils.isEmpty(modelData.getSsoapis().getGetuserrating())) {
			
			if(NetworkStateManager.getInstance().isNetworkAvailable()){
				updateUserRating = modelData.getSsoapis().getUpdateuserrating();
				
				String getUserRating = modelData.getSsoapis().getGetuserrating();
				if(!TextUtils.isEmpty(getUserRating)){
					// id must be non-null here, because replaceAll rejects a null replacement. It
					// is also read as a replacement pattern, so any "$" or "\" inside it is
					// treated specially.
					getUserRating = getUserRating.replaceAll("@msid", id);
					
				}else{
					Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(mUser != null && !TextUtils.isEmpty(mUser.getUserId())){
					String uuid = mUser.getUserId();
					getUserRating = getUserRating.replaceAll("@uuId", uuid);
				}else{
					Toast.makeText(mContext, "Something went wrong.Please login again and try.", Toast.LENGTH_SHORT).show();
					return;
				}
				
					// The URL is encoded only after both placeholders are filled, so the raw msid
					// and user id become part of the encoded string.
					final String url = ConstantFunction.getEncodedUrl(getUserRating);

					FeedParamBuilder mFeedParamBuilder = new GetParamBuilder(url,
							new Listener<MyActivityListModel>() {

								@Override
								public void onResponse(
										MyActivityListModel response) {
									((BaseActivity) mContext).dismissProgressDialog();
									// Only the first entry is read. Its rate is kept only when it
									// has an id, and a non-empty rate also relabels the review
									// button.
									if (response != null	&& response.getResponse() != null) {
										ArrayList<MyActivityModel> arrayList = response.getResponse();
										if(arrayList.size() > 0){
												MyActivityModel model = arrayList.get(0);
											if(model != null && !TextUtils.isEmpty(model.getID())){
												activity_ID = model.getID();
													if(!TextUtils.isEmpty(model.getRate())){
														userRating = model.getRate();
														write_review.setText("Modify Review");
													}
												
											}
										}
									}
									
									// The slider is built here even for a null or empty response,
									// keeping the default "5.0".
									initRatingUi();
									setOnClick();
									
								}
							}).setActivityTaskId(PoiRateFragment.this
							.hashCode()).setModelClassForJson(MyActivityListModel.class).isToBeRefreshed(true).isToBeCached(false);

					// The progress dialog appears only when the cache has expired. The callback
					// dismisses it unconditionally.
					if (FeedManager.getInstance().isCachedExpired(
							(GetReqFeedParam) mFeedParamBuilder.build())) {
						((BaseActivity) mContext).showProgressDialog(false,
								"Please wait fetching rating submitted by you ...");
					}
					FeedManager.getInstance().executeRequest(mFeedParamBuilder.build());
					// Returning here stops the slider from being built twice; the callback builds
					// it instead.
					return;
				
			}else{
				// Offline, the stored value may be empty, and addCircularSeekBar then falls back
				// to "5.0".
				userRating = htDetailHelper.getUserPOIRating(id, "user_rating");
			}
			
			
		}
		
		initRatingUi();
		setOnClick();
	}
	

	private String ratingUrl;
	/**
	 * The city config is read again here. ratingUrl stays null when the set-rating template is
	 * empty, and submitRating then sends no set-rating request.
	 */
	final void initRatingUi(){
		CityMenuModel modelData = ConstantFunction.getCityData(mContext);

		if (modelData != null && modelData.getSsoapis()!= null &&  !TextUtils.isEmpty(modelData.getSsoapis().getSetuserrating())) {
			ratingUrl = modelData.getSsoapis().getSetuserrating();
			happytripsRating= modelData.getSsoapis().getSetrating();
		}
        
		
        rl_seekbar.setVisibility(View.VISIBLE);
        
        tv_rating.setText(mContext.getResources().getString(R.string.drag_slider));
        
        addCircularSeekBar();
	}
	
	
	/**
	 * The listener copies the current slider text into the model, so the review screen receives
	 * the value shown even if it was never saved.
	 */
	final void setOnClick(){
		write_review.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPoiDetailModel.setUserRating(rating);
				Bundle bundle = new Bundle();
				bundle.putSerializable(PARAM_OBJECT, mPoiDetailModel);
				Utils.startFragment(mContext, PoiReviewFragment.class.getName(), bundle);
			}
		});
	}
	
	
	/**
	 * Each rating point is 72 degrees, so 5 points fill 360 degrees.
	 */
	private final float CIRCULAR_SEEKBAR_ANGLE_UNIT = 72.0f;

	/**
	 * Every URL built on submit uses this value, and an empty rating is sent as "0".
	 */
	private String getRating() {
		return TextUtils.isEmpty(rating) ? "0" : rating;
	}

	private void addCircularSeekBar() {
		if(TextUtils.isEmpty(userRating))
		{
			userRating = "5.0";
		}
		rating_bar.setMaxProgress(5);
		// The angle is the rating times 72; for example, "3.5" gives 252 degrees. userRating must
		// parse as a float, or parseFloat throws.
		rating_bar.setAngle(Float.parseFloat(userRating) * CIRCULAR_SEEKBAR_ANGLE_UNIT);
		current_rating.setText(userRating);
		rating=userRating;
		rating_bar.invalidate();
		rating_bar.setSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(CircularSeekBar seekBar, int progress,
					boolean fromUser) {
				String showRating = String.valueOf(progress);
				// The tenths digit comes from the angle. For example, with progress 3 at 280
				// degrees, 2800 / 72 = 38.9, the cast gives 38, and 38 % 10 gives 8, so the text
				// is "3.8"; modifyRating then turns it into "3.5".
				current_rating.setText(modifyRating(showRating + "."
						+ (int) (seekBar.getRotationAngle() * 10 / CIRCULAR_SEEKBAR_ANGLE_UNIT) % 10));
				rating=current_rating.getText().toString();
				
			}

			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {
				// On release the text is set back to the rounded rating, and the button is
				// relabelled whether or not a rating existed before.
				current_rating.setText(rating);
				write_review.setText("Modify Review");
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {
			}
		});
	}

	/**
	 * Rounds the part after the point to .0, .5 or the next whole number. "3.6" gives "3.5", "3.9"
	 * gives "4.0", "3.2" gives "3.0". Only the first digit after the point counts, so "3.05" gives
	 * "3.0" and "3.25" gives "3.0". Input without a point is returned unchanged.
	 */
	final String modifyRating(String fullRating) {
		if (fullRating.contains(".")) {
			// The point is swapped for "-" before splitting because split takes a regex. There
			// must be a digit after the point, or index 1 is out of bounds.
			String[] splitStr = fullRating.replace(".", "-").split("-");
			String mainRating = splitStr[0];
			String floatingPart = splitStr[1];
			int mainRatingInt = Integer.parseInt(mainRating);
			int floatingPartInt = Integer.parseInt(floatingPart.substring(0, 1));
			int decimalPart = 0;
			// When both parts are 0 the result stays "0.0". With a whole part of 0, a tenths digit
			// below 5 also gives "0.0".
			if (floatingPartInt != 0 || mainRatingInt != 0) {
				if (floatingPartInt >= 5 && floatingPartInt < 9)
					decimalPart = 5;
				else if (floatingPartInt >= 9)
					mainRatingInt += 1;
				else if (floatingPartInt >= 5)
					decimalPart = floatingPartInt;
			}
			fullRating = "" + mainRatingInt + "." + decimalPart;
		}
		return fullRating;
	}

	@Override
	public void optionMenuCreated(final Menu menu) {
		if (mContext == null)
			return;
		// The title and background are set 200 ms later, after the menu is created.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((BaseActivity) mContext).getSupportActionBar().setTitle(
						Utils.getSpannableString(mContext.getResources()
								.getString(R.string.rate_review)));
				setActionBarBackground(0);
			}
		}, 200);
	}

	/**
	 * Unlike optionMenuCreated, this sets the title as a plain string rather than a spannable one.
	 */
	protected void setActionBar() {
		((BaseActivity) getActivity()).getSupportActionBar().show();
		((BaseActivity) mContext).getmDrawerToggle()
				.setDrawerIndicatorEnabled(false);
		((BaseActivity) mContext).getSupportActionBar()
				.setTitle(
						mContext.getResources().getString(
								R.string.rate_review));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume re-applies the shadow background and the cancel icon.
		setActionBarBackground(0);
	}

	@Override
	public void onPause() {
		// Pausing puts the back arrow back, so the next screen does not keep the cancel icon.
		super.onPause();
		((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(
				mContext.getResources().getDrawable(
						R.drawable.ic_action_back));
	}

	/**
	 * The alpha argument is not read; the background is always the shadow drawable.
	 */
	protected void setActionBarBackground(int alpha) {
		Drawable actionBarBg = mContext.getResources().getDrawable(
					R.drawable.actionbar_background_shadow);

		((BaseActivity) mContext).getSupportActionBar()
				.setBackgroundDrawable(actionBarBg);
		((BaseActivity) mContext).getmDrawerToggle()
		.setDrawerIndicatorEnabled(false);
		((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(
		mContext.getResources().getDrawable(
						R.drawable.ic_action_cancel));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.done:
			submitRating();
			break;

		default:
			break;
		}
	}

	/**
	 * Set by the set-rating request; its answer clears it and shows the success toast, saves and
	 * goes back once.
	 */
	private boolean isSubmitRatingClicked;

	/**
	 * Nothing happens without a user. Online, the vote, update and set-rating requests are sent
	 * one after another without waiting. Only the set-rating response shows the toast and closes
	 * the screen.
	 */
	final void submitRating() {
		
		if(mUser == null)
		{
			return;
		}
		ConstantFunction.incrementActivityCount(mContext);
		
		if(NetworkStateManager.getInstance().isNetworkAvailable()){

			submitRatingToHappyTrips();
			updateUserRating();
			
			// When ratingUrl is empty, the online path neither toasts nor closes the screen.
			String finalRatingUrl = ratingUrl;
			if (!TextUtils.isEmpty(finalRatingUrl)) {

				if (mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0) {
					finalRatingUrl = finalRatingUrl.replaceAll("@msid", mPoiDetailModel
							.getCards().get(0).getMsid());
				} else {
					finalRatingUrl = finalRatingUrl.replaceAll("@msid",
							mPoiDetailModel.getMsid());
				}
				
				// The url parameter and the empty comment parameter are removed, then the rating
				// and the user id are filled in. mUser.getUserId() must be non-null for
				// replaceAll.
				finalRatingUrl = finalRatingUrl.replaceAll("&url=@url", "");
				finalRatingUrl = finalRatingUrl.replaceAll("@rating", getRating());
				finalRatingUrl = finalRatingUrl.replaceAll("&exCommentTxt=", "");
				finalRatingUrl = finalRatingUrl.replaceAll("@uuId", mUser.getUserId());

				// The flag is raised just before sending, so the answer acts only once.
				isSubmitRatingClicked = true;
				FeedParamBuilder feedBuilder = new GetParamBuilder(
						finalRatingUrl,
						new Listener<String>() {

							@Override
							public void onResponse(String response) {
								if (isSubmitRatingClicked) {
									isSubmitRatingClicked = false;
									Toast.makeText(mContext,
											"Rating saved successfully.",
											Toast.LENGTH_SHORT).show();
									// Online saves are stored under id with flags 1,1; the
									// saved rating is what onStop keeps.
									userRating = getRating();
									htDetailHelper.updateUserRating(id, getRating(),1,1);
									((BaseActivity) mContext).onBackPressed();
								}
							}
						}).setActivityTaskId(hashCode()).setModelClassForJson(null)
						.isToBeRefreshed(true);

				FeedManager.getInstance().executeRequest(feedBuilder.build());
			}
		}else{
			Toast.makeText(mContext,
					"Rating saved successfully.",
					Toast.LENGTH_SHORT).show();
			// Offline saves use flags 0,0, unlike the 1,1 written after an online save.
			htDetailHelper.updateUserRating(id, getRating(), 0,0);
			((BaseActivity) mContext).onBackPressed();
		}

	}

	private void updateUserRating() {
		if(!TextUtils.isEmpty(activity_ID) && mUser != null && !TextUtils.isEmpty(updateUserRating)){
			String updateUrl = updateUserRating.replaceAll("@id", activity_ID);
			updateUrl = updateUrl.replace("@value", getRating());
			
			if(TextUtils.isEmpty(mUser.getUserId())){
				Toast.makeText(mContext, "Something went wrong. Please login again and try.", Toast.LENGTH_SHORT).show();
				return;
			}
			updateUrl = updateUrl.replace("@userid", mUser.getUserId());
			
			FeedParamBuilder feedBuilder = new GetParamBuilder(
					updateUrl,
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							
						}
					}).setActivityTaskId(hashCode()).setModelClassForJson(null)
					.isToBeRefreshed(true);

			FeedManager.getInstance().executeRequest(feedBuilder.build());
		}
		
	}

	/**
	 * The vote is twice the whole part of the rating; for example, "3.5" gives 3 * 2 = 6, and
	 * "4.0" gives 8. The response is ignored.
	 */
	private void submitRatingToHappyTrips() {
		if (!TextUtils.isEmpty(happytripsRating)) {

			String finalRate = happytripsRating;
			if (mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0) {
				finalRate = finalRate.replaceAll("@msid", mPoiDetailModel.getCards().get(0).getMsid());
			} else {
				finalRate = finalRate.replaceAll("@msid", mPoiDetailModel.getMsid());
			}

			finalRate = finalRate.replaceAll("@vote",
					(getUserRating(getRating()) *2) + "");

			FeedParamBuilder feedBuilder = new GetParamBuilder(
					finalRate, new Listener<String>() {

						@Override
						public void onResponse(String response) {
						}

					}).setActivityTaskId(hashCode()).setModelClassForJson(null)
					.isToBeRefreshed(true);

			FeedManager.getInstance().executeRequest(feedBuilder.build());
		}
	}

	/**
	 * This returns the digits before the point as an int. Input without a point gives 0, so "4"
	 * yields 0 while "4.0" yields 4.
	 */
	private int getUserRating(String modifiedFullRating) {
		int rating = 0;
		if (modifiedFullRating.contains(".")) {
			String[] splitStr = modifiedFullRating.replace(".", "-").split("-");
			rating = Integer.parseInt(splitStr[0]);
		}
		return rating;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Writes userRating, the value loaded at start or last saved, not an unsaved slider
		// value, with flags 1,1.
		if(htDetailHelper != null && NetworkStateManager.getInstance().isNetworkAvailable()){
			htDetailHelper.updateUserRating(id,userRating,1,1);
		}
	}

}
