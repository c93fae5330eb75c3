/*
 * Groups small listener interfaces that pass results back from dialogs and other UI code;
 * CustomCheckDialog, for one, reports its checkbox state through CheckClickListener.
 */
package org.fendelix.game.lobby.callback2;

/**
 * 回调接口
 *	
 */
public class Callbacks {

	/** 动作回调 */
	public interface ActionCallback {
		void run();
	}

	/** 等待、取消、成功状态的回调 */
	public interface DownloadStatusCallback {
		void onWait();

		void onCancel();

		void onSuccess();
	}

	/** 单个bool回调 */
	public interface BoolCallback {
		void onToggle(boolean checked);
	}

	/** 带数组的bool回调 */
	public interface BoolArrayCallback {
		void onToggle(boolean selected);

		void onBatchResult(boolean[] checked, int[] selectArr, int count);
	}

	/** 带int值的回调 */
	public interface IntCallback {
		void onResult(int result);
	}

	/** 带String值的回调 */
	public interface StringCallback {
		void onResult(String string);
	}

	/** 带Boolean值的点击回调 */
	public interface CheckClickListener {
		/**
		 * Takes a boxed Boolean; CustomCheckDialog passes checkBox.isChecked(), which autoboxes
		 * and so is never null.
		 */
		void onClick(Boolean isSelect);
	}
}
