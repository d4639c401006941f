/* Stand-in for the listener of China Telecom's game SMS billing SDK (cn.game189.sms): the members the project implements. */
package cn.game189.sms;

public interface SMSListener {
	void smsOK(String respCps);

	void smsFail(String respCps, int failCode);

	void smsCancel(String respCps, int failCode);
}
