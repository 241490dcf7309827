/*
 * Receives the progress messages that the running tasks report through MenuScreen.
 */
package jdev;

public interface MessageSink {
    void setMessage(String str);
}
