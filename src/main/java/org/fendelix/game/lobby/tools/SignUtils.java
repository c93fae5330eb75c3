/*
 * Builds one signed token from a parameter string and keeps no state.
 */
package org.fendelix.game.lobby.tools;

import android.util.Base64;

import org.xutils.common.util.MD5;

/**
 * 请求参数签名：Base64(参数串) + "." + MD5(参数串 + 密钥)，服务端还原参数并校验签名
 */
public class SignUtils {

	private static final String SECRET = "fendelix-playhub";

	public static String sign(String data) throws Exception {
		// The Base64 alphabet has no dot, so the first dot splits the two halves.
		return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP) + "." + MD5.md5(data + SECRET);
	}
}
