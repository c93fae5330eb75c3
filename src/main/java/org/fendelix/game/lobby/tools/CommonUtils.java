/*
 * Static helpers for dp-to-pixel conversion, regex-based input checks, hiding the soft keyboard,
 * sizing a GridView inside a scroll view and reshaping Chinese date text. Each method stands
 * alone, and apart from the public allowedChars pattern string none keeps state.
 */
package org.fendelix.game.lobby.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *   便捷方法
 */
public class CommonUtils {
	public static int dipToPx(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, which becomes 28 px.
		return (int) (metrics.density * dip + 0.5f);
	}
	
	/**
	 * 字母、数字及常用符号组成的字符类
	 */
	public static String allowedChars = "[A-Z0-9a-z!@#$%^&*.~///{//}|()'/?><,.`//+-=_//[//]:;]";

	/**
	 * 删除src中与正则表达式匹配的字符
	 */
	public static String replaceByRegex(String src, String regex)
			throws PatternSyntaxException {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(src);
		// Every match is deleted, so replaceByRegex("a1b2", "[0-9]") returns "ab"; an invalid
		// regex throws PatternSyntaxException.
		return m.replaceAll("");
	}
	
	
	
	/**
	 * 验证数字和字母是否存在
	 */
	public static boolean isAlphanumericPassword(String s){
		// hasDigit records that a digit was seen, hasLetter that a letter was seen. isLetter also accepts
		// non-ASCII letters, but the ASCII-only match below rejects them. An empty string returns
		// false.
		boolean hasDigit = false;
		boolean hasLetter = false;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				hasDigit = true;
			}
			if (Character.isLetter(s.charAt(i))) {
				hasLetter = true;
			}
		}
		// Needs at least one digit and one letter, and only ASCII letters and digits: "abc123"
		// passes, while "abc" and "abc_12" fail.
		if(hasDigit && hasLetter && s.matches("^[a-zA-Z0-9]+$")) return true;
		
		return false;
	}
	
	/**
	 * 验证邮箱
	 */
	public static boolean isValidEmail(String email) {  
	       final String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";//邮箱站点   
	       return email.matches(emailRegex);  
	}

	/**
	 * 输入法
	 */
	public static void hideKeyboard(Context context) { 
		InputMethodManager imm = (InputMethodManager) context   
		        .getSystemService(Context.INPUT_METHOD_SERVICE);   
		// The context must be an Activity with a focused view, because that view supplies the
		// window token.
		imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()   
		        .getWindowToken(),   
		InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	
	/**  
	 * 让GridView可以完全显示(解决ScrollView嵌套GridView问题)  
	 * @param gridView  
	 */   
	public static void setGridViewHeight(GridView gridView){    
	    // 获取GridView对应的Adapter    
	    ListAdapter listAdapter = gridView.getAdapter();    
	    int count = listAdapter.getCount();    
	    //按每行3个计算，不能整除代表有多余，需要加一行    
	    int rows = count % 3 == 0 ? count / 3 : count / 3 + 1;    
	    View listItem=listAdapter.getView(0, null, gridView);     
	    int totalHeight=0;    
	    // Only the first item is measured, so every row is taken to be as tall as it; measure(0,0)
	    // passes unspecified specs, which yields the item's natural height.
	    for (int i = 0; i <rows; i++) {      //只计算每项高度*行数    
	        listItem.measure(0,0);     //计算子项View 的宽高    
	        totalHeight+=listItem.getMeasuredHeight();  //统计所有子项的总高度    
	    }     
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();    
	    params.height=totalHeight;    
	    gridView.setLayoutParams(params);    
	}   
	
	//处理中文日期格式
	public static String formatChineseDate(String text){
		// Splits the text on 日, 年 and 月 through DateTimePickerDialog.substringAround and joins the
		// year, month and day pieces with no separators.
		String dateStr=DateTimePickerDialog.substringAround(text, "日", "index", "front");
		String yearStr=DateTimePickerDialog.substringAround(dateStr, "年", "index", "front");
		String monthDayStr=DateTimePickerDialog.substringAround(dateStr, "年", "index", "back");
		String monthStr=DateTimePickerDialog.substringAround(monthDayStr, "月", "index", "front");
		String dayStr=DateTimePickerDialog.substringAround(monthDayStr, "月", "index", "back");
		return yearStr+monthStr+dayStr;
	}
}
