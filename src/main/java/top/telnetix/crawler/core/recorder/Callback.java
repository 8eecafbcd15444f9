/*
 * Callback interface whose one method is handed a RecorderService to operate on.
 */
package top.telnetix.crawler.core.recorder;

public interface Callback {
    void process(RecorderService recorder);
}
