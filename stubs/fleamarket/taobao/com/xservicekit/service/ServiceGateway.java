// Stand-in for Flutter's xservicekit gateway: keeps services and handlers, and takes a Dart message to its service.
package fleamarket.taobao.com.xservicekit.service;

import fleamarket.taobao.com.xservicekit.handler.MessageHandler;
import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.handler.flutter.FlutterMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one service per name, later adds replacing earlier ones, and lists handlers by service; a
 * message for an unknown service answers notImplemented.
 */
public class ServiceGateway {
    private static final ServiceGateway instance = new ServiceGateway();
    final Map<String, ServiceTemplate> services = new ConcurrentHashMap<>();
    final Map<String, List<MessageHandler>> handlers = new ConcurrentHashMap<>();

    public static ServiceGateway sharedInstance() {
        return instance;
    }

    public void addService(ServiceTemplate service) {
        services.put(service.serviceName(), service);
    }

    public void removeService(ServiceTemplate service) {
        services.remove(service.serviceName(), service);
    }

    public void registerHandler(MessageHandler handler) {
        handlers.computeIfAbsent(handler.service(), name -> new CopyOnWriteArrayList<>()).add(handler);
    }

    // a message sent from Dart on the channel of the named service
    public void dispatch(String serviceName, FlutterMessage message, MessageResult result) {
        ServiceTemplate service = services.get(serviceName);
        if (service == null) {
            result.notImplemented();
        } else {
            service.onDispatch(message, result);
        }
    }
}
