/*
 * Plain Activity subclass, not BaseActivity, whose onCreate only calls the superclass.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.os.Bundle;

public class AddressBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
