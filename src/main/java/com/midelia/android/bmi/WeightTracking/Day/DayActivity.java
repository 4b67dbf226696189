/*
 * Hosts one DayFragment under a toolbar and hands it the day item id and new-item flag that
 * newIntent packs into the launching intent, which createFragment reads back with the same keys.
 */
package com.midelia.android.bmi.WeightTracking.Day;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.midelia.android.bmi.R;
import com.midelia.android.bmi.SingleFragmentActivity;

public class DayActivity extends SingleFragmentActivity {

    private static final String EXTRA_IS_NEW = "com.midelia.android.keto.day_item_is_new";
    private static final String EXTRA_UUID = "com.midelia.android.keto.day_item_uuid";
    private Toolbar mToolbar;

    /**
     * Callers should start this activity with the returned intent so that both extras are present.
     */
    public static Intent newIntent(Context packageContext, String dayItemId, boolean isNew){
        Intent intent = new Intent(packageContext, DayActivity.class);
        intent.putExtra(EXTRA_UUID, dayItemId);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_with_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar from the layout becomes the action bar.
        setSupportActionBar(mToolbar);
    }

    @Override
    protected Fragment createFragment() {
        // If the intent lacks these extras, the id passed is null and isNew is false.
        return DayFragment.newInstance(getIntent().getStringExtra(EXTRA_UUID), getIntent().getBooleanExtra(EXTRA_IS_NEW, false));
    }

}
