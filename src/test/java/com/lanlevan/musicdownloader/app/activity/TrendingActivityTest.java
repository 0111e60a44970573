/*
 * Tests for TrendingActivity: it lists the Country rows held in Realm, and a tap on a row opens
 * TrendingdetailActivity for that country. Ads are switched on or off by the stored config. setUp
 * clears the prefs cache, stores an empty config and two countries through the MixedActivityTest
 * helpers. row() forces a layout so the RecyclerView creates the holder being asked for.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.config;
import static com.lanlevan.musicdownloader.app.activity.MixedActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.model.Country;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trending countries screen: the stored countries, a tap opens that country's list. */
@RunWith(RobolectricTestRunner.class)
public class TrendingActivityTest {

    @Before
    public void setUp() {
        AppPrefs.prefs = null;
        // An empty config leaves ads off for the first test. The second test stores its own config
        // before it builds the screen.
        config("{}");
        country("US", "United States");
        country("DE", "Germany");
    }

    /**
     * Builds an unmanaged Country and saves it with MixedActivityTest.store.
     */
    static void country(String iso, String name) {
        Country c = new Country();
        c.iso = iso;
        c.name = name;
        store(c);
    }

    static View row(TrendingActivity a, int position) {
        // Robolectric lays out nothing by itself, so without this measure and layout
        // findViewHolderForAdapterPosition returns null. 1000 by 4000 pixels is tall enough for
        // the rows used here.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1000, 4000);
        return a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheStoredCountriesAndATapOpensThatCountrysTrendingSongs() {
        TrendingActivity a = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        assertEquals(2, a.adapter.getItemCount());
        // US is stored first, and the test expects Germany at position 1.
        assertEquals("Germany", ((TextView) row(a, 1).findViewById(R.id.tv_name)).getText().toString());
        row(a, 1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(TrendingdetailActivity.class.getName(), started.getComponent().getClassName());
        // The tapped country reaches the detail screen as the parcelable trending_country, so a
        // tap on position 1 sends DE.
        assertEquals("DE", started.<Country>getParcelableExtra("trending_country").getIso());
    }

    @Test
    public void admobAdsFollowTheConfigAndATapStillOpensTheCountryBeforeTheAdLoads() {
        config("{\"adEnabled\":true,\"adTrendingEnabled\":true,\"adIntersialTrendingEnabled\":true,\"adTypeAdmob\":true}");
        TrendingActivity a = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.adView.getVisibility());
        assertNotNull(a.interstitial);
        // The interstitial has been created but not yet loaded, and the tap still opens the
        // country at once.
        row(a, 0).performClick();
        assertEquals(TrendingdetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The same ad flags with premiumUser set hide the banner and leave the interstitial unset.
        config("{\"adEnabled\":true,\"adTrendingEnabled\":true,\"adIntersialTrendingEnabled\":true,\"adTypeAdmob\":true,\"premiumUser\":true}");
        TrendingActivity premium = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        assertEquals(View.GONE, premium.adView.getVisibility());
        assertNull(premium.interstitial);
    }
}
