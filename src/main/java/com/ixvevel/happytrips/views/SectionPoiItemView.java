/*
 * Renders one cell of the two-column places grid. It binds a GuidePoiData to the poi_listitem_view
 * layout, loads the thumbnail at half the screen width, and sends taps to an in-app detail page or
 * to the browser. A null item, which is the padding cell added for an odd count, is drawn
 * invisible so the row keeps two slots. The thumbnail size is worked out once in the constructor
 * and reused for every cell.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.CityValidator;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SectionPoiItemView extends BaseView implements OnClickListener,
		OnMultiListGetViewCalledListner {

	Context mContext;
	private DeviceResourceManager mDeviceResourceManager;
	private int mThumbSizeHeight, mThumbSizeWidth;

	public SectionPoiItemView(Context context) {
		super(context);
		this.mContext = context;
		mDeviceResourceManager = new DeviceResourceManager(mContext);
		// Each cell is half the screen wide with a 3:2 image: a 1080 px screen gives 540 wide by
		// 540 * 2 / 3 = 360 high.
		mThumbSizeWidth = mDeviceResourceManager.getScreenWidth()/2;
		mThumbSizeHeight = (mThumbSizeWidth * 2 / 3) ;

	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent,
			Object mObjItemDetailsParam, Boolean isNewView) {
		// A recycled row is reused as is; every field below is reset, so leftover state from the
		// previous item is overwritten.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.poi_listitem_view, parent,
					false);
		}
		RelativeLayout container = (RelativeLayout) convertView
				.findViewById(R.id.container);
		CrossFadeImageView poi_image = (CrossFadeImageView) convertView
				.findViewById(R.id.poi_image);

		ViewGroup.LayoutParams params = poi_image.getLayoutParams();
		// Fixes the image height so all cells in a row line up before any image loads.
		params.height = mThumbSizeHeight;
		poi_image.setLayoutParams(params);

		TextView place_name = (TextView) convertView
				.findViewById(R.id.place_name);

		GuidePoiData guidePoiParam = (GuidePoiData) mObjItemDetailsParam;
		// Hidden by default and shown again only when the item has a name.
		place_name.setVisibility(View.GONE);
		if (guidePoiParam != null) {

			convertView.setVisibility(View.VISIBLE);
			poi_image.setVisibility(View.VISIBLE);

			String thumb_url = guidePoiParam.getThumb();

			// The section placeholder is set first, so a reused row does not show the previous
			// item's picture while the new one loads.
			if (guidePoiParam.getSectionName() != null) {
				poi_image
						.setImageResource(ConstantFunction
								.getdefaultplaceholder(guidePoiParam
										.getSectionName()));
			}else{
				poi_image
				.setImageResource(ConstantFunction
						.getdefaultplaceholder(""));
			}

			// With offline data the msid lookup replaces the feed thumb, even if the lookup
			// returns null.
			if (com.ixvevel.happytrips.utils.Utils.getDownloadStatus(mContext)
					&& guidePoiParam.getMsid() != null) {// POI MSID or Thumb URL
				thumb_url = ImageMappingHelper.getInstance(mContext)
						.getImageUrl(guidePoiParam.getMsid());// Pass MSID to
																// retrieve
																// from
																// imageDb
			}
			// The URL is rewritten for the cell's pixel size; with no URL the placeholder is set
			// again.
			if (!TextUtils.isEmpty(thumb_url)) {
				String image_url = ConstantFunction.getResizedUrl(thumb_url, mThumbSizeHeight, mThumbSizeWidth, 5);

				Utils.bindImage(mContext,poi_image,image_url,null, ImageView.ScaleType.FIT_XY);
			} else if (guidePoiParam.getSectionName() != null) {
				poi_image
						.setImageResource(ConstantFunction
								.getdefaultplaceholder(guidePoiParam
										.getSectionName()));
			}else {
				poi_image
				.setImageResource(ConstantFunction
						.getdefaultplaceholder(""));
			}

			if (!TextUtils.isEmpty(guidePoiParam.getName())) {
				String name = guidePoiParam.getName();
				// Drop a leading DEL character
				place_name.setText(name.toCharArray()[0] == '\u007f' ? name.substring(1) : name);
				place_name.setVisibility(View.VISIBLE);
			}
			
			if (container != null) {
				container.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.white_silver_haptic));
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = guidePoiParam.getWeburl();
					// A place from a city other than the current one always goes to sentToDetail,
					// whatever its web URL.
					if(CityValidator.getInstance().getCityId()!=null && guidePoiParam.getCityid()!=null){
						if(!CityValidator.getInstance().getCityId().equalsIgnoreCase(guidePoiParam.getCityid())){
							sentToDetail(guidePoiParam);
							return;
						}
					}
					// Travel-section URLs on the guide host open through sentToDetailNTPC with the
					// post id.
					if (!TextUtils.isEmpty(url) && (url.contains("guide-host.example/travel") || url.contains("guide-host.example/india-travel"))) {
						ConstantFunction.sentToDetailNTPC(mContext,
								guidePoiParam, guidePoiParam.getPostId());
					} 
					else if(!TextUtils.isEmpty(url) && url .contains("guide-host.example")) {
						try {
						sentToDetail(guidePoiParam);
						}catch (Exception e){
							Utils.launchBrowser(mContext, true, url);
						}
					}else if (!TextUtils.isEmpty(url)) {
						Utils.launchBrowser(mContext, true, url);
					}
				}
			});
		} else {
			// INVISIBLE keeps the cell's space in the grid, whereas GONE would collapse it.
			convertView.setVisibility(View.INVISIBLE);
			poi_image.setVisibility(View.INVISIBLE);
			place_name.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	private String getHotelString(String hotelName){
		
		return hotelName;
	}

}
