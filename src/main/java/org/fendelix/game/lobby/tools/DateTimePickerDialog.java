/*
 * Shows a date picker in an AlertDialog and writes the chosen date into a TextView. The
 * constructor's date text becomes the initial title and is parsed to preset the picker; when it is
 * empty, today's date is used. Each picker change rebuilds selectedDate and the title from the
 * picker's current fields, and the confirm button copies selectedDate into the view.
 */
package org.fendelix.game.lobby.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.fendelix.game.lobby.R;

public class DateTimePickerDialog implements
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private AlertDialog dialog;
	private Activity activity;
	private String selectedDate;
	private String title;

	/**
	 * 日期时间弹出选择框构造函数
	 * 
	 * @param activity
	 *            ：调用的父activity
	 */
	public DateTimePickerDialog(Activity activity,String currentDate) {
		this.activity = activity;
		title = currentDate;
	}

	public void initPicker(DatePicker dp){
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, which is why display adds 1 here and parsing subtracts 1.
		if(title==null||"".equals(title)){
			title = cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月"+cal.get(Calendar.DAY_OF_MONTH)+"日 ";
		}else{
			// The text must hold the year, month and day before 年, 月 and 日. If a marker is
			// missing, that piece stays empty and Integer.valueOf throws.
			cal = parseDate(title);
		}
		dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
				, cal.get(Calendar.DAY_OF_MONTH), this);
	}

	public AlertDialog showDialog(final TextView textView) {
		LinearLayout dateTimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		this.initPicker(datePicker);

		dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						textView.setText(selectedDate);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
		// Runs only after show(), when dialog exists, so selectedDate and the title are set even
		// if the user never touches the picker.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	};

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * The arguments are ignored, and the date is always read back from datePicker, so showDialog
	 * must set it up first.
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();

		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth()
				);

		// Two-digit month and day keep the text in the shape parseDate reads back, and
		// Integer.valueOf accepts the leading zeros.
		selectedDate = new SimpleDateFormat("yyyy年MM月dd日").format(calendar
				.getTime());

		dialog.setTitle(selectedDate);
	}
	
	private Calendar parseDate(String date){
		Calendar cal = Calendar.getInstance();
		String dateStr = substringAround(date, "日", "index", "front");
		String timeStr = substringAround(date, "日", "index", "back");
		String yearStr = substringAround(dateStr, "年", "index", "front");
		String monthDayStr = substringAround(dateStr, "年", "index", "back");
		String monthStr = substringAround(monthDayStr, "月", "index", "front");
		String dayStr = substringAround(monthDayStr, "月", "index", "back");
		
		cal.set(Integer.valueOf(yearStr.trim()), Integer.valueOf(monthStr.trim())-1
				, Integer.valueOf(dayStr.trim())
				);
		return cal;
	}
	
	/**
	 * A pattern of index uses the first match, and any other value uses the last. A position of
	 * front keeps the text before the match; any other value keeps the text after a one-character
	 * marker. For ab年cd split at 年, front gives ab and back gives cd, while no match returns an
	 * empty string.
	 */
	public static String substringAround(String srcStr,String destStr,String pattern,String position){
		String returnStr = "";
		int index=-1;
		if(pattern.equalsIgnoreCase("index")){
			index = srcStr.indexOf(destStr);
		}else{
			index = srcStr.lastIndexOf(destStr);
		}
		if(position.equalsIgnoreCase("front")){
			if(index!=-1){
				returnStr = srcStr.substring(0, index);
			}
		}else{
			if(index!=-1){
				returnStr = srcStr.substring(index+1,srcStr.length());
			}
		}
		return returnStr;
	}
}
