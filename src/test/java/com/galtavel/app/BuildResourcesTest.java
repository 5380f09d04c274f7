package com.galtavel.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void appResourcesComeFromTheBuiltPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Mail and Calendar", context.getString(R.string.app_name));
    }
}
