/*
 * Binds list rows for city guides, each showing a thumbnail, a city name and a mark telling
 * whether that guide's app is installed. The multi-list calls onGetViewCalled for every row, which
 * reuses or inflates the row layout, fills it through three helpers and forwards taps to the
 * owning fragment. Thumbnail sizes are computed once in the constructor and shared by every row
 * bound afterwards.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.fragments.AllGuideFragment;
import com.ixvevel.happytrips.interfaces.GuideDownloadInterface;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class CityGuideItemView extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner {
    GuideDownloadInterface mGuideDownloadInterface;
    private int mThumbSizeHeight;
    private int mThumbSizeWidth;
    /**
     * The fragment supplies both the context used for resources and the tap callback; the passed
     * context is used only to read the screen width, so thumbnails are half the screen wide.
     */
    public CityGuideItemView(Context context, AllGuideFragment fragment) {
        super(context);
        this.mContext = fragment.getContext();
        this.mGuideDownloadInterface = fragment;
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(context);
        this.mThumbSizeWidth = deviceResourceManager.getScreenWidth() / 2;
        this.mThumbSizeHeight = (int) this.mContext.getResources().getDimension(R.dimen.image_height_one_third);
    }

    @Override
    public View onGetViewCalled(View convertView, ViewGroup parent, Object componentObj, Boolean reset) {
        // Recycled rows are reused as they are; a new row is inflated without attaching, since the
        // list adds it itself.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_guideslist_itemview, parent, false);
        }
        CrossFadeImageView mCityImageView = (CrossFadeImageView) convertView.findViewById(R.id.city_image);
        ImageView mCityCheck = (ImageView) convertView.findViewById(R.id.city_check);
        TextView mCityTextView = (TextView) convertView.findViewById(R.id.city_name);
        final CityGuideItemModel mModel = (CityGuideItemModel) componentObj;
        // A null model hides the row but keeps its space in the layout, so neighbouring rows do
        // not shift.
        if (mModel != null) {
            convertView.setVisibility(View.VISIBLE);
            this.bindImageUrl(mCityImageView, mModel);
            this.setCityName(mCityTextView, mModel);
            this.setCityCheckImage(mCityCheck, mModel);
        } else {
            convertView.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row reports the model it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideDownloadInterface.cityGuideClick(mModel);
            }
        });
        return convertView;
    }
    /**
     * Installation is checked again on every bind, so the mark follows apps installed or removed
     * since the list was first drawn.
     */
    private void setCityCheckImage(ImageView cityCheck, CityGuideItemModel mModel) {
        cityCheck.setVisibility(ImageView.VISIBLE);
        if(Utils.checkAppExist(this.mContext, mModel.getPackagename())){
            cityCheck.setImageResource(R.drawable.app_downloaded);
        }else{
            cityCheck.setImageResource(R.drawable.app_not_downloaded);
        }
    }

    /**
     * Two fixed lines keep row heights equal for short and long names; an empty name keeps its
     * space.
     */
    private void setCityName(TextView cityNameView, CityGuideItemModel mModel) {
        if (!TextUtils.isEmpty(mModel.getCity())) {
            cityNameView.setVisibility(ImageView.VISIBLE);
            cityNameView.setText(mModel.getCity());
            cityNameView.setLines(2);
        } else {
            cityNameView.setVisibility(ImageView.INVISIBLE);
        }
    }

    /**
     * Height is forced on every bind because recycled rows may carry another size, and the URL is
     * resized to the same height and width.
     */
    private void bindImageUrl(CrossFadeImageView crossFadeImageView, CityGuideItemModel mModel) {
        ViewGroup.LayoutParams layoutParams = crossFadeImageView.getLayoutParams();
        layoutParams.height = this.mThumbSizeHeight;
        crossFadeImageView.setLayoutParams(layoutParams);
        String imageUrl = mModel.getThumb();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = ConstantFunction.getResizedUrl(imageUrl, this.mThumbSizeHeight, this.mThumbSizeWidth, 5);
            Utils.bindImage(this.mContext, crossFadeImageView, imageUrl, null, ImageView.ScaleType.FIT_XY);
        } else {
            crossFadeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.worldtravel_img));
        }


    }

    /**
     * Taps on the view itself are left to BaseView.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
