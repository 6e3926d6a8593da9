/*
 * Binds the single UserCommentModel given to the constructor into a review_list row for a
 * multi-list, ignoring the item object the list passes in. The date, rating and comment views are
 * hidden first because rows are recycled. The name, date and comment are then shown as the model
 * allows, and a row without comment text is hidden entirely.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces;
import com.ixvevel.happytrips.models.UserCommentModel;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfflineCommentView extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner {

    private UserCommentModel commentModel;
    /**
     * Offset in milliseconds, five and a half hours, subtracted from each comment time before
     * formatting.
     */
    private long IST = 19800000;

    public OfflineCommentView(Context context, UserCommentModel commentModel) {
        super(context);
        this.commentModel = commentModel;
    }

    @Override
    public View onGetViewCalled(View view, ViewGroup viewGroup, Object o, Boolean b) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.review_list, viewGroup, false);
        }
        TextView rating = (TextView) view.findViewById(R.id.rating);
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView comment = (TextView) view.findViewById(R.id.comment);
        TextView expanded_comment = (TextView) view.findViewById(R.id.expanded_comment);
        date.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
        expanded_comment.setVisibility(View.GONE);
        rating.setVisibility(View.GONE);
        // With a null model, the row keeps whatever name the recycled view had and only the resets
        // above apply.
        if (commentModel != null) {
            if (!TextUtils.isEmpty(commentModel.getUsername())) {
                user_name.setText(commentModel.getUsername());
            } else
                user_name.setText("Anonymous User");
            user_name.setVisibility(View.VISIBLE);
            // A time of -1 skips the date. Otherwise the date view is made visible, while its text
            // is formatted only when Utils.getDownloadStatus is true. For example, a time of
            // 19800000 becomes new Date(0), formatted in the device's default time zone.
            if(commentModel.getCommentTime() != -1){
                if(Utils.getDownloadStatus(mContext)){
                    try {
                        Date netDate  = new Date(commentModel.getCommentTime() - IST);
                        String consistentDate = new SimpleDateFormat("dd MMM  y hh:mm aa").format(netDate);
                        date.setText(consistentDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                date.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(commentModel.getCommentText())) {
                expanded_comment.setText(commentModel.getCommentText());
                expanded_comment.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
            }
        }
        // Clearing the listener leaves recycled rows without any earlier tap handler.
        view.setOnClickListener(null);
        return view;
    }
}
