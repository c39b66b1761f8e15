/*
 * Shared BPEL constant: the migration source flag value checked by OrdersWorkFlowManageBO.
 */
package pe.com.torlalin.util;

public class BpelConstant {

	public static final String BPEL_MIGRACION = "MIGRACION";

}
