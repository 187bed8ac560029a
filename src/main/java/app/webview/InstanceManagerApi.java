package app.webview;

import codec.StandardCodec;
import kotlin.Lazy;
import kotlin.LazyKt;
import messaging.BinaryMessenger;

/** Sends the instance manager's messages to Dart. */
public final class InstanceManagerApi {
    /** The codec of the instance-manager channels, made on first use. */
    public static final Lazy<StandardCodec> codec = LazyKt.lazy(() -> new StandardCodec(0));

    public final BinaryMessenger binaryMessenger;

    public InstanceManagerApi(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }
}
