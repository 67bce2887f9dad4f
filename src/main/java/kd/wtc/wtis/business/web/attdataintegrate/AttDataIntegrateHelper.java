/*
 * Marks task details and data rows with an integration status in two phases. Each set method
 * queries the matching rows, writes the status onto them and appends them to a list the caller
 * owns. The two save methods each store such a list in one call. Callers therefore build both
 * lists before saving; a row matched twice is appended twice, and nothing reaches the store if
 * save is never called.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/** Sets the status of details and data rows: set methods collect rows, save methods store them. */
public class AttDataIntegrateHelper {

    private static final AttDataIntegrateHelper INSTANCE = new AttDataIntegrateHelper();

    public static AttDataIntegrateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * An empty file list queries nothing and leaves the list untouched.
     */
    public void setRecordState(Long taskId, List<Long> attFileIds, String status, List<DynamicObject> details) {
        if (WTCCollections.isNotEmpty(attFileIds)) {
            setState("wtis_payatttaskdetail", new QFilter("taskid", "=", taskId).and("attfileboid", "in", attFileIds), status, details);
        }
    }

    public void setRecordStateEditiondet(String version, List<Long> attFileIds, String status, List<DynamicObject> infos) {
        if (WTCCollections.isNotEmpty(attFileIds)) {
            setState("wtis_payattdatainfo", new QFilter("version", "=", version).and("attfilebase", "in", attFileIds), status, infos);
        }
    }

    /**
     * Each error entry gives "attfileboid" and "msg". The matching detail gets "3" and the
     * message, then the data rows linked to that detail through taskdetail also get "3". With no
     * entries nothing happens.
     */
    public void setRecordStateWithId(List<Map<String, Object>> errorInfo, Long taskId, List<DynamicObject> details, List<DynamicObject> infos) {
        String status = AttDataIntegrateConstants.INTEGRATESTATU_THREE;
        if (WTCCollections.isNotEmpty(errorInfo)) {
            for (Map<String, Object> error : errorInfo) {
                for (DynamicObject detail : setDetailState(taskId, error, status, details)) {
                    setState("wtis_payattdatainfo", new QFilter("taskdetail", "=", detail.getLong("id")), status, infos);
                }
            }
        }
    }

    /**
     * Unlike the error path, data rows here are found by version and file rather than through the
     * detail. An entry without "msg" writes null into the detail's msg.
     */
    public void setIgnoredInfoRecordStateWithId(List<Map<String, Object>> ignoredInfo, Long taskId, String version,
                                                List<DynamicObject> details, List<DynamicObject> infos) {
        String status = AttDataIntegrateConstants.INTEGRATESTATU_FOUR;
        if (WTCCollections.isNotEmpty(ignoredInfo)) {
            for (Map<String, Object> ignored : ignoredInfo) {
                setDetailState(taskId, ignored, status, details);
                setState("wtis_payattdatainfo", new QFilter("version", "=", version).and("attfilebase", "=", ignored.get("attfileboid")), status, infos);
            }
        }
    }

    public void saveTaskDetail(List<DynamicObject> details) {
        new HRBaseServiceHelper("wtis_payatttaskdetail").save(details.toArray(new DynamicObject[0]));
    }

    public void saveTaskDataInfo(List<DynamicObject> infos) {
        new HRBaseServiceHelper("wtis_payattdatainfo").save(infos.toArray(new DynamicObject[0]));
    }

    private DynamicObject[] setDetailState(Long taskId, Map<String, Object> entry, String status, List<DynamicObject> details) {
        QFilter qFilter = new QFilter("taskid", "=", taskId).and("attfileboid", "=", entry.get("attfileboid"));
        DynamicObject[] rows = setState("wtis_payatttaskdetail", qFilter, status, details);
        for (DynamicObject row : rows) {
            row.set("msg", entry.get("msg"));
        }
        return rows;
    }

    /**
     * Returns the same objects it appended. A caller that edits them, as setDetailState does with
     * msg, therefore changes what will be saved.
     */
    private DynamicObject[] setState(String entityName, QFilter qFilter, String status, List<DynamicObject> updates) {
        DynamicObject[] rows = new HRBaseServiceHelper(entityName).query(qFilter.toArray());
        for (DynamicObject row : rows) {
            row.set("integrstatus", status);
            updates.add(row);
        }
        return rows;
    }
}
