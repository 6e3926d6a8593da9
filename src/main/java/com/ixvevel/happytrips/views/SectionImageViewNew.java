/*
 * Shows the story text as HTML in a collapsible text view inside a list row, passing 3 as its
 * maximum collapsed line count. The row is inflated once and reused through a holder kept in the
 * view's tag. Its expanded or collapsed state lives in a sparse boolean array owned by this
 * instance.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

public class SectionImageViewNew extends BaseView implements View.OnClickListener, OnMultiListGetViewCalledListner {

    /**
     * Shared by every row this instance binds, and only ever used under key 0, so a reused row
     * shows the same expanded or collapsed state.
     */
    private final SparseBooleanArray mCollapsedStatus;
    private String thumb = "";
    private String storyText = "";

    public SectionImageViewNew(Context c, String thumb, String storyText) {
        super(c);
        this.thumb = thumb;
        this.storyText = storyText;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public View onGetViewCalled(View convertView, ViewGroup parent, Object data, Boolean isStar) {
        View view = convertView;
        SectionImageViewNew.ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.section_image_view_new, parent, false);
            // Padding is applied only on inflation; a recycled view keeps the padding it already
            // has.
            view.setPadding(0, ConstantFunction.getTopMargin(mContext), 0, 0);
            holder = new SectionImageViewNew.ViewHolder();
            holder.expandableTextView = (CollapseableTextViewNew) view.findViewById(R.id.expand_text_view);
            holder.section_image_container = (LinearLayout) view.findViewById(R.id.section_image_container);
            view.setTag(holder);
        } else
            holder = (SectionImageViewNew.ViewHolder) view.getTag();
        // Set on every bind, not only on inflation, so a recycled view gets the same limit.
        holder.expandableTextView.setmMaxCollapsedLines(3);
        // With empty story text, the container's visibility and the text are left as the layout or
        // a previous bind left them.
        if (!TextUtils.isEmpty(storyText)) {
            holder.section_image_container.setVisibility(View.VISIBLE);
            holder.expandableTextView.setText(Html.fromHtml(storyText), mCollapsedStatus, 0);
        }
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Caches the two child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        CollapseableTextViewNew expandableTextView;
        LinearLayout section_image_container;
    }

}
