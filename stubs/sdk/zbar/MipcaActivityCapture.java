// Stand-in for the zbar QR scanner activity (not served by any registry): a camera scanner is a
// device, and there is none here. This plain activity shows its "title" extra, a note that no
// camera is here, and a "返回" button that finishes it. Its views are built in code (no R).
package zbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(20);
		layout.addView(title);

		TextView note = new TextView(this);
		note.setText("此设备没有摄像头，无法扫码");
		layout.addView(note);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);

		setContentView(layout);
	}
}
