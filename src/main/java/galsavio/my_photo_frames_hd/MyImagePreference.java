/*
 * Shows a preference row with an image and a caption, which the caller sets through the public
 * imageResId and title fields before the row is bound. The row layout must hold views with ids
 * recommend_image and recommend_text, and nothing is saved, since isPersistent returns false.
 */
package galsavio.my_photo_frames_hd;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {

	public int imageResId;
	public String title;
	
	private ImageView imageView;
	private TextView titleView;
	
	
	public MyImagePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public MyImagePreference(Context context) {
		super(context);
	}
	
	
	@Override
	public boolean isPersistent() {
		return false;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		imageView = view.findViewById(R.id.recommend_image);
		titleView = view.findViewById(R.id.recommend_text);
		
		imageView.setImageResource(imageResId);
		titleView.setText(title);
	}

}
