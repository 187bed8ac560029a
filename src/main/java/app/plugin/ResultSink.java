/*
 * Receives events one at a time through success; there is no error or end path.
 */
package app.plugin;

public interface ResultSink {
    void success(Object event);
}
