/*
 * Header of a section with two tabs, a guides tab and a places tab, drawn from the
 * section_tab_view_lollipop layout; it reports taps as tab 0 or tab 1. Unlike the
 * constructor-driven SectionTabView, the name, highlight and tab count come from setters the host
 * calls later. setSectionName and setGUI need onGetViewCalled to have run first, because that is
 * where the views they change are looked up.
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

public class SectionTabViewLollipop extends BaseView implements
		OnClickListener, OnMultiListGetViewCalledListner {

	private TextView guides_text, pois_text;
	private ImageView guide_image, poi_image;
	private RelativeLayout guides_container, pois_container;
	SectionTabClickListener sectionTabClickListener;
	private View divider;
	private int tabCount;

	public SectionTabViewLollipop(Context context,
			SectionTabClickListener sectionTabClickListener) {
		super(context);

		this.sectionTabClickListener = sectionTabClickListener;
	}

	@Override
	public View onGetViewCalled(View convertView, ViewGroup parent,
			Object mObjItemDetailsParam, Boolean isNewView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.section_tab_view_lollipop, parent, false);
		}

		// Views are kept in fields for the setters; binding another convertView points the setters
		// at that view instead.
		guides_text = (TextView) convertView.findViewById(R.id.guides_text);
		pois_text = (TextView) convertView.findViewById(R.id.pois_text);
		guide_image = (ImageView) convertView.findViewById(R.id.guide_image);
		poi_image = (ImageView) convertView.findViewById(R.id.poi_image);
		divider = convertView.findViewById(R.id.divider);
		guides_container = (RelativeLayout) convertView
				.findViewById(R.id.guide_container);
		pois_container = (RelativeLayout) convertView
				.findViewById(R.id.pois_container);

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

		// The row itself takes no click; only the tab label and container areas do.
		convertView.setOnClickListener(null);
		return convertView;
	}

	/**
	 * Strips the city word and the joining " in " or " In ": "Hotels in Wayanad" becomes "Hotels
	 * in ", then "Hotels". A name without the city word is shown unchanged, and an empty name
	 * changes nothing.
	 */
	public void setSectionName(String strName) {
		if (!TextUtils.isEmpty(strName)) {
			if (strName.contains("Wayanad")) {
				String subName = strName.replace("Wayanad", "");
				if (subName.contains(" in ")) {

					subName = subName.replace(" in ", "");
				}
				if (subName.contains(" In ")) {

					subName = subName.replace(" In ", "");
				}
				strName = subName;
			}
			pois_text.setText(strName);
			poi_image.setImageResource(ConstantFunction
					.getSectionItem(strName));
		}

	}
	/**
	 * Sets both sides each time, so the highlight can move back and forth between tabs; any
	 * position other than 0 or 1 leaves opacity as it was.
	 */
	public void setGUI(int position){
		if (position == 0) {
			pois_text.setAlpha(0.5f);
			poi_image.setAlpha(0.5f);
			
			guides_text.setAlpha(1.0f);
			guide_image.setAlpha(1.0f);

		} else if (position == 1) {
			guides_text.setAlpha(0.5f);
			guide_image.setAlpha(0.5f);
			pois_text.setAlpha(1.0f);
			poi_image.setAlpha(1.0f);
		}
		
	}
	/**
	 * A count of 1 hides the places tab and divider. A later larger count does not show them
	 * again, and before binding the null checks make this a no-op apart from storing the count.
	 */
	public void setTabCount(int tabCount){
		this.tabCount=tabCount;
		if(tabCount==1){
			if(pois_container!=null){
				pois_container.setVisibility(View.GONE);
			}
			if(divider!=null){
				divider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Declared separately from SectionTabView's listener, so a host must implement this type to
	 * receive these taps.
	 */
	public interface SectionTabClickListener { void tabClicked(int position); }
}
