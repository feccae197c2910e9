// Stand-in for an obfuscated measurement SDK client; only the method DispatchRunnable calls.
package com.google.android.gms.internal.measurement;

public class m1_2 {
    public void b(y1_2 task) {
    }
}
