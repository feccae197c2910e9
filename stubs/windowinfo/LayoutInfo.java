// Stand-in for a window-layout info value; DispatchRunnable only passes it along.
package windowinfo;

public class LayoutInfo {
}
