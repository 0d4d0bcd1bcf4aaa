/*
 * Opens Menu > Remove ads and taps its button, with the store answering unpaid, then paid for the
 * ads SKU. A paid answer sets the enabled flag in prefs, hides the button, returns to the menu and
 * drops the menu's remove-ads row; an unpaid one changes none of these. A purchase already made
 * before start is found and stored by the start itself.
 */
package com.elvitec.hisnalmuslim;

import android.view.View;

import com.elvitec.hisnalmuslim.fragment.FragmentAds;
import com.elvitec.hisnalmuslim.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Menu > Remove ads, and the purchase through the billing stand-in (unpaid unless the test says paid).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest extends AppScreens {

    @Test
    public void unpaidRemovesNothingPurchaseRemovesTheOffer() throws Exception {
        start();
        open(R.string.menu_remove_ads);
        assertTrue(screen() instanceof FragmentAds);
        View button = screen().getView().findViewById(R.id.ADS_REMOVE);

        // With no purchase the click stores nothing and the screen stays as it was.
        click(button);
        assertFalse(prefs().isEnabled());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(screen() instanceof FragmentAds);

        // the store now answers paid: the purchase is stored, and the screens no longer offer it
        storeAnswersPaidFor(activity.getString(R.string.ads_sku));
        // The same button, now that the store reports the SKU bought.
        click(button);
        assertTrue(prefs().isEnabled());
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertTrue(screen() instanceof MenuFragment);
        assertFalse(rows().contains(activity.getString(R.string.menu_remove_ads)));
    }

    @Test
    public void startStoresAPurchaseMadeBefore() throws Exception {
        // The purchase exists before the app starts, so no tap is needed for it to be stored.
        storeAnswersPaidFor("remove_ads");
        start();
        assertTrue(prefs().isEnabled());
        openMenu();
        assertFalse(rows().contains(activity.getString(R.string.menu_remove_ads)));
    }
}
