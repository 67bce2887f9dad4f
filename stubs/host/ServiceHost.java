// Stand-in for the host platform's start: seeds host rows, calls the services, prints each answer.
package host;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtis.business.attdata.AttDataPushReq;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtis.mservice.SalaryIntegrationService;
import kd.wtc.wtis.mservice.payattdata.PayAttDataServiceImpl;

public class ServiceHost {

    public static void main(String[] args) {
        long period = seed("wtbs_attperiod", "number", "2026-12");
        long hours = seed("wtbs_attitem", "number", "HOURS");
        for (long file = 1001L; file <= 1002L; file++) {
            seed("wtbs_attsum", "attfilebase", file, "attperiodentry", period, "attitem", hours, "value", 160);
        }
        PayAttDataServiceImpl payAttDataService = new PayAttDataServiceImpl();
        SalaryIntegrationService salaryService = new SalaryIntegrationService();
        print("generate", payAttDataService.dispatchAttSumTask(new AttSumTaskReq("V2026-12", Arrays.asList(1001L, 1002L), period)));
        print("push", payAttDataService.genAttDataPushTask(new AttDataPushReq("V2026-12", null)));
        Map<String, Object> request = map("version", "V2026-12", "start", 0, "end", 100);
        request.put("successfileid", salaryService.pullAttfile(request));
        print("pullAttfile", request.get("successfileid"));
        print("pullAttRecord", salaryService.pullAttRecord(request));
        print("setAttRecordState", salaryService.setAttRecordState(request));
        print("queryExist", salaryService.queryExistSalaryIntegrationService(1001L, period));
    }

    public static long seed(String entityName, Object... fieldsAndValues) {
        DynamicObject row = new DynamicObject();
        map(fieldsAndValues).forEach(row::set);
        new HRBaseServiceHelper(entityName).save(new DynamicObject[]{row});
        return row.getLong("id");
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void print(String call, Object answer) {
        System.out.println(call + ": " + SerializationUtils.toJsonString(answer));
    }
}
