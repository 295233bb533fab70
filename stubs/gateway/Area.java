// Part of the gateway stand-in (see Gateway): one area of handlers, registered when the server starts.
package gateway;

public interface Area {
    void register(Gateway gateway);
}
