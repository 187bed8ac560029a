/*
 * Collects what an asynchronous MediaCodec reports: input and output buffer indices in arrival
 * order, the latest output format and the latest error. Every callback and flushInternal take
 * lock, so these fields change only while it is held.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.ArrayDeque;

/** Buffers what an asynchronous MediaCodec reports until the codec is read or flushed. */
public final class CodecCallback extends MediaCodec.Callback {
    public final Object lock = new Object();
    public boolean shutDown;
    public long pendingFlushCount;
    public IllegalStateException internalException;
    public MediaCodec.CodecException codecError;
    public MediaFormat pendingFormat;
    public final ArrayDeque<Integer> inputBuffers = new ArrayDeque<>();
    public final ArrayDeque<Integer> outputBuffers = new ArrayDeque<>();

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        synchronized (lock) {
            // FIFO: if indices 3 then 5 arrive, 3 is at the head.
            inputBuffers.add(index);
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // Only the index is kept; info is dropped.
        synchronized (lock) {
            outputBuffers.add(index);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        synchronized (lock) {
            // Holds only the newest format; a second change before it is read replaces the first.
            pendingFormat = format;
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        synchronized (lock) {
            // Only the latest error is kept.
            codecError = e;
        }
    }

    /** Drops what arrived before the flush. */
    public void flushInternal() {
        // Clears the two queues, the format and the error. shutDown, pendingFlushCount and
        // internalException keep their values.
        synchronized (lock) {
            inputBuffers.clear();
            outputBuffers.clear();
            pendingFormat = null;
            codecError = null;
        }
    }
}
