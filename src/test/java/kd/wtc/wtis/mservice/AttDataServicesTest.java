/*
 * Runs the payroll services end to end on one shared store. Helpers seed attendance summaries,
 * generate a version and push it; tests then drive status changes through setAttRecordState and
 * check rows with direct queries. Nothing here clears the store between tests, so each test uses
 * its own versions, file ids and period entries to keep its rows apart.
 */
package kd.wtc.wtis.mservice;

import static host.ServiceHost.map;
import static host.ServiceHost.seed;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtis.mservice.payattdata.PayAttDataServiceImpl;

public class AttDataServicesTest {

    private final PayAttDataServiceImpl payAttData = new PayAttDataServiceImpl();
    private final SalaryIntegrationService salary = new SalaryIntegrationService();

    @Test
    public void dispatchAttSumTaskGeneratesTaskDetailsAndRowsOfThePeriodEntry() {
        // G0 first summarises file 102 in another period. The single row expected for 102's detail
        // (the second detail, index 1) therefore shows that only period 9001 rows were copied.
        generate("G0", 9002L, 102L);
        long taskId = generate("G1", 9001L, 101L, 102L).getTaskId();
        assertEquals(1, rows("wtis_payattdatainfo", "taskdetail", rows("wtis_payatttaskdetail", "taskid", taskId)[1].getLong("id")).length);
        // An empty version and a reused version are both refused, although generate still seeds
        // summary rows before each call.
        assertFalse(generate("", 9001L).isSuccess());
        assertFalse(generate("G1", 9001L).isSuccess());
    }

    @Test
    public void genAttDataPushTaskPushesTheUnsuccessfulFilesOfAVersion() {
        // push sends an empty push type, yet the stored push task is expected to carry "1". Two
        // files of one period give a single push task, and the task itself turns "1".
        long taskId = push("P1", 9003L, 201L, 202L);
        DynamicObject[] pushTasks = rows("wtis_payattpushtask", "taskid", taskId);
        assertEquals(1, pushTasks.length);
        assertEquals("1", pushTasks[0].getString("pushtype"));
        assertEquals("1", status("wtis_payatttask", "id", taskId));
        // Unknown versions fail, and so does a second push once both files are success, because
        // nothing remains to send.
        assertFalse(payAttData.genAttDataPushTask(new AttDataPushReq("unknown", "2")).isSuccess());
        salary.setAttRecordState(map("version", "P1", "successfileid", asList(201L, 202L)));
        assertFalse(payAttData.genAttDataPushTask(new AttDataPushReq("P1", "2")).isSuccess());
    }

    @Test
    public void queryPushDataGroupsPushedRowsOfThePeriodsByFile() {
        // Q1 is pushed and Q2 only generated in the same period, so only file 301 appears; 8 is
        // the value generate seeds. A period entry with no push yields an empty map.
        push("Q1", 9004L, 301L);
        generate("Q2", 9004L, 302L);
        Map<Long, List<DynamicObject>> data = payAttData.queryPushData(asList(301L, 302L), "value", asList(9004L));
        assertEquals(Collections.singleton(301L), data.keySet());
        assertEquals(8, data.get(301L).get(0).getLong("value"));
        assertTrue(payAttData.queryPushData(asList(301L), null, asList(9099L)).isEmpty());
    }

    @Test
    public void attFileDiscardKeepsRowsOfSuccessfulDetails() {
        // After 401 succeeds, discarding both files keeps 401's data row and removes 402's.
        push("D1", 9005L, 401L, 402L);
        salary.setAttRecordState(map("version", "D1", "successfileid", asList(401L)));
        payAttData.attFileDiscard(asList(401L, 402L));
        assertEquals(1, rows("wtis_payattdatainfo", "attfilebase", 401L).length);
        assertEquals(0, rows("wtis_payattdatainfo", "attfilebase", 402L).length);
    }

    @Test
    public void setAttRecordStateRecordsEachFileThenTheTaskStatus() {
        // Covers one file per path: success, ignored by id, error with a message, and ignored
        // info. Index i of expected is file 501 + i, checked on both the detail and its data row.
        // The task ends at "3" because one file failed and none is pushing. A null request is
        // still answered true.
        long taskId = push("S1", 9006L, 501L, 502L, 503L, 504L);
        assertTrue(salary.setAttRecordState(map("version", "S1", "successfileid", asList(501L), "ignoredfileid", asList(502L),
                "errorinfo", asList(map("attfileboid", 503L, "msg", "no salary file")), "ignoredinfo", asList(map("attfileboid", 504L)))));
        String[] expected = {"2", "4", "3", "4"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], status("wtis_payatttaskdetail", "attfileboid", 501L + i));
            assertEquals(expected[i], status("wtis_payattdatainfo", "attfilebase", 501L + i));
        }
        assertEquals("no salary file", rows("wtis_payatttaskdetail", "attfileboid", 503L)[0].getString("msg"));
        assertEquals("3", status("wtis_payatttask", "id", taskId));
        assertTrue(salary.setAttRecordState(null));
    }

    @Test
    public void pullAttfilePagesThePushingFiles() {
        push("F1", 9007L, 601L, 602L, 603L);
        // Asks for items 0 and 1 of three pushing files. Once 601 succeeds, a wide page returns
        // only the two still pushing.
        assertEquals(asList(601L, 602L), salary.pullAttfile(map("version", "F1", "start", 0, "end", 2)));
        salary.setAttRecordState(map("version", "F1", "successfileid", asList(601L)));
        assertEquals(asList(602L, 603L), salary.pullAttfile(map("version", "F1", "start", 0, "end", 100)));
    }

    @Test
    public void pullAttRecordAnswersTheRowsOfTheFiles() {
        push("R1", 9008L, 701L, 702L);
        // The successfileid list names the files to read; the key is the file id as text, and the
        // single seeded row comes back.
        Map<String, Object> records = salary.pullAttRecord(map("version", "R1", "successfileid", asList(701L)));
        assertEquals(Collections.singleton("701"), records.keySet());
        assertEquals(1, ((List<?>) records.get("701")).size());
    }

    @Test
    public void getAttperiodPagesMatchingPeriods() {
        // paged seeds two PAGED rows and one OTHER and starts at index 1, so one row is left. The
        // count ignores paging and gives 2.
        Map<String, Object> request = paged("wtbs_attperiod");
        assertEquals(1, salary.getAttperiod(request).length);
        assertEquals(2, salary.getAttperiodCount(request));
    }

    @Test
    public void getAttitemPagesMatchingItems() {
        Map<String, Object> request = paged("wtbs_attitem");
        assertEquals(1, salary.getAttitem(request).length);
        assertEquals(2, salary.getAttitemCount(request));
    }

    @Test
    public void queryExistBySetAnswersOnlySuccessfulFiles() {
        // A success plus an ignored file leaves the task at "2", and only the successful file
        // appears in the map: 802 is absent, not false.
        long taskId = push("E1", 9009L, 801L, 802L);
        salary.setAttRecordState(map("version", "E1", "successfileid", asList(801L), "ignoredfileid", asList(802L)));
        assertEquals("2", status("wtis_payatttask", "id", taskId));
        assertEquals(Collections.singletonMap(801L, true), salary.queryExistSalaryIntegrationService(new HashSet<>(asList(801L, 802L))));
    }

    @Test
    public void queryExistByPeriodNeedsASuccessfulFileInAPushOfThatPeriod() {
        push("E2", 9010L, 811L, 812L);
        salary.setAttRecordState(map("version", "E2", "successfileid", asList(811L)));
        // True only for the successful file in the pushed period. An openCount of 0 means every
        // DataSet opened so far was matched by a close.
        assertTrue(salary.queryExistSalaryIntegrationService(811L, 9010L));
        assertFalse(salary.queryExistSalaryIntegrationService(811L, 9011L));
        assertFalse(salary.queryExistSalaryIntegrationService(812L, 9010L));
        assertEquals(0, DataSet.openCount);
    }

    private DispatchTaskResp generate(String version, long attPeriodEntryId, Long... attFileIds) {
        for (Long attFileId : attFileIds) {
            seed("wtbs_attsum", "attfilebase", attFileId, "attperiodentry", attPeriodEntryId, "attitem", 1L, "value", 8);
        }
        return payAttData.dispatchAttSumTask(new AttSumTaskReq(version, asList(attFileIds), attPeriodEntryId));
    }

    private long push(String version, long attPeriodEntryId, Long... attFileIds) {
        assertTrue(generate(version, attPeriodEntryId, attFileIds).isSuccess());
        return payAttData.genAttDataPushTask(new AttDataPushReq(version, "")).getTaskId();
    }

    private static Map<String, Object> paged(String entityName) {
        seed(entityName, "number", "PAGED");
        seed(entityName, "number", "PAGED");
        seed(entityName, "number", "OTHER");
        return map("filters", new QFilter("number", "=", "PAGED").toArray(), "start", 1, "end", 10);
    }

    private static DynamicObject[] rows(String entityName, String property, Object value) {
        return new HRBaseServiceHelper(entityName).query(new QFilter(property, "=", value).toArray());
    }

    private static String status(String entityName, String property, Object value) {
        return rows(entityName, property, value)[0].getString("integrstatus");
    }
}
