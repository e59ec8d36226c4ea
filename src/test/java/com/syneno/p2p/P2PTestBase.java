package com.syneno.p2p;

import com.syneno.p2p.control.LiveDeviceController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Each test starts with no LiveDeviceController, so none keeps another test's device. */
@RunWith(RobolectricTestRunner.class)
public abstract class P2PTestBase {
    @Before
    public void freshController() throws Exception {
        Field instance = LiveDeviceController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
