/*
 * Lets the user write a text review of a place, up to 140 characters once trimmed. initUIFirstTime
 * takes the model from the PARAM_OBJECT argument, fills in a stored comment when offline, sizes
 * the top spacer and opens the keyboard. The done item calls submitReview. Online, it posts the
 * comment and closes the screen on a non-null answer; offline, it stores the comment with flags
 * 0,0 and closes at once. After a successful online post, onStop overwrites the stored comment
 * with an empty one.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.UserCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.ServerHelper;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class PoiReviewFragment extends BaseFragment{
	private EditText review_text;
	private View dummyView;
	private HTDetailHelper htDetailHelper;
	private String webURL;
	private User mUser;
	private GuideDetailModel mPoiDetailModel;
	private String detailURL;
	// IST offset from UTC in milliseconds
	private long IST=19800000L;

	
	public void setUser(User _mUser) {
		this.mUser = _mUser;
	}
	
	public void setDetailURL(String url) {
		this.detailURL = url;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.poi_review_fragment, null);
		return mView;
	}

	public void setDetailData(GuideDetailModel mDetailData) {
		this.mPoiDetailModel=mDetailData;
		// Runs from initUIFirstTime with the PARAM_OBJECT argument, once the fragment is attached.
		htDetailHelper = HTDetailHelper.getInstance(getActivity());
		if(mDetailData !=null){
			// webURL stays null when the first card is null; an empty card list counts as none.
			if(mDetailData.getCards() == null || mDetailData.getCards().size() == 0)
				webURL = mDetailData.getWebUrl();
			else if(mDetailData.getCards().get(0) != null)
				webURL = mDetailData.getCards().get(0).getWebUrl();
		}
	}
	
	@Override
	protected void initUIFirstTime() {
		// The arguments must hold a GuideDetailModel under PARAM_OBJECT, and it must be set before
		// the offline lookup below reads htDetailHelper and the model.
		setDetailData((GuideDetailModel) getArguments().getSerializable(PARAM_OBJECT));
		review_text=(EditText) mView.findViewById(R.id.review_text);
		review_text.requestFocus();
		if(!NetworkStateManager.getInstance().isNetworkAvailable()){
			// Offline, the comment is looked up by the model's own msid. The rate screen instead
			// prefers the first card's msid.
			UserCommentModel commentModel = htDetailHelper.getUserPOIDetails(mPoiDetailModel.getMsid(), "user_comment");
			if(commentModel != null){
				String comment = commentModel.getCommentText();
				if(!TextUtils.isEmpty(comment))
					review_text.setText(comment);
			}
		}
		
		dummyView = mView.findViewById(R.id.dummyview);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dummyView
				.getLayoutParams();
		// The spacer takes the height given by getTopMargin, which keeps the text field below that
		// margin.
		lp.height = ConstantFunction.getTopMargin(getContext());
		dummyView.setLayoutParams(lp);
		
		ConstantFunction.showSoftKeyboard(mContext,review_text);
	}
	
	
	/**
	 * This needs a logged-in user and text that isValueValid accepts. A false result returns
	 * silently, without a toast.
	 */
	protected boolean validateData() {
		return mUser != null
				&& ConstantFunction.isValueValid(review_text.getText()
						.toString());
	}
	
	
	/**
	 * The flag is set only after a successful online post. optionMenuCreated only ever shows the
	 * done item and never hides it.
	 */
	boolean isSubmitReviewClicked;
	@Override
	public void optionMenuCreated(Menu menu) {
		MenuItem item = menu.findItem(R.id.done);
		if (!isSubmitReviewClicked) {
			item.setVisible(true);
		}
	}

	protected void setActionBar() {
		((BaseActivity) mContext).getmDrawerToggle()
				.setDrawerIndicatorEnabled(false);
		((BaseActivity) mContext).getSupportActionBar()
				.setTitle(
						Utils.getSpannableString(mContext.getResources().getString(
								R.string.submit_review)));
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarBackground(0);
		review_text.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(
				mContext.getResources().getDrawable(
						R.drawable.ic_action_back));
	}

	protected void setActionBarBackground(int opacityValue) {
		
		// A solid colour background is used here, where the rate screen uses a shadow drawable.
		ColorDrawable actionBarBg=new ColorDrawable(mContext.getResources().getColor(R.color.green_new));
		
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
			submitReview();
			break;

		default:
			break;
		}
	}

	private void submitReview() {
		String commentText = review_text.getText().toString();
		// The empty check uses the raw text, while the length limit uses the trimmed text. For
		// example, 141 characters after trimming are rejected, and all-space text is left for
		// validateData to judge.
		if (TextUtils.isEmpty(commentText)) {
			Toast.makeText(mContext, "Review text cannot be empty.",
					Toast.LENGTH_SHORT).show();
			return;
		}else if(commentText.trim().length() >140){
			Toast.makeText(mContext, "Review text cannot be more than 140 characters.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if(!validateData())
		{
			return;
		}
		ConstantFunction.incrementActivityCount(mContext);

		// Online, the screen closes once the review is posted; offline, once it is saved.
		if (NetworkStateManager.getInstance().isNetworkAvailable()) {
			((BaseActivity) mContext)
			.showProgressDialog(false,
					"Submitting Review...");
			// The dialog is dismissed on any answer. A null result leaves the screen open with no
			// toast.
			ServerHelper.PostCommentOnline(mContext, "",
					commentText.trim(),
					mUser, mPoiDetailModel,new Listener<String>() {
						
						@Override
						public void onResponse(String result) {
							((BaseActivity) mContext).dismissProgressDialog();
							if (result != null) {
								Toast.makeText(mContext,
										"Thanks for reviewing.", Toast.LENGTH_LONG)
										.show();
								isSubmitReviewClicked = true;
								((BaseActivity) mContext).onBackPressed();
							}
							
						}
					});
		}else{
			
			UserCommentModel commentModel = new UserCommentModel();
			if(mUser != null && !TextUtils.isEmpty(mUser.getFirstName())){
				String name = mUser.getFirstName();
				if(!TextUtils.isEmpty(mUser.getLastName()))
					name = name +" "+mUser.getLastName();
				commentModel.setUsername(name);
			}
			commentModel.setCommentText(commentText.trim());
			// The stored time is the current UTC milliseconds plus the IST offset.
			commentModel.setCommentTime(System.currentTimeMillis()+IST);
			htDetailHelper.updateUserComment(mPoiDetailModel.getMsid(),commentModel, 0,0);
			Toast.makeText(mContext,
					"Review saved offline for a sync later.", Toast.LENGTH_LONG)
					.show();
			((BaseActivity) mContext).onBackPressed();
		}

		// The event is sent in both branches, even before the online post returns; only the checks
		// above skip it.
		if(mPoiDetailModel !=null){
			ConstantFunction.sendEventToCoke(mContext,"comment",webURL,detailURL);
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		TextUtils.isEmpty(review_text.getText().toString());
		// Online, leaving the screen after posting writes an empty comment with flags 1,1, replacing
		// any stored comment for this msid.
		if(htDetailHelper != null && isSubmitReviewClicked && NetworkStateManager.getInstance().isNetworkAvailable()){
			htDetailHelper.updateUserComment(mPoiDetailModel.getMsid(),new UserCommentModel(),1,1);
		}
	
	}

	
	
	
}
