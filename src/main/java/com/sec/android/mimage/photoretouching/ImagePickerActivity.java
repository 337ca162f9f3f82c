/*
 * Hosts an attach-sheet fragment that lets the user pick one image and returns it to the caller as
 * a one-URI "selectedItems" list. onCreate shows the sheet, starts DummyService and binds to it
 * after a delay; onDestroy stops and unbinds it. Gallery, camera and other-app picks all fill
 * selectedIntent. removeAttachSheet then detaches the fragment, sets the result and finishes.
 */
package com.sec.android.mimage.photoretouching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.lpe.attach.AttachSheetFragment;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

	/** The gallery app that the sheet's GALLERY button opens. */
	private static final int REQUEST_OTHER_APP = 1;
	private AttachSheetFragment mAttachSheetFragment;
	/**
	 * Filled by each pick path; removeAttachSheet sets a result only when this is non-null, so
	 * closing without a pick leaves the default result.
	 */
	private Intent selectedIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy_layout);
		Utils.ConfigureSALog(getApplication());
		
		Log.i("alex", "ImagePicker process is " + Process.myPid());
		launchFragment();
		
		
		Intent intent = new Intent(getApplicationContext(), DummyService.class);
		Log.i("alex", "trying to start service..");
		startService(intent);
		
		Handler handler = new Handler();
		// Binding waits 250 ms and is skipped once the activity is finishing; mBound records
		// whether bindService succeeded, so onDestroy unbinds only a real binding.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!isFinishing()) {
					mBound = bindService(intent, conn, Context.BIND_ABOVE_CLIENT);
				}
			}
		}, 250);
		
		ActionBar mActionBar = getActionBar();
		mActionBar.hide();
	}
	
	private boolean mBound;
	
	/**
	 * Both callbacks only log; nothing is read from the binder.
	 */
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("alex", "onServiceDisconnected..");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("alex", "onServiceConnected..");
		}
	};
	
	@Override
	protected void onDestroy() {
		// Clears the fragment's views before teardown.
		RelativeLayout parent = (RelativeLayout)findViewById(R.id.fragment_parent);
		parent.removeAllViews();
		// A missing extra reads as -1, which never matches a real pid, so the process is killed
		// unless the caller passed this process's own pid.
		if (getIntent().getIntExtra("parent_pid", -1) != Process.myPid()) {
			Process.killProcess(Process.myPid());
		}
		Intent intent = new Intent(getApplicationContext(), DummyService.class);
		stopService(intent);
		if (mBound) {
			unbindService(conn);
			mBound = false;
		}
		super.onDestroy();
	}
	
	/**
	 * Catches any exception thrown while drawing children and prints it instead of letting it
	 * crash the activity.
	 */
	public static class FragmentParentLayout extends RelativeLayout {

		public FragmentParentLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			try {
				super.dispatchDraw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void launchFragment() {
		// Reuses a fragment already registered under the tag; the listener below is attached only
		// when a new fragment is created.
		mAttachSheetFragment = (AttachSheetFragment) getFragmentManager()
				.findFragmentByTag("ATTACH_VIEW");

		if (mAttachSheetFragment == null) {
			mAttachSheetFragment = AttachSheetFragment.newInstance(
					1, false);
			mAttachSheetFragment.setExpansionFragments(true);
			mAttachSheetFragment.setOnAttachInteractionListener(new AttachSheetFragment.OnAttachInterfaceListener() {

				@Override
				public void onAttachGalleryImageSelected(Uri imageUri) {
					selectedIntent = new Intent();
					ArrayList<Uri> list = new ArrayList<Uri>();
					list.add(imageUri);
					selectedIntent.putParcelableArrayListExtra("selectedItems", list);
					removeAttachSheet();
                    setResult(RESULT_OK, selectedIntent);
				}

				@Override
				public void onAttachCameraShutterButtonClicked() {

				}

				@Override
				public void onAttachCameraImageSelected(Uri imageUri) {
					selectedIntent = new Intent();
					ArrayList<Uri> list = new ArrayList<Uri>();
					list.add(imageUri);
					selectedIntent.putParcelableArrayListExtra("selectedItems", list);
					setResult(RESULT_OK, selectedIntent);
					removeAttachSheet();
				}

				@Override
				public void onAttachGalleryMultiImageSelected(List<Uri> imageUri) {
				}

				@Override
				public void onChangedLayoutMode(boolean showFullView) {

				}

				@Override
				public void onHideAttachSheet() {

				}

			

				@Override
				public void onOtherAppSelected(Intent intent) {
					startActivityForResult(intent, REQUEST_OTHER_APP);
				}
			});
		}

		// commitAllowingStateLoss keeps the transaction from throwing if the activity state was
		// already saved.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_contantainer, mAttachSheetFragment, "ATTACH_VIEW")
				.commitAllowingStateLoss();

		
		View subAttach = findViewById(R.id.attach_view_layout);
		if (subAttach != null) {
			subAttach.setVisibility(View.VISIBLE);
		}
	}
	/** The photo picked in the gallery app is returned as one picked in the gallery sheet. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying a data URI closes the sheet; otherwise it stays open.
		if (requestCode == REQUEST_OTHER_APP && resultCode == RESULT_OK && data != null && data.getData() != null) {
			selectedIntent = new Intent();
			ArrayList<Uri> list = new ArrayList<Uri>();
			list.add(data.getData());
			selectedIntent.putParcelableArrayListExtra("selectedItems", list);
			removeAttachSheet();
		}
	}

	private void removeAttachSheet() {
		// With no fragment in the container or no reference held, only a GC is requested and the
		// activity does not finish.
		if (getFragmentManager().findFragmentById(
				R.id.fragment_contantainer) == null
				|| mAttachSheetFragment == null) {
			Runtime.getRuntime().gc();
			return;
		}

		// Clearing the listener first stops callbacks from reaching this activity after removal.
		mAttachSheetFragment.setOnAttachInteractionListener(null);
		getFragmentManager().beginTransaction().remove(mAttachSheetFragment)
				.commitAllowingStateLoss();
		mAttachSheetFragment = null;
		
		View subAttach = findViewById(R.id.attach_view_layout);
		if (subAttach != null) {
			subAttach.setVisibility(View.INVISIBLE);
			subAttach.setAnimation(null);
		}
		if (selectedIntent != null) {
			// -1 is the value of RESULT_OK.
			setResult(-1, selectedIntent);
		}
		finish();
		Runtime.getRuntime().gc();

	}
}
