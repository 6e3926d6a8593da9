/*
 * Builds each climate period's page in code: a vertical layout with a bold name over HTML-rendered
 * text. The page is added to the pager's container, and the same view is returned as the page's
 * key. destroyItem and isViewFromObject rely on that identity, so a page's view and its key must
 * stay one object.
 */
package com.ixvevel.happytrips.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.happytrips.models.ClimateModel;

import java.util.ArrayList;

/**
 * One page per climate period for the climate screen's pager: the period's name as a heading over
 * its text, in white for the screen's green background.
 */
public class ClimateOverviewAdapter extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<ClimateModel.Periods> overviewList;

    public ClimateOverviewAdapter(Context context, ArrayList<ClimateModel.Periods> overviewList) {
        this.mContext = context;
        this.overviewList = overviewList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception.
        return overviewList == null ? 0 : overviewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ClimateModel.Periods periods = overviewList.get(position);
        // 16 dp is converted to pixels for the screen's density. On a 2.0-density screen this is
        // 32 px, and the content text gets half of it, 16 px, above it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mContext.getResources().getDisplayMetrics());

        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(padding, 0, padding, 0);

        TextView name = new TextView(mContext);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setTypeface(null, Typeface.BOLD);
        name.setGravity(Gravity.CENTER);
        name.setText(periods.getName());
        page.addView(name);

        TextView content = new TextView(mContext);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding / 2, 0, 0);
        // The period's content is HTML, so its tags are rendered rather than shown as text.
        content.setText(Html.fromHtml(periods.getContent()));
        page.addView(content);

        // The page must be added to the container here, because the pager only receives the
        // returned key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
