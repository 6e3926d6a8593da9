/*
 * Binds GuidePoiData items into poi_listitem_view rows for a multi-list: a thumbnail, a name, and
 * a tap that opens the place's detail screen and logs an analytics event. The image starts as a
 * placeholder chosen by section name. It is replaced by a resized remote or locally mapped image
 * when a URL is available. A fixed list of hotel categories lets getHotelString append " Hotel" to
 * matching category names.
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
import com.library.managers.GoogleAnalyticsManager;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ActivityNavigator;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class PoiListItemView extends BaseView implements
        android.view.View.OnClickListener, MultiListInterfaces.OnMultiListGetViewCalledListner {
    Context mContext;

    /**
     * Lower-case category names that getHotelString treats as hotel kinds.
     */
    private ArrayList<String> hotelList = new ArrayList<String>();

    public PoiListItemView(Context mContext) {
        super(mContext);
        this.mContext = mContext;

        hotelList.add("business");
        hotelList.add("backpacker");
        hotelList.add("mid range");
        hotelList.add("budget");
        hotelList.add("luxury");
        hotelList.add("boutique");
        hotelList.add("heritage");


    }

    @Override
    public View onGetViewCalled(View toRecycle,
                                ViewGroup _parent, Object cityItemData, Boolean isAlternate) {

        View view = toRecycle;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.poi_listitem_view,
                        _parent, false);

        }

        CrossFadeImageView poi_image = (CrossFadeImageView) view.findViewById(R.id.poi_image);
        TextView place_name = (TextView) view.findViewById(R.id.place_name);

        String thumb = "";

        // The item must be a GuidePoiData or null; any other type throws ClassCastException.
        final GuidePoiData data = (GuidePoiData) cityItemData;


        // Hidden up front so a recycled row with no name doesn't show the previous item's title.
        place_name.setVisibility(View.GONE);

        if (data != null) {
            thumb = data.getThumb();

            if(data.getSectionName() != null)
                poi_image.setImageResource(ConstantFunction.getdefaultplaceholder(data.getSectionName()));
            else
                poi_image.setImageResource(ConstantFunction.getdefaultplaceholder(""));

            // With downloads present and an msid, the mapped URL replaces the thumb outright, even
            // when the mapping returns null; in that case the placeholder is kept.
            if(Utils.getDownloadStatus(mContext)){
                if(data.getMsid() != null){
                    thumb = ImageMappingHelper.getInstance(mContext).getImageUrl(data.getMsid());
                }
            }

            if (!TextUtils.isEmpty(thumb)) {

                // Requests a 240 by 360 image with option 5, stretched with FIT_XY to fill the
                // image view.
                thumb = ConstantFunction.getResizedUrl(
                        thumb, 240, 360,
                        5);

                Utils.bindImage(mContext, poi_image, thumb, null, ImageView.ScaleType.FIT_XY);

            } else {
                if(data.getSectionName() != null)
                    poi_image.setImageResource(ConstantFunction.getdefaultplaceholder(data.getSectionName()));
                else
                    poi_image.setImageResource(ConstantFunction.getdefaultplaceholder(""));
            }

            if (!TextUtils
                    .isEmpty(data.getName())) {
                String title = data.getName();
                // Strips one leading 0x7F character, as PoiImageView does for titles.
                if (title.toCharArray()[0] == 0x7F) {
                    title = title.substring(1);
                }
                place_name.setText(title);
                place_name.setVisibility(View.VISIBLE);
            }

        }

        // A new listener is attached on every bind, so a recycled row always opens the item it
        // currently shows; with null data a tap does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                String controlName = GoogleAnalyticsManager.getInstance().EVENT_LOCATION_PAGE;
                // The label is "POI " plus the item id, so id 123 gives "POI 123".
                String eventLable = "POI " + data.getId();
                new ActivityNavigator(mContext).switchToDetailDisplay(data.getId(), null);
                GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(controlName, eventLable);
            }
        });
        return view;
    }


    /**
     * Matches the category case-insensitively but keeps its original casing, so "Luxury" becomes
     * "Luxury Hotel" while "Museum" is returned unchanged. category must not be null.
     */
    private String getHotelString(String category) {
        if (hotelList.contains(category.toLowerCase())) {
            category += " Hotel";
        }
        return category;
    }


}
