// Stand-in for the xUtils SDK (not served by any registry): the field annotation the app's
// activities and list-row holders use; ViewUtils.inject fills each marked field with the view of
// this id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
