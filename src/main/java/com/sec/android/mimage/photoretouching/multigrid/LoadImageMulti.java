/*
 * Decodes one image URI into a DrawItem on a background thread, fitted to MultiGridView's maximum
 * draw size. It then passes the item to the data adapter on the UI thread, at the position given
 * as the first parameter. Running out of memory leaves the item null, and null is still delivered.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.net.Uri;
import android.os.AsyncTask;

// Load multigrid Image Asyntask
class LoadImageMulti extends AsyncTask<Object, Void, DrawItem>{
	private MultiGridActivity imv;
	private Uri path;
	private int pos;

	public LoadImageMulti(MultiGridActivity imv, Uri pathName) {
		this.imv = imv;
		this.path = pathName;
	}

	@Override
	protected DrawItem doInBackground(Object... params) {
		pos = (int)params[0];
		DrawItem item = null;
		try {
			item = new DrawItem(imv, path, MultiGridView.MAX_DRAW_WIDTH, MultiGridView.MAX_DRAW_HEIGHT);
		} catch (OutOfMemoryError e) {
			
		}

		return item;
	}

	@Override
	protected void onPostExecute(DrawItem result) {
		imv.getDataAdapter().setLoadImageMulti(pos, result);
	}
}
