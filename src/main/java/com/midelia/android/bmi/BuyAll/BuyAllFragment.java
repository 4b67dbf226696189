/*
 * Shows the premium upgrade offer and drives in-app billing through IabHelper. When the stored
 * premium flag is off, the view starts disabled, sets up the helper, registers a receiver for
 * purchase updates and queries inventory. The inventory callback re-enables the UI, then either
 * records premium and closes the activity or shows the price. The buy button launches the purchase
 * flow, whose result comes back from the host activity as a PurchaseEvent and is handed to the
 * helper, which then calls the purchase listener. onDestroy sets mIabHelper to null, and the
 * setup, inventory and purchase listeners stop early once it is null.
 */
package com.midelia.android.bmi.BuyAll;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelia.android.bmi.IAP.IabBroadcastReceiver;
import com.midelia.android.bmi.IAP.IabHelper;
import com.midelia.android.bmi.IAP.IabResult;
import com.midelia.android.bmi.IAP.Inventory;
import com.midelia.android.bmi.IAP.Purchase;
import com.midelia.android.bmi.IAP.SkuDetails;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;
import com.midelia.android.bmi.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyAllFragment extends Fragment implements IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "BuyAllFragment";

    // Product id of the premium upgrade
    private static final String SKU_PREMIUM = "com.midelia.android.bmi.premium";

    /**
     * Created in onCreateView only when the premium flag is off, and reset to null in onDestroy;
     * the null checks in the listeners depend on that reset.
     */
    private IabHelper mIabHelper;

    // Used to listen to broadcasts about updated purchase data
    private IabBroadcastReceiver mIabBroadcastReceiver;

    // A unique request code to use when we launch the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Views from fragment_buy_all, switched together by enableUI and disableUI.
     */
    private Button mBuyAllButton;
    private TextView mDetailTextView;
    private TextView mInfoTextView;
    private ProgressBar mProgressBar;

    public static BuyAllFragment newInstance() {
        return new BuyAllFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.buy_all_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_all, container, false);
        mBuyAllButton = (Button) view.findViewById(R.id.fragment_buy_all_button);
        mBuyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored flag is read again on every click, so once premium is recorded the
                // button does nothing.
                if (!SettingPreferences.getPrefIapPremium(getActivity())) {
                    Log.d(TAG, "Purchase clicked");
                    try {
                        // The helper is given the activity, so the outcome arrives in
                        // BuyAllActivity.onActivityResult, then onPurchaseEvent, and finally
                        // mPurchaseFinishedListener.
                        mIabHelper.launchPurchaseFlow(getActivity(),
                                SKU_PREMIUM, RC_REQUEST,
                                mPurchaseFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Thrown while another helper operation, such as the inventory query, is
                        // still running; the UI is re-enabled so the user can tap again later.
                        enableUI();
                        showMessage("Something went wrong. Please try again");
                        e.printStackTrace();
                    }
                }
            }
        });
        mInfoTextView = (TextView) view.findViewById(R.id.fragment_buy_all_info_text_view);
        mDetailTextView = (TextView) view.findViewById(R.id.fragment_buy_all_detail_text_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_buy_all_progress_bar);

        // Premium is not owned yet: build the helper and wait for billing. In the else branch no
        // helper is created, the info text and spinner are hidden, and the button stays enabled
        // but its click does nothing.
        if (!SettingPreferences.getPrefIapPremium(getActivity())) {
            // Button disabled and spinner shown until the inventory query finishes or fails.
            disableUI();

            Log.d(TAG, "Creating IAB helper.");
            mIabHelper = new IabHelper(getActivity(),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApkLqiZkYa9RtLYLFU/e08Ci7CNnpC+0nh9PXDmP5qergEUMG/vzoOAU+/qtEg40K2Cakxoj/aLTFwbERbd938dild6kc6IHGP+P5gX+blhVO+2MSNzRsqlmTlKkDWRROwpmLhop1gXkDKXED9I8FyLbCBhhLLMElkDO1rnzSRI88PTFvx/NUHSDSqVTvGyfr/OWsig+GpjqDHPJ52PR1rBF6J8QhdLwy8UCYDX7OOd/Z9MO2tEK2HNWU7PRhlFK83pUN7BTqcpY204YTGHPhC+eAC+TheRFoxbBS0DdYEnuPalXw2VQmKS3PpMgIMFp/zVWzDnJKMQdyaD4u0QogOwIDAQAB");

            mIabHelper.enableDebugLogging(true);

            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // On failure the message is shown, but execution still goes on to the disposal
                    // check, the receiver registration and the inventory query below.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        showMessage(result.getMessage());
                        Log.d(TAG, "Problem setting up In-app Billing: " + result.getMessage());
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper == null) return;

                    // Dynamically register for broadcast messages about updated purchases.
                    // The receiver must be registered after IabHelper is setup, but before
                    // the first inventory query.
                    mIabBroadcastReceiver = new IabBroadcastReceiver(BuyAllFragment.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered on the activity; onDestroy unregisters it from the activity.
                    getActivity().registerReceiver(mIabBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    List<String> additionalSkuList = new ArrayList<String>();
                    // Listing the premium SKU makes the result carry its SkuDetails, which holds
                    // the price, as well as any owned purchase.
                    additionalSkuList.add(SKU_PREMIUM);
                    try {
                        // true requests SKU details for the listed items; null passes no
                        // subscription SKUs.
                        mIabHelper.queryInventoryAsync(true, additionalSkuList, null, mQueryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        showMessage("Something went wrong. Please try again");
                        enableUI();
                    }
                }
            });
        } else {
            mInfoTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so a PurchaseEvent posted while the fragment
        // is stopped is dropped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Receives the activity result forwarded by the hosting activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(PurchaseEvent event) {
        Log.d(TAG, "onPurchaseEvent(" + event.mRequestCode + "," + event.mResultCode + "," + event.mData);

        // Pass on the activity result to the helper for handling
        if (event.mRequestCode == RC_REQUEST && mIabHelper != null) {
            // handleActivityResult returns true when it recognises the result, after it has
            // invoked mPurchaseFinishedListener.
            if (mIabHelper.handleActivityResult(event.mRequestCode, event.mResultCode, event.mData)) {
                Log.d(TAG, "onPurchaseEvent handled by IABUtil.");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mIabHelper != null) {
            // disposeWhenFinished waits for any running async operation. Nulling the field makes
            // pending listeners return early instead of touching the fragment.
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }

        // Non-null only if setup reached the point where the receiver was created and registered.
        if (mIabBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mIabBroadcastReceiver);
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d(TAG, "Query inventory finished.");

            // Runs before the null check, so the spinner is cleared even when the helper was
            // disposed or the query failed.
            enableUI();    // So user can buy one

            if (mIabHelper == null) return;
            if (result.isFailure()) {
                showMessage("Something went wrong. Please try again");
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                Purchase allFanPurchase = inv.getPurchase(SKU_PREMIUM);
                // A non-null purchase means the account already owns premium; the flag is stored
                // and the screen closes without offering the upgrade.
                if (allFanPurchase != null) {
                    Log.d(TAG, allFanPurchase.toString());
                    SettingPreferences.setPrefIapPremium(getActivity(), true);
                    getActivity().finish();
                } else {
                    // Not owned: the price from the SKU details is put into the iap_price format
                    // string. If the details are missing, the info text keeps the text from the
                    // layout.
                    SkuDetails alldFanSKUDetails = inv.getSkuDetails(SKU_PREMIUM);

                    if (alldFanSKUDetails != null) {
                        Log.d(TAG, "hello: " + alldFanSKUDetails.getTitle() +
                                alldFanSKUDetails.getDescription() +
                                alldFanSKUDetails.getPrice() +
                                alldFanSKUDetails.getType() +
                                alldFanSKUDetails.getSku());
                        String priceString = String.format(getResources().getString(R.string.iap_price), alldFanSKUDetails.getPrice());
                        mInfoTextView.setText(priceString);
                    }
                }
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                    // if we were disposed of in the meantime, quit.
                    if (mIabHelper == null) return;

                    // Any failure result re-enables the button so the purchase can be retried.
                    if (result.isFailure()) {
                        enableUI();    // So user can buy one
                        showMessage("Error purchasing: " + result.getMessage());
                        return;
                    } else {
                        Log.d(TAG, "Purchase successful.");     // If it gets this far, you did successfully purchase it
                        // Only the premium SKU is acted on; a successful purchase of any other SKU
                        // changes nothing here.
                        if (purchase.getSku().equals(SKU_PREMIUM)) {
                            Log.d(TAG, "Purchase: " + purchase.getSku());
                            showMessage("Thank you for upgrading to premium");
                            // Saved before finish(), so the click check and later visits to this
                            // screen treat premium as owned.
                            SettingPreferences.setPrefIapPremium(getActivity(), true);
                            enableUI();
                            getActivity().finish();
                        }
                    }
                }
            };

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // Re-queries with the same listener, so an update showing premium as owned closes the
            // activity just as the first query would.
            mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another operation is running, this refresh is skipped and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of disableUI; it also shows the info text, which holds the price once inventory
     * has loaded.
     */
    private void enableUI() {
        mInfoTextView.setVisibility(View.VISIBLE);

        mBuyAllButton.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

    private void disableUI() {
        mBuyAllButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mInfoTextView.setVisibility(View.GONE);
    }

    /**
     * Each call builds and shows a new dialog whose only button is a neutral dismiss button.
     */
    private void showMessage(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.iap_dialog_title)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_got_it, null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Colours are set in onShow because the dialog's buttons exist only once it is
                // shown; this is why the dialog variable is final and captured here.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        dialog.show();
    }
}
