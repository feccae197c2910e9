// Stand-in for Flutter's method call result, as the handler receives it.
package j9;

import channels.CallResult;

public interface p_2 extends CallResult {
}
