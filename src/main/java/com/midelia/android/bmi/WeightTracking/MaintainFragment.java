/*
 * Shows the stored day entries as a list, newest first, and lets the user add a day, open one, or
 * swipe one away. Every change goes through the shared DayStore, and updateUI then fetches the
 * list again. updateUI rebinds the adapter and switches between the list and the empty-state
 * scroll view. New entries are prefilled from the user's saved profile in SettingPreferences and
 * then edited in DayActivity. Each row's text colour comes from the entry's BMI band, and its icon
 * from isDayComplete. Users who are not premium get a banner, an interstitial and an upgrade
 * dialog, and adding is capped for them.
 */
package com.midelia.android.bmi.WeightTracking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.midelia.android.bmi.BuyAll.BuyAllActivity;
import com.midelia.android.bmi.Models.Calories.CalorieFunction;
import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.DayStore;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;
import com.midelia.android.bmi.WeightTracking.Day.DayActivity;
import com.midelia.android.bmi.WeightTracking.Day.DayFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.DateFormat;
import java.util.List;

public class MaintainFragment extends Fragment {
    private static final String TAG = "MaintainFragment";

    /**
     * onActivityResult uses these request codes to tell the two DayActivity flows apart: a new
     * entry refreshes the list only when it was saved, while an opened day always refreshes it.
     */
    private static final int REQUEST_NEW_ITEM = 1;
    private static final int REQUEST_OPEN_DAY = 2;

    AdView mAdView;
    InterstitialAd mInterstitialAd;

    private RecyclerView mRecyclerView;
    private ScrollView mScrollView;

    private MyAdapter mMyAdapter;
    /**
     * Holds the list last fetched by updateUI, and after each updateUI the adapter holds the same
     * reference; the swipe handler removes the deleted entry from it directly.
     */
    private List<DayItem> mMaintainItems;

    public static MaintainFragment newInstance() {
        return new MaintainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu, and with it the add action that
        // onOptionsItemSelected handles, would not be shown.
        setHasOptionsMenu(true);

        // Ads are set up only for non-premium users, so mInterstitialAd stays null when the user
        // is premium at creation time; requestNewInterstitial dereferences it and is only reached
        // from these non-premium paths.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        }
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // When the user closes the interstitial, a new one is requested at once so the next
            // show has one ready, and then the upgrade dialog is offered.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                    // Upgrade is required
                    askForUpgrade();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "mInterstitialAd loaded");
                }
            });
            requestNewInterstitial();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maintain, container, false);
        getActivity().setTitle(R.string.maintain_title);

        // Admob ads
        mAdView = (AdView) v.findViewById(R.id.fragment_maintain_ad_view);
        // The banner starts hidden and is made visible only by the listener once an ad has loaded,
        // so no empty ad space is shown to premium users or before loading.
        mAdView.setVisibility(View.GONE);
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Premium status and the activity are checked again because this callback can
                    // arrive after the fragment is detached or after a purchase made while the ad
                    // was loading.
                    if (getActivity() != null && !SettingPreferences.getPrefIapPremium(getActivity().getApplicationContext()) && mAdView != null)
                        mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);
        }

        mScrollView = (ScrollView) v.findViewById(R.id.fragment_maintain_scroll_view);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_maintain_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .color(getResources().getColor(R.color.grey_color))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_right_margin, R.dimen.divider_right_margin)
                .build());
        // The first updateUI call must come after the RecyclerView is found and given its layout
        // manager, because on the first call it creates the adapter and attaches it to that view.
        updateUI();
        // A drag-flag value of 0 together with onMove returning false disables reordering, so only
        // horizontal swipes act, and either direction deletes the row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                MyAdapter.ItemHolder itemHolder = (MyAdapter.ItemHolder) viewHolder;
                // The entry is removed from the persistent store first and then from the local
                // list, the removal is animated at its display position, and updateUI then fetches
                // a fresh list, which also shows the empty state when the last row goes.
                DayStore.getInstance(getActivity()).removeDayItem(itemHolder.mDayItem);
                mMaintainItems.remove(itemHolder.mDayItem);
                mMyAdapter.notifyItemRemoved(itemHolder.getAdapterPosition());
                updateUI();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Every time the view is built, 2 is written through setPrefRecentVc.
        SettingPreferences.setPrefRecentVc(getActivity(), 2);

        return v;
    }

    /**
     * Reloads the day list from DayStore and is the single refresh point used after creating the
     * view, after a swipe and after DayActivity returns.
     */
    private void updateUI() {
        // Get fresh day item from dayStore
        mMaintainItems = DayStore.getInstance(getActivity()).getDayList();
        // The adapter is created only once; later calls swap in the new list and redraw
        // everything, so the RecyclerView keeps the same adapter instance.
        if (mMyAdapter == null) {
            mMyAdapter = new MyAdapter(mMaintainItems);
            mRecyclerView.setAdapter(mMyAdapter);
        } else {
            mMyAdapter.setMaintainItems(mMaintainItems);
            mMyAdapter.notifyDataSetChanged();
            // A rebuilt view gets the kept adapter.
            if (mRecyclerView.getAdapter() != mMyAdapter) mRecyclerView.setAdapter(mMyAdapter);
        }
        // View for empty state
        if (mMaintainItems.size() > 0) {
            mScrollView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_maintain, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialog for swipe instruction to delete
        if (mMaintainItems.size() == 1) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.maintain_swipe_to_delete_title)
                    .setMessage(R.string.maintain_swipe_to_delete_message)
                    .setPositiveButton(R.string.dialog_got_it, null)
                    .create();
            // Show colors
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shownDialog) {
                    // All three dialog buttons are tinted with the accent colour, although this
                    // dialog only sets a positive button.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            });
            dialog.show();
        }
        // Remove Ad if purchased
        if (SettingPreferences.getPrefIapPremium(getActivity()) && mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_fragment_maintain_add:
                addAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Either shows the upgrade dialog or creates a new day entry from the user's saved profile,
     * stores it and opens it in DayActivity for editing.
     */
    private void addAction() {
        Log.d(TAG, "Add Action");
        // If pro is required
        if (!SettingPreferences.getPrefIapPremium(getActivity()) && DayStore.getInstance(getActivity()).getDayList().size() > 2) {
            askForUpgrade();
        } else {
            DayItem dayItem = new DayItem();
            dayItem.setDayType("maintain");

            // Init weight
            dayItem.setDayWeightUnit(SettingPreferences.getPrefUserWeightUnit(getActivity()));
            // The weight is stored in the unit named by the sync preference and is converted to
            // the display unit when the two differ. For example, 154 stored in lbs with display
            // unit Kg becomes 154 * 0.453592 = 69.85 Kg.
            if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg")) {
                if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("Kg")) {
                    dayItem.setDayWeight(SettingPreferences.getPrefUserWeight(getActivity()));
                } else {
                    // Convert it from Lbs
                    dayItem.setDayWeight((float) (SettingPreferences.getPrefUserWeight(getActivity()) * 0.453592));
                }
            } else {
                if (SettingPreferences.getPrefUserWeightUnitSync(getActivity()).equals("lbs")) {
                    dayItem.setDayWeight(SettingPreferences.getPrefUserWeight(getActivity()));
                } else {
                    // Convert it from Kg
                    dayItem.setDayWeight((float) (SettingPreferences.getPrefUserWeight(getActivity()) * 2.20462));
                }
            }
            // Init height
            dayItem.setmDayHeightUnit(SettingPreferences.getPrefUserHeightUnit(getActivity()));
            // Height follows the same rule as weight. For example, 70 stored in inches with
            // display unit cm becomes 70 * 2.54 = 177.8 cm, and 180 stored in cm with display unit
            // in becomes 180 * 0.393701 = 70.87 in.
            if (SettingPreferences.getPrefUserHeightUnit(getActivity()).equals("cm")) {
                if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("cm")) {
                    dayItem.setmDayHeight(SettingPreferences.getPrefUserHeight(getActivity()));
                } else {
                    // Convert it from inches
                    dayItem.setmDayHeight((float) (SettingPreferences.getPrefUserHeight(getActivity()) * 2.54));
                }
            } else {
                if (SettingPreferences.getPrefUserHeightUnitSync(getActivity()).equals("in")) {
                    dayItem.setmDayHeight(SettingPreferences.getPrefUserHeight(getActivity()));
                } else {
                    // Convert it from cm
                    dayItem.setmDayHeight((float) (SettingPreferences.getPrefUserHeight(getActivity()) * 0.393701));
                }
            }

            // Day items
            dayItem.setMdayAge(SettingPreferences.getPrefUserAge(getActivity()));
            dayItem.setMdayActivityLevel(SettingPreferences.getPrefUserActivityLevel(getActivity()));
            dayItem.setDayWaterUnit(SettingPreferences.getPrefWaterUnit(getActivity()));

            // The entry is added to DayStore before DayActivity opens, and only its id string plus
            // the flag true are passed, so DayActivity works on the stored entry.
            DayStore.getInstance(getActivity()).addDayItem(dayItem);
            Intent intent = DayActivity.newIntent(getActivity(), dayItem.getId().toString(),
                    true);
            startActivityForResult(intent, REQUEST_NEW_ITEM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + resultCode + "-1");
        // Result from add
        if (requestCode == REQUEST_NEW_ITEM) {
            // For a new entry, the list is refreshed only when the result is RESULT_OK, data is
            // present and DayFragment.isSaved reports a save.
            if (data != null && resultCode == Activity.RESULT_OK && DayFragment.isSaved(data)) {
                updateUI();
                showInterstitial();
            }
        } else if (requestCode == REQUEST_OPEN_DAY) {
            updateUI();
        }
    }

    /**
     * A day counts as complete only when its logged water reaches the amount required for its
     * weight and it has at least 20 exercise minutes. Both water values are compared in the
     * preferred water unit.
     */
    private boolean isDayComplete(DayItem dayItem) {
        boolean ret = true;
        // Calc required Water and convert it to water Preferences units
        int requiredWater = CalorieFunction.waterFromWeight(dayItem.getDayWeight(),
                dayItem.getDayWeightUnit(), SettingPreferences.getPrefWaterUnit(getActivity()));
        // Convert current day water to Preferences water units
        double waterValue;
        // Logged water is converted to the preferred unit when the units differ. For example, 2 oz
        // with preference ml gives 2 * 29.5735 = 59.15 ml, and 500 ml with preference oz gives 500
        // * 0.033814 = 16.91 oz.
        if (SettingPreferences.getPrefWaterUnit(getActivity()).equals("ml")) {
            if (dayItem.getDayWaterUnit().equals("ml")) {
                waterValue = dayItem.getDayWater();
            } else {
                waterValue = dayItem.getDayWater() * 29.5735;
            }
        } else {
            if (dayItem.getDayWaterUnit().equals("oz")) {
                waterValue = dayItem.getDayWater();
            } else {
                waterValue = dayItem.getDayWater() * 0.033814;
            }
        }
        // Water is checked first and exercise only when there is enough water; either shortfall
        // alone makes the day incomplete, and a value exactly equal to the requirement passes.
        if (waterValue < requiredWater) {
            ret = false;
        } else if (dayItem.getDayExeMin() < 20) {
            ret = false;
        }
        return ret;
    }

    /**
     * Shows nothing for premium users, so the call from the interstitial's close callback does
     * nothing once the user has upgraded. The positive button opens BuyAllActivity.
     */
    private void askForUpgrade() {
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_pro_title)
                    .setMessage(R.string.dialog_pro_message)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_go_pro_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = BuyAllActivity.newIntent(getActivity());
                            startActivity(intent);
                        }
                    })
                    .create();
            // Show colors
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shownDialog) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            });
            dialog.show();
        }
    }

    // Adapter
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the list handed in by updateUI, kept in insertion order; the rows are reversed
         * only when bound.
         */
        private List<DayItem> mMaintainItems;

        public MyAdapter(List<DayItem> maintainItems) {
            mMaintainItems = maintainItems;
        }

        public void setMaintainItems(List<DayItem> maintainItems) {
            mMaintainItems = maintainItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.list_item_day_row, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return mMaintainItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reverse the order so the newest items come first.
            int realPos = mMaintainItems.size() - 1 - position;
            ItemHolder itemHolder = (ItemHolder) holder;
            // Display position 0 maps to the last list element. For example, with 5 entries,
            // position 0 reads index 4 and position 4 reads index 0, so the newest entry appears
            // first.
            DayItem dayItem = mMaintainItems.get(realPos);
            itemHolder.bindItem(dayItem);
        }

        /**
         * Keeps the bound DayItem so both the row click and the swipe handler act on the entry
         * currently shown, not on a position.
         */
        private class ItemHolder extends RecyclerView.ViewHolder {
            private DayItem mDayItem;
            private TextView mTitleTextView;
            private TextView mDetailTextView;
            private ImageView mImageView;
            private RelativeLayout mRelativeLayout;


            public ItemHolder(View itemView) {
                super (itemView);
                mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_day_title_text_view);
                mDetailTextView = (TextView) itemView.findViewById(R.id.list_item_day_detail_text_view);
                mImageView = (ImageView) itemView.findViewById(R.id.list_item_day_image_view);
                mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.list_item_day_relative_layout);
                // Tapping a row opens the existing entry with the flag false under
                // REQUEST_OPEN_DAY, and the list is refreshed whatever the result is.
                mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = DayActivity.newIntent(getActivity(), mDayItem.getId().toString(),
                                false);
                        startActivityForResult(intent, REQUEST_OPEN_DAY);
                    }
                });
            }

            public void bindItem (DayItem dayItem) {
                mDayItem = dayItem;
                // The date is formatted in the default locale's standard date style.
                String dateString = DateFormat.getDateInstance().format(dayItem.getDate());
                mTitleTextView.setText(dateString);

                // Show Detail info based on users preferences and log units
                if (SettingPreferences.getPrefUserWeightUnit(getActivity()).equals("Kg")) {
                    if (mDayItem.getDayWeightUnit().equals("Kg")) {
                        mDetailTextView.setText(String.format("%.2f ", dayItem.getDayWeight()) + "Kg");
                    } else {
                        // A weight logged in lbs is converted for a Kg display. For example, 150
                        // lbs shows as "68.04 Kg".
                        mDetailTextView.setText(String.format("%.2f ", (dayItem.getDayWeight() * 0.453592)) + "Kg");
                    }
                } else {
                    if (mDayItem.getDayWeightUnit().equals("Kg")) {
                        // A weight logged in Kg is converted for a lbs display. For example, 68 Kg
                        // shows as 68 * 2.20462 = "149.91 lbs".
                        mDetailTextView.setText(String.format("%.2f ", (dayItem.getDayWeight() * 2.20462)) + "lbs");
                    } else {
                        mDetailTextView.setText(String.format("%.2f ", dayItem.getDayWeight()) + "lbs");
                    }
                }

                // Status color
                double currentBMI = CalorieFunction.bmiFromWeight(dayItem.getDayWeight(), dayItem.getDayWeightUnit(),
                        dayItem.getmDayHeight(), dayItem.getmDayHeightUnit());

                // The BMI is computed from the entry's own weight and height units. The bands run
                // from the outer ends inward: below 15 and above 40 are red, 15–16 matches 30–35,
                // and 16–18.5 matches 25–30. The range 18.5–25 is green, and 35–40 inclusive has
                // its own colour.
                if (currentBMI < 15) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.red_color));
                } else if (currentBMI >= 15 && currentBMI < 16) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.color_255128));
                } else if (currentBMI >= 16 && currentBMI < 18.5) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.color_255187));
                } else if (currentBMI >= 18.5 && currentBMI < 25) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.green_color));
                } else if (currentBMI >= 25 && currentBMI < 30) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.color_255187));
                } else if (currentBMI >= 30 && currentBMI < 35) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.color_255128));
                } else if (currentBMI >= 35 && currentBMI <= 40) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.color_25560));
                } else if (currentBMI > 40) {
                    mDetailTextView.setTextColor(getResources().getColor(R.color.red_color));
                }

                // Show check or arrow.
                if (isDayComplete(dayItem)) {
                    // Completeness is recomputed on every bind using the current water preference,
                    // so a change of water unit in the settings updates the icons on the next
                    // refresh.
                    mImageView.setImageResource(R.drawable.ic_check);
                } else {
                    mImageView.setImageResource(R.drawable.ic_chevron_right);
                }
            }
        }
    }
    /**
     * Builds a fresh default ad request each time, because each interstitial load needs a request
     * of its own.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The interstitial is shown only to non-premium users, and only when an ad has finished
     * loading; otherwise the call does nothing.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (!SettingPreferences.getPrefIapPremium(getActivity()) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
