// Stand-in for Flutter's xservicekit message from Dart: a name and its arguments.
package fleamarket.taobao.com.xservicekit.handler.flutter;

public class FlutterMessage {
    private final String name;
    private final Object arguments;

    public FlutterMessage(String name, Object arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String name() {
        return name;
    }

    public Object arguments() {
        return arguments;
    }
}
