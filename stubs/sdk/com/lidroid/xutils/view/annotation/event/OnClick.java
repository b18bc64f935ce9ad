// Stand-in for the xUtils SDK (not served by any registry): the method annotation the app uses on
// public void m(View); ViewUtils.inject wires each marked method as the click listener of the views
// with these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
