/*
 * Derives a task's status from the distinct statuses of its details and saves the task: pushing
 * "1" wins, then failed "3", otherwise success "2". An unknown task id changes nothing.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/** A task's status: pushing while any detail is, else failed when any is, else success. */
public class AttDataGenerateHelper {

    public static void updateAttDataIntegrate(Long taskId) {
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper("wtis_payatttask");
        DynamicObject[] tasks = taskHelper.query(new QFilter("id", "=", taskId).toArray());
        if (tasks.length == 0) {
            return;
        }
        Set<String> states = Arrays.stream(new HRBaseServiceHelper("wtis_payatttaskdetail").query("integrstatus", new QFilter("taskid", "=", taskId).toArray()))
                .map(detail -> detail.getString("integrstatus")).collect(Collectors.toSet());
        // Statuses 0 and 4, or having no details at all, fall through to "2". So details {2, 4}
        // give "2", {2, 4, 3, 4} give "3", and any "1" gives "1".
        tasks[0].set("integrstatus", states.contains(AttDataIntegrateConstants.INTEGRATESTATU_ONE) ? AttDataIntegrateConstants.INTEGRATESTATU_ONE
                : states.contains(AttDataIntegrateConstants.INTEGRATESTATU_THREE) ? AttDataIntegrateConstants.INTEGRATESTATU_THREE
                : AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        taskHelper.save(tasks);
    }
}
