/*
 * Runs the feedback form: the content field passes input through EmojiInputFilter, strips a set of
 * punctuation and control characters as text changes, and caps the text at 200 characters while a
 * counter shows how many remain. Submitting requires non-empty content and, when an email is
 * typed, a valid one, then posts the pair as a signed request. Success shows a toast and closes
 * the screen, a server code goes to ErrorHandler, and a network failure shows a toast.
 */
package org.fendelix.game.lobby.index;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.EmojiInputFilter;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

@SuppressWarnings("deprecation")
public class FeedBackAty extends BaseActivity {	 
	private EditText emailEdit,contentEdit;
	private TextView submitButton,wordCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		//添加头部
		CustomTopHead customTopHead = (CustomTopHead)findViewById(R.id.cutom_top_head);
		customTopHead.setTitle("意见反馈");		
	
		contentEdit = (EditText) findViewById(R.id.feedback_text);
		emailEdit = (EditText) findViewById(R.id.feedback_email);
		
		submitButton = (TextView) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(submitListener);
		//剩余字数
		wordCount = (TextView) findViewById(R.id.feedback_num);
		// Starts at the cap; afterTextChanged later writes 200 minus the current length, so 150
		// characters show 50.
		wordCount.setText("200");
		//防止输入表情符号
		contentEdit.setFilters(new InputFilter[] { new EmojiInputFilter() });
		contentEdit.addTextChangedListener(new TextWatcher() { 
            // Text as of the most recent onTextChanged, read by afterTextChanged to decide whether
            // to trim.
            private CharSequence lastText; 
            private int selectionStart ; 
            private int selectionEnd ; 
 
            @Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            	String text = s.toString();
	    		// Character class matched one character at a time, including slash, colon, quotes,
	    		// newline, tab and a range of symbols.
	    		String regexContent = "[/\\:?<>|\"'\n\t!#$%+=\\-^&*_`]";//非法字符过滤
	    		String content = CommonUtils.replaceByRegex(text, regexContent);
	    		
	    		if(!text.equals(content))
	    		{
	    			// Setting text from inside the watcher re-enters onTextChanged and
	    			// afterTextChanged for the new text before this call returns.
	    			contentEdit.setText(content);
	    			// The caret moves to the end after filtering, because the original position
	    			// may no longer exist. The text set may have been cut to 200 meanwhile.
	    			contentEdit.setSelection(contentEdit.length());
	    		}
	    		lastText = s; 
            } 
 
            @Override 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {            	
            } 
 
            @Override 
            public void afterTextChanged(Editable s) { 
            	// The filter above may have set new text, whose own pass has run: this one is stale.
            	if (s != contentEdit.getText()) {
            		return;
            	}
            	wordCount.setText("" + (200 - s.length()));
            	selectionStart = contentEdit.getSelectionStart(); 
	            selectionEnd = contentEdit.getSelectionEnd(); 
	            // lastText is the text seen by the last onTextChanged. Over 200 characters, the
	            // characters past 200 just before the cursor are deleted and the text is set again.
	            // Text just set by the filter has the cursor at 0: its end is cut then.
	            if (lastText.length() > 200) { 
	            	// Example: with 205 characters and the cursor at 100, 100 is not below 5, so
	            	// characters 95 to 100 are deleted; with the cursor at 3, the last five
	            	// characters are cut instead.
	            	int end = selectionEnd < lastText.length() - 200 ? s.length() : selectionEnd;
	                s.delete(end - (lastText.length() - 200), end); 
	                // Setting the trimmed text re-runs the watcher; with 200 or fewer characters
	                // it then only refreshes the counter.
	                contentEdit.setText(s);
	                contentEdit.setSelection(s.length());
	            }
            } 
        }); 
		

	}
	
	
	//提交反馈
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = contentEdit.getText().toString();
			String email = emailEdit.getText().toString();
			
			if(content == null || content.length() == 0)
			{
				ToastUtils.showToast(getBaseContext(), "请写上您的宝贵意见再提交");
				return;
			}
			// Email is optional: an empty field goes straight to submitFeedback, while a non-empty
			// one must pass CommonUtils.isValidEmail first.
			if(email != null && email.length() != 0)
			{
				if(!CommonUtils.isValidEmail(email))
				{
					ToastUtils.showToast(getBaseContext(), "请输入正确的邮箱");
					return;
				}
				else
				{
					submitFeedback(content, email);
				}
			}
			else
			{
				submitFeedback(content, email);
			}
			
			
		}

	};
	
	private void submitFeedback(String content, String email)
	{
		
		// Params are built before the try, so an exception from ApiParams propagates to the click
		// handler; only exceptions from the request call are caught and printed.
		Map<String, String> params = ApiParams.buildFeedbackParams(FeedBackAty.this,content,email);
		try {
			ApiRequests.postSignedTo(ApiUrls.getSysApiUrl(), params,  new OkHttpClientManager.ResultCallback<GameMainInfo>(FeedBackAty.this) {
				
				@Override
				public void onSuccess(GameMainInfo response) {
					handleResult(response);
				}

				public void handleResult(GameMainInfo response) {
					ToastUtils.showToast(getBaseContext(), "提交成功");
					// Closes the form only after the server accepts the feedback, so on any
					// failure the typed text stays for another try.
					finish();
				}
				
				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
				}

				@Override
				public void onOtherSuccess(int codeValue) {
					ErrorHandler.getInstance(FeedBackAty.this).showErrorMessage(codeValue);				
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
