/*
 * Checks under Robolectric that the generated id for check_location_server_open keeps its literal
 * value and still resolves to the expected string in the application context.
 */
package com.quaviro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
    @Test
    public void checkedInLiteralIdReadsItsString() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f110089, com.quaviro.plugins.R.string.check_location_server_open);
        assertEquals("请打开定位服务", context.getString(com.quaviro.plugins.R.string.check_location_server_open));
    }
}
