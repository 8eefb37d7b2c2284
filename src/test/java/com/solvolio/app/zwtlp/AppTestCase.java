package com.solvolio.app.zwtlp;

import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the app on the backend replacement. The app keeps its preferences in static
 * singletons that outlive Robolectric's per-test application, so each test starts them empty,
 * as on a new install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void setUpApp() throws Exception {
        backend = Backend.shared();
        StatPrefs.getInstance().clearAll();
        UserPrefs.getInstance().clearAll();
    }
}
