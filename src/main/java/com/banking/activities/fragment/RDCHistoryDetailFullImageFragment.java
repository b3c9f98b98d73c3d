/*
 * Shows one side of a deposited check full-screen, with a status line of amount and posted date,
 * buttons to switch sides, and drag and pinch-zoom on the image. Both image loaders decode a
 * base64 string from the session's RDCGetImageDataContainer into a bitmap and reset the view to
 * FIT_CENTER, which discards any earlier pan or zoom. onTouch captures the fitted scale on the
 * first touch as the zoom baseline. Each gesture snapshots the view matrix on finger-down and
 * rebuilds every move from that snapshot, so offsets are measured from where the gesture began.
 */
package com.banking.activities.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.RemoteDepositUtils;

import org.apache.commons.codec.binary.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class represents the logic for Full image view of a check.
 */
public class RDCHistoryDetailFullImageFragment extends BaseScreenFragment implements OnClickListener, OnTouchListener {
	
	private ImageView checkImage;
	private Button frontButton;
	private Button backButton;
	private TextView statusText;
	private float oldDist;
	private float initialScale;
	/**
	 * Working matrix for the current move; it is replaced by the view's own matrix at the start of
	 * every touch event.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken on ACTION_DOWN or on a valid second-finger down; every move starts again from
	 * this copy instead of adding to the last move.
	 */
	private Matrix savedMatrix = new Matrix();
	// 0 = none, 1 = drag, 2 = zoom
	int touchMode = 0;
	private PointF midPoint = new PointF();
	private String TAG = "RDCHistoryDetailFullImageFragment";
	private PointF startPoint = new PointF();
	/**
	 * Scratch buffer for Matrix.getValues, shared by the first-touch read and the zoom step.
	 */
	private float values[] = new float[9];
	private float defaultScale = 1f;
	private float maxScale = 3f;
	/**
	 * Lower bound for the pinch ratio newDist/oldDist, not for the absolute scale.
	 */
	private float minScale = 0.2f;
	private float scale = 1.0f;
	private boolean firstTouch = true;
	/**
	 * Defaults only: the first touch replaces both limits with a third of the view's width and
	 * height.
	 */
	private float maxTranslateX = 500;
	private float maxTranslateY = 300;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = createInflater(inflater).inflate(R.layout.rdc_check_history_detail_full_image_fragment, null);
		checkImage = (ImageView) rootView.findViewById(R.id.Img_checkImage_detail);
		frontButton = (Button) rootView.findViewById(R.id.rdc_front_button);
		backButton = (Button) rootView.findViewById(R.id.rdc_back_button);
		statusText = (TextView) rootView.findViewById(R.id.rdc_fullimage_status);
		checkImage.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		if (SessionState.getInstance().loggedIn) {
			requestLogoutVisibility(0);
		}

		// Both extras come from the hosting intent; a null transaction leaves the status text
		// empty.
		final RemoteDepositTransaction selectedTransaction = (RemoteDepositTransaction) getHostIntent().getExtras().get("RDC_SELECTED_TRANSACTION");
		RDCHistoryDetailFragment.CheckSide checkside= (RDCHistoryDetailFragment.CheckSide) getHostIntent().getExtras().get("RDC_HISTORY_FULL_IMAGE_CHECK_SIDE");
		String checkStatus="";
		if (selectedTransaction!=null){
			// The current amount wins over the submitted amount; if both are null, no amount is
			// shown.
			if (selectedTransaction.getCurrentAmount()!=null) {
				checkStatus+=DeviceUtils.formatCurrency(selectedTransaction.getCurrentAmount().getAmount());
			}else if (selectedTransaction.getSubmittedAmount()!=null) {
				checkStatus+=DeviceUtils.formatCurrency(selectedTransaction.getSubmittedAmount().getAmount());
			}
		}

		Date transactionDate = selectedTransaction != null ? selectedTransaction.getTransactionDate() : null;
		if (transactionDate != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd", Locale.US);
			String pattern = formatter.format(transactionDate);
			String shortDate = DateUtils.formatForLocale(transactionDate, pattern);

			// Appended after any amount, giving text of the form "<amount> | <posted label>
			// <date>", or just " | <posted label> <date>" when there is no amount.
			checkStatus += String.format(" | %s %s", DeviceUtils.getStringResource(R.string.Txt_chk_posted), shortDate);
		}
		statusText.setText(checkStatus);
		frontButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Any value other than CHECK_FRONT, including a missing extra, opens the back image.
		if (checkside== RDCHistoryDetailFragment.CheckSide.CHECK_FRONT) {
			loadFrontImage();
		}else{
			loadBackImage();
		}
	}

	/**
	 * When backPressed the current page is removed from the activity
	 * ActivityStack.
	 * 
	 * @return True if successful.
	 */
	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// if the back button is triggered.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the whole hosting activity instead of popping a fragment; other keys go
			// to the base class.
			finishHost();
			return true;
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rdc_front_button:
			loadFrontImage();
			break;
		case R.id.rdc_back_button:
			loadBackImage();
			break;
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Under FIT_CENTER this is the matrix the view computed to fit the bitmap, so its scale is
		// the fitted scale.
		matrix = checkImage.getImageMatrix();
		if(firstTouch){
			matrix.getValues(values);
			// The fitted scale becomes the baseline: for a 1200 px wide bitmap fitted to a 600 px
			// wide view it is 0.5, and maxScale becomes 1.5. This runs only once per fragment
			// instance.
			initialScale = values[Matrix.MSCALE_X];
			firstTouch = false;
			maxScale = 3f*initialScale;
			new StringBuilder("initialScale ").append(initialScale);
			DeviceUtils.checkLogEnabled();
			// Integer division before the float assignment: a 600 px wide view gives 200.
			maxTranslateX = checkImage.getWidth()/3;
			maxTranslateY = checkImage.getHeight()/3;
		}
		

		// Masking removes the pointer-index bits, so a second finger going down or up matches
		// POINTER_DOWN or POINTER_UP whichever finger it is.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			DeviceUtils.checkLogEnabled();
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = RemoteDepositUtils.getPinchDistance(event);

			new StringBuilder("oldDist=").append(oldDist);
			DeviceUtils.checkLogEnabled();

			// Fingers 10 px apart or closer are ignored, so the gesture stays in drag mode.
			if (oldDist > 10f) {

				savedMatrix.set(matrix);
				midPoint = getMidValues(event);
				touchMode = 2;
				DeviceUtils.checkLogEnabled();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so later moves do nothing until a new
			// ACTION_DOWN.
			touchMode = 0;
			DeviceUtils.checkLogEnabled();
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchMode == 1) {
				
				matrix = new Matrix();
				matrix.set(savedMatrix);
				float[] values = new float[9];
				matrix.getValues(values);
				// Indexes 2 and 5 are the X and Y translation of the matrix saved when the drag
				// started.
				float currentTranslateX = values[2];
				float currentTranslateY = values[5];
				
				// The new translation must stay within [maxTranslate - size, size - maxTranslate]
				// on each axis; with width 600 and maxTranslateX 200, X must stay in [-400, 400].
				// A move outside this range is dropped, not clamped, so the image stays where the
				// last accepted move left it.
				if((event.getX()+currentTranslateX-startPoint.x < maxTranslateX -checkImage.getWidth()) ||
					(currentTranslateX+event.getX()-startPoint.x+maxTranslateX > checkImage.getWidth()) ||
					(event.getY()+currentTranslateY-startPoint.y < maxTranslateY -checkImage.getHeight()) ||
					(currentTranslateY+event.getY()-startPoint.y+maxTranslateY > checkImage.getHeight())){
					return true;
				}
				
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				
				// The image matrix takes effect only in MATRIX scale type.
				checkImage.setScaleType(ScaleType.MATRIX);
	            checkImage.setImageMatrix(matrix);
			}

			else if (touchMode == 2) {

				float newDist = RemoteDepositUtils.getPinchDistance(event);
				DeviceUtils.checkLogEnabled();
				matrix = new Matrix(); 
				// If the fingers are 10 px apart or closer, the new matrix is built but never
				// applied.
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					
					matrix.getValues(values);
					new StringBuilder("scale values[0]==").append(values[0]);
					DeviceUtils.checkLogEnabled();
					// The ratio is measured against the distance at POINTER_DOWN: fingers that
					// went from 100 px to 150 px apart give 1.5.
					scale = newDist/oldDist;
					scale= Math.max(minScale, Math.min(scale, maxScale));
					new StringBuilder("scale= ").append(scale).append("     ").append(scale*values[0]);
					DeviceUtils.checkLogEnabled();
					// The resulting absolute scale must lie between initialScale and twice it.
					// With initialScale and saved scale both 0.5, a ratio of 1.5 gives 0.75 and is
					// applied, while 2.5 gives 1.25, which is over 1.0, so the event is dropped.
					// The image can never shrink below its fitted size.
					if(scale*values[0] > 2*initialScale || scale*values[0] < initialScale) {
						return true;
					}
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					
					checkImage.setScaleType(ScaleType.MATRIX);
	                checkImage.setImageMatrix(matrix);
				}
			}
			break;
		}

		return true; // indicate event was handled
	}

	/**
	 * Midpoint of the first two pointers, e.g. (100,200) and (300,400) give (200,300); with a
	 * single pointer it returns that pointer's position.
	 */
	private PointF getMidValues(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return new PointF(event.getX(0), event.getY(0));
		}
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		PointF point = new PointF();
		point.set(x / 2, y / 2);
		return point;
	}

	/**
	 * This method loads the front image of the check.
	 */
	private void loadFrontImage() {

		checkImage.setScaleType(ScaleType.FIT_CENTER);
		RDCGetImageDataContainer checkImageData = (RDCGetImageDataContainer) SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
		// If the container or the image string is missing, nothing changes, including the button
		// states.
		if (checkImageData != null && checkImageData.getmFrontImage() != null) {
			final String base64Image = checkImageData.getmFrontImage();
			byte[] byteArray = Base64.decodeBase64(base64Image.getBytes());
			Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			checkImage.setImageBitmap(bmp);
			backButton.setEnabled(true);
			// The button for the side now shown is disabled, so only the other side can be chosen.
			frontButton.setEnabled(false);
		}

	}

	private void loadBackImage() {

		checkImage.setScaleType(ScaleType.FIT_CENTER);
		RDCGetImageDataContainer checkImageData = (RDCGetImageDataContainer) SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
		if (checkImageData != null && checkImageData.getmBackImage() != null) {
			final String base64Image = checkImageData.getmBackImage();
			byte[] byteArray = Base64.decodeBase64(base64Image.getBytes());
			Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			checkImage.setImageBitmap(bmp);
			frontButton.setEnabled(true);
			backButton.setEnabled(false);
		}
	}
}
