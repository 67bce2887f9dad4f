/*
 * Moves a version toward payroll: it finds the version's task and marks as pushing each detail not
 * yet at success, together with those files' data rows in the version. It saves both, records push
 * tasks and then recomputes the task status. An unknown version, or a version with nothing left to
 * push, returns a failed response with a message instead.
 */
package kd.wtc.wtis.business.attdata.impl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.entity.AttPushAndValidResp;

/** Pushes a version's unsuccessful files and saves a push task per period entry. */
public class AttDataPushServiceImpl implements IAttDataPushService {

    @Override
    public AttPushAndValidResp dispatch(String version, String pushType) {
        Long taskId = SeeAttDataHelper.getInstance().getTaskIdByVersion(version);
        if (taskId == null) {
            return new AttPushAndValidResp(false, "unknown version " + version, null);
        }
        // Details at 0, 1, 3 or 4 all qualify, so failed, ignored and still-pushing files are sent
        // again and only "2" is skipped. Once files 201 and 202 of P1 succeed, this finds nothing
        // and the method fails.
        QFilter qFilter = new QFilter("taskid", "=", taskId).and("integrstatus", "!=", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
        DynamicObject[] details = new HRBaseServiceHelper("wtis_payatttaskdetail").query("attfileboid", qFilter.toArray());
        if (details.length == 0) {
            return new AttPushAndValidResp(false, "nothing to push in " + version, taskId);
        }
        List<Long> attFileIds = Arrays.stream(details).map(detail -> detail.getLong("attfileboid")).collect(Collectors.toList());
        AttDataIntegrateHelper instance = AttDataIntegrateHelper.getInstance();
        // The set calls below only fill these lists. Nothing is stored until the two save calls,
        // which run after both lists are built.
        List<DynamicObject> taskDetailUpdateList = Lists.newArrayListWithExpectedSize(16);
        List<DynamicObject> taskDataInfoUpdateList = Lists.newArrayListWithExpectedSize(16);
        instance.setRecordState(taskId, attFileIds, AttDataIntegrateConstants.INTEGRATESTATU_ONE, taskDetailUpdateList);
        instance.setRecordStateEditiondet(version, attFileIds, AttDataIntegrateConstants.INTEGRATESTATU_ONE, taskDataInfoUpdateList);
        instance.saveTaskDetail(taskDetailUpdateList);
        instance.saveTaskDataInfo(taskDataInfoUpdateList);

        HRBaseServiceHelper pushTaskHelper = new HRBaseServiceHelper("wtis_payattpushtask");
        // One push task per distinct period entry of the rows just marked, so two files of period
        // 9003 give one push task. Files without data rows add no period entry. When no row was
        // marked, no push task is saved, yet the response still reports success.
        taskDataInfoUpdateList.stream().map(info -> info.getLong("attperiodentry")).distinct().forEach(attPeriodEntryId -> {
            DynamicObject pushTask = pushTaskHelper.generateEmptyDynamicObject();
            pushTask.set("taskid", taskId);
            pushTask.set("attperiodentry", attPeriodEntryId);
            pushTask.set("pushtype", pushType);
            pushTaskHelper.save(new DynamicObject[]{pushTask});
        });
        // Must follow the saves above, because it reads the details back from the store; they are
        // now "1", so the task becomes "1" too.
        AttDataGenerateHelper.updateAttDataIntegrate(taskId);
        return new AttPushAndValidResp(true, null, taskId);
    }
}
