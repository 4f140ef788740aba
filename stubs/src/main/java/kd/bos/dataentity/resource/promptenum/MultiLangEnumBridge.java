// Stand-in of the host platform: a localized text kept with its resource key and bundle.
package kd.bos.dataentity.resource.promptenum;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private final String description;
    private final String resourceId;
    private final String system;

    public MultiLangEnumBridge(String description, String resourceId, String system) {
        this.description = description;
        this.resourceId = resourceId;
        this.system = system;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, system);
    }
}
