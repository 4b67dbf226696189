/*
 * Exercises DayStore directly: it adds two DayItems, reads one back with every column, updates
 * one, lists both in order and removes one. It works on the store that getInstance returns for the
 * application context, and AppTestBase clears that singleton afterwards so the rows do not reach
 * other tests.
 */
package com.midelia.android.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.midelia.android.bmi.Models.DayStore.DayItem.DayItem;
import com.midelia.android.bmi.Models.DayStore.DayStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/** The day database behind the tracking list and the day screen. */
public class DayStoreTest extends AppTestBase {

    @Test
    public void addGetUpdateRemoveAndList() {
        Context ctx = RuntimeEnvironment.getApplication();
        DayStore store = DayStore.getInstance(ctx);
        // Every field gets a distinct value, so a column written to or read from the wrong place
        // shows up in the joined string below.
        DayItem first = new DayItem();
        first.setDate(new Date(1_000_000L));
        first.setDayOrder(2);
        first.setMdayAge(30);
        first.setMdayActivityLevel(3);
        first.setDayType("maintain");
        first.setDayWater(8.5f);
        first.setDayWaterUnit("oz");
        first.setDayWeight(154f);
        first.setDayWeightUnit("lbs");
        first.setDayExeMin(25f);
        first.setmDayHeight(70f);
        first.setmDayHeightUnit("in");
        // second sets only the weight and keeps the defaults for everything else, which checks
        // that a sparse item can be stored as well.
        DayItem second = new DayItem();
        second.setDayWeight(150f);
        store.addDayItem(first);
        store.addDayItem(second);

        DayItem r = store.getDayItem(first.getId()); // every column comes back
        // One joined string compares all thirteen values, so a failure shows which one differs;
        // floats print as 8.5 and 154.0.
        assertEquals(first.getId() + " 1000000 2 30 3 maintain 8.5 oz 154.0 lbs 25.0 70.0 in",
                r.getId() + " " + r.getDate().getTime() + " " + r.getDayOrder() + " " + r.getMdayAge()
                + " " + r.getMdayActivityLevel() + " " + r.getDayType() + " " + r.getDayWater()
                + " " + r.getDayWaterUnit() + " " + r.getDayWeight() + " " + r.getDayWeightUnit()
                + " " + r.getDayExeMin() + " " + r.getmDayHeight() + " " + r.getmDayHeightUnit());
        // An id that was never stored yields null rather than an exception.
        assertNull(store.getDayItem(UUID.randomUUID()));

        first.setDayWeight(70f);
        first.setDayWeightUnit("Kg");
        store.updateDayItem(first);
        assertEquals(70f, store.getDayItem(first.getId()).getDayWeight(), 0.001);
        assertEquals("Kg", store.getDayItem(first.getId()).getDayWeightUnit());
        // second still holds 150, so the update touched only the row with first's id.
        assertEquals(150f, store.getDayItem(second.getId()).getDayWeight(), 0.001);

        List<DayItem> list = store.getDayList(); // in the order added
        assertEquals(2, list.size());
        assertEquals(first.getId(), list.get(0).getId());
        assertEquals(second.getId(), list.get(1).getId());

        store.removeDayItem(first);
        // After removal the id reads back as null and the list shrinks to second alone.
        assertNull(store.getDayItem(first.getId()));
        assertEquals(1, store.getDayList().size());
        assertEquals(second.getId(), store.getDayList().get(0).getId());
    }
}
