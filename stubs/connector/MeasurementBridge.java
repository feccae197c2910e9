// Stand-in for a measurement connector singleton; only the members DispatchRunnable uses.
package connector;

public class MeasurementBridge {
    public static MeasurementBridge instance;
    public Sdk sdk;

    public static class Sdk {
        public Object client;
    }
}
