package galsavio.my_photo_frames_hd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave. Yes closes the app, the start screen below it too; no returns to the
 * start screen.
 */
public class CloseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close);

		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAffinity();
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
