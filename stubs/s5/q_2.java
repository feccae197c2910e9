// Stand-in for an obfuscated library type; only the method DelayedAction calls.
package s5;

public class q_2 {
    public void C(long id) {
    }
}
