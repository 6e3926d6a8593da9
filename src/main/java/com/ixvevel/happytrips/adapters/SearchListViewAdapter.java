/*
 * Turns each GuideDetailModel of the suggestion list into a single-line text row built in code.
 * Row positions equal list indexes, and the list's item click relies on that.
 */
package com.ixvevel.happytrips.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevel.happytrips.models.GuideDetailModel;

import java.util.ArrayList;

/**
 * Rows of the search suggestion list: the title of each matching place, guide or article.
 */
public class SearchListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<GuideDetailModel> mList;

    public SearchListViewAdapter(Context context, ArrayList<GuideDetailModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always TextViews made below, so the cast holds, and styling is applied
        // only when a row is new.
        TextView row = (TextView) convertView;
        if (row == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            row = new TextView(mContext);
            // Vertical padding is three quarters of 16 dp, for example 24 px of 32 on a
            // 2.0-density screen.
            row.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.parseColor("#222222"));
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
        }
        GuideDetailModel model = mList.get(position);
        String title = model.getTitle();
        // A place's title may be only on its first card.
        if (TextUtils.isEmpty(title) && model.getCards() != null && model.getCards().size() > 0) {
            title = model.getCards().get(0).getTitle();
        }
        row.setText(title);
        return row;
    }
}
