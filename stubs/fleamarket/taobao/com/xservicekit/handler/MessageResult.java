// Stand-in for Flutter's xservicekit message result.
package fleamarket.taobao.com.xservicekit.handler;

public interface MessageResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
