// Stand-in for Flutter's event sink, as the stream handler receives it.
package j9;

import channels.EventStream;

public interface g_2 extends EventStream {
}
