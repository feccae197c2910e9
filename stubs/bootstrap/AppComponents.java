// Stand-in for the Flutter embedding's shared components: the initializer only keeps the
// application context that it was started with.
package bootstrap;

import android.content.Context;

public class AppComponents {
    private static final AppComponents instance = new AppComponents();

    public final Initializer initializer = new Initializer();

    public static AppComponents getInstance() {
        return instance;
    }

    public static class Initializer {
        public Context context;

        public void start(Context context) {
            this.context = context;
        }
    }
}
