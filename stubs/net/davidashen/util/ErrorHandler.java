// Small working replacement for texhyphj's ErrorHandler (net.davidashen hyphenation library, not served):
// receives the hyphenator's messages.
package net.davidashen.util;

public interface ErrorHandler {
    void debug(String guard, String s);

    void info(String s);

    void warning(String s);

    void error(String s);

    void exception(String s, Exception e);

    boolean isDebugged(String guard);
}
