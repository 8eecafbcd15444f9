/*
 * Holds the settings for one proxy: type, address, port and optional credentials. Both shorter
 * constructors set the type to an HTTP proxy, and the two-argument one leaves username and
 * password null.
 */
package top.telnetix.crawler.core.http.entities;

import java.net.Proxy;

public record ProxyConfig(Proxy.Type type,
                          String ip,
                          Integer port,
                          String username,
                          String password) {

    public ProxyConfig(String ip, Integer port) {
        this(Proxy.Type.HTTP, ip, port, null, null);
    }

    public ProxyConfig(String ip, Integer port, String username, String password) {
        this(Proxy.Type.HTTP, ip, port, username, password);
    }
}
