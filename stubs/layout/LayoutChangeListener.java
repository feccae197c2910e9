// Stand-in for a window-layout tracker; only the field DispatchRunnable uses.
package layout;

import java.util.function.Consumer;

import windowinfo.LayoutInfo;

public class LayoutChangeListener {
    public Consumer<LayoutInfo> callback;
}
