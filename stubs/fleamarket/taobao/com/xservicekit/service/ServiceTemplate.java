// Stand-in for Flutter's xservicekit service: hands Dart messages to its handlers; calls toward Dart answer with no value (no Dart runs: no user signed in, nothing to give).
package fleamarket.taobao.com.xservicekit.service;

import android.os.Handler;
import android.os.Looper;

import fleamarket.taobao.com.xservicekit.handler.MessageHandler;
import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.handler.flutter.FlutterMessage;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class ServiceTemplate {
    private final String serviceName;

    public ServiceTemplate(String serviceName) {
        this.serviceName = serviceName;
    }

    public String serviceName() {
        return serviceName;
    }

    public String methodChannelName() {
        return "xservice/" + serviceName;
    }

    protected void onDispatch(FlutterMessage request, MessageResult result) {
        List<MessageHandler> handlers = ServiceGateway.sharedInstance().handlers.get(serviceName);
        if (handlers != null) {
            for (MessageHandler handler : handlers) {
                if (handler.handleMessageNames().contains(request.name())) {
                    handler.onMethodCall(request.name(), (Map) request.arguments(), result);
                    return;
                }
            }
        }
    }

    // the Dart side has nothing to give: success with no value, later on the main thread, as a channel reply comes
    public void invoke(String method, Map args, String channelName, MethodChannel.Result result) {
        new Handler(Looper.getMainLooper()).post(() -> result.success(null));
    }

    public void emitEvent(String eventName, Map args) {
    }
}
