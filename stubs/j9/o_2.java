// Stand-in for Flutter's method call handler.
package j9;

public interface o_2 {
    void onMethodCall(MethodCall call, p_2 result);
}
