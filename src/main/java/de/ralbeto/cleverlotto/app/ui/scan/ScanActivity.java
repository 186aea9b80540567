/*
 * Runs the receipt scanning screen on top of CameraHelper. A preview search result either carries
 * a finished scan, which opens the ticket editor at once, or reports READYTOSCAN, which triggers a
 * photo. The photo returns through onPictureTaken and is scanned on an AsyncTask, ending in a
 * success animation and the editor or in a fail animation. Both paths store the outcome in
 * scanResult and go through isValidScanResult and prepareForTicketEdit, whose prepared flag lets
 * only one result open the editor.
 */
package de.ralbeto.cleverlotto.app.ui.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;
import eu.ralbeto.scankit.generated.ReceiptScanResult;
import eu.ralbeto.scankit.generated.ReceiptSearchResult;
import eu.ralbeto.scankit.generated.ReceiptSearchStatus;

public class ScanActivity extends CLActivity implements View.OnClickListener, Camera.PictureCallback {

	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int CAMERA_PERMISSION_CODE = 999;

	private FrameLayout root = null;

	private View closeBtn = null;
	private CameraHelper cameraHelper = null;

	private AnimationHelper animationHelper = null;

	private ReceiptScanResult scanResult = null;
	/**
	 * Set once TicketEditBuilder is created from a result; cleared only when no edit screen exists
	 * for the lottery.
	 */
	private boolean prepared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_scan);

		this.initViewRefs();
		this.initViews();
	}

	private void initViewRefs() {
		this.root = (FrameLayout) findViewById(R.id.root);
		this.closeBtn = findViewById(R.id.close);
	}

	private void initViews() {
		this.root.setDrawingCacheEnabled(true);
		this.root.buildDrawingCache(true);

		this.closeBtn.setOnClickListener(this);

		// The activity is the picture callback, so captured JPEGs arrive in onPictureTaken.
		this.cameraHelper = new CameraHelper(this, this);
		this.animationHelper = new AnimationHelper(this, this.cameraHelper);

		cameraHelper.registerSearchCallback(new ReceiptSearchCallback() {
			@Override
			public void onSearchResultUpdated(ReceiptSearchResult result) {
				// A result found directly in a preview frame skips the success animation.
				if (result.result() != null) {
					scanResult = result.result();

					if (isValidScanResult() && prepareForTicketEdit()) {
						showResults();
					}
				} else if (result.status() == ReceiptSearchStatus.READYTOSCAN()) {
					takePicture();
				}
			}
		});
	}

	/**
	 * A scan exception is printed and becomes a null result, which isValidScanResult rejects, so
	 * it ends in the fail animation and a failure tracking event.
	 */
	private void scan(final byte[] data) {
		new AsyncTask<Void, Void, ReceiptScanResult>() {
			@Override
			protected ReceiptScanResult doInBackground(Void... params) {
				try {
					return CLM.getScanner().scan(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ReceiptScanResult result) {
				scanResult = result;

				if (isValidScanResult() && prepareForTicketEdit()) {
					finishSuccessful();
				} else {
					animationHelper.runFailAnimation();
					trackEvent();
				}
			}
		}.execute();
	}

	/**
	 * Changes the bundle: tickets without games are removed, and the result is valid only if at
	 * least one ticket remains; a null scanResult is invalid.
	 */
	private boolean isValidScanResult() {
		if (scanResult == null) {
			return false;
		}

		final TicketBundle ticketBundle = scanResult.ticketBundle();

		for (Ticket ticket : ticketBundle.tickets()) {
			if (ticket.games().isEmpty()) {
				ticketBundle.removeTicket(ticket);
			}
		}

		return !ticketBundle.tickets().isEmpty();
	}

	/**
	 * Creates the builder the first time only; later calls return false until prepared is cleared,
	 * so a second valid result cannot reach showResults. Creation errors are logged and also give
	 * false.
	 */
	private boolean prepareForTicketEdit() {
		try {
			if (!prepared) {
				TicketEditBuilder.create(scanResult.ticketBundle());
				prepared = true;
				return true;
			}
		} catch (Exception e) {
			FKLog.e("Couldn't create ticket edit builder with ticket bundle: " + scanResult.ticketBundle().description(), e);
		}

		return false;
	}

	private void finishSuccessful() {
		animationHelper.runSuccessAnimation(new AnimationHelper.SuccessListener() {
			@Override
			public void onAnimationFinished() {
				showResults();
			}
		});
	}

	/**
	 * Finds the edit activity for the main lottery of the builder made in prepareForTicketEdit,
	 * rebuilds it from scanResult and starts the editor with the extras as the strings "false" and
	 * "true". With no matching activity it shows the fail animation and clears prepared so another
	 * result can try.
	 */
	private void showResults() {
		FKLog.d("Result: " + scanResult.ticketBundle().description());

		Class<?> ticketEditClass = TicketEditActivityFinder.forLottery(TicketEditBuilder.get().mainLottery());

		if (ticketEditClass != null) {
			TicketEditBuilder.create(scanResult.ticketBundle());

			Intent intent = new Intent(this, ticketEditClass)
				.putExtra("set_play_online", Boolean.FALSE.toString())
				.putExtra("save_only", Boolean.TRUE.toString())
				.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

			startActivity(intent);

			finish();

			trackEvent();
		} else {
			animationHelper.runFailAnimation();
			prepared = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		this.animationHelper.reset();

		// restartCamera is handed to CLHelper.callWithPermissions; when permission has to be
		// requested, the answer arrives in onRequestPermissionsResult.
		CLHelper.callWithPermissions(this, CAMERA_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, CLHelper.getString(R.string.missing_camera_permission_dialog_message), new Runnable() {
			@Override
			public void run() {
				ScanActivity.this.cameraHelper.restartCamera();
			}
		});

		CLM.getScanner().prepareScan();
	}

	@Override
	public void onPause() {
		// The camera is released before super.onPause and reopened through restartCamera on
		// resume.
		this.cameraHelper.stopPreviewAndFreeCamera();

		super.onPause();
	}

	/**
	 * Tracks a cancel event, then finishes without an exit animation.
	 */
	private void close() {
		CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.SCANCANCEL());
		finish();
		this.overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == CAMERA_PERMISSION_CODE) {
			// An empty grant array counts as denied and closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.cameraHelper.restartCamera();
			} else {
				close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (this.cameraHelper.isTakePictureRunning() || this.animationHelper.isAnimationRunning()) {
			// Ignore user action.
			return;
		}

		close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			close();
		}
	}

	private void takePicture() {
		// Besides blocking overlapping captures, this requires at least one preview frame to have
		// arrived.
		if (this.cameraHelper.isTakePictureRunning() || this.animationHelper.isAnimationRunning()
			|| this.cameraHelper.lastPreview == null || this.cameraHelper.lastPreviewSize == null) {
			// Ignore user action.
			return;
		}

		this.cameraHelper.takePicture(this.animationHelper);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		scan(data);
	}

	/**
	 * On success the code type falls back to "ocr" and the state to an empty string when the
	 * result has none; on failure the bundle is null and both strings are empty.
	 */
	private void trackEvent() {
		boolean success = isValidScanResult();
		TicketBundle bundle = (success) ? scanResult.ticketBundle() : null;
		String codeType = (success) ? (scanResult.codeType() != null) ? scanResult.codeType().id() : "ocr" : "";
		String state = (success) ? (scanResult.state() != null) ? scanResult.state().id() : "" : "";
		CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.SCANEND(success, bundle, codeType, state));
	}
}
