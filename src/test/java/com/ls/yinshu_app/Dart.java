package com.ls.yinshu_app;

import java.util.ArrayList;
import java.util.List;

import methodcall.ChannelCall;

import org.robolectric.Robolectric;

/** Plays the Dart side of the started app in tests. */
final class Dart {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final List<Object> received = new ArrayList<>();
    /** The latest reply to call, which a parked result answers later. */
    Object reply;

    /** Records what the app sends to Dart on this channel. */
    Dart listen(String channel) {
        activity.flutterEngine.peer.setMessageHandler(channel, (message, reply) -> received.add(message));
        return this;
    }

    /** Sends a method call and returns the reply given so far (a "pending" marker if none yet). */
    Object call(String channel, String method, Object arguments) {
        reply = "pending";
        activity.flutterEngine.peer.send(channel, new ChannelCall(method, arguments), r -> reply = r);
        return reply;
    }
}
