/*
 * Runs the onboarding pager: seven pages in a fixed order, each a fresh fragment built by the
 * adapter, with a circle indicator bound to the pager. When the user lands on the last page while
 * the stored weight is still 0 or no gender is stored, a dialog says so, but the page is not
 * blocked. Back steps to the previous page and only leaves the activity from the first page.
 */
package com.midelia.android.bmi.Introduction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import me.relex.circleindicator.CircleIndicator;

public class IntroductionActivity extends AppCompatActivity{

    private static final String TAG = "IntroductionActivity";
    /**
     * Passed to the adapter as its page count. getItem has cases for positions 0 to 6, so this
     * value must stay in step with that switch.
     */
    private static final int NUM_PAGES = 7;

    private ViewPager mViewPager;

    private CircleIndicator mIndicator;

    private MyPagerAdapter mMyPagerAdapter;

    public static Intent newIntent(Context packageContext){
        return new Intent(packageContext,IntroductionActivity.class);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        mViewPager = (ViewPager)findViewById(R.id.activity_intro_view_pager);
        mIndicator = (CircleIndicator)findViewById(R.id.activity_intro_indicator);
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),NUM_PAGES);
        mViewPager.setAdapter(mMyPagerAdapter);
        mIndicator.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Position 6 is the final page. A weight of 0 counts as not yet entered, and a
                // missing gender reads as null. Either case shows the reminder every time the page
                // is selected, not just the first time.
                if (position == 6 && (SettingPreferences.getPrefUserWeight(IntroductionActivity.this)==0 ||
                        SettingPreferences.getPrefUserGender(IntroductionActivity.this)==null)){
                    AlertDialog dialog = new AlertDialog.Builder(IntroductionActivity.this)
                            .setTitle(R.string.dialog_title)
                            .setMessage(R.string.intro_final_dialog_message)
                            .setPositiveButton(R.string.dialog_got_it, null)
                            .create();
                    // Colours are applied in the show listener because getButton returns the
                    // dialog's buttons only after the dialog has been shown.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // Tint all dialog buttons with the accent color
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onBackPressed() {
        // On the first page, back behaves as usual and closes the activity. On any other page it
        // animates one page back, so back never skips pages.
        if (mViewPager.getCurrentItem()==0){
            super.onBackPressed();
        }
        else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1,true);
        }
    }

    /**
     * Builds a new fragment for each position it is asked for. FragmentStatePagerAdapter can
     * destroy off-screen pages and call getItem again, so a page may be rebuilt from scratch.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter{

        private int mNumPages;

        public MyPagerAdapter(FragmentManager fm, int numPages) {
            super(fm);
            mNumPages = numPages;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position){
                case 0: fragment = FirstDetailFragment.newInstance();
                break;
                case 1: fragment = GenderDetailFragment.newInstance();
                    break;
                case 2: fragment = AgeDetailFragment.newInstance();
                    break;
                case 3: fragment = HeightDetailFragment.newInstance();
                    break;
                case 4: fragment = WeightDetailFragment.newInstance();
                    break;
                case 5: fragment = ActivityLevelDetailFragment.newInstance();
                    break;
                case 6: fragment = FinalDetailFragment.newInstance();
                    break;
                // Any position past 6 also gets the final page, though getCount keeps positions
                // below mNumPages.
                default: fragment = FinalDetailFragment.newInstance();
                    break;
            }
            return fragment;
        }


        @Override
        public int getCount() {
            return mNumPages;
        }
    }
}
