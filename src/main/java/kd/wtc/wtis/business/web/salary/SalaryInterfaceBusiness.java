/*
 * Serves payroll's reads straight from the store. These are the files of a version whose details
 * are pushing, the data rows of given files in a version keyed by file id, and periods and items
 * under caller filters. List reads are cut by page, while counts use the same filters without
 * paging.
 */
package kd.wtc.wtis.business.web.salary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtis.business.web.attdataintegrate.SeeAttDataHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/** What payroll pulls; pages are items [start, end) clipped to the rows. */
public class SalaryInterfaceBusiness {

    public List<Long> pullAttfile(String version, int start, int end) {
        // Only status "1" qualifies, so a file drops out once it is marked success: with 601 done,
        // F1 answers 602 and 603.
        QFilter qFilter = new QFilter("taskid", "=", SeeAttDataHelper.getInstance().getTaskIdByVersion(version)).and("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_ONE);
        DynamicObject[] details = new HRBaseServiceHelper("wtis_payatttaskdetail").query("attfileboid", qFilter.toArray());
        return Arrays.stream(page(details, start, end)).map(detail -> detail.getLong("attfileboid")).collect(Collectors.toList());
    }

    public Map<String, Object> pullAttRecord(String version, List<Long> attFileIds) {
        QFilter qFilter = new QFilter("version", "=", version).and("attfilebase", "in", attFileIds);
        DynamicObject[] infos = new HRBaseServiceHelper("wtis_payattdatainfo").query(qFilter.toArray());
        // Keys are attfilebase as a string, so 701 becomes "701". Files with no rows are absent.
        return new HashMap<>(Arrays.stream(infos).collect(Collectors.groupingBy(info -> info.getString("attfilebase"))));
    }

    public DynamicObject[] getAttperiod(QFilter[] filters, int start, int end) {
        return page(new HRBaseServiceHelper("wtbs_attperiod").query(filters), start, end);
    }

    public int getAttperiodCount(QFilter[] filters) {
        return new HRBaseServiceHelper("wtbs_attperiod").query(filters).length;
    }

    public DynamicObject[] getAttitem(QFilter[] filters, int start, int end) {
        return page(new HRBaseServiceHelper("wtbs_attitem").query(filters), start, end);
    }

    public int getAttitemCount(QFilter[] filters) {
        return new HRBaseServiceHelper("wtbs_attitem").query(filters).length;
    }

    /**
     * from is start clipped to the row count, and to is end clipped the same way but never below
     * from. With three rows, start 1 and end 10 give rows 1 and 2, start 5 gives none, and a
     * negative start makes copyOfRange throw.
     */
    private static DynamicObject[] page(DynamicObject[] rows, int start, int end) {
        int from = Math.min(start, rows.length);
        return Arrays.copyOfRange(rows, from, Math.max(from, Math.min(end, rows.length)));
    }
}
