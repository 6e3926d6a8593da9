// Replacement for the outside feed library: base of the app's models (serializable, for Serializer); the view type picks the row of a mixed list: 0 unless a model answers otherwise.
package com.library.basemodels;

import com.library.models.IModel;

import java.io.Serializable;

public class BusinessObject implements IModel, Serializable {

    private static final long serialVersionUID = 1L;

    public int getViewType() {
        return 0;
    }
}
