/*
 * Base for bodies stored as one raw string that stays null until set. Subclasses supply the
 * content type and may map the string to and from data.
 */
package top.telnetix.crawler.core.http.entities.body;

public abstract class RawStringBody implements HttpBody<Object> {

    private String bodyStr;

    @Override
    public String getBodyStr() {
        return this.bodyStr;
    }

    public void setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
    }
}
