// Stand-in for the offline map SDK's annotation view: the View drawn for an annotation.
package com.skobbler.ngx.map;

import android.view.View;

public class SKAnnotationView {

    View view;

    public void setView(View view) {
        this.view = view;
    }
}
