// Stand-in for a media player platform helper; only the field DispatchRunnable reads.
package util;

public class Platform {
    public static int sdkInt;
}
