/*
 * Turns numeric server error codes into toast messages, and one code also opens the preset
 * low-balance dialog. A single shared instance is kept for the process and rebound to whichever
 * context asked for it last.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;

public class ErrorHandler {
	private static ErrorHandler instance = null;
	private Context context;
	
	/**
	 * Because this constructor is public, callers can still build separate instances outside the
	 * shared one.
	 */
	public ErrorHandler (Context context) {
		this.context = context;
	}
	
	/**
	 * One instance for the process; it shows its messages and dialogs on the latest caller's
	 * context.
	 */
	public static synchronized ErrorHandler getInstance(Context context) {
		if(instance == null) {
			instance = new ErrorHandler(context);
		}
		instance.context = context;
		return instance;
	}
	/**
	 * Used for codes about request problems, such as empty parameters or a signature mismatch.
	 * User-facing codes go through showErrorToast instead.
	 */
	private void showToast(String errorString){
		ToastUtils.showDebugToast(context, errorString);
	}
	
	private void showErrorToast(String errorString){
		ToastUtils.showToast(context, errorString);
	}
	public void showErrorMessage(int errorCode){
		switch (errorCode){
		// Code 100000 passes silently, while any code without a case gets the generic data-loading
		// failure message.
		case 100000:
			break;
		case 100001:
			showErrorToast("操作失败，请重试");
			break;
		case 100002:
			showToast("参数不允许为空");
			break;
		case 100003:
			showToast("keysign不一致");
			break;
		case 100004:
			showToast("错误 或者 结果为空");
			break;
		case 100006:
			showToast("不是用https请求");
			break;
		case 100009:
			showErrorToast("操作失败，联系客服");
			break;
		case 100100:
			showErrorToast("注册码获取异常");
			break;
		case 100101:
			showErrorToast("没有登陆亿宝通");
			break;
		case 100105:
			showErrorToast("该手机号码已经被绑定");
			break;
		case 100106:
			showErrorToast("亿宝通账户密码不对");
			break;
		case 100107:
			showErrorToast("该用户没有解绑，无法绑定亿宝通");
			break;
		case 100110:
			showErrorToast("亿宝通账户不存在");
			break;
		case 100117:
			showErrorToast("您的账户存在异常，请联系客服");
			break;
		case 100118:
			showErrorToast("本月绑定超次数");
			break;
		case 100120:
			showErrorToast("账号在别的设备上面登录");
			break;
		case 100402:
			showErrorToast("90s后再重新发送验证码");
			break;
		case 100403:
			showErrorToast("验证码不对");
			break;
		case 100404:
			showErrorToast("验证码失效");
			break;
		case 100405:
			showErrorToast("验证码发送超过5次，无法发送");
			break;
		case 100408:
			showErrorToast("注册密码格式不对");
			break;
		case 100501:
			showErrorToast("话费服务暂停");
			break;
		case 100502:
			showToast("传入的金币数目出错");
			break;
		case 100503:
			showErrorToast("金币不够");
			// After the toast, opens preset dialog 0, whose confirm leads to PrepaidPaymentAty.
			// The current context must be able to host a dialog.
			CommonDialogs.showPresetDialog(context, 0);
			break;
		case 100504:
			showToast("充值的话费金额数目不对");
			break;
		case 100505:
			showToast("充值过程中写入数据出错");
			break;
		case 100507:
			showErrorToast("充值失败");
			break;
		case 100508:
			showErrorToast("该号码暂时无法充值，请充值其他号码");
			break;
		default:
			showErrorToast("数据加载异常");
			break;
		}
	}
}
