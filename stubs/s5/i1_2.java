// Stand-in for an obfuscated library type; only the members DelayedAction calls.
package s5;

public class i1_2 {
    public Handle m() {
        return null;
    }

    public static class Handle {
        public void x(long id) {
        }
    }
}
