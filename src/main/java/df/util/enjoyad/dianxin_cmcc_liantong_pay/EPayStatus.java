/*
 * Lists the states a payment attempt can report to its callbacks.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

public enum EPayStatus {
	E_INIT, E_SUCCESS, E_FAIL, E_CANCEL, E_PARAME_ERROR, E_PAYING, E_HAVE_PAID
}
