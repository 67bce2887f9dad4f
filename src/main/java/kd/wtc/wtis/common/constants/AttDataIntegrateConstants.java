package kd.wtc.wtis.common.constants;

/** Integration status codes of tasks, details and data rows. */
public interface AttDataIntegrateConstants {

    String INTEGRATESTATU_ZERO = "0"; // generated
    String INTEGRATESTATU_ONE = "1"; // pushing
    String INTEGRATESTATU_TWO = "2"; // success
    String INTEGRATESTATU_THREE = "3"; // failed
    String INTEGRATESTATU_FOUR = "4"; // ignored
}
