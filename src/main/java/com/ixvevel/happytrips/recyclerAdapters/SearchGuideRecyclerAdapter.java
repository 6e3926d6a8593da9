/*
 * Shows search results that mix title rows and city-guide rows, each item reporting its own view
 * type. Type 1 inflates a text row bound from a TitleContainer, and type 0 a guide row bound from
 * a CityGuideItemModel with thumbnail, city name, an availability marker and a click handler. A
 * click opens the city when its app package is installed. Otherwise it passes the model to the
 * GuideDownloadInterface unless the model says not to download. setmDataSet and
 * setmSelectionListener must be called first, since item counts and clicks depend on them.
 */
package com.ixvevel.happytrips.recyclerAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.basemodels.BusinessObject;
import com.library.controls.CrossFadeImageView;
import com.ixvevel.happytrips.interfaces.GuideDownloadInterface;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.TitleContainer;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.viewHolders.BaseViewHolder;
import com.ixvevel.happytrips.viewHolders.SearchGuideViewHolder;
import com.ixvevel.happytrips.viewHolders.TextViewHolder;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class SearchGuideRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * An item of type 0 must be a CityGuideItemModel and one of type 1 a TitleContainer, or the
     * casts in binding throw ClassCastException.
     */
    private ArrayList<BusinessObject> mDataSet;
    private int mThumbSizeWidth, mThumbSizeHeight;
    private Context mContext;
    GuideDownloadInterface mGuideDownloadInterface;
    public SearchGuideRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        mThumbSizeWidth = (int) mContext.getResources().getDimension(R.dimen.image_width_search);
        // Height is two thirds of the width, using integer division. For example, a width of 301
        // px gives (602)/3 = 200 px.
        mThumbSizeHeight = (mThumbSizeWidth * 2) / 3;
    }

    public void setmSelectionListener(GuideDownloadInterface mGuideDownloadInterface) {
        this.mGuideDownloadInterface = mGuideDownloadInterface;
    }

    public void setmDataSet(ArrayList<BusinessObject> mDataSet) {
        this.mDataSet = mDataSet;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_guide_textview, parent, false);
            baseViewHolder = new TextViewHolder(v);
        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_search_itemview, parent, false);
            baseViewHolder = new SearchGuideViewHolder(v);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            initGuideViewHolder(holder, position);
        } else if (holder.getItemViewType() == 1) {
            initTextViewHolder(holder, position);
        }
    }

    private void initTextViewHolder(BaseViewHolder holder, int position) {
        TitleContainer titleContainer = (TitleContainer) mDataSet.get(position);
        TextViewHolder titleViewHolder = (TextViewHolder) holder;
        if (titleContainer != null) {
            if (!TextUtils.isEmpty(titleContainer.getTitle())) {
                titleViewHolder.title.setText(titleContainer.getTitle());
            } else {
                titleViewHolder.title.setText("");
            }
        }

    }


    private void initGuideViewHolder(BaseViewHolder holder, int position) {
        SearchGuideViewHolder searchGuideViewHolder = (SearchGuideViewHolder) holder;
        CityGuideItemModel cityGuideItemModel = (CityGuideItemModel) mDataSet.get(position);
        if (cityGuideItemModel != null) {
            bindImageUrl(searchGuideViewHolder.city_image, cityGuideItemModel);
            setCityName(searchGuideViewHolder.city_name, cityGuideItemModel);
            setAvailability(searchGuideViewHolder.available, cityGuideItemModel);
            initFunctionality(searchGuideViewHolder,cityGuideItemModel);

        }
    }

    private void initFunctionality(SearchGuideViewHolder searchGuideViewHolder, final CityGuideItemModel cityGuideItemModel) {
        searchGuideViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installation is checked at click time, so an app installed after the row was
                // bound opens the city.
                boolean appInstalled = Utils.checkAppExist(mContext,cityGuideItemModel.getPackagename());
                if(appInstalled){
                    ConstantFunction.openCity(mContext,cityGuideItemModel);
                }else {
                    // Models marked not to download do nothing on click, and the listener is not
                    // called.
                    if(cityGuideItemModel.checkShouldNotDownload()){
                        return;
                    }
                    // Needs the listener set through setmSelectionListener, or the click throws
                    // NullPointerException.
                    mGuideDownloadInterface.cityGuideClick(cityGuideItemModel);
                }
            }
        });


    }

    private void bindImageUrl(CrossFadeImageView cityImage, CityGuideItemModel cityGuideItemModel) {
        String imageUrl = cityGuideItemModel.getThumb();
        // With no thumbnail URL the layout's own picture is shown again, not the row's last one.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The resize call takes height before width.
            imageUrl = ConstantFunction.getResizedUrl(imageUrl, mThumbSizeHeight, mThumbSizeWidth, 5);
            Utils.bindImage(mContext, cityImage, imageUrl, null, ImageView.ScaleType.FIT_XY);
            cityImage.setVisibility(View.VISIBLE);
        } else {
            cityImage.setImageResource(R.drawable.worldtravel_img);
        }
    }

    private void setCityName(TextView cityName, CityGuideItemModel cityGuideItemModel) {
        if (!TextUtils.isEmpty(cityGuideItemModel.getCity())) {
            cityName.setVisibility(View.VISIBLE);
            cityName.setText(cityGuideItemModel.getCity());
            // Two lines are fixed so rows keep the same height whatever the name's length.
            cityName.setLines(2);
        } else {
            // INVISIBLE, not GONE, keeps the name's space so rows stay aligned.
            cityName.setVisibility(View.INVISIBLE);
        }
    }

    private void setAvailability(TextView availability, CityGuideItemModel cityGuideItemModel) {
        // Checked again on each bind, so the marker follows installs and removals when rows
        // rebind.
        boolean appInstalled = Utils.checkAppExist(mContext, cityGuideItemModel.getPackagename());
        if (appInstalled) {
            availability.setVisibility(View.VISIBLE);
        } else {
            availability.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The view type comes from each item, which decides both the layout inflated and the bind
        // method used.
        return mDataSet.get(position).getViewType();
    }

}
