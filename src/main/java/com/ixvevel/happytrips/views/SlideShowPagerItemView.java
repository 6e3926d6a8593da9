/*
 * Renders one slideshow page for a point of interest: the constructor fixes a thumbnail size from
 * the device's screen width, and getPopulatedView inflates or reuses the page layout, sets the
 * image to that height, loads a resized thumbnail or a placeholder, and fills the credit, title
 * and caption text, hiding each part whose data is empty.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SlideShowPagerItemView extends LinearLayout {
    private GuidePoiData mGuidePoiData;
    private Context mContext;
    private CrossFadeImageView iv_image;
    private TextView  tv_credit , tv_place_name , tv_place_description;
    private int mThumbWidth = 0;
    private int mThumbHeight = 0;
    private DeviceResourceManager mDeviceResourceManager;

    public SlideShowPagerItemView(Context context, int position, GuidePoiData mGuidePoi) {
        super(context);
        this.mContext = context;
        this.mGuidePoiData = mGuidePoi;
        mDeviceResourceManager = new DeviceResourceManager(mContext);
        mThumbWidth = mDeviceResourceManager.getScreenWidth();
        // thumbnail keeps a 3:2 aspect ratio
        mThumbHeight = mThumbWidth * 2 / 3;
    }

    public View getPopulatedView(View convertView, ViewGroup parent) {
        if ((convertView == null)) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_pager_item_view, parent, false);
        }
        iv_image = (CrossFadeImageView) convertView.findViewById(R.id.iv_image);
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        // Only the height is overridden here; the width stays whatever the layout declares.
        params.height = mThumbHeight;
        iv_image.setLayoutParams(params);

        tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
        tv_place_name = (TextView) convertView.findViewById(R.id.tv_place_name);
        tv_place_description = (TextView) convertView.findViewById(R.id.tv_place_description);

        if (!TextUtils.isEmpty(mGuidePoiData.getThumb())) {
            // The requested size is the computed thumbnail size, so the downloaded image is scaled
            // for this screen and then center-cropped into the view.
            String url = ConstantFunction.getResizedUrl(mGuidePoiData.getThumb(), mThumbHeight, mThumbWidth, 5);
            Utils.bindImage(mContext, iv_image, url, null, ImageView.ScaleType.CENTER_CROP);
        } else {
            iv_image.setImageResource(R.drawable.placeholder_default);
        }

        if (!TextUtils.isEmpty(mGuidePoiData.getAgency())) {
            tv_credit.setText("Image credit: " + ConstantFunction.getImageCredit(mGuidePoiData.getAgency()));
            tv_credit.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the credit line's space, so the layout does not
            // shift when there is no agency, whereas the title and caption below collapse when
            // empty.
            tv_credit.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(mGuidePoiData.getTitle())) {
            tv_place_name.setText(mGuidePoiData.getTitle());
            tv_place_name.setVisibility(VISIBLE);
        } else {
            tv_place_name.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(mGuidePoiData.getCaption())) {
            // The caption is parsed as HTML, so markup in it is rendered as styled text rather
            // than shown literally.
            tv_place_description.setText(Html.fromHtml(mGuidePoiData.getCaption()));
            tv_place_description.setVisibility(VISIBLE);
        } else {
            tv_place_description.setVisibility(GONE);
        }
        return convertView;
    }

}
