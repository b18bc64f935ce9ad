/*
 * Lets the user edit one store field (name, notice or phone), picked by the "title" extra, and
 * returns the edited text to the caller. onCreate picks the starting text and the character limit
 * from the title. A TextWatcher keeps the remaining-count label current and trims input past the
 * limit. onStart focuses the box, shows the keyboard after a delay and wires the confirm button,
 * and onPause hides the keyboard again.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class StoreInputActivity extends BaseActivity{
	
	//使用静态变量存放Activity
	public static Activity instance = null;
	
	//声明控件
	@ViewInject(value = R.id.et_input_font)
	private EditText et_input_font;	//输入框
	@ViewInject(value = R.id.tv_input_font)
	private TextView tv_input_font;		//输入字数显示
	private TextView titleConfirm;		//标题栏确认按钮
	
	//声明一些辅助变量
	private String title;		//标题
	/**
	 * Set from the title in onCreate; it stays 0 when the title matches none of the three fields.
	 */
	private int nubmer;	//最多输入
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_store_input);
		//设置标题栏
		setTitleBar(100);
		//注入对象
		ViewUtils.inject(this);
		//获取标题栏中控件
		titleConfirm = (TextView)findViewById(R.id.input_title_layout).findViewById(R.id.txt_confirm);
		
		//获取上个页面的传值
		title = getIntent().getStringExtra("title");
		// All three extras are read, but only the one matching the title fills the box.
		String storeName = getIntent().getStringExtra("storeName");
		String storeNotice = getIntent().getStringExtra("storeNotice");
		String storePhone = getIntent().getStringExtra("storePhone");
		
		//显示上个页面传来的文字，并设置限制文字数
		if(title != null){
			if("商店名称".equals(title)){
				et_input_font.setText(storeName);
				nubmer = 20;
			}else if("商店公告".equals(title)){
				et_input_font.setText(storeNotice);
				nubmer = 50;
			}else if("联系方式".equals(title)){
				et_input_font.setText(storePhone);
				et_input_font.setInputType(InputType.TYPE_CLASS_PHONE);
				nubmer = 11;
			}
		}
		// Shows the full limit even when the box already has text; the count is only recomputed by
		// the watcher after an edit.
		tv_input_font.setText("还可以输入"+nubmer+"字");
		//监听输入框
		et_input_font.addTextChangedListener(mTextWatcher);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		et_input_font.setFocusable(true);	//设置输入框获取焦点
		et_input_font.setFocusableInTouchMode(true);
        et_input_font.requestFocus();
		
        // A new Timer is made on each start, and the keyboard request runs 666 ms later on the
        // timer's thread, after requestFocus above.
        Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// 自动弹出键盘
				InputMethodManager inputManager =(InputMethodManager)et_input_font.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input_font, 0);
			}
		}, 666);		
		
		//点击设置按钮
		titleConfirm.setVisibility(View.VISIBLE);	//设置设置按钮可见
		titleConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the intent that opened this screen, so the other extras go back unchanged
				// and only the key matching the title is overwritten.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				if(title != null){
					if("商店名称".equals(title)){
						bundle.putString("storeName", et_input_font.getText().toString());
					}else if("商店公告".equals(title)){
						bundle.putString("storeNotice", et_input_font.getText().toString());
					}else if("联系方式".equals(title)){
						bundle.putString("storePhone", et_input_font.getText().toString());
					}
				}
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);	//设置resultCode
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input_font.getWindowToken(), 0);
	}
	
	//监听
	TextWatcher mTextWatcher = new TextWatcher() {
		
		private CharSequence temp;	//当前文本
		private int editStart;	//光标开始位置
		private int editEnd;	//光标结束位置
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 监听文字改变
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// 文字改变之前
			tv_input_font.setText(s);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// 文字改变之后
			//获取光标位置
			editStart = et_input_font.getSelectionStart();
			editEnd = et_input_font.getSelectionEnd();
			
			// The count is the limit minus the length: with a limit of 20 and 5 characters it
			// shows 15. It is negative until the trim below runs the watcher again.
			tv_input_font.setText("还可以输入"+(nubmer-temp.length())+"字");
			if(temp.length() > nubmer){
				ToastUtils.show(StoreInputActivity.this, "最多输入" + nubmer + "个字！");
				// Removes the characters over the limit just before the cursor (one typed, or the
				// end of a paste). setText re-enters this watcher, but the text is now at the
				// limit, so no second trim happens.
				int over = temp.length() - nubmer;
				// Example: with a limit of 20, pasting 3 characters at the end of 19 gives length
				// 22 with the cursor at 22, so over is 2. Characters 20 to 22 are deleted and the
				// cursor moves to 20.
				s.delete(editStart-over, editEnd);
				// 删除多出的字后光标前移
				int tempSelection = editStart - over;
				et_input_font.setText(s);
				et_input_font.setSelection(tempSelection);
			}
		}
	};
}
