// Stand-in of the host platform: permissions, read from the store's perm rows (a row without org grants all orgs).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entity, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("app", "=", appId)
                .and("entity", "=", entity).and("permitem", "=", permItem);
        boolean allOrgs = false;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject perm : DataStore.get().query("perm", new QFilter[]{filter}, null)) {
            if (perm.get("org_id") == null) {
                allOrgs = true;
            } else if (!orgs.contains(perm.getLong("org_id"))) {
                orgs.add(perm.getLong("org_id"));
            }
        }
        return new HasPermOrgResult(allOrgs, orgs);
    }
}
