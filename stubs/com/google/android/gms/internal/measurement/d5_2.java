// Stand-in for an obfuscated event dispatcher type; only the field DispatchRunnable reads.
package com.google.android.gms.internal.measurement;

public class d5_2 {
    public Object c;
}
