/*
 * Builds a new version from attendance summaries. The task is saved at status "0" first. Each
 * requested file then gets a detail at "0", and its summary rows for the requested period entry
 * are copied into data rows tagged with the version, the detail id and "0". Empty versions and
 * versions already in use are refused before anything is saved.
 */
package kd.wtc.wtis.business.timingtask.gen;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/** Generates a version: a task, a detail per file and its data rows from attendance summaries. */
public class GenTaskGenerator {

    public DispatchTaskResp execute(AttSumTaskReq taskReq) {
        String version = taskReq.getVersion();
        if (WTCStringUtils.isEmpty(version)) {
            return new DispatchTaskResp(false, "version is empty", null);
        }
        if (SeeAttDataHelper.getInstance().getTaskIdByVersion(version) != null) {
            return new DispatchTaskResp(false, "version " + version + " is already generated", null);
        }
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper("wtis_payatttask");
        DynamicObject task = taskHelper.generateEmptyDynamicObject();
        task.set("version", version);
        task.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ZERO);
        // Saved before the loop because each detail reads the task's id, which save assigns.
        taskHelper.save(new DynamicObject[]{task});

        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        for (Long attFileId : taskReq.getAttFileIds()) {
            DynamicObject detail = detailHelper.generateEmptyDynamicObject();
            detail.set("taskid", task.getLong("id"));
            detail.set("attfileboid", attFileId);
            detail.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ZERO);
            // Saved one at a time so the detail id exists when its data rows are tagged below.
            detailHelper.save(new DynamicObject[]{detail});

            // Only this file's rows in the request's period entry are taken. With file 102 also
            // summarised in period 9002, a version built for 9001 gets one row for it. A file with
            // no rows still gets a detail.
            QFilter qFilter = new QFilter("attfilebase", "=", attFileId).and("attperiodentry", "=", taskReq.getAttPeriodEntryId());
            DynamicObject[] infos = new HRBaseServiceHelper("wtbs_attsum").query("attfilebase,attperiodentry,attitem,value", qFilter.toArray());
            for (DynamicObject info : infos) {
                info.set("version", version);
                info.set("taskdetail", detail.getLong("id"));
                info.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_ZERO);
            }
            new HRBaseServiceHelper("wtis_payattdatainfo").save(infos);
        }
        return new DispatchTaskResp(true, null, task.getLong("id"));
    }
}
