// Stand-in for Flutter's DartExecutor. It keeps each channel's handler by name, so that a caller
// can play the Dart side: call a method on a method channel, or listen on an event channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /**
     * Not in Flutter's DartExecutor: this calls the handler directly on the caller's thread, with
     * nothing encoded.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        ((MethodChannel.MethodCallHandler) handlers.get(channel)).onMethodCall(new MethodCall(method, arguments), result);
    }

    public void listen(String channel, EventChannel.EventSink events) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, events);
    }

    public void cancel(String channel) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(null);
    }
}
