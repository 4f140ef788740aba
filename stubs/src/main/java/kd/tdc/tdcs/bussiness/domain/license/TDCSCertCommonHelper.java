// Stand-in of the talent-development shared library: the licence check, which always refuses.
package kd.tdc.tdcs.bussiness.domain.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

public class TDCSCertCommonHelper {

    /**
     * This stub returns TRUE whatever the licence state, whereas the library reads the actual
     * licence.
     */
    public static Boolean isLicenseExpired() {
        return Boolean.TRUE;
    }

    /**
     * This stub ignores appId and entity and always gives the FORBIDDEN type with counts of "0",
     * whereas the library checks the licence of the given app.
     */
    public static Map<String, Object> verifyCert(String appId, String entity) {
        Map<String, Object> result = new HashMap<>();
        result.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        result.put("totalCount", "0");
        result.put("usedCount", "0");
        return result;
    }

    public static String getWarningHtmlMessage() {
        return "人才管理许可即将用尽，请尽快联系管理员扩充许可。";
    }

    public static String getExceedHtmlMessage() {
        return "人才管理许可的使用数量已超出上限，请联系管理员扩充许可。";
    }

    public static String getForbiddenHtmlMessage() {
        return "人才管理许可已禁用，无法新建人才档案，请联系管理员。";
    }

    public static Map<String, Object> prepareVerifyCertCount(String appId, String entity, List<Long> employeeIds) {
        Map<String, Object> data = new HashMap<>();
        data.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        data.put("certDetailMessage", "人才管理许可已禁用，所选人员均无法建立人才档案。");
        Map<String, Object> result = new HashMap<>();
        result.put("DATA", data);
        result.put("NEXISTID", employeeIds == null ? new ArrayList<Long>() : new ArrayList<>(employeeIds));
        result.put("EXCEPTID", new ArrayList<Long>());
        return result;
    }
}
