/*
 * Checks what TaskDispatcher.run does for several kind numbers on their payloads. Robolectric
 * supplies the service, notifications, toasts and lifecycle. run builds a dispatcher and runs it
 * at once on the test thread. log gathers side effects in order across all steps of one test, so
 * later assertions still list earlier entries.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics.AnalyticsDispatcher;
import app.audio.AudioComponent;
import app.audio.AudioRenderer;
import app.audio.AudioWriter;
import app.executor.SerialExecutor;
import app.fonts.FontPrefetcher;
import app.holder.ValueHolder;
import app.media.CodecCallback;
import app.player.PlayerException;
import app.player.PlayerInternal;
import app.player.QueuedMessage;
import app.queue.TaskQueue;
import app.refcount.ReferenceCount;
import app.refresh.Refresher;
import app.tasks.PendingTask;
import app.work.Worker;
import app.work.WorkerHolder;

import com.ryanheise.audioservice.AudioService;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherKindsTest {
    private final List<Object> log = new ArrayList<>();

    private static void run(int kind, Object payload) {
        new TaskDispatcher(kind, payload).run();
    }

    @Test
    public void serviceWorkerToastRefreshPlatformFonts() {
        AudioService service = Robolectric.setupService(AudioService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Before t is set, kind 1 must post no notification 1124. With t true, the same call posts
        // it.
        run(1, service);
        assertNull(shadowOf(manager).getNotification(1124));
        service.t = true;
        run(1, service);
        assertNotNull(shadowOf(manager).getNotification(1124));

        FutureTask<Void> work = new FutureTask<>(() -> null);
        run(3, new WorkerHolder(new Worker(work)));
        assertTrue(work.isCancelled());

        // Kind 5 is expected to show the toast held in value; ShadowToast reads the latest one
        // shown.
        ValueHolder holder = new ValueHolder((byte) 0, 0);
        holder.value = Toast.makeText(service, "held", Toast.LENGTH_SHORT);
        run(5, holder);
        assertEquals("held", ShadowToast.getTextOfLatestToast());

        // Kinds 11, 13 and 16 all run before any check: the refresher logs once, the platform flag
        // is cleared, and the font manager is marked prefetched.
        run(11, (Refresher) () -> log.add("refreshed"));
        p_2 platform = new p_2();
        platform.flag = true;
        run(13, platform);
        FontPrefetcher fonts = new FontPrefetcher(new FlutterLoader());
        run(16, fonts);
        assertEquals(List.of("refreshed"), log);
        assertFalse(platform.flag);
        assertTrue(fonts.loader.jni.fontManagerPrefetched);
    }

    @Test
    public void queueSerialExecutorAndReferenceCount() {
        TaskQueue queue = new TaskQueue();
        queue.pendingTasks.add(new PendingTask(() -> log.add("a")));
        queue.pendingTasks.add(new PendingTask(() -> queue.blocker = "b"));
        PendingTask failing = new PendingTask(() -> { throw new IllegalStateException(); });
        queue.pendingTasks.add(failing);
        // Kind 4 runs and removes queued tasks in order. The second task sets blocker, so the loop
        // stops with only the failing task left.
        run(4, queue);
        assertEquals(List.of("a"), log);
        assertEquals(List.of(failing), queue.pendingTasks);
        // With blocker cleared, the failing task's exception escapes run, and the task stays
        // queued.
        queue.blocker = null;
        assertThrows(IllegalStateException.class, () -> run(4, queue));
        assertEquals(List.of(failing), queue.pendingTasks);

        // Each execute hands a runnable to scheduled, and the test runs entries by hand. Running
        // entry 0 runs only the first task. The third entry then carries the second task, so three
        // scheduling calls happen in all.
        List<Runnable> scheduled = new ArrayList<>();
        SerialExecutor serial = new SerialExecutor(scheduled::add);
        serial.execute(() -> log.add(1));
        serial.execute(() -> log.add(2));
        scheduled.get(0).run();
        assertEquals(List.of("a", 1), log);
        scheduled.get(2).run(); // the reschedule
        assertEquals(List.of("a", 1, 2), log);
        assertEquals(3, scheduled.size());

        // Starting at 2, each kind 15 run counts down once, and the release runs on reaching 0.
        // One more run throws, with the new count -1 as its message.
        ReferenceCount count = new ReferenceCount(2, () -> log.add("released"));
        run(15, count);
        run(15, count);
        assertEquals(List.of("a", 1, 2, "released"), log);
        assertEquals("-1", assertThrows(IllegalStateException.class, () -> run(15, count)).getMessage());
    }

    @Test
    public void messageAndAnalyticsDelivery() throws Exception {
        // The handler logs type and content, then throws. The dispatcher must wrap the
        // PlayerException in a RuntimeException and still mark the message processed, so
        // blockUntilProcessed returns true.
        QueuedMessage message = new QueuedMessage((type, content) -> {
            log.add(type + ":" + content);
            throw new PlayerException("boom");
        }, 3, "x");
        RuntimeException e = assertThrows(RuntimeException.class,
                new TaskDispatcher(new PlayerInternal(), message)::run);
        assertTrue(e.getCause() instanceof PlayerException);
        assertTrue(message.blockUntilProcessed());

        // Kind 7 calls each listener once with the clock's 42, then empties listeners.
        AnalyticsDispatcher analytics = new AnalyticsDispatcher(() -> 42L);
        analytics.listeners.add((time, flag, action) -> log.add(time + "/" + flag + "/" + action.id));
        run(7, analytics);
        assertEquals(List.of("3:x", "42/1028/26"), log);
        assertTrue(analytics.listeners.isEmpty());
    }

    @Test
    public void audioResetLifecycleAndCodecFlush() {
        AudioRenderer renderer = new AudioRenderer();
        AudioWriter writer = new AudioWriter(new AudioComponent(renderer));
        // Kind 8 resets the renderer only from a pendingTime of 300 000. A value of 299 999 leaves
        // it alone, and a reset zeroes pendingTime.
        writer.pendingTime = 299_999L;
        run(8, writer);
        assertFalse(renderer.resetRequested);
        writer.pendingTime = 300_000L;
        run(8, writer);
        assertTrue(renderer.resetRequested);
        assertEquals(0L, writer.pendingTime);

        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        owner.resumedCounter = 1;
        // Kind 9 lowers the state by counter: a resumed count keeps RESUMED, only started gives
        // STARTED, and both zero give CREATED and set stopSent.
        run(9, owner);
        assertEquals(Lifecycle.State.RESUMED, owner.registry.getCurrentState());
        owner.resumedCounter = 0;
        owner.startedCounter = 1;
        run(9, owner);
        assertEquals(Lifecycle.State.STARTED, owner.registry.getCurrentState());
        owner.startedCounter = 0;
        run(9, owner);
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.stopSent);

        CodecCallback codec = new CodecCallback();
        // With one flush pending, kind 12 drops the queued buffer. With none pending, a new buffer
        // stays and an IllegalStateException is recorded. Once shut down, the pending count ends
        // at -1.
        codec.pendingFlushCount = 1;
        codec.onInputBufferAvailable(null, 4);
        run(12, codec);
        assertTrue(codec.inputBuffers.isEmpty());
        codec.onInputBufferAvailable(null, 5);
        run(12, codec);
        assertEquals(1, codec.inputBuffers.size());
        assertTrue(codec.internalException instanceof IllegalStateException);
        codec.shutDown = true;
        run(12, codec);
        assertEquals(-1L, codec.pendingFlushCount);
    }
}
