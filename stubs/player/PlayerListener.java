// Stand-in for a media player component listener; only the field DispatchRunnable reads.
package player;

public class PlayerListener {
    public PlayerImpl player;
}
