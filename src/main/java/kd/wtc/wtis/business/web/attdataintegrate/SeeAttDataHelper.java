/*
 * Finds the id of the task saved under a version, or null when none exists; if several tasks
 * shared a version, the first row returned would decide.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Looks up a version's task id, null when it has none. */
public class SeeAttDataHelper {

    private static final SeeAttDataHelper INSTANCE = new SeeAttDataHelper();

    public static SeeAttDataHelper getInstance() {
        return INSTANCE;
    }

    public Long getTaskIdByVersion(String version) {
        DynamicObject[] tasks = new HRBaseServiceHelper("wtis_payatttask").query("id", new QFilter("version", "=", version).toArray());
        return tasks.length == 0 ? null : tasks[0].getLong("id");
    }
}
