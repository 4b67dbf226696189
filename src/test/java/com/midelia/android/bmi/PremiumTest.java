/*
 * Tests the premium purchase and the ads around it, starting each test from a stored profile with
 * the first-time flag off. The purchase flow is followed only up to the request BuyAllActivity
 * starts with code 10001. Tests hand that request a cancelled or paid answer through
 * receiveResult, then check the premium flag, the error dialog and whether the screen closes. A
 * stored premium flag is checked to hide the banners, drop the upgrade offer and skip the purchase
 * request.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.midelia.android.bmi.BuyAll.BuyAllActivity;
import com.midelia.android.bmi.IAP.IabHelper;
import com.midelia.android.bmi.Models.SettingStore.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Premium (job 11) and the ads around it (job 12). */
public class PremiumTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storedProfile() {
        SettingPreferences.setPrefIsFistTime(context, false);
        SettingPreferences.setPrefUserAge(context, 30);
        SettingPreferences.setPrefUserHeight(context, 70);
        SettingPreferences.setPrefUserWeight(context, 160);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the button is enabled, clicks it and returns the request that was started for a
     * result, failing unless its code is 10001; callers answer that same intent through
     * receiveResult.
     */
    private static ShadowActivity.IntentForResult clickBuy(Activity buy) {
        View button = buy.findViewById(R.id.fragment_buy_all_button);
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(10001, asked.requestCode);
        return asked;
    }

    @Test
    public void weightAdOffersUpgradeWhosePurchaseCancelledShowsError() throws Exception {
        Activity main = launch(MainActivity.class, MainActivity.newIntent(context));
        // Entering a weight on the BMI screen shows the upgrade offer to a free user.
        typeDone(main.getWindow().getDecorView(), R.id.fragment_weight_lb_edit_text, "150");

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(context.getString(R.string.dialog_pro_title), dialogText(offer, R.id.alertTitle));
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The offer's positive button starts BuyAllActivity from main, which follow returns.
        Activity buy = follow(main);
        assertTrue(buy instanceof BuyAllActivity);
        assertEquals(context.getString(R.string.buy_all_title), buy.getTitle().toString());

        ShadowActivity.IntentForResult asked = clickBuy(buy);
        // A cancelled answer carries no data intent, as when the user backs out of the purchase.
        Shadows.shadowOf(buy).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle();

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // After a failure the error dialog shows, premium stays off, and the screen stays open
        // with its button enabled for another try.
        assertTrue(dialogText(error, android.R.id.message).startsWith("Error purchasing:"));
        assertFalse(SettingPreferences.getPrefIapPremium(context));
        assertFalse(buy.isFinishing());
        assertTrue(buy.findViewById(R.id.fragment_buy_all_button).isEnabled());
    }

    @Test
    public void paidAnswerStoresPremiumAndCloses() {
        Activity buy = launch(BuyAllActivity.class, BuyAllActivity.newIntent(context));
        ShadowActivity.IntentForResult asked = clickBuy(buy);
        Shadows.shadowOf(buy).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "com.midelia.android.bmi.premium"));
        idle();

        assertTrue(SettingPreferences.getPrefIapPremium(context));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void storedPremiumHidesBannersAndOffersNoUpgrade() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(context)).setup();
        idle();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_bmr_button).performClick();
        idle();
        // For a free user both the BMR and the BMI banners are visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_bmr_ad_view).getVisibility());
        main.findViewById(R.id.main_bmi_button).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_bmi_ad_view).getVisibility());

        SettingPreferences.setPrefIapPremium(context, true);
        // Pausing and resuming makes the screen reread the premium flag without a relaunch.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.fragment_bmi_ad_view).getVisibility());
        typeDone(main.getWindow().getDecorView(), R.id.fragment_weight_lb_edit_text, "150");
        // No dialog has been shown in this test, so a null latest dialog means the weight entry
        // offered no upgrade.
        assertNull(ShadowDialog.getLatestDialog());

        // The upgrade screen of a premium user asks for no purchase.
        Activity buy = launch(BuyAllActivity.class, BuyAllActivity.newIntent(context));
        buy.findViewById(R.id.fragment_buy_all_button).performClick();
        idle();
        // A premium user's buy tap starts no purchase request.
        assertNull(Shadows.shadowOf(buy).getNextStartedActivityForResult());
    }
}
