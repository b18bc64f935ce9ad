/*
 * Shows the withdrawal-account settings for one kind of account and routes its three buttons to
 * password recovery, password change and bank-account reset. The "bank_type" extra, forwarded by
 * the income details screen, chooses the label and is passed on again when the account is reset.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class IncomeAccount2Activity extends BaseActivity {

    @ViewInject(R.id.tv_income_account_type)
    private TextView incomeAccount_type;
    @ViewInject(R.id.btn_income_wj)
    private Button incomeWj;
    @ViewInject(R.id.btn_income_change)
    private Button incomeChange;
    @ViewInject(R.id.iv_income_change_type)
    private ImageView incomeChange_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_account);
        ViewUtils.inject(this);
        setTitleBar(100);

        Intent intent = getIntent();
        String bank_type = intent.getStringExtra("bank_type");
        // Only "1" is labelled as a personal account; any other value, including a missing extra,
        // shows the company-account label.
        if ("1".equals(bank_type)) {
            incomeAccount_type.setText("个人账户");
        } else {
            incomeAccount_type.setText("企业账户");
        }
        // The activity itself is passed as the listener, so these three clicks are handled in
        // onClick below.
        incomeWj.setOnClickListener(this);
        incomeChange.setOnClickListener(this);
        incomeChange_type.setOnClickListener(this);
        View view = findViewById(R.id.income_account_title);
        // The back button inside the included title layout closes this screen.
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeAccount2Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_income_wj:
                Intent intent1 = new Intent(this,ChangePWDActivity.class);
                intent1.putExtra("title", "找回提现密码");
                // The two password screens receive "tag" as different types, a String here and an
                // int below, so each receiver must read it with the matching getter.
                intent1.putExtra("tag", "income");
                startActivity(intent1);
                break;
            case R.id.btn_income_change:
                Intent intent = new Intent(this,ChangePasswordActivity.class);
                intent.putExtra("title", "修改提现密码");
                intent.putExtra("tag", 1);
                startActivity(intent);
                break;
            case R.id.iv_income_change_type:

                Intent intent2 = new Intent(mContext, AccountActivity.class);
                intent2.putExtra("isReset", "0");
                // Normalises the account kind: "1" passes through, and any other value, including
                // null, becomes "2".
                intent2.putExtra("bank_type", "1".equals(getIntent().getStringExtra("bank_type")) ? "1" : "2");
                intent2.putExtra("title", "重置银行账户");
                startActivity(intent2);

                break;

        }
    }
}
