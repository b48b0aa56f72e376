// Stand-in for Flutter's xservicekit message handler contract.
package fleamarket.taobao.com.xservicekit.handler;

import java.util.List;
import java.util.Map;

public interface MessageHandler {
    void setContext(Object context);

    boolean onMethodCall(String name, Map args, MessageResult result);

    List<String> handleMessageNames();

    String service();
}
