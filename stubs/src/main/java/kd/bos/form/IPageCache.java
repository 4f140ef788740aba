// Stand-in of the host platform: the strings a page keeps between requests.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
