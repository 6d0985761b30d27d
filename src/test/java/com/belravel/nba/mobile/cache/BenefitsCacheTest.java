package com.belravel.nba.mobile.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BenefitsCacheTest {

    @Test
    public void storedEventsComeBackUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(BenefitsCache.retrieveBenefits(context));

        MemberEvents events = new Gson().fromJson("{\"Events\":[{\"Id\":\"7\"}]}", MemberEvents.class);
        BenefitsCache.storeBenefits(context, events);
        assertEquals(new Gson().toJson(events), new Gson().toJson(BenefitsCache.retrieveBenefits(context)));

        BenefitsCache.clearBenefits(context);
        assertNull(BenefitsCache.retrieveBenefits(context));
    }
}
