/*
 * Calls take their arguments as one map of named values, except the two
 * queryExistSalaryIntegrationService overloads. One takes a set of file ids and answers a flag per
 * id; the other takes one file and one period and answers a single flag.
 */
package kd.wtc.wtis.mservice.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/** Attendance service called by payroll. */
public interface ISalaryIntegrationService {

    Boolean setAttRecordState(Map<String, Object> recordState);

    List<Long> pullAttfile(Map<String, Object> recordState);

    Map<String, Object> pullAttRecord(Map<String, Object> recordState);

    DynamicObject[] getAttperiod(Map<String, Object> recordState);

    int getAttperiodCount(Map<String, Object> recordState);

    DynamicObject[] getAttitem(Map<String, Object> recordState);

    int getAttitemCount(Map<String, Object> recordState);

    Map<Long, Boolean> queryExistSalaryIntegrationService(Set<Long> attFileBoIds);

    boolean queryExistSalaryIntegrationService(long attFileBoId, long attPeriodId);
}
