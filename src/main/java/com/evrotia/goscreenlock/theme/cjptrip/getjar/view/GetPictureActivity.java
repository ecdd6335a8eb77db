/*
 * Lets the user pick an image for one of six background slots and passes it to the cropper, sized
 * for that slot. onCreate fills the static output URIs and request codes, reads the slot index
 * from the launching intent, and starts the picker under code 1001. onActivityResult then starts
 * CropImageActivity under the slot's own code. The crop's result ends the activity after a lock
 * broadcast.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.cjptrip.getjar.crop.CropImageActivity;

public class GetPictureActivity extends Activity {
	public static final String[] bgPaths = {
	"/bg1.jpg", "/bg2.jpg",
			"/bg3.jpg", "/bg4.jpg",
			"/bg5.jpg", "/bg6.jpg",
	};

	public static int lastPicked = 0;
	/**
	 * Indexed like bgPaths: entry i is the file under the app's files directory where the crop for
	 * slot i is written.
	 */
	public static Uri[] uris = new Uri[bgPaths.length];

	private static int[] requestCodes = new int[bgPaths.length];
	private int currentIndex = 0;


	private int screenWidth = 720;
	private int screenHeight = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		for (int i = 0; i < uris.length; ++i) {
			uris[i] = Uri
					.parse("file:///data/data/com.evrotia.goscreenlock.theme.cjptrip.getjar/files"
							+ bgPaths[i]);
			// The code is 10000 plus the slot, so a crop result can be told apart from the
			// picker's 1001.
			requestCodes[i] = 10000 + i;
		}

		// Without an index extra the slot is 0. The value must lie in 0..5, because it indexes
		// uris and requestCodes.
		currentIndex = getIntent().getIntExtra("index", 0);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Slot 5 is cropped to a 521 x 578 box scaled by width/720; e.g. a 1080 px wide screen
		// gives 781 x 867. Every other slot uses the full display size.
		if (currentIndex == 5) {
			float ratio = screenWidth / 720f;
			screenWidth = (int) (521 * ratio);
			screenHeight = (int) (578 * ratio);
		}

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("index", currentIndex);
		try {
			startActivityForResult(intent, 1001);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			Uri outputUri = uris[currentIndex];
			// Width divided by height, e.g. 720 x 1280 gives 0.5625.
			float aspect = (float) screenWidth / screenHeight;

			Intent destIntent = new Intent(this, CropImageActivity.class);
			destIntent.setData(data.getData());
			destIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			destIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			destIntent.putExtra("scale", true);
			destIntent.putExtra("aspectX", aspect);
			destIntent.putExtra("outputX", screenWidth);
			destIntent.putExtra("outputY", screenHeight);
			destIntent.putExtra("index", currentIndex);
			destIntent.putExtra("arrowHorizontal",
					R.drawable.camera_crop_width);
			destIntent.putExtra("arrowVertical",
					R.drawable.camera_crop_height);

			startActivityForResult(destIntent,
					requestCodes[currentIndex]);
			Log.d("cjp", "mHeadUri 84");
		} else {

			Log.d("cjp", " else finish 94...");

			// Only a successful crop of the current slot notifies the provider. A cancelled or empty
			// pick, or a cancelled crop, still sends the lock broadcast and finishes.
			if (requestCode == requestCodes[currentIndex] && resultCode == RESULT_OK) {
				ThemeSetProvider.notifyChanged(getApplication(), 3);
			}
			sendBroadcast(new Intent(
					"com.evrotia.intent.action.LAUNCHER_LOCK"));
			finish();
		}
	}
}
