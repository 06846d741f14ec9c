/*
 * Checks AddressListActivity, which lists a row for hiding the place, the city and nearby places,
 * and returns the chosen name to its caller. The location is given through the amap.latitude and
 * amap.longitude properties, which are cleared after each test. No ServerRule is used here; only
 * its waitFor runs the main looper.
 */
package com.renmevia.mm.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 3000dp tall screen lets all twelve rows be laid out as children, which getChildCount and
 * getChildAt rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AddressListActivityTest {

    @After
    public void noLocation() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void listsHidingTheCityAndNearbyPlacesAndHandsBackTheChosenOne() throws Exception {
        System.setProperty("amap.latitude", "30.2741");
        System.setProperty("amap.longitude", "120.1551");
        AddressListActivity address = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView places = address.findViewById(R.id.lrecycleview);
        ServerRule.waitFor(() -> places.getChildCount() == 12);
        assertEquals("不显示位置", name(places, 0));
        assertEquals("杭州市", name(places, 1));
        assertEquals("湖畔小厨", name(places, 2));

        places.getChildAt(1).performClick();
        // Choosing the city row ends the screen with RESULT_OK and the city name in show_address.
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertEquals("杭州市", shadowOf(address).getResultIntent().getStringExtra("show_address"));
    }

    private static String name(RecyclerView places, int row) {
        return ((TextView) places.getChildAt(row).findViewById(R.id.tv_big_address)).getText().toString();
    }
}
