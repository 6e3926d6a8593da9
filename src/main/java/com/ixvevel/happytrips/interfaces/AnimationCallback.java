package com.ixvevel.happytrips.interfaces;

import com.ixvevel.happytrips.views.ExpandableAuthorView;

/**
 * Animation hooks for an ExpandableAuthorView toggle: collapseAnim when it collapses, expandAnim
 * when it expands.
 */
public interface AnimationCallback extends ExpandableAuthorView.ExpandableAuthorStatus {

    void collapseAnim();

    void expandAnim();

    @Override
    default void isCollapsed(boolean isCollapsed) {
        if (isCollapsed) {
            collapseAnim();
        } else {
            expandAnim();
        }
    }
}
