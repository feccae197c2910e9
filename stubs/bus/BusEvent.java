// Stand-in for an event-bus event; only the field DispatchRunnable reads.
package bus;

public class BusEvent {
    public Object payload;
}
