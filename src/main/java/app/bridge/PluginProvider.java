/*
 * Serves two roles. As an InstanceSource, get() builds an object chosen by kind. As a
 * MethodHandler, onMethodCall answers the setupSDK channel call. get() returns a new
 * ProviderConfig for kind 1, a new ContextStore over the held context for kind 2, and for every
 * other kind one shared BandwidthEstimator. onMethodCall ignores kind and uses only the stored
 * context.
 */
package app.bridge;

import android.content.Context;

import app.bandwidth.BandwidthEstimator;
import app.bridge2.BridgeUtils;
import app.config.ProviderConfig;
import app.holder.ValueHolder;
import app.inject.InstanceSource;
import app.invocation.MethodInvocation;
import app.media.MeterBuilder;
import app.options.Options;
import app.plugin.MethodHandler;
import app.reply.CallResult;
import app.store.ContextStore;
import app.util.TimeSource;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;

public final class PluginProvider implements MethodHandler, InstanceSource {
  public final int kind;
  public final Context context;

  public PluginProvider(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public Object get() {
    switch (kind) {
      case 1:
        {
          new Options();
          new ValueHolder((byte) 0, 6);
          context.getApplicationContext();
          // Kind 1 returns a fresh ProviderConfig(28) on each call.
          ProviderConfig config = new ProviderConfig(28);
          HashMap map = new HashMap<>();
          HashMap otherMap = new HashMap<>();
          map.clear();
          otherMap.clear();
          return config;
        }
      case 2:
        {
          return new ContextStore(context);
        }
      default:
        {
          BandwidthEstimator estimator;
          // Creation is guarded by the class lock, so concurrent callers share one instance. Later
          // calls with a different context still get the first estimator built.
          synchronized (BandwidthEstimator.class) {
            if (BandwidthEstimator.instance == null) {
              // The builder's fields supply every constructor argument, so the context comes from
              // the builder rather than directly from this provider.
              MeterBuilder builder = new MeterBuilder(context);
              Context builderContext = (Context) builder.context;
              HashMap estimates = (HashMap) builder.initialEstimates;
              int windowWeight = builder.windowWeight;
              TimeSource clock = (TimeSource) builder.clock;
              boolean resetOnChange = builder.resetOnNetworkChange;
              BandwidthEstimator.instance =
                  new BandwidthEstimator(builderContext, estimates, windowWeight, clock, resetOnChange);
            }
            estimator = BandwidthEstimator.instance;
          }
          return estimator;
        }
    }
  }

  @Override
  public void onMethodCall(MethodInvocation call, CallResult result) {
    if ("setupSDK".equals(call.method)) {
            // The push SDK is initialised before the registration id is reported, both with the
            // application context. The call then answers true.
            JPushInterface.init(this.context.getApplicationContext());
            BridgeUtils.reportRegistrationId(this.context.getApplicationContext());
            result.success(true);
        } else {
            // Every other method name is answered as not implemented.
            result.notImplemented();
        }
  }
}
