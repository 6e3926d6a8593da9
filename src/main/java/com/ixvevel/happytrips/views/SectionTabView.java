/*
 * Draws the two-tab header of a section (guides and places) as a row of the multi-item list, and
 * reports taps as tab 0 or 1 through SectionTabClickListener. The selected tab is fixed by the
 * position passed to the constructor: each time the row is bound, the other tab is dimmed to half
 * opacity. With a tab count of 1 the places tab and its divider are hidden, leaving guides only.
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
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

public class SectionTabView extends BaseView implements OnClickListener,
		OnMultiListGetViewCalledListner {

	private TextView guides_text, pois_text;
	private ImageView guide_image, poi_image;
	private RelativeLayout guides_container, pois_container;
	SectionTabClickListener sectionTabClickListener;
	private String sectionName;
	/**
	 * position 0 selects guides and 1 selects places; tabCount 1 means only the guides tab exists.
	 */
	private int position, tabCount;
	private View divider;

	public SectionTabView(Context context, int position, String sectionName,
			SectionTabClickListener sectionTabClickListener, int tabCount) {
		super(context);
		this.position = position;
		this.sectionTabClickListener = sectionTabClickListener;
		this.sectionName = sectionName;
		this.tabCount = tabCount;
	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent,
			Object mObjItemDetailsParam, Boolean isNewView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.section_tab_view, parent, false);
		}

		guides_text = (TextView) convertView.findViewById(R.id.guides_text);
		pois_text = (TextView) convertView.findViewById(R.id.pois_text);
		guide_image = (ImageView) convertView.findViewById(R.id.guide_image);
		poi_image = (ImageView) convertView.findViewById(R.id.poi_image);
		guides_container = (RelativeLayout) convertView
				.findViewById(R.id.guide_container);
		pois_container = (RelativeLayout) convertView
				.findViewById(R.id.pois_container);
		divider = convertView.findViewById(R.id.divider);

		// The label is set even when empty, but the icon is looked up only for a non-empty name.
		pois_text.setText(sectionName);
		if (!TextUtils.isEmpty(sectionName)) {
			poi_image.setImageResource(ConstantFunction
					.getSectionItem(sectionName));
		}
		// The tab that is not selected is dimmed; any other position dims neither tab.
		if (position == 0) {
			pois_text.setAlpha(0.5f);
			poi_image.setAlpha(0.5f);
			
		} else if (position == 1) {
			guides_text.setAlpha(0.5f);
			guide_image.setAlpha(0.5f);
		}
		// Both the label and its container report the tap, so the whole tab area responds, and it
		// reports the same index either way.
		guides_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sectionTabClickListener != null) {
					sectionTabClickListener.tabClicked(0);
				}

			}
		});
		guides_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sectionTabClickListener != null) {
					sectionTabClickListener.tabClicked(0);
				}

			}
		});
		pois_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sectionTabClickListener != null) {
					sectionTabClickListener.tabClicked(1);
				}

			}
		});
		pois_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sectionTabClickListener != null) {
					sectionTabClickListener.tabClicked(1);
				}

			}
		});
		// Any count other than 1 leaves both tabs visible.
		if(tabCount==1){
			if(pois_container!=null){
				pois_container.setVisibility(View.GONE);
			}
			if(divider!=null){
				divider.setVisibility(View.GONE);
			}
		}
		// The row itself takes no click; only the two tabs do.
		convertView.setOnClickListener(null);
		return convertView;
	}

	public interface SectionTabClickListener { void tabClicked(int position); }
}
