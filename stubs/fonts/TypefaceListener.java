// Stand-in for a font-loading callback; only the method DispatchRunnable calls.
package fonts;

import android.graphics.Typeface;

public class TypefaceListener {
    public void onTypefaceReady(Typeface typeface) {
    }
}
