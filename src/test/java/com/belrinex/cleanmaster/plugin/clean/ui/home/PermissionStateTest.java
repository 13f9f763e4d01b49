package com.belrinex.cleanmaster.plugin.clean.ui.home;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PermissionStateTest {

    @Test
    public void rawStatesMapAsTheCleanPageExpects() {
        int[] expected = {1, 1, 0, 0, 1, 0, 2, 1, 0, 1};
        for (int raw = 0; raw < expected.length; raw++) {
            assertEquals("raw " + raw, expected[raw], MainFragment.toPermissionState(raw));
        }
        assertEquals(1, MainFragment.toPermissionState(-1));
    }
}
