/*
 * Runs one of many small tasks, chosen by kind, on whatever thread or executor the instance is
 * posted to. payload carries the object the task works on and is cast to the type its kind
 * expects. The tasks include sending a product id through BridgeUtils.invokeMethod, reposting an
 * audio service notification, purging cleared webview instances, draining task queues, dispatching
 * pause and stop, counting codec flushes, serial execution and reference counting. Kind 14 reposts
 * itself to keep a serial queue moving. Unknown kinds do nothing.
 */
package app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics.AnalyticsDispatcher;
import app.analytics.EventAction;
import app.audio.AudioComponent;
import app.audio.AudioRenderer;
import app.audio.AudioWriter;
import app.bridge2.BridgeUtils;
import app.channel.MessageChannel;
import app.executor.SerialExecutor;
import app.fonts.FontPrefetcher;
import app.holder.ValueHolder;
import app.media.CodecCallback;
import app.player.PlayerException;
import app.player.PlayerInternal;
import app.player.QueuedMessage;
import app.plugin.ChannelCodec;
import app.queue.TaskQueue;
import app.refcount.ReferenceCount;
import app.refresh.Refresher;
import app.tasks.PendingTask;
import app.util.Logger;
import app.webview.InstanceManager;
import app.webview.InstanceManagerApi;
import app.webview.RemovalCallback;
import app.webview.ReplyHandler;
import app.webview.TrackedReference;
import app.work.Worker;
import app.work.WorkerHolder;

import com.ryanheise.audioservice.AudioService;

import io.flutter.plugin.platform.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskDispatcher implements Runnable {
  /**
   * Set at construction. The two extra constructors set 6 and 10 directly.
   */
  public final int kind;
  public final Object payload;

  public TaskDispatcher(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        {
          String productId = (String) payload;
          HashMap<String, Object> data = new HashMap<>();
          data.put("productId", productId);
          BridgeUtils.invokeMethod("jumpToDetail", data);
          return;
        }
      case 1:
        {
          AudioService service = (AudioService) payload;
          // Nothing is posted unless the service's t flag is set. The notification from g() uses
          // id 1124, so it replaces any earlier notification with that id.
          if (service.t) {
            NotificationManager manager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1124, service.g());
          }
          return;
        }
      case 2:
        {
          InstanceManager manager = (InstanceManager) payload;
          // Once finalizationStopped is set, the task neither purges nor reschedules itself, which
          // ends the periodic cycle.
          if (!manager.finalizationStopped) {
            // drop every instance whose weak reference has been cleared
            while (true) {
              TrackedReference reference = (TrackedReference) manager.referenceQueue.poll();
              if (reference == null) {
                break;
              }
              HashMap identifiers = manager.weakReferencesToIdentifiers;
              Long identifier = (Long) identifiers.remove(reference);
              // References with no recorded identifier are skipped. For a mapped one, both
              // instance maps lose the entry and a removeStrongReference message carrying the
              // identifier is sent over the binary messenger.
              if (identifier != null) {
                manager.strongInstances.remove(identifier);
                manager.weakInstances.remove(identifier);
                FinalizationListener listener = manager.finalizationListener;
                InstanceManagerApi api = (InstanceManagerApi) listener.api;
                RemovalCallback callback = new RemovalCallback(identifier);
                new MessageChannel(api.binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                        (ChannelCodec) InstanceManagerApi.codec.getValue(), null, 13)
                    .send(BridgeUtils.singleItemList(identifier), new ReplyHandler(0, callback));
              }
            }
            // Reposting releaseTask after clearInterval keeps the purge running periodically.
            manager.handler.postDelayed(manager.releaseTask, manager.clearInterval);
            return;
          }
          return;
        }
      case 3:
        {
          Worker worker = ((WorkerHolder) payload).worker;
          if (worker.isActive()) {
            worker.stop();
          }
          return;
        }
      case 4:
        {
          TaskQueue queue = (TaskQueue) payload;
          ArrayList pending = queue.pendingTasks;
          // Each task runs before it is removed, so a task that sets blocker is still removed, and
          // the loop stops before the next one. If action throws, that task stays at the head of
          // the list.
          while (!pending.isEmpty() && queue.blocker == null) {
            ((PendingTask) pending.get(0)).action.run();
            pending.remove(0);
          }
          return;
        }
      case 5:
        {
          Toast toast = (Toast) ((ValueHolder) payload).value;
          if (toast != null) {
            toast.show();
          }
          return;
        }
      case 6:
        {
          QueuedMessage message = (QueuedMessage) payload;
          try {
            // takes the message's monitor once before delivering it
            synchronized (message) {}
            try {
              message.target.handleMessage(message.type, message.content);
            } finally {
              // Marked processed even when handleMessage throws. A PlayerException is then logged
              // and rethrown as an unchecked exception.
              message.markProcessed(true);
            }
            return;
          } catch (PlayerException e) {
            Logger.error(
                "ExoPlayerImplInternal",
                "Unexpected error delivering message on external thread.",
                e);
            throw new RuntimeException(e);
          }
        }
      case 7:
        {
          AnalyticsDispatcher dispatcher = (AnalyticsDispatcher) payload;
          // The event is sent before the listeners are released, so they still receive it.
          dispatcher.sendEvent(dispatcher.currentEventTime(), 1028, new EventAction(26));
          dispatcher.listeners.release();
          return;
        }
      case 8:
        {
          AudioWriter writer = (AudioWriter) payload;
          // Once pendingTime reaches 300000, the owning renderer is flagged for reset and the
          // counter restarts from 0. Smaller values are left alone.
          if (writer.pendingTime >= 300000L) {
            ((AudioRenderer) writer.output.owner).resetRequested = true;
            writer.pendingTime = 0L;
          }
          return;
        }
      case 9:
        {
          ProcessLifecycleOwner owner = (ProcessLifecycleOwner) payload;
          LifecycleRegistry registry = owner.registry;
          // Pause is sent when no activity is resumed. Stop also needs pauseSent, so stop never
          // comes before pause.
          if (owner.resumedCounter == 0) {
            owner.pauseSent = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
          }
          if (owner.startedCounter == 0 && owner.pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            owner.stopSent = true;
          }
          return;
        }
      case 10:
        {
          // this kind has nothing to run
          return;
        }
      case 11:
        {
          ((Refresher) payload).refresh();
          return;
        }
      case 12:
        {
          CodecCallback callback = (CodecCallback) payload;
          synchronized (callback.lock) {
            if (!callback.shutDown) {
              // Each run consumes one pending flush. From 2 the count drops to 1 and nothing
              // happens; the next run reaches 0 and calls flushInternal. Going below 0 stores an
              // IllegalStateException instead. A callback that is shut down is left untouched.
              long count = callback.pendingFlushCount -= 1L;
              if (count <= 0L) {
                if (count < 0L) {
                  IllegalStateException exception = new IllegalStateException();
                  synchronized (callback.lock) {
                    callback.internalException = exception;
                  }
                } else {
                  callback.flushInternal();
                }
              }
            }
          }
          return;
        }
      case 13:
        {
          ((p_2) payload).f(false);
          return;
        }
      case 14:
        {
          SerialExecutor serial = (SerialExecutor) payload;
          Executor executor = serial.executor;
          ConcurrentLinkedQueue queue = serial.queue;
          AtomicBoolean running = serial.running;
          // Only the caller that flips running from false to true runs a task, and it runs just
          // one. The finally block clears the flag and posts a new dispatcher if anything remains,
          // so items added meanwhile are still picked up.
          if (running.compareAndSet(false, true)) {
            try {
              Runnable runnable = (Runnable) queue.poll();
              if (runnable != null) {
                runnable.run();
              }
            } finally {
              running.set(false);
              if (!queue.isEmpty()) {
                executor.execute(new TaskDispatcher(14, serial));
              }
            }
          }
          return;
        }
      case 15:
        {
          ReferenceCount counter = (ReferenceCount) payload;
          int remaining = counter.count - 1;
          counter.count = remaining;
          // Reaching exactly 0 notifies the listener. Going below 0 throws with the new negative
          // count, for example -1.
          if (remaining <= 0) {
            if (remaining < 0) {
              throw new IllegalStateException(String.valueOf(counter.count));
            }
            counter.listener.onReleased();
          }
          return;
        }
      case 16:
        {
          ((FontPrefetcher) payload).loader.jni.prefetchDefaultFontManager();
          return;
        }
      // Kinds without a case return without doing anything.
      default:
        {
          return;
        }
    }
  }

  /**
   * Builds a kind-6 task that delivers message. The player argument is not kept.
   */
  public TaskDispatcher(PlayerInternal player, QueuedMessage message) {
    this.kind = 6;
    this.payload = message;
  }

  /**
   * Builds a kind-10 task, whose run does nothing. The component and index arguments are not kept.
   */
  public TaskDispatcher(AudioComponent component, int index, Object payload) {
    this.kind = 10;
    this.payload = payload;
  }
}
