// Stand-in for Flutter's method call handler.
package channels;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, CallResult result);
}
