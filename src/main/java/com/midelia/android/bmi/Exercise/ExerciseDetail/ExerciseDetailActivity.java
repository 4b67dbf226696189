/*
 * Hosts the exercise detail screen. A caller builds an Intent with newIntent that carries an
 * integer location. createFragment reads that location back to build the detail fragment, and
 * onCreate installs the layout's toolbar as the action bar.
 */
package com.midelia.android.bmi.Exercise.ExerciseDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.midelia.android.bmi.R;
import com.midelia.android.bmi.SingleFragmentActivity;

public class ExerciseDetailActivity extends SingleFragmentActivity {
    /**
     * Extra key that newIntent writes the location under and createFragment reads it from.
     */
    private static final String EXTRA_LOC = "com.midelia.android.bmi.exe_loc";

    private Toolbar mToolbar;

    public static Intent newIntent(Context packageContext, int loc) {
        Intent intent = new Intent(packageContext, ExerciseDetailActivity.class);
        intent.putExtra(EXTRA_LOC, loc);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // A missing extra yields 0, which the detail fragment treats as the first exercise.
        return ExerciseDetailFragment.newInstance(getIntent().getIntExtra(EXTRA_LOC, 0));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_with_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }
}
