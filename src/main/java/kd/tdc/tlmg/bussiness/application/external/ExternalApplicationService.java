/*
 * Permission look-ups for the module's own code: the admin orgs on which the current user holds a
 * permission item of an app's entity.
 */
package kd.tdc.tlmg.bussiness.application.external;

import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.devportal.service.BizAppServiceImpl;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 外部权限服务
 */
public final class ExternalApplicationService {

    private static final Log LOG = LogFactory.getLog(ExternalApplicationService.class);

    /**
     * 组织视图：行政组织
     */
    private static final String ORG_VIEW_TYPE = "11";

    /**
     * 获取当前用户拥有某权限项的行政组织
     *
     * @param appNumber 应用编码
     * @param entity    实体编码
     * @param permItem  权限项ID
     * @param prop      实体上受权限控制的组织属性（仅用于日志）
     * @return null 表示拥有全部组织权限（调用方不加过滤）；否则为有权组织ID集合，可能为空
     */
    public Set<Long> getAdminOrgSetByPermItem(String appNumber, String entity, String permItem, String prop) {
        long userId = RequestContext.get().getCurrUserId();
        String appId = new BizAppServiceImpl().getAppIdByAppNumber(appNumber);
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId, ORG_VIEW_TYPE, appId, entity, permItem);
        LOG.info("getAdminOrgSetByPermItem user:{}, app:{}, entity:{}, permItem:{}, prop:{}, result:{}",
                userId, appNumber, entity, permItem, prop, result);
        if (result.hasAllOrgPerm()) {
            return null;
        }
        return result.getHasPermOrgs() == null ? new HashSet<>(16) : new HashSet<>(result.getHasPermOrgs());
    }
}
