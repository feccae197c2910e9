// Stand-in for Flutter's event sink.
package channels;

public interface EventStream {
    void success(Object event);
}
