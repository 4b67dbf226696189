/*
 * Hosts the premium purchase screen as a single-fragment activity with a toolbar. It relays each
 * activity result to that fragment over the default EventBus as a PurchaseEvent, because the
 * fragment holds the billing helper that must see the result of the purchase flow it launched.
 */
package com.midelia.android.bmi.BuyAll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.midelia.android.bmi.R;
import com.midelia.android.bmi.SingleFragmentActivity;

import org.greenrobot.eventbus.EventBus;

public class BuyAllActivity extends SingleFragmentActivity {

    private static final String TAG = "BuyAllActivity";

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, BuyAllActivity.class);
    }

    /**
     * The result is not handled here. The post is not sticky, so the event reaches the fragment
     * only while it is registered with EventBus; a fragment that has passed onStop misses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Forward the result to the fragment, which owns the billing helper
        EventBus.getDefault().post(new PurchaseEvent(requestCode, resultCode, data));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_with_toolbar;
    }

    @Override
    protected Fragment createFragment() {
        return BuyAllFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set a Toolbar to replace the ActionBar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout from getLayoutResId must contain a view with id toolbar; it then serves as
        // the action bar that shows the title the fragment sets.
        setSupportActionBar(toolbar);
    }

}
