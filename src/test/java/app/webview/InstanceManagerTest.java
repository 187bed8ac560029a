package app.webview;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import app.bridge.FinalizationListener;
import io.flutter.embedding.engine.FlutterEngine;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceManagerTest {
    private final List<Object> removed = new ArrayList<>();

    /** A manager whose instance 7 was collected, after one clearInterval of 100 ms. */
    private InstanceManager collected(boolean stopped) {
        FlutterEngine engine = new FlutterEngine();
        engine.peer.setMessageHandler(
                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                (message, reply) -> {
                    removed.add(message);
                    reply.reply(singletonList(null));
                });
        InstanceManager manager = new InstanceManager(new FinalizationListener(new InstanceManagerApi(engine)), 100);
        manager.finalizationStopped = stopped;
        manager.addWeakInstance(new Object(), 7L);
        // stands in for the collector
        manager.weakInstances.get(7L).enqueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return manager;
    }

    @Test
    public void releaseTaskDropsCollectedInstanceAndTellsDart() {
        InstanceManager manager = collected(false);
        assertTrue(manager.weakInstances.isEmpty());
        assertTrue(manager.weakReferencesToIdentifiers.isEmpty());
        assertEquals(singletonList(singletonList(7L)), removed);
        assertEquals(SystemClock.uptimeMillis() + 100,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void stoppedFinalizationDoesNothing() {
        InstanceManager manager = collected(true);
        assertEquals(1, manager.weakInstances.size());
        assertTrue(removed.isEmpty());
        assertFalse(manager.handler.hasCallbacks(manager.releaseTask));
    }
}
