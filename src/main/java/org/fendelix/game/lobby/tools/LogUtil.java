/*
 * Callers such as signParams can log freely, since every overload discards its argument.
 */
package org.fendelix.game.lobby.tools;

/** 日志输出已关闭，以下方法均不做任何处理 */
public class LogUtil {
	public static void log(String str){
	}
	public static void log(int int_data){
	}
	public static void log(String tag,String str){
	}
}
