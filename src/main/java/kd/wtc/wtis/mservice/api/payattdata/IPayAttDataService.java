/*
 * Declares four operations: discarding files, reading rows per file id with chosen properties and
 * period entries, and two calls that answer a DispatchTaskResp for a summary-task or push request.
 */
package kd.wtc.wtis.mservice.api.payattdata;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;

/** Generates, pushes, queries and discards attendance data for payroll. */
public interface IPayAttDataService {

    void attFileDiscard(List<Long> attFileIdList);

    Map<Long, List<DynamicObject>> queryPushData(List<Long> attFileIdList, String selectProperties, List<Long> attPeriodEntryIds);

    DispatchTaskResp dispatchAttSumTask(AttSumTaskReq taskReq);

    DispatchTaskResp genAttDataPushTask(AttDataPushReq req);
}
