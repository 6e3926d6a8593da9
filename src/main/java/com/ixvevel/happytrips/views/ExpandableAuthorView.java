package com.ixvevel.happytrips.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.wayanad_guide.R;

/**
 * Vertical layout holding a text child, a title and a divider. The text collapses to
 * mMaxCollapsedLines and a tap animates the height between states. The view stays GONE until it is
 * given non-empty text.
 */
public class ExpandableAuthorView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = CollapseableTextView.class.getSimpleName();

	protected TextView mTv;
	protected TextView title;
	protected View mDivider;
	protected TextView mButton;
	private ExpandableAuthorView.ExpandableAuthorStatus expandableAuthorStatus;
	
	private boolean mRelayout;
	private String text;
	boolean mCollapsed = true;
	ExpandableAuthorView.OnExpandStateChangeListener mListener;
	int mMarginBetweenTxtAndBottom;
	private int mTextHeightWithMaxLines,mCollapsedHeight;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;
	private int mMaxCollapsedLines = 3;

	boolean mAnimating;
	
	/**
	 * Used for both the height animation and the fade-in, in milliseconds.
	 */
	int mAnimationDuration = 500;
	float mAnimAlphaStart = 0.5f;
	
	public ExpandableAuthorView(Context context) {
		this(context, null);
	}

	public void setExpandableAuthorStatus(ExpandableAuthorView.ExpandableAuthorStatus expandableAuthorStatus) {
		this.expandableAuthorStatus = expandableAuthorStatus;
	}

	public ExpandableAuthorView(Context context, AttributeSet attrs) {

		super(context, attrs);

		init(attrs);
	}

	@Override
	public void setOrientation(int orientation) {
		// Only vertical is allowed because the expand animation grows the layout's height, not its
		// width.
		if (ExpandableAuthorView.HORIZONTAL == orientation)
			throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
		super.setOrientation(orientation);
	}

	@Override
	public void onClick(View view) {
		// The new state is stored under mPosition before animating, so a recycled view restores it
		// through setText with a state array.
		mCollapsed = !mCollapsed;
		if(expandableAuthorStatus != null){
			expandableAuthorStatus.isCollapsed(mCollapsed);
		}
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		
		mAnimating = true;
		
		Animation animation;
		if (mCollapsed) {
			animation = new ExpandCollapseAnimation(this, getHeight(), mCollapsedHeight);
		} else {
			// The target is the current height plus the hidden part of the text. For example, a
			// 200 px layout with a 120 px text view and 300 px of full text expands to 380 px.
			animation = new ExpandCollapseAnimation(this, getHeight(), getHeight() + mTextHeightWithMaxLines - mTv.getHeight());
		}
		
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				
				// Only an expanding text starts faded. applyTransformation then brings the alpha
				// back toward 1 over the animation.
				if (!mCollapsed) {
					if (isPostHoneycomb()) {
						mTv.setAlpha(mAnimAlphaStart);
					} else {
						applyAlphaAnimation(mTv, mAnimAlphaStart);
					}
				}
			}
			
			@Override public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clear animation here to avoid repeated applyTransformation() calls
				clearAnimation();
				mAnimating = false;

				if (mListener != null) {
					mListener.onExpandStateChanged(mTv, !mCollapsed);
				}
			}
		});
		
		// Any running animation is cancelled so two taps in a row never stack height animations.
		clearAnimation();
		startAnimation(animation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While animating, we intercept and stop any touch events from occurring
		// so that the view is a bit more static
		return mAnimating;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A full remeasure runs only after setText has flagged it. A GONE view measures normally.
		if (!mRelayout || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;

		// The divider is shown only when the text overflows the collapsed line limit.
		mDivider.setVisibility(View.GONE);

		// Setup with optimistic case
		// i.e. Everything fits. No divider needed
		mTv.setMaxLines(Integer.MAX_VALUE);

		// Measure
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// If the text fits in collapsed mode, we are done: both heights are the current ones.
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			mTextHeightWithMaxLines = getRealTextViewHeight(mTv);
			mCollapsedHeight = getMeasuredHeight();
			return;
		}

		// Saves the text height w/ max lines
		mTextHeightWithMaxLines = getRealTextViewHeight(mTv);

		// Doesn't fit in collapsed mode. Collapse text view as needed. Show
		// divider.
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}

		mDivider.setVisibility(View.VISIBLE);

		// Re-measure with new setup
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		if (mCollapsed) {
			// The margin is read a second later, once layout has settled. Until then
			// applyTransformation subtracts the previous value, which is 0 at first.
			mTv.postDelayed(new Runnable() {
				@Override public void run() {
					// Gets the margin between the TextView's bottom and the ViewGroup's bottom
					mMarginBetweenTxtAndBottom = getHeight() - mTv.getBottom();
				}
			}, 1000L);
			// Saves the collapsed height of this ViewGroup
			mCollapsedHeight = getMeasuredHeight();
		}
	}

	/**
	 * Callback invoked when the view has been expanded or collapsed.
	 */
	public interface OnExpandStateChangeListener {
		/**
		 * Called when the expand/collapse animation has been finished
		 *
		 * @param textView - TextView being expanded/collapsed
		 * @param isExpanded - true if the TextView has been expanded
		 */
		public void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	/**
	 * Receives the collapsed state each time the view is toggled.
	 */
	public interface ExpandableAuthorStatus {
		public void isCollapsed(boolean isCollapsed);
	}

	public void setOnExpandStateChangeListener(ExpandableAuthorView.OnExpandStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the text and sets a flag to relayout between collapsed and expanded
	 * if required
	 *
	 * @param text
	 */
	public void setText(CharSequence text) {
		// A null text throws here, and mTv must already be inflated. Empty text hides the whole
		// view.
		mRelayout = true;
		this.text = text.toString();
		mTv.setText(text);
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
	public void setTitle(String title){
		this.title.setText(title);
	}

	public int getmMaxCollapsedLines(){
		return mMaxCollapsedLines ;
	}

	public void setmMaxCollapsedLines(int lines){
		this.mMaxCollapsedLines = lines;
	}

	public void setmDividerVisibility(int visible){
		if(mDivider!=null){
			mDivider.setVisibility(visible);
		}

	}

	/**
	 * Sets the text and the expand/collapse state and sets a flag to relayout
	 * between collapsed and expanded if required
	 *
	 * @param text
	 * @param collapsedStatus
	 * @param position
	 */
	public void setText(CharSequence text,
			SparseBooleanArray collapsedStatus, int position) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// Positions missing from the array default to collapsed.
		boolean isCollapsed = collapsedStatus.get(position, true);
		clearAnimation();
		mCollapsed = isCollapsed;
		setText(text);

		// Resets the fixed pixel height the animation left behind. This needs layout params, so
		// the view must already have a parent layout.
		getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		requestLayout();

	}

	/**
	 * Returns the text displayed for expanded/collapsed state of the TextView
	 *
	 * @return
	 */
	public CharSequence getText() {
		if (mTv == null) {
			return "";
		}
		return mTv.getText();
	}

	private void init(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		// Hidden until setText supplies non-empty text.
		setVisibility(View.GONE);
	}

	private void findViews() {
		mTv = (TextView) findViewById(R.id.expandable_text);
		title = (TextView) findViewById(R.id.title);
		// Only taps on the text toggle the state. Taps on the title or divider do not.
		mTv.setOnClickListener(this);

		mDivider = findViewById(R.id.divider);
	}

	private static boolean isPostHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	private static boolean isPostLolipop() {
		return Build.VERSION.SDK_INT >= 21;
	}

	@TargetApi(11)
	static void applyAlphaAnimation(View view, float alpha) {
		// From API 11 alpha is set directly. Older versions use a zero-length AlphaAnimation that
		// fillAfter keeps in place.
		if (isPostHoneycomb()) {
			view.setAlpha(alpha);
		} else {

			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	@TargetApi(21)
	private static Drawable getDrawable(Context context, int drawableId) {
		Resources res = context.getResources();

		if (isPostLolipop()) {
			return res.getDrawable(drawableId, context.getTheme());
		}

		return res.getDrawable(drawableId);
	}

	private static int getRealTextViewHeight(TextView textView) {
		// The top of the line after the last one equals the full height of all lines. Compound
		// padding is added on top.
		int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
		int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
		return textHeight + padding;
	}

	/**
	 * Animates the height of the target view between two values while
	 * fading the text back to full opacity.
	 */
	class ExpandCollapseAnimation extends Animation {
		private final View mTargetView;
		private final int mStartHeight;
		private final int mEndHeight;

		public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
			mTargetView = view;
			mStartHeight = startHeight;
			mEndHeight = endHeight;
			setDuration(mAnimationDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear between start and end. Going from 200 to 380, time 0.5 gives 290.
			final int newHeight = (int) ((mEndHeight - mStartHeight) * interpolatedTime + mStartHeight);
			// The text is capped so it fits above the measured bottom margin at each frame.
			mTv.setMaxHeight(newHeight - mMarginBetweenTxtAndBottom);
			if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
				// Raises alpha from mAnimAlphaStart to 1. With 0.5, time 0.5 gives 0.75.
				applyAlphaAnimation(mTv, mAnimAlphaStart + interpolatedTime * (1.0f - mAnimAlphaStart));
			}
			mTargetView.getLayoutParams().height = newHeight;
			mTargetView.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

}
