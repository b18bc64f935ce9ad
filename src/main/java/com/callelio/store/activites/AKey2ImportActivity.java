/*
 * Screen that offers two import sources and opens the same address-import screen for either one;
 * the chosen source travels only as the title extra.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.callelio.store.base.BaseActivity;

/**
 * 导入商品的方式选择
 * 
 *
 */
public class AKey2ImportActivity extends BaseActivity {
	
	private RelativeLayout rl_taobao_import;
	private RelativeLayout rl_tmall_import;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akey2_import);
		setTitleBar(100);
		
		rl_taobao_import = (RelativeLayout) findViewById(R.id.rl_taobao_import);
		rl_tmall_import = (RelativeLayout) findViewById(R.id.rl_tmall_import);
		
		// Both rows start ImportStoreAddressActivity and differ only in the title string they put
		// in the extra, so the next screen can tell the sources apart only by that title.
		rl_taobao_import.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent reIntent=new Intent(AKey2ImportActivity.this,
						ImportStoreAddressActivity.class);
				reIntent.putExtra("title", "淘宝导入");
				startActivity(reIntent);
			}
		});
		rl_tmall_import.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent reIntent=new Intent(AKey2ImportActivity.this,
						ImportStoreAddressActivity.class);
				reIntent.putExtra("title", "天猫导入");
				startActivity(reIntent);
			}
		});
	}

}
