/*
 * Receives a payment's outcome for a named pay point: success, failure with status, cancel, and
 * finish.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

public interface IPayCallback {
	void onSuccess(String payName);

	void onFail(EPayStatus status, String payName);

	void onCancel(String payName);

	void onFinish(EPayStatus status, String payName);
}
