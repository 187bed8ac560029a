/*
 * Drives the WebView instance manager owned by a started MainActivity. Dart creates an instance
 * over the plugin's message channels, its weak reference is queued by hand, and the main looper
 * advances one clear interval so the manager's periodic release task runs. The task is expected to
 * empty all three maps, tell Dart to drop its strong reference and repost itself. After the
 * activity is destroyed, the task is expected to stop.
 */
package app.webview;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.ls.yinshu_app.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstanceManagerTest {
    private final List<Object> removed = new ArrayList<>();
    /**
     * JUnit builds a new test object for each test, so each test gets its own started activity and
     * manager.
     */
    private final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
    private final InstanceManager manager = app.get().instanceManager;

    /** Dart creates cookie manager 3, which is then collected; one clear interval passes. */
    private void collectInstance3() {
        app.get().flutterEngine.peer.setMessageHandler(
                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                (message, reply) -> {
                    // Records the argument list Dart is asked to release, here a list holding id
                    // 3, and answers with a list holding only null so the call completes.
                    removed.add(message);
                    reply.reply(singletonList(null));
                });
        app.get().flutterEngine.peer.send("dev.flutter.pigeon.webview_flutter_android.CookieManager.instance",
                asList(3L), reply -> { });
        // stands in for the collector
        manager.weakInstances.get(3L).enqueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.WEBVIEW_CLEAR_INTERVAL));
    }

    @Test
    public void releaseTaskDropsCollectedInstanceAndTellsDart() {
        assertTrue(manager.handler.hasCallbacks(manager.releaseTask));
        // Read before the clock moves, as the base for checking that the task comes back exactly
        // one interval later.
        long firstRun = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        collectInstance3();
        assertTrue(manager.strongInstances.isEmpty());
        assertTrue(manager.weakInstances.isEmpty());
        assertTrue(manager.weakReferencesToIdentifiers.isEmpty());
        assertEquals(singletonList(singletonList(3L)), removed);
        assertEquals(firstRun + MainActivity.WEBVIEW_CLEAR_INTERVAL,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void destroyedActivityEndsTheCleanup() {
        app.pause().stop().destroy();
        collectInstance3();
        // The queued reference is never processed because no release task is scheduled any more,
        // so the instance stays in weakInstances and Dart hears nothing.
        assertEquals(1, manager.weakInstances.size());
        assertTrue(removed.isEmpty());
        assertFalse(manager.handler.hasCallbacks(manager.releaseTask));
    }
}
