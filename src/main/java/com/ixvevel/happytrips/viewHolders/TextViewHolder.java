/*
 * Holds a single title text view, found by id once when the row view is wrapped.
 */
package com.ixvevel.happytrips.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.ixvevel.wayanad_guide.R;

public class TextViewHolder extends BaseViewHolder

{
    public TextView title;    

    public TextViewHolder(View v)
    {
        super(v);
        title = (TextView) v.findViewById(R.id.title);        

    }

}
