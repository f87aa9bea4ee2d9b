/*
 * Tests the per-day counters that AccountVerifyManager keeps as preference strings: a registration
 * count prefixed by the day, and a set of login accounts tagged with the day. Each test writes a
 * stale string straight into preferences to show that data from another day is ignored.
 */
package com.sdk.inner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AccountVerifyManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationsAreCountedPerDay() {
        AccountVerifyManager.saveRegisterTimes(context, "a1");
        AccountVerifyManager.saveRegisterTimes(context, "a2");
        assertEquals(2, AccountVerifyManager.getCurrentRegisterTimes(context));
        // The stored form is the day string with the count appended, so two saves today read back
        // as nowDay() followed by 2.
        assertEquals(TimeUtil.nowDay() + "2", AccountVerifyManager.getLastRegisterStr(context));

        // A stored string with a past day prefix reads as zero, and the next save starts again at
        // one instead of continuing from the stored 7.
        PreferenceUtil.putString(context, AccountVerifyManager.REGISTER_KEY, "2000-01-017");
        assertEquals(0, AccountVerifyManager.getCurrentRegisterTimes(context));
        AccountVerifyManager.saveRegisterTimes(context, "a3");
        assertEquals(1, AccountVerifyManager.getCurrentRegisterTimes(context));
    }

    @Test
    public void onlyTodaysLoginsAreKept() {
        // The login string lists accounts separated by '=' with the day last; since that day is
        // not today, reading it yields an empty set.
        PreferenceUtil.putString(context, AccountVerifyManager.LOGIN_KEY, "old1=old2=2000-01-01");
        assertTrue(AccountVerifyManager.getLastLoginAcount(context).isEmpty());
        AccountVerifyManager.saveLoginAccount(context, "u1");
        AccountVerifyManager.saveLoginAccount(context, "u2");
        // Saving u1 again adds no second entry, which the set comparison below checks, and the
        // stored string ends with today's day.
        AccountVerifyManager.saveLoginAccount(context, "u1");
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2")), AccountVerifyManager.getLastLoginAcount(context));
        assertTrue(AccountVerifyManager.getLastLoginStr(context).endsWith("=" + TimeUtil.nowDay()));
    }
}
