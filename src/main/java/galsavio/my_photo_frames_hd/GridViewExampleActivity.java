/*
 * Lists the promoted app names in a grid and, on a tap, sends a view intent for the store page at
 * the same position. The platform then opens whatever handles that web address.
 */
package galsavio.my_photo_frames_hd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * More content: the other apps that the start screen promotes. A tap opens that app's store page.
 */
public class GridViewExampleActivity extends Activity {

	/**
	 * Runs parallel to storePages, so both arrays must keep the same order and length.
	 */
	private static final String[] appNames = { "Edit Photo", "Balloon Shoot", "Photo Effects PIP", "Photo Album Maker" };
	private static final String[] storePages = {
		"https://play.google.com/store/apps/details?id=com.example.edit_photo",
		"https://play.google.com/store/apps/details?id=com.example.balloon_shoot",
		"https://play.google.com/store/apps/details?id=com.example.photo_effects_pip",
		"https://play.google.com/store/apps/details?id=com.example.photo_album_maker" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		GridView gridView = findViewById(R.id.grid);
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, appNames));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				// position is the adapter index, which equals the array index because the adapter
				// is built straight from appNames. For example, the second cell, position 1, opens
				// the second page.
				storeIntent.setData(Uri.parse(storePages[position]));
				startActivity(storeIntent);
			}
		});
	}
}
