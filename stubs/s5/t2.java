// Stand-in for an obfuscated library callback; only the fields DelayedAction uses.
package s5;

public class t2 {
    public Object a;
    public Object e;
}
