/*
 * Builds the header of a place detail screen from a GuideDetailModel: a large image, title,
 * address, image credit and rating. When the model has cards, the first card's title, metadata,
 * thumbnail and rating take priority over the model's own fields. The image height is fixed at two
 * thirds of the screen width. When offline content is downloaded, a locally mapped image URL for
 * the model's msid replaces the online one. Only the two-argument constructor sets the context and
 * model that initUI reads.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.interfaces.OnBitmapLoadComplete;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.PoiMetaData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class PoiImageView extends BaseView {
    private TextView image_credit;
    private LinearLayout shadow, rating_container;
    private TextView poi_title;
    private RelativeLayout poi_image_view;
    private TextView rating;
    private CrossFadeImageView poi_image;
    private TextView poi_agency_name;
    private GuideDetailModel mPoiDetailModel;
    private Context mContext;
    private DeviceResourceManager mDeviceResourceManager;
    private int imgSizeWidth;
    private int imgSizeHeight;
    private PoiMetaData metaData;
    TextView poi_name;

    /**
     * Returns the address TextView set up in initUI; it is null before getNewView runs.
     */
    public TextView getPoi_data() {
        return poi_name;
    }

    public PoiImageView(Context c) {
        super(c);
    }

    /**
     * Height is derived from width with integer math: a 1080 pixel screen gives 1080*2/3 = 720.
     */
    public PoiImageView(Context c, GuideDetailModel poiDetailModel) {
        super(c);
        mContext = c;
        mPoiDetailModel = poiDetailModel;
        mDeviceResourceManager = new DeviceResourceManager(mContext);
        imgSizeWidth = mDeviceResourceManager.getScreenWidth();
        imgSizeHeight = (imgSizeWidth * 2) / 3;
    }

    public RelativeLayout getPoi_image() {
        return poi_image_view;
    }

    @Override
    public View getNewView(int resourceId, ViewGroup root) {

        // The given resourceId is passed through, so that layout must contain every id initUI
        // looks up.
        View rooView = super.getNewView(resourceId, root);
        initUI(rooView);
        return rooView;
    }

    private void initUI(View view) {

        poi_image = (CrossFadeImageView) view.findViewById(R.id.poi_image_area);
        ViewGroup.LayoutParams params = poi_image
                .getLayoutParams();
        params.height = imgSizeHeight;
        poi_image.setLayoutParams(params);
        // The placeholder stays until Utils.bindImage delivers the picture, or stays for good when
        // no URL is found.
        poi_image.setImageResource(R.drawable.placeholder_default);
        shadow = (LinearLayout) view.findViewById(R.id.shadow);
        ViewGroup.LayoutParams shadowParams = shadow
                .getLayoutParams();
        // The shadow overlay gets the same height as the image so it covers it.
        shadowParams.height = imgSizeHeight;
        shadow.setLayoutParams(shadowParams);

        poi_title = (TextView) view.findViewById(R.id.poi_title);
        poi_name = (TextView) view.findViewById(R.id.poi_name);

        rating = (TextView) view.findViewById(R.id.rating);
        poi_image_view = (RelativeLayout) view
                .findViewById(R.id.poi_image_view);
        rating_container = (LinearLayout) view.findViewById(R.id.rating_container);
        poi_agency_name = (TextView) view
                .findViewById(R.id.poi_agency_name);

        image_credit = (TextView) view
                .findViewById(R.id.image_credit);
        // set data
        String pTitle = "";
        // When cards exist, the first card supplies title, metadata, thumb and rating. An empty
        // list counts as none.
        if (mPoiDetailModel.getCards() != null && !mPoiDetailModel.getCards().isEmpty()) {
            pTitle = mPoiDetailModel.getCards().get(0).getTitle();
        } else {
            pTitle = mPoiDetailModel.getTitle();
        }

        if(!TextUtils.isEmpty(mPoiDetailModel.getCredit())){
            image_credit.setText("Image credit: " + ConstantFunction.getImageCredit(mPoiDetailModel.getCredit()));
        }else{
            // A missing credit makes the label INVISIBLE rather than GONE, so it still takes up
            // its space.
            image_credit.setVisibility(View.INVISIBLE);
        }

        if(!TextUtils.isEmpty(pTitle)) {
            // A title starting with character 0x7F loses that one character. The emptiness check
            // first keeps toCharArray()[0] from failing on an empty string, and a title made only
            // of that character ends up empty and is hidden below.
            if (pTitle.toCharArray()[0] == 0x7F) {
                pTitle = pTitle.substring(1);
            }
        }
        if (!TextUtils.isEmpty(pTitle)) {
            poi_title
                    .setText(pTitle);
        } else {
            poi_title.setVisibility(View.GONE);
        }

        // The agency name is always hidden.
        poi_agency_name.setVisibility(View.GONE);

        if (mPoiDetailModel.getCards() == null || mPoiDetailModel.getCards().isEmpty()) {
            metaData = mPoiDetailModel.getPoimetadata();
        } else {
            metaData = mPoiDetailModel.getCards().get(0).getPoimetadata();
        }
        if (metaData != null && !TextUtils.isEmpty(metaData.getAddress())) {
            // The address may carry HTML markup, which Html.fromHtml renders.
            poi_name.setText(
                    Html.fromHtml(metaData
                            .getAddress()));
        } else {
            poi_name.setVisibility(View.GONE);
        }

        int Size = 5;
        // Source order is the first card's non-empty thumb, then getthumb, then getThumb. The last
        // two are only null-checked, so an empty getthumb ends the search and no image is bound
        // unless the offline mapping supplies one.
        String imageUrl = "";
        // for cards
        if (mPoiDetailModel.getCards() != null && !mPoiDetailModel.getCards().isEmpty()
                && mPoiDetailModel.getCards().get(0) != null
                && !TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getthumb())) {
            imageUrl = mPoiDetailModel.getCards().get(0).getthumb();
        } else if (mPoiDetailModel.getthumb() != null) {
            imageUrl = mPoiDetailModel.getthumb();
        } else if (mPoiDetailModel.getThumb() != null) {
            imageUrl = mPoiDetailModel.getThumb();
        }

       // With downloads present and an msid, a non-null URL from ImageMappingHelper replaces
       // whichever thumb was chosen.
       if(Utils.getDownloadStatus(mContext)){
           if(mPoiDetailModel.getMsid() != null){
               String url = ImageMappingHelper.getInstance(mContext).getImageUrl(mPoiDetailModel.getMsid());
                if(url != null)
                    imageUrl = url;
           }
       }

        if (!TextUtils.isEmpty(imageUrl)) {

            // Requests an image at half the view size with Size 5, height first; on a 1080 wide
            // screen that is getResizedUrl(url, 360, 540, 5).
            imageUrl = ConstantFunction.getResizedUrl(imageUrl,
                    imgSizeHeight / 2, imgSizeWidth / 2, Size);

            // The load callback does nothing, and CENTER_CROP fills the fixed-height area.
            Utils.bindImage(mContext, poi_image, imageUrl, new OnBitmapLoadComplete() {
                @Override
                public void onBitmapLoadComplete(Bitmap bitmap) {
                }
            }, ImageView.ScaleType.CENTER_CROP);
        }
        // rating setting
        String strRating = "";
        // The rating comes from the first card when cards exist, otherwise from the model.
        if (mPoiDetailModel.getCards() == null || mPoiDetailModel.getCards().isEmpty()) {
            strRating = mPoiDetailModel.getRating();
        } else {
            strRating = mPoiDetailModel.getCards().get(0).getRating();
        }

        if (!TextUtils.isEmpty(strRating)) {

            // "0" hides the whole rating container, as does a null or empty rating. Any other
            // string is shown as text and passed to setRatingIcon, whose exceptions are printed
            // and ignored so the rest of the header still shows.
            if (strRating
                    .equalsIgnoreCase("0")) {
                rating_container
                        .setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(strRating)) {
                rating
                        .setText(strRating);
                try{
                    ConstantFunction.setRatingIcon(mContext, rating_container, strRating);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                rating_container
                        .setVisibility(View.GONE);
            }

        } else {
            rating_container
                    .setVisibility(View.GONE);

        }

    }
}
