/*
 * One action, refresh, taking and returning nothing.
 */
package app.refresh;

public interface Refresher {
    void refresh();
}
