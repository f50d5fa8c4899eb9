/*
 * Robolectric tests that run subclasses of BaseActivity and BaseService through their framework
 * lifecycle and check that each subclass's own overrides still run. A third test checks that
 * RuntimeMarker can still be read by reflection at run time.
 */
package com.app.plugin.host.lib.component.base;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import com.app.plugin.host.lib.keep.RuntimeMarker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    @RuntimeMarker
    public static class PluginActivity extends BaseActivity {
        boolean created;
        boolean resumed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The flag is set only after super.onCreate returns, so an exception in the base class
            // chain leaves created false.
            super.onCreate(savedInstanceState);
            created = true;
        }

        @Override
        protected void onResume() {
            super.onResume();
            resumed = true;
        }
    }

    public static class PluginService extends BaseService {
        /**
         * A plain Binder is enough because the test only checks that binding reached onBind.
         */
        final IBinder binder = new Binder();
        boolean created;
        boolean bound;

        @Override
        public void onCreate() {
            super.onCreate();
            created = true;
        }

        @Override
        public IBinder onBind(Intent intent) {
            bound = true;
            return binder;
        }
    }

    @Test
    public void pluginActivityRunsItsOwnOnCreate() {
        // setup() drives create, start, postCreate, resume and visible in order, so both onCreate
        // and onResume must have run.
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        assertTrue(activity.created && activity.resumed);
    }

    @Test
    public void pluginServiceIsCreatedAndBound() {
        // create() then bind() invoke onCreate and then onBind on the same instance.
        PluginService service = Robolectric.buildService(PluginService.class).create().bind().get();
        assertTrue(service.created && service.bound);
    }

    @Test
    public void runtimeMarkerIsVisibleAtRunTime() {
        // isAnnotationPresent only sees annotations kept with RUNTIME retention, so this fails if
        // RuntimeMarker's retention is lowered.
        assertTrue(PluginActivity.class.isAnnotationPresent(RuntimeMarker.class));
    }
}
