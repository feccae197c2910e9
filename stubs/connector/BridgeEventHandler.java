// Stand-in for a measurement connector event handler; DispatchRunnable only casts to it.
package connector;

public class BridgeEventHandler {
}
