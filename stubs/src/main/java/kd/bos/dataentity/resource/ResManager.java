// Stand-in of the host platform: localized texts, here the given text with its placeholders filled.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String bundle, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
