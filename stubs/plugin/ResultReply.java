// Stand-in for a plugin reply wrapper; only the field DispatchRunnable reads.
package plugin;

public class ResultReply {
    public Object result;
}
