/*
 * Shows one travel-guide article. Callers pass in the title, the feed URL, the msid and the
 * poitype through setters, and may also pass a loaded model, before the view is built.
 * initUIFirstTime uses the given model or obtains one: from the local detail store when offline
 * content is downloaded, otherwise through a FeedManager request. Both paths end in
 * loadArticleData. That method saves the model and its flags through HTDetailHelper, reads the
 * bookmark state, then fills the header image, byline, story views and author block. Menu actions
 * toggle the bookmark, share the article or open reviews, and opening reviews first fetches a
 * comment count when online.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CircularImageView;
import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.interfaces.FeedResponseListener;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.interfaces.AnimationCallback;
import com.ixvevel.happytrips.interfaces.BitMapLoadCallback;
import com.ixvevel.happytrips.interfaces.ImgTagListener;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.ImageCreditModel;
import com.ixvevel.happytrips.models.ReviewCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.HtmlStringParser;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.ExpandableAuthorView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class ArticleDetailFragment extends BaseFragment {

	private String title;
	String detailUrl;
	/**
	 * The article being shown. It is null until setmDetailModel supplies it or retrieveDetailModel
	 * fills it. loadImageView, loadTextViewData and loadAuthorDetails use it without null checks,
	 * so they are only called after loadArticleData has confirmed it is set.
	 */
	GuideDetailModel mDetailModel;
	/**
	 * When this equals "as", ignoring case, loadTextViewData rewrites line breaks and list items
	 * in the story before rendering it.
	 */
	private String poitype;
	/**
	 * Key used to look up the stored copy and its flags in HTDetailHelper. getModelFlags and
	 * modifyBookmark use this field, not the msid inside the model.
	 */
	private String msid;
	private HTDetailHelper mDetailHelper;
	/**
	 * Holds the stored "Bookmark" flag. getModelFlags reads it, modifyBookmark flips it, and
	 * optionMenuCreated picks the bookmark icon from it.
	 */
	private boolean bookMark;
	LayoutInflater mInflater;

	private ProgressBar progressbar;
	private TextView image_credit, article_name, article_agency,
			poi_agency_name;
	private CrossFadeImageView article_image;
	private RelativeLayout image_container;
	private LinearLayout article_story, meta_data, linearLayout,
			guidepal_container;
	/**
	 * Download status captured once in initUIFirstTime; it chooses between the local store and the
	 * network in retrieveDetailModel. Other methods call Utils.getDownloadStatus again instead of
	 * reading this field.
	 */
	boolean isOfflineAvailable;
	/**
	 * Set from the model only when offline content is available.
	 */
	ArrayList<ImageCreditModel> imageCreditModel = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		// The layout is inflated with no parent; the returned view is kept in mView for the
		// findViewById calls in initUIFirstTime and later methods.
		mView = inflater.inflate(R.layout.article_show, null);
		return mView;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetailUrl(String url) {
		this.detailUrl = url;
	}

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public void setPoitype(String poitype) {
		this.poitype = poitype;
	}

	public void setmDetailModel(GuideDetailModel mDetailModel) {
		this.mDetailModel = mDetailModel;
	}

	@Override
	protected void initUIFirstTime() {

		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		linearLayout = (LinearLayout) mView.findViewById(R.id.linearLayout);
		guidepal_container = (LinearLayout) mView
				.findViewById(R.id.guidepal_container);
		image_container = (RelativeLayout) mView
				.findViewById(R.id.image_container);
		article_image = (CrossFadeImageView) mView
				.findViewById(R.id.article_image);

		image_credit = (TextView) mView.findViewById(R.id.image_credit);
		meta_data = (LinearLayout) mView.findViewById(R.id.meta_data);
		article_name = (TextView) mView.findViewById(R.id.article_name);
		article_agency = (TextView) mView.findViewById(R.id.article_agency);
		article_story = (LinearLayout) mView.findViewById(R.id.article_story);
		poi_agency_name = (TextView) mView.findViewById(R.id.poi_agency_name);

		// The spinner stays visible and the content stays hidden until loadArticleData swaps them.
		progressbar.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.GONE);
		mDetailHelper = HTDetailHelper.getInstance(mContext);
		Utils.customizeProgressBar(progressbar);

		isOfflineAvailable = Utils.getDownloadStatus(mContext);

		// Both branches end in loadArticleData. With a supplied model it runs at once; otherwise
		// it may run later from a network callback.
		if (mDetailModel == null)
			retrieveDetailModel();
		else {
			if (isOfflineAvailable && mDetailModel != null) {
				imageCreditModel = mDetailModel.getImageCreditModel();
			}
			loadArticleData();
		}
	}

	private void retrieveDetailModel() {

		// Offline, the stored model is read by msid straight away. loadArticleData runs even when
		// nothing is found, and with a null model it only closes the spinner and the progress
		// dialog.
		if (isOfflineAvailable) {
			mDetailModel = HTDetailHelper.getInstance(mContext).getDetailData(
					msid);
			if (mDetailModel != null)
				imageCreditModel = mDetailModel.getImageCreditModel();
			loadArticleData();
		} else {
			// Online, the detail URL is encoded and fetched as JSON into a GuideDetailModel. The
			// task id passed to the builder is this fragment's hash code.
			String Url = ConstantFunction.getEncodedUrl(detailUrl);

			FeedParamBuilder paramBuilder = new GetParamBuilder(Url,
					new FeedResponseListener() {

						@Override
						public void onResponse(Object response) {
							// The cast relies on setModelClassForJson below. detailUrl is copied
							// into the model so the stored copy keeps its source URL.
							mDetailModel = (GuideDetailModel) response;
							mDetailModel.setDetailurl(detailUrl);
							loadArticleData();
						}
					}).setActivityTaskId(this.hashCode())
					.setModelClassForJson(GuideDetailModel.class)
					.isToBeRefreshed(false);

			FeedManager.getInstance().executeRequest(paramBuilder.build());
		}
	}

	/**
	 * Only called when the author name, bio and image are all non-empty, so the checks inside
	 * repeat that guarantee.
	 */
	private void loadAuthorDetails() {

		CircularImageView author_image = (CircularImageView) mView
				.findViewById(R.id.author_image);
		ExpandableAuthorView ExpandTextview = (ExpandableAuthorView) mView
				.findViewById(R.id.expand_text_view);
		ExpandTextview.setmMaxCollapsedLines(3);
		final View shader = mView.findViewById(R.id.shader);

		// set textview Author name
		if (!TextUtils.isEmpty(mDetailModel.getAuthor())) {
			ExpandTextview.setTitle(mDetailModel.getAuthor());
		}

		// set Author bio description
		if (!TextUtils.isEmpty(mDetailModel.getAuthorbio())) {
			ExpandTextview.setText(Html.fromHtml(mDetailModel.getAuthorbio()));
		}

		// set Author image
		if (!TextUtils.isEmpty(mDetailModel.getAuthorimg())) {
			Utils.bindImage(mContext, author_image,
					mDetailModel.getAuthorimg(), null, ImageView.ScaleType.CENTER_CROP);
		}

		// Animation Callbacks
		AnimationCallback animationListener = new AnimationCallback() {

			@Override
			public void collapseAnim() {
				AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
				alphaAnim.setDuration(100 * 4);
				alphaAnim.setFillAfter(true);
				shader.startAnimation(alphaAnim);
			}

			@Override
			public void expandAnim() {
				// On expand, a zero-length animation first snaps the shader to transparent. A 400
				// ms fade back to opaque then starts after a 300 ms delay and replaces the first
				// animation on the view.
				shader.setVisibility(View.VISIBLE);
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				shader.startAnimation(anim);
				AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
				alphaAnim.setDuration(100 * 4);
				alphaAnim.setFillAfter(true);
				alphaAnim.setStartOffset(100 * 3);
				shader.startAnimation(alphaAnim);

			}
		};

		// hide divider line between header and content
		ExpandTextview.setmDividerVisibility(View.INVISIBLE);

		// set Animation Call back
		ExpandTextview.setExpandableAuthorStatus(animationListener);
	}

	final void loadArticleData() {
		// Runs whether or not a model arrived, so the spinner and the activity's progress dialog
		// always close.
		progressbar.setVisibility(View.GONE);
		// Runs before the views are filled, so the model is saved, the bookmark field is current
		// and the menu is invalidated first.
		getModelFlags();
		((BaseActivity) mContext).dismissProgressDialog();
		if (mDetailModel != null) {

			// The analytics screen name is the title, or a fixed label when the title is empty. A
			// null web URL is sent as "".
			if (!TextUtils.isEmpty(mDetailModel.getTitle()))

				GAScreenName.getInstance().setScreenName(
						mDetailModel.getTitle(), true,
						(mDetailModel.getWebUrl() != null) ? mDetailModel
								.getWebUrl() : "", detailUrl);
			else
				GAScreenName.getInstance().setScreenName("AS or WG", true,
						(mDetailModel.getWebUrl() != null) ? mDetailModel
								.getWebUrl() : "", detailUrl);

			linearLayout.setVisibility(View.VISIBLE);
			mDetailModel.setType("as");
			if (!TextUtils.isEmpty(mDetailModel.getCredit()))
				image_credit.setText("Image credit: "
						+ ConstantFunction.getImageCredit(mDetailModel
								.getCredit()));
			else
				image_credit.setVisibility(View.INVISIBLE);

			loadImageView();
			loadTextViewData();

			// The author block needs all three author fields; otherwise the whole description
			// layout is hidden.
			if (!TextUtils.isEmpty(mDetailModel.getAuthorimg())
					&& !TextUtils.isEmpty(mDetailModel.getAuthorbio())
					&& !TextUtils.isEmpty(mDetailModel.getAuthor()))
				loadAuthorDetails();
			else {
				if (mView != null)
					mView.findViewById(R.id.description_layout).setVisibility(
							View.GONE);

			}
			// The footer login prompt appears only when contact permission is not granted and the
			// "key_footer_shown" switch is off.
			if (!isContactPermissionGranted() && !ConstantFunction.getSwitchStatus(mContext, "key_footer_shown"))
				setFooterLoginContainerVisibility(View.VISIBLE, false);
		}

	}

	private void loadImageView() {
		// Starts from the thumb URL. When offline content is on and an image is mapped to the
		// model's msid, the local mapping replaces it.
		String img_url = mDetailModel.getthumb();

		if (Utils.getDownloadStatus(mContext) && mDetailModel.getMsid() != null) {
			String offline_img_url = ImageMappingHelper.getInstance(mContext)
					.getImageUrl(mDetailModel.getMsid());
			if (offline_img_url != null)
				img_url = offline_img_url;
		}

		DeviceResourceManager mDeviceResourceManager = new DeviceResourceManager(
				mContext);
		int width = mDeviceResourceManager.getScreenWidth();
		// The header height is two thirds of the screen width; for example, 1080 px wide gives
		// (2*1080)/3 = 720 px. Both the image and its container get this height so they line up.
		int height = (2 * width) / 3;

		android.view.ViewGroup.LayoutParams params = article_image
				.getLayoutParams();
		params.height = height;
		article_image.setLayoutParams(params);

		// This cast requires image_container's parent to be a LinearLayout.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) image_container
				.getLayoutParams();
		mLayoutParams.height = height;
		image_container.setLayoutParams(mLayoutParams);

		if (!TextUtils.isEmpty(img_url)) {
			// Asks for the image resized to the header's pixel size; the value 5 is passed through
			// to ConstantFunction.getResizedUrl.
			img_url = ConstantFunction.getResizedUrl(img_url, height, width, 5);
			Utils.bindImage(mContext, article_image, img_url,
					new BitMapLoadCallback() {

						@Override
						public void finalBitmapImage(Bitmap bitmap) {
							// nothing to do once the image is loaded
						}
					}, ImageView.ScaleType.CENTER_CROP);

		}

		// Agency label rules: an empty or missing agency shows "Travel Guide Editors". "Guest
		// Contributor" shows the author's name if present, else the agency text. Any other value
		// is shown as it is, and "Guidepal.com" also reveals the partner link.
		String agency = "";

		if (mDetailModel != null) {
			agency = mDetailModel.getAgency();
			// Trimmed so an agency of only whitespace counts as empty.
			if (agency != null)
				agency = agency.trim();
		}
		if (agency == null || TextUtils.isEmpty(agency)
				|| agency.equalsIgnoreCase("Guest Contributor")) {

			if (TextUtils.isEmpty(agency))
				poi_agency_name.setText("Travel Guide Editors");
			else if (!TextUtils.isEmpty(agency)
					&& agency.equalsIgnoreCase("Guest Contributor")) {
				if (!TextUtils.isEmpty(mDetailModel.getAuthor())) {
					poi_agency_name.setText(mDetailModel.getAuthor());
				} else {
					poi_agency_name.setText(agency);
				}

			} else
				poi_agency_name.setVisibility(View.GONE);

		} else {

			poi_agency_name.setText(agency);
			poi_agency_name.setVisibility(View.VISIBLE);

			if (agency.equalsIgnoreCase("Guidepal.com")) {
				guidepal_container.setVisibility(View.VISIBLE);
				TextView guide_link = (TextView) mView
						.findViewById(R.id.guidepal_link);
				guide_link.setClickable(true);
				guide_link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping the partner link launches a deeplink for this model, tagged with
						// the "android_detail_page" source.
						ConstantFunction.launchDeeplink(
								mDetailModel, mActivity,
								"android_detail_page", true);
					}
				});
				guide_link.setText(Html.fromHtml(mContext
						.getString(R.string.guidepal_android_link)));
			}
		}

	}

	private void loadTextViewData() {

		if (!TextUtils.isEmpty(mDetailModel.getTitle()))
			article_name.setText(mDetailModel.getTitle());
		else
			article_name.setVisibility(View.GONE);

		// Byline: when the agency passes isValueValid, it is appended to the author name after ",
		// ", so "Name" and "Agency" give "Name, Agency". If there is no author name, the agency is
		// used alone.
		String author = mDetailModel.getAuthorname();

		if (ConstantFunction.isValueValid(mDetailModel.getAgency())) {
			if (!TextUtils.isEmpty(author)) {
				author = author + ", " + mDetailModel.getAgency();
			} else {
				author = mDetailModel.getAgency();
			}
		}
		if (!TextUtils.isEmpty(author))
			article_agency.setText(author);
		else
			article_agency.setVisibility(View.GONE);

		String story = mDetailModel.getStory();

		// For "as" articles: img tags are removed. Raw newlines become <br/> only when offline
		// content is off. Each <li> becomes a break plus a bullet, and each </li> gets a trailing
		// break.
		if (!TextUtils.isEmpty(poitype) && poitype.equalsIgnoreCase("as")) {
			story = HtmlStringParser.removeArticleImgTag(story);

			if (!Utils.getDownloadStatus(mContext) && story.contains("\n"))
				story = story.replaceAll("\n", "<br/>");
			if (story.contains("<li>"))
				story = story.replaceAll("<li>", "<br/>" + "\u2022 ");
			if (story.contains("</li>"))
				story = story.replaceAll("</li>", "</li><br/>");
		}

		if (!TextUtils.isEmpty(story)) {
			// img tags are stripped here as well, because stories that skip the block above still
			// need it. The parser turns the HTML into views, which are appended in order. The
			// image-tag listener does nothing.
			story = HtmlStringParser.removeArticleImgTag(story);
			article_story.setVisibility(View.VISIBLE);

			ArrayList<View> viewList = HtmlStringParser.getHtmlView(mContext,
					"article", story, new ImgTagListener() {

						@Override
						public void getImgUrl(String url, boolean isBuzzGif) {
						}
					}, "img");
			for (int i = 0; i < viewList.size(); i++) {
				View view = viewList.get(i);
				article_story.addView(view);
			}

		} else
			article_story.setVisibility(View.GONE);

	}

	// to update model flags
	private void getModelFlags() {
		// With no stored record for msid, the serialized model is inserted, titled with the first
		// card's title if cards exist or else the model's title, and the bookmark starts false.
		// With an existing record, the model is re-saved if its stored data is missing, "Synced"
		// is set to true and the "Bookmark" flag is read. The menu is then invalidated so the icon
		// is redrawn.
		if (mDetailModel != null) {
			mDetailModel.setType("as");
			String mDetailModelStr = "";
			mDetailModelStr = Serializer.serialize(mDetailModel);

			if (!(mDetailHelper.checkIfExist(msid))) {
				if (mDetailModel.getCards() != null && mDetailModel.getCards().size() > 0) {

					mDetailHelper.insert(mDetailModelStr, msid,
							mDetailModel.getCards().get(0).getTitle(), 0, 0, 0,
							1);

				} else

					mDetailHelper.insert(mDetailModelStr, msid,
							mDetailModel.getTitle(), 0, 0, 0, 1);

				bookMark = false;
			} else {

				if (mDetailHelper.getDetailData(msid) == null)
					mDetailHelper.updateDetailModel(mDetailModel, msid);
				mDetailHelper.updateModelFlag("Synced", msid, true);

				bookMark = mDetailHelper.isModelFlagged("Bookmark", msid);
			}
			getActivity().invalidateOptionsMenu();
		}
	}

	// to update bookmark flag
	private void modifyBookmark() {
		// The flag is flipped and then saved. Only adding a bookmark sends the "bookmarked" event;
		// a toast appears either way, and the menu is redrawn to swap the icon.
		bookMark = !bookMark;
		mDetailHelper.updateModelFlag("Bookmark", msid, bookMark);

		if (bookMark == true) {
			if (mDetailModel != null)
				ConstantFunction.sendEventToCoke(mContext, "bookmarked",
						(mDetailModel.getWebUrl() != null) ? mDetailModel
								.getWebUrl() : "", detailUrl);
			Toast.makeText(mContext,
					getString(R.string.article_bookmark_added), Toast.LENGTH_SHORT)
					.show();

		} else {
			Toast.makeText(mContext,
					getString(R.string.article_bookmark_removed),
					Toast.LENGTH_SHORT).show();
		}
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void optionMenuCreated(Menu menu) {

		menu.findItem(R.id.bookmark).setVisible(true);
		menu.findItem(R.id.share).setVisible(true);
		menu.findItem(R.id.comment).setVisible(true);

		if (mContext != null) {
			// fixBronzeAction runs 200 ms later on a Handler bound to the calling thread's looper,
			// and only when a context exists.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					((BaseActivity) mContext).fixBronzeAction();
				}
			}, 200);
		}

		// The icon shows bookMark as last set by getModelFlags or modifyBookmark.
		if (bookMark)
			menu.findItem(R.id.bookmark).setIcon(R.drawable.ic_bookmark_done);
		else
			menu.findItem(R.id.bookmark).setIcon(R.drawable.ic_bookmark);
	}

	@Override
	protected void setActionBar() {
		((BaseActivity) mContext).getmDrawerToggle()
				.setDrawerIndicatorEnabled(false);
		((BaseActivity) mContext).getSupportActionBar().setTitle("");
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {

		if (item.getItemId() == R.id.bookmark) {
			modifyBookmark();

		} else if (item.getItemId() == R.id.share) {

			// Share needs a model. The analytics label is the title, or "article" when the title
			// is empty.
			if (mDetailModel != null) {
				if (mDetailModel != null
						&& !TextUtils.isEmpty(mDetailModel.getTitle())) {
					GoogleAnalyticsManager.getInstance()
							.setGoogleAnalyticsEvent("Share", "Article",
									mDetailModel.getTitle());

				} else {
					GoogleAnalyticsManager
							.getInstance()
							.setGoogleAnalyticsEvent("Share", "Article",
									"article");
				}

				Utils.sharePoiWithUtmTags(mContext, mDetailModel);
			}

		} else if (item.getItemId() == R.id.comment) {
			openReviewFragment();
		}
	}

	private void openReviewFragment() {

		if (mDetailModel != null) {

			// This local msid hides the field. It comes from the model, or else from the first
			// card, and reviews open only when it is non-empty.
			String msid = "";
			if (!TextUtils.isEmpty(mDetailModel.getMsid()))
				msid = mDetailModel.getMsid();
			else if (mDetailModel != null && mDetailModel.getCards() != null && mDetailModel.getCards().size() > 0) {

				msid = mDetailModel.getCards().get(0).getMsid();
			}
			if (!TextUtils.isEmpty(msid)) {
				// Online, "@msid" in the comment-count URL is replaced by the msid, the URL is
				// stored on the model as reviewshow, and the ReviewCommentModel response goes to
				// getCommentCount. Offline, the stored count must be a decimal string, since
				// Integer.parseInt throws otherwise, and the list is flagged true only when the
				// count is above zero.
				if (!(Utils.getDownloadStatus(mContext))) {
					String url = "http://www.travelsite.example/comment_count.cms?msid=@msid&type=text&feedtype=sjson"
							.replaceAll("@msid", msid);
					mDetailModel.setReviewshow(url);
					String Url = ConstantFunction.getEncodedUrl(url);
					FeedParamBuilder paramBuilder = new GetParamBuilder(Url,
							new FeedResponseListener() {

								@Override
								public void onResponse(Object response) {

									getCommentCount((ReviewCommentModel) response);
								}
							}).setActivityTaskId(this.hashCode())
							.setModelClassForJson(ReviewCommentModel.class)
							.isToBeRefreshed(false);

					FeedManager.getInstance().executeRequest(
							paramBuilder.build());
				} else {
					if (mDetailModel.getReviewcount() != null
							&& !TextUtils.isEmpty(mDetailModel.getReviewcount()
									.getCount())
							&& Integer.parseInt(mDetailModel.getReviewcount()
									.getCount()) > 0) {
						ConstantFunction.openReviewListFragment(mContext,
								mDetailModel, true, detailUrl);
					} else
						ConstantFunction.openReviewListFragment(mContext,
								mDetailModel, false, detailUrl);
				}
			}
		}
	}

	/**
	 * When any comments come back, the review list opens flagged true. With a null or empty list,
	 * a toast appears and the list opens flagged false. The response itself must not be null.
	 */
	final void getCommentCount(ReviewCommentModel response) {
		if (response.getComments() != null
				&& response.getComments().size() > 0)
			ConstantFunction.openReviewListFragment(mContext, mDetailModel,
					true, detailUrl);
		else {
			Toast.makeText(mContext, getString(R.string.reveiws_not_available),
					Toast.LENGTH_SHORT).show();
			ConstantFunction.openReviewListFragment(mContext, mDetailModel,
					false, detailUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so the shadowed action bar comes back after other screens change
		// it.
		setActionBarBackground(0);
	}

	@Override
	protected void setActionBarBackground(int shadowAlpha) {
		// The shadowAlpha argument is not read; the same shadow drawable is set each time.
		Drawable background = mContext.getResources().getDrawable(
				R.drawable.actionbar_background_shadow);
		((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(
				background);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the GAScreenName.setScreenName call in loadArticleData, so the tracked screen
		// goes back to the previous one.
		GAScreenName.getInstance().removeLastScreen();
	}

}
