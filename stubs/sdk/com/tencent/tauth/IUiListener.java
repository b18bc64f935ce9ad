// Stand-in for the Tencent QQ open SDK (not served by any registry): the listener a QQ / Qzone
// share reports to.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
