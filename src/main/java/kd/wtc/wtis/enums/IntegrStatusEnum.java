/*
 * Gives names to two status codes, pushing "1" and success "2"; codes 0, 3 and 4 have no constant
 * here.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/** Integration statuses by name. */
public enum IntegrStatusEnum {

    PUSHING(AttDataIntegrateConstants.INTEGRATESTATU_ONE),
    SUCCESS(AttDataIntegrateConstants.INTEGRATESTATU_TWO);

    private final String code;

    IntegrStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
