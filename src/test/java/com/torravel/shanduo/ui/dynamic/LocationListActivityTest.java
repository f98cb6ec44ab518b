/*
 * Replaces Android's Geocoder with a shadow that reports itself present and answers every lookup
 * with the same single address, so the place list does not rely on a real geocoding service. The
 * test stores a location and a city in Prefs and opens the place list from the publish screen. It
 * then picks a row and hands the list's result back to the publish screen, which must show the
 * chosen address's feature name.
 */
package com.torravel.shanduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationListActivityTest.NearbyGeocoder.class)
public class LocationListActivityTest {
    /** The device's geocoder, knowing one place around any point. */
    @Implements(Geocoder.class)
    public static class NearbyGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns one address with its feature
         * name, locality, sub-locality and street set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setFeatureName("鼓楼公园");
            address.setLocality("南京");
            address.setSubLocality("鼓楼区");
            address.setThoroughfare("北京西路");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void aPlaceNearbyChosenIsShownOnThePublishScreen() {
        AppTest.signIn(AppTest.user("13900000831", "选位置的人", "2"));
        DynamicPublishActivity publish = DynamicPublishActivityTest.open(R.id.iv_pic);
        // Set after the publish screen has opened and before the place list is started, which is
        // when the list reads them.
        Prefs.putString("location", "118.78$32.06");
        Prefs.putString("city", "南京");

        publish.findViewById(R.id.rl_set_location).performClick();
        Intent places = shadowOf(publish).getNextStartedActivity();
        LocationListActivity list = Robolectric.buildActivity(LocationListActivity.class, places).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        // Waits until the list has two rows for the one geocoded address. Row 1 is then clicked,
        // and the list must finish with a result.
        AppTest.waitFor(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(1);

        assertTrue(list.isFinishing());
        // The list's result is passed back by hand, and the publish screen's location label must
        // then read the address's feature name.
        shadowOf(publish).receiveResult(places, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("鼓楼公园", ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());
    }
}
