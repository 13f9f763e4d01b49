package com.gardetro.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilsTest {

    @Test
    public void storedValuesComeBackTypedByTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.put(context, "oaid", "abc");
        SpUtils.put(context, "count", 7);
        assertEquals("abc", SpUtils.get(context, "oaid", ""));
        assertEquals(7, SpUtils.get(context, "count", 0));
        assertEquals(true, SpUtils.get(context, "missing", true));
    }
}
