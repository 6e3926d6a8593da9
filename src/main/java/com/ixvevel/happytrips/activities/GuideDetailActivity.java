package com.ixvevel.happytrips.activities;

import com.ixvevel.happytrips.activity.BaseActivity;

/**
 * Activity listed in the manifest; nothing in the program opens it.
 */
public class GuideDetailActivity extends BaseActivity {
}
