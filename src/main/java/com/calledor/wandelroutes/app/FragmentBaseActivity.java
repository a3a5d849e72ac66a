/*
 * Gives the fragment screens the shared header by calling BaseActivity.setUpHeader from onCreate,
 * after the superclass has built the window.
 */
package com.calledor.wandelroutes.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * BaseActivity for the screens that hold support fragments: the same shared header in the action
 * bar.
 */
public class FragmentBaseActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.setUpHeader(this);
    }
}
