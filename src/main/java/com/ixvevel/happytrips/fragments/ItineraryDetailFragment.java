/*
 * Shows one itinerary as a scrolling page built from a GuideDetailModel. The model is read from
 * the local detail database when offline data has been downloaded, reused if one was passed to
 * setmDetailModel, or otherwise fetched from detailUrl through FeedManager. Rendering first
 * records the model in the detail store and loads its bookmark flag. It then stacks a photo header
 * with a bookmark toggle, a description view and one block per section, with each section's cards
 * laid out two to a row. The action bar share item logs an analytics event, and the comment item
 * first requests a comment count and then opens the review list.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedRequest;
import com.library.helpers.FeedResponseListener;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.library.models.IModel;
import com.library.util.Serializer;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.GuideMappingHelper;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.AgencyInformationModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.ReviewCommentModel;
import com.ixvevel.happytrips.models.SectionModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Constants;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.DescriptionTextView;
import com.ixvevel.happytrips.views.GuidePagerItemView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class ItineraryDetailFragment extends BaseFragment 
{
	/**
	 * Feed address used to download the model when no offline copy exists; it is also handed to
	 * the analytics screen name, the photo header and the review list.
	 */
	String detailUrl;
	LinearLayout ll_add_views;
	ProgressBar mProgress;
	public void setDetailUrl(String detailUrl) 
	{
		this.detailUrl = detailUrl;
	}
	/**
	 * Obtained in initUIFirstTime; getModelFlags and modifyBookmark use it, so neither may run
	 * before the UI is initialised.
	 */
	private HTDetailHelper mDetailHelper;
	GuideDetailModel mDetailModel;
	/**
	 * In-memory copy of the Bookmark flag for msid. Both getModelFlags overloads set it,
	 * modifyBookmark flips it and writes it back, and addPhotoView reads it to pick the icon.
	 */
	private boolean bookMark;
	private ImageView bookmark_icon;
	private LayoutInflater mInflater;
	boolean isOfflineAvailable;
	/**
	 * Key for the detail row and its Synced/Bookmark flags, and for the offline model lookup; must
	 * be set before initUIFirstTime runs.
	 */
	private String msid;

	public void setMsid(String msid) 
	{
		this.msid = msid;
	}

	public void setmDetailModel(GuideDetailModel model)
	{
		this.mDetailModel = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView= inflater.inflate(R.layout.itinerary_detail, null);
		// Kept so section, row, card and agency views can be inflated later without a new
		// inflater.
		mInflater = inflater;
		return mView;
	}

	@Override
	protected void initUIFirstTime() 
	{
		mProgress = (ProgressBar)mView.findViewById(R.id.progressbar);
		ll_add_views = (LinearLayout)mView.findViewById(R.id.ll_add_views);
		// The helper must exist before retrieveDetailModel, because rendering calls getModelFlags,
		// which reads and writes through it.
		mDetailHelper = HTDetailHelper.getInstance(mContext);
		Utils.customizeProgressBar(mProgress);
		retrieveDetailModel();
	}

	private void retrieveDetailModel() 
	{
        isOfflineAvailable = Utils.getDownloadStatus(mContext);
		// Asks the activity to rebuild its options menu now that the offline state is known.
		getActivity().invalidateOptionsMenu();
		// Offline: any model passed through the setter is replaced by the stored one for msid, and
		// its sections come from the mapping table keyed by the model's own msid. If no row is
		// stored, addItineraryViews draws nothing and the progress bar stays up.
		if(isOfflineAvailable)
		{
			mDetailModel = HTDetailHelper.getInstance(mContext).getDetailData(msid);
			GuideMappingHelper helper = GuideMappingHelper.getInstance(mContext);

			if(mDetailModel != null)
			{
				mDetailModel.setSections(helper.getItinerarySectionList(mDetailModel.getMsid()));
			}

			addItineraryViews();
		}
		else
		{
			// Online: a model supplied through setmDetailModel is rendered as is; only when none
			// was given is the feed downloaded.
			if(mDetailModel == null)
				downloadItineraryDetailData();
			else
				addItineraryViews();
		}
	}

	private void downloadItineraryDetailData() 
	{		
		String url = ConstantFunction.getEncodedUrl(detailUrl);

		// The task id ties the request to this fragment instance. On failure the progress bar is
		// hidden and the user is told the server could not be reached.
		FeedParams.FeedParamBuilder builder = new FeedParams.GetParamBuilder(url, new FeedResponseListener()
		{
			@Override
			public void onSuccess(IModel model, FeedRequest feedRequest) 
			{
				// A null result leaves the page empty with the progress bar still showing, since
				// no view is built and nothing hides it.
				mDetailModel = (GuideDetailModel)model;

				if(mDetailModel != null)
					addItineraryViews();
			}

			@Override
			public void onFailure(String message) {
				mProgress.setVisibility(View.GONE);
				((BaseActivity) mContext).dismissProgressDialog();
				Utils.showAlert(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.err_connect_message));
			}

		}).setActivityTaskId(hashCode())
		.setModelClassForJson(GuideDetailModel.class)
		.isToBeRefreshed(false);

		FeedManager.getInstance().executeRequest(builder.build());

	}

	/**
	 * Order matters: getModelFlags must set bookMark before addPhotoView chooses the icon.
	 * removeAllViews keeps a second call from stacking duplicate content.
	 */
	final void addItineraryViews() 
	{		
		if(mDetailModel != null)
		{
			getModelFlags();

			if(!TextUtils.isEmpty(mDetailModel.getTitle()))
			{
				// Uses the model title as the screen name, falling back to "Itinerary"; a null web
				// URL is passed as an empty string.
				GAScreenName.getInstance().setScreenName(mDetailModel.getTitle(),true,(mDetailModel.getWebUrl() != null)?mDetailModel.getWebUrl():"",detailUrl);
			}
			else
			{
				GAScreenName.getInstance().setScreenName("Itinerary",true,(mDetailModel.getWebUrl() != null)?mDetailModel.getWebUrl():"",detailUrl);
			}

			mDetailModel.setType("is");
			mProgress.setVisibility(View.GONE);

			ll_add_views.setVisibility(View.VISIBLE);
			((BaseActivity)mContext).dismissProgressDialog() ;
			ll_add_views.removeAllViews();

			addPhotoView();
			addDescriptionTextView();					
			addSectionViews();		
		}

	}

	/**
	 * Stores the model under the msid field. With no row yet, it inserts the serialized model,
	 * titled by the first card's title if any card exists or by the model title otherwise, and
	 * treats it as not bookmarked. With an existing row, it refills the data only if the stored
	 * data is null, marks it Synced and reads the Bookmark flag.
	 */
	private void getModelFlags() 
	{
		if(mDetailModel != null)
		{
			// The type is set before serializing so the stored JSON carries "is".
			mDetailModel.setType("is");
			String detailJsonString = Serializer.serialize(mDetailModel);

			if(!mDetailHelper.checkIfExist(msid))
			{
				if(mDetailModel.getCards() != null && mDetailModel.getCards().size() > 0)
				{
					mDetailHelper.insert(detailJsonString,msid,mDetailModel.getCards().get(0).getTitle() ,0,0,0,1);
				}
				else
				{
					mDetailHelper.insert(detailJsonString,msid,mDetailModel.getTitle() ,0,0,0,1);
				}

				bookMark = false;
			}
			else 
			{
				if(mDetailHelper.getDetailData(msid) == null)
				{
					mDetailHelper.updateDetailModel(mDetailModel,msid);
				}

				mDetailHelper.updateModelFlag("Synced",msid,true);
				bookMark = mDetailHelper.isModelFlagged("Bookmark",msid);
			}
		}
	}

	private void addPhotoView()
	{
		GuidePagerItemView view = new GuidePagerItemView(mContext, mDetailModel);

        view.setDetailURL(detailUrl);
		// The header is built from the model's thumbnail and title; its bookmark view is looked up
		// afterwards so a click can swap its drawable.
		View photoView = view.getPopulatedView(null, ll_add_views, mDetailModel.getthumb() , mDetailModel.getTitle());
		bookmark_icon = (ImageView) photoView.findViewById(R.id.bookmark);
		bookmark_icon.setVisibility(View.VISIBLE);
		// modifyBookmark uses the same flag-to-drawable mapping, so the icon stays consistent
		// after each toggle.
		if (bookMark) 
		{
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
		} 
		else
		{
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_selected));
		}
		bookmark_icon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				modifyBookmark();
			}
		});
		ll_add_views.addView(photoView);
	}

	/**
	 * Same bookkeeping for an arbitrary model. The key is the model's msid when it has no cards,
	 * else the first card's msid, and an empty type is defaulted to "gs" before serializing. It
	 * returns true only for a non-null bookmarked model; a null model leaves bookMark unchanged
	 * and returns false.
	 */
	private boolean getModelFlags(GuideDetailModel model) 
	{
		String msid;			
		if(model != null)
		{	
			if(model.getCards() == null || model.getCards().size() == 0)
				msid = model.getMsid();
			else
				msid = model.getCards().get(0).getMsid();

			if(TextUtils.isEmpty(model.getType()))
			{
				model.setType("gs");
			}
			String detailJsonString = Serializer.serialize(model);

			if (!mDetailHelper.checkIfExist(msid))
			{
				if(model.getCards() != null && model.getCards().size() > 0)
				{
					mDetailHelper.insert(detailJsonString,msid,model.getCards().get(0).getTitle() ,0,0,0,1);
				}
				else
				{
					mDetailHelper.insert(detailJsonString,msid,model.getTitle() ,0,0,0,1);
				}
				bookMark = false;
			}
			else 
			{
				if(mDetailHelper.getDetailData(msid) == null)
				{
					mDetailHelper.updateDetailModel(model,msid);
				}

				mDetailHelper.updateModelFlag("Synced",msid,true);
				bookMark = mDetailHelper.isModelFlagged("Bookmark",msid);
			}
		}
		return model != null && bookMark;
	}
	/**
	 * Only reachable from the header's click listener, so bookmark_icon is already set. The order
	 * is: flip the flag, show the matching toast, swap the icon, then persist the new value for
	 * msid.
	 */
	final void modifyBookmark() 
	{
		bookMark = !bookMark;			
		if (bookMark)
		{					
			Toast.makeText(mContext, mContext.getResources().getString(R.string.itinerary_bookmark_added), Toast.LENGTH_SHORT).show();
		} 
		else
		{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.itinerary_bookmark_removed), Toast.LENGTH_SHORT).show();
		}
		if (bookMark) {
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
		} 
		else
		{
			bookmark_icon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_selected));
		}
		mDetailHelper.updateModelFlag("Bookmark", msid, bookMark);
	}

	private void addDescriptionTextView() 
	{
		// The story text and title come straight from the model; no null check is made here, so
		// addItineraryViews' non-null guard is what protects this call.
		DescriptionTextView descView = new DescriptionTextView(mContext,mDetailModel.getStory(), mDetailModel.getTitle());
		ll_add_views.addView(descView.onGetViewCalled(null,ll_add_views, null, false));
	}

	private void addSectionViews()
	{

		// Null sections are skipped entirely. A section with no cards is still added, showing only
		// its header, and an empty name hides the header text.
		if(mDetailModel.getSections() != null && mDetailModel.getSections().size()>0)
		{
			for(int i=0;i<mDetailModel.getSections().size();i++)
			{
				// Inflated with attachToRoot false so layout params come from ll_add_views; the
				// view is added explicitly once filled.
				View view = mInflater.inflate(R.layout.itinerary_section, ll_add_views, false);	
				TextView sectionName = (TextView)view.findViewById(R.id.section_name);
				LinearLayout sectionViews = (LinearLayout)view.findViewById(R.id.section_views);

				SectionModel model = mDetailModel.getSections().get(i);
				if(model != null)
				{
					if(TextUtils.isEmpty(model.getName()))
					{
                        sectionName.setVisibility(View.GONE);
					}
					else
					{
						sectionName.setText(model.getName());
					}

					if(model.getCardList() != null && model.getCardList().size()>0)
					{
						addCardsInSections(sectionViews,model.getCardList());
					}
					ll_add_views.addView(view);
				}
			}
		}

	}


	/**
	 * Packs cards two per row. With 5 cards: i=0 fills cards 0 and 1, i=2 fills 2 and 3, and i=4
	 * puts card 4 on the left with the right half empty because j=5 is not below 5, giving 3 rows.
	 * Since i steps by two from zero, only j < length decides whether the right half is filled.
	 */
	private void addCardsInSections(LinearLayout sectionViews,ArrayList<GuideDetailModel> list) 
	{
		int length = list.size();
		// Each row holds two cards: left and right
		for(int i=0;i<length;i+=2)
		{
			View view = mInflater.inflate(R.layout.itinerary_horizontal_row, sectionViews,false);
			LinearLayout leftSection = (LinearLayout)view.findViewById(R.id.left_section);
			LinearLayout rightSection = (LinearLayout)view.findViewById(R.id.right_section);

			if(i%2 == 0)
			{
				addCardDetails(list.get(i),leftSection);
			}
			int j = i+1;
			if((j < length) && (j%2 == 1))
			{
				addCardDetails(list.get(j),rightSection);
			}
			sectionViews.addView(view);
		}
	}


	/**
	 * A null card adds nothing, leaving its half of the row empty. Otherwise it fills the image,
	 * type label, name and agency logos, and makes the card open its own detail page.
	 */
	private void addCardDetails(GuideDetailModel model, LinearLayout layout) 
	{
		View view = mInflater.inflate(R.layout.itinerary_section_item, layout, false);

		CrossFadeImageView image = (CrossFadeImageView) view.findViewById(R.id.item_image);
		TextView type = (TextView) view.findViewById(R.id.item_type);
		TextView name = (TextView) view.findViewById(R.id.item_name);
        LinearLayout ll_agency_container = (LinearLayout) view.findViewById(R.id.agency_container);
		String imageUrl = "";

        // Hidden but still taking space until setReviewers finds logos to show.
        ll_agency_container.setVisibility(View.INVISIBLE);

		if(model != null)
		{
			/** Place Holder **/
			image.setImageResource(ConstantFunction.getdefaultplaceholder(""));

			// Name fallback: the model title, then the first card's title, otherwise the name view
			// is removed from the layout.
			if(!TextUtils.isEmpty(model.getTitle()))
			{
				name.setText(model.getTitle());
			}
			else if(model.getCards() != null && model.getCards().size() > 0 && !TextUtils.isEmpty(model.getCards().get(0).getTitle()))
			{
				name.setText(model.getCards().get(0).getTitle());
			}
            else
            {
                name.setVisibility(View.GONE);
            }

			if(model.getthumb() != null)
				imageUrl = model.getthumb();

			// With downloaded data, the image URL comes from the image mapping for the card's msid
			// and falls back to its thumbnail. The agency list is rebuilt only here, with one
			// entry per card when there are at least two cards, and left empty otherwise.
			if(Utils.getDownloadStatus(mContext))
			{
				ImageMappingHelper helper = ImageMappingHelper.getInstance(mContext);

				imageUrl = helper.getImageUrl(model.getMsid());

				if(imageUrl == null)
				{
					imageUrl = model.getthumb();
				}

                // The 5 is only an initial capacity, so the list grows past it. setReviewers,
                // however, shows at most five logos.
                ArrayList<AgencyInformationModel> al_agencyInformationModel = new ArrayList<AgencyInformationModel>(5);

                if(model.getCards() != null && model.getCards().size() > 1)
                {
                    final int length = model.getCards().size();
                    for(int k=0;k<length;k++)
                    {
                        AgencyInformationModel agencyInformationModel = new AgencyInformationModel();
                        agencyInformationModel.setAgencyId(model.getCards().get(k).getAgencyid());
                        agencyInformationModel.setAgencyLogo(model.getCards().get(k).getAgencysquarelogo());
                        al_agencyInformationModel.add(agencyInformationModel);
                    }
                }
                model.setAgencyInformationModel(al_agencyInformationModel);
			}

            // A non-empty poitype on the first card overrides the model's primary tag shown as the
            // type label.
            if((model.getCards() != null) && (model.getCards().size() > 0) && (model.getCards().get(0) != null) && !TextUtils.isEmpty(model.getCards().get(0).getPoitype()))
            {
                model.setPrimarytag(model.getCards().get(0).getPoitype());
            }

			// An empty URL skips loading and keeps the placeholder set above; otherwise a resized
			// variant is requested first.
			if(!TextUtils.isEmpty(imageUrl))
			{
				imageUrl = ConstantFunction.getResizedUrl(imageUrl,240, 360,5);
				Utils.bindImage(mContext,image,imageUrl,null,ScaleType.FIT_XY);
			}


			// An empty tag makes the label invisible rather than gone, so the card keeps its
			// layout height.
			if(!TextUtils.isEmpty(model.getPrimarytag()))
				type.setText(model.getPrimarytag());
			else
                type.setVisibility(View.INVISIBLE);

            if(model.getAgencyInformationModel() != null)
            {
                setReviewers(ll_agency_container,model);
            }

            // Opens this card's own detail page, passing the card model in the bundle and marking
            // it as not downloaded data.
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_download_data", false);
                    bundle.putString("msid", model.getMsid());
                    bundle.putString("post_object", Constants.MODELTYPE);
                    bundle.putSerializable(Constants.MODEL_TYPE, model);
                    Utils.openDetailPage(mContext,false,bundle);
                }
            });

			layout.addView(view);

		}
	}

    /**
     * Clears earlier logos and shows up to five, so 7 agencies give 5 item views. An agency with
     * an empty logo still adds an item whose image is left untouched. An empty or null list keeps
     * the container invisible.
     */
    private void setReviewers(LinearLayout ll_agency_container, GuideDetailModel model)
    {
        ll_agency_container.removeAllViews();
        if(model != null)
        {
            ArrayList<AgencyInformationModel> agencyLogo = model.getAgencyInformationModel();
            if(agencyLogo != null && agencyLogo.size()>0 )
            {
                ll_agency_container.setVisibility(View.VISIBLE);
                int length = agencyLogo.size();

                for(int i=0;i < length && i < 5;i++)
                {
                    View reviewView = mInflater.inflate(R.layout.agency_item, null,false);
                    CrossFadeImageView image = (CrossFadeImageView) reviewView.findViewById(R.id.agency_logo);
                    if(!TextUtils.isEmpty(agencyLogo.get(i).getAgencyLogo()))
                    {
                        image.setVisibility(View.VISIBLE);
                        String imagelink = ConstantFunction.getResizedUrl(agencyLogo.get(i).getAgencyLogo(),45, 45, 5);
                        Utils.bindImage(mContext,image,imagelink,null,ScaleType.FIT_XY);
                    }

                    ll_agency_container.addView(reviewView);
                }
            }
            else
            {
                ll_agency_container.setVisibility(View.INVISIBLE);
            }
        }

    }

	@Override
	public void optionMenuCreated(Menu menu) 
	{
        menu.findItem(R.id.refine).setVisible(false);
		menu.findItem(R.id.search).setVisible(true);
		menu.findItem(R.id.share).setVisible(true);
		menu.findItem(R.id.comment).setVisible(true);

		if(mContext != null)
		{
			((BaseActivity)mContext).getSupportActionBar().show();

			// The Handler is bound to the calling thread's looper, so the scroll listener is
			// attached on that thread 200 ms after the menu is created rather than right away.
			final Handler handler = new Handler();
			final int delay = 200;
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					addScrollListenerContentScroll();						
				} 
			}, delay);			
		}
	}

	@Override
	protected void setActionBar()
	{
		((BaseActivity)mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
		((BaseActivity)mContext).getSupportActionBar().setTitle("");
	}

	/**
	 * The alpha argument is not used; the background is always set to the shadow drawable.
	 */
	@Override
	protected void setActionBarBackground(int alpha) 
	{
		Drawable transparentDrawable = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow);
		((BaseActivity)mContext).getSupportActionBar().setBackgroundDrawable(transparentDrawable);
	}

	/**
	 * Share logs an analytics event labelled with the title, or "Itinerary" when there is none,
	 * then shares the model. Comment is blocked only when there is neither a network connection
	 * nor downloaded offline data.
	 */
	@Override
	public void actionBarItemClickEvent(MenuItem item) 
	{
		if(item.getItemId() == R.id.share)
		{
			if(mDetailModel != null)
			{
				if(!TextUtils.isEmpty(mDetailModel.getTitle()))
				{
					GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Share", "Itinerary", mDetailModel.getTitle());
				}
				else
				{
					GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Share", "Itinerary", "Itinerary");
				}
                Utils.sharePoiWithUtmTags(mContext, mDetailModel);
			}
		}
        else if(item.getItemId() == R.id.comment)
        {
            if(!NetworkStateManager.getInstance().isNetworkAvailable() && !(Utils.getDownloadStatus(mContext)))
            {
                Toast.makeText(mContext, "Please check your network connection.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                openReviewFragment();
            }


        }
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplies the action bar background each time the fragment returns to the foreground.
		setActionBarBackground(255);
	}

    /**
     * Builds the comment-count request for the model's msid, falling back to the first card's
     * msid. If neither exists, nothing happens. The unencoded URL is stored on the model, while
     * the encoded copy is what gets requested. On success it opens the review list, and a failure
     * is dropped without feedback.
     */
    private void openReviewFragment()
    {
        if(mDetailModel != null)
        {
            String id_count_url = "http://www.travelportal.example/comment_count.cms?msid=@msid&type=text&feedtype=sjson";
            // This local shadows the msid field, so the fragment's key is not used for the comment
            // request.
            String msid = "";
            if (!TextUtils.isEmpty(mDetailModel.getMsid())) {
                msid = mDetailModel.getMsid();
            } else if(mDetailModel.getCards() != null && mDetailModel.getCards().size() > 0) {
                msid = mDetailModel.getCards().get(0).getMsid();
            }
            if(!TextUtils.isEmpty(msid))
            {
                id_count_url = id_count_url.replaceAll("@msid", msid);
                mDetailModel.setReviewshow(id_count_url);
                id_count_url = ConstantFunction.getEncodedUrl(id_count_url);
                FeedParams.FeedParamBuilder builder = new FeedParams.GetParamBuilder(id_count_url, new FeedResponseListener()
                {
                    @Override
                    public void onSuccess(IModel model, FeedRequest feedRequest)
                    {
                        ReviewCommentModel reviewCommentModel = (ReviewCommentModel)model;

                        if(reviewCommentModel != null)
                            getCommentCount(reviewCommentModel);
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                }).setActivityTaskId(hashCode())
                        .setModelClassForJson(ReviewCommentModel.class)
                        .isToBeRefreshed(false);

                FeedManager.getInstance().executeRequest(builder.build());
            }

        }
    }
    /**
     * Opens the review list for mDetailModel, telling it whether the count model holds reviews.
     */
    final void getCommentCount(ReviewCommentModel model )
    {
        ConstantFunction.openReviewListFragment(mContext, mDetailModel, model.getComments() != null && model.getComments().size() > 0, detailUrl);
    }

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Runs whenever the view is destroyed, undoing the screen name set in addItineraryViews.
		GAScreenName.getInstance().removeLastScreen();
	}

}
