/*
 * Takes a captured check image from the static CameraFragment buffer and processes it on a worker
 * thread with the ImageProcessing library. The result goes to the session navigator as one Intent
 * of extras. startProcessing reads the bytes, the DisplayInfo config and the check side, then
 * starts the thread. The thread decodes the bytes and chains two static ImageProcessing.a calls
 * and the instance calls, sharing one corners array and the config's images list. It encodes the
 * bitmaps as JPEG or PNG extras and turns any strings left in that list into error extras. After
 * the callback, the service stops itself.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;

import com.banking.activities.fragment.CameraFragment;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.listeners.IntentCallback;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.vertifi.imageproc.ImageProcessing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VertifiImageProcessorService extends Service {
	/**
	 * Only 1001 and 1002 change behaviour. Any other value, including the default 0, takes neither
	 * side's path.
	 */
	int checkSide;
	/**
	 * Set only for side 1002. Otherwise it keeps the value from an earlier start, or null.
	 */
	Rect cropRect;

	ImageProcessing imageProcessor;
	byte [ ] imageData;
	Bitmap resultBitmap;
	
	DisplayInfo config;
	
	@Override
	public IBinder onBind (Intent intent ) {
		// Binding is not supported, so the service runs only through start requests.
		return null;
	}
	
	@Override
	public void onStart( final Intent intent, final int startId ) {
		// Because onStartCommand is overridden without calling super, the platform's default route
		// into onStart is not taken, and processing normally begins from onStartCommand.
		super.onStart( intent, startId );
		startProcessing(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart. That start id is stopped without touching the
		// image buffer.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		startProcessing(intent);
		return START_STICKY_COMPATIBILITY;
	}

	private void startProcessing(Intent intent) {
		// The bytes are copied into the field before the static buffer is cleared, so the worker
		// thread still has them.
		imageData = CameraFragment.getImageData();
		config = (DisplayInfo)DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);		
		
		CameraFragment.clearImageData();
		
		checkSide = intent.getIntExtra( "KEY_CHECK_SIDE", 0 );
		// The constructor flag is true only for side 1001.
		imageProcessor = new ImageProcessing(checkSide == 1001);
		// side 1002 carries the crop rectangle in the intent
		if ( checkSide == 1002) {
			int [] rectArray = intent.getIntArrayExtra("KEY_RECT_CHECK");
			// The extra must hold at least four ints in Rect order: left, top, right, bottom. A
			// missing extra fails here, on the calling thread.
			cropRect = new Rect (rectArray[0], rectArray[1], rectArray[2], rectArray[3]);
		}
		
		DeviceUtils.checkLogEnabled();		
		
		// Run the image processing off the main thread
		Thread procThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Intent nav = new Intent();
				nav.putExtra( "KEY_CHECK_SIDE", checkSide );
				// This is the config's own list, not a copy. Clearing it and any additions to it
				// change config.images.
				ArrayList<String> imageRequirements = config.images;
				
				try {
					DeviceUtils.checkLogEnabled();

					Bitmap original = null;
					Bitmap processedBitmap = null;
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true ;
					options.inInputShareable = true ;

					original = BitmapFactory.decodeByteArray( imageData, 0, imageData.length, options );

					// The raw bytes are dropped as soon as the bitmap exists, to lower peak memory
					// before the heavier steps.
					CameraFragment.clearImageData();
					imageData = null;
					System.gc();
					
					boolean     trimImage, rotateImage ;
					// For side 1001 both flags are true, so both calls get a null crop rectangle.
					// For other sides both get cropRect.
					trimImage = rotateImage = (checkSide == 1001);
					
					imageRequirements.clear();
					RectF cropBounds = config.cropBounds;
					Rect screenRect = config.screenRect;
					Point[] corners = new Point[4];
					
					// The same corners array and list go to both calls, so whatever the first call
					// leaves in them reaches the second.
					Bitmap trimmedBitmap   = ImageProcessing.a( original,
							corners,
							imageRequirements,
							trimImage  ? null  : cropRect ,
							cropBounds,
							screenRect );
					
					// If the first call returns null, processedBitmap stays null and no image
					// extras are added.
					if (trimmedBitmap != null) {
						processedBitmap    = ImageProcessing.a( trimmedBitmap,
															 corners,
															 imageRequirements,
															 rotateImage ? null :  cropRect );
					}

					if (processedBitmap != null) 
					{
						if( imageRequirements.size() == 0)
						{
							imageProcessor.a(processedBitmap);
						}
						
						// The list is checked again after the instance call. Any entries present
						// now skip all result encoding and are reported at the end as errors.
						if (imageRequirements.size() == 0) 
						{
							resultBitmap = imageProcessor.a( imageRequirements );

							if ( imageRequirements.contains("UpsideDown") )
							{
								// The entry is removed before rotating so it is not reported as an
								// error below.
								imageRequirements.remove("UpsideDown");
								
								Matrix rotate = new Matrix();
								
								rotate.postRotate(180.0f);
								Bitmap flipped = Bitmap.createBitmap( processedBitmap, 0, 0, processedBitmap.getWidth(),
										processedBitmap.getHeight(), rotate, true );
								
								processedBitmap = flipped;
							}
							if (processedBitmap != null) {
								ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
								// JPEG quality 30 keeps the extra small.
								processedBitmap.compress( Bitmap.CompressFormat.JPEG, 30, tempBuffer );
								nav.putExtra("KEY_ADDITIONAL_IMAGE_DATA", tempBuffer.toByteArray());								
							} else {
								// Scale the decoded image down to the display size, never up
								float ratio = config.shortSide * config.density / original.getWidth();
								if ( ratio > 1 ) {
									ratio = 1;
								}
								Bitmap scaled = Bitmap.createScaledBitmap( original, (int) (original.getWidth()*ratio), 
										(int) (original.getHeight()*ratio), false );

								ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
								scaled.compress( Bitmap.CompressFormat.JPEG, 30, tempBuffer );
								imageData = tempBuffer.toByteArray();
								nav.putExtra( "KEY_IMAGE_DATA", imageData );
								tempBuffer.close();
								scaled.recycle();
							}
							if ( resultBitmap != null ) {
								ByteArrayOutputStream output = new ByteArrayOutputStream();
								// PNG is lossless, so the quality argument is ignored. This
								// replaces any KEY_IMAGE_DATA set just above.
								resultBitmap.compress( Bitmap.CompressFormat.PNG, 100, output );
								imageData = output.toByteArray();
								output.close();
								nav.putExtra( "KEY_IMAGE_DATA", imageData );
							} else {
								nav.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"General"});
							}
						}
					}
					if (original != null)
						original.recycle();
	
					if (processedBitmap != null)
						processedBitmap.recycle();
	
					System.gc();
				} catch (OutOfMemoryError e) {
					DeviceUtils.checkLogEnabled();
					nav.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);
				} catch (IOException e) {
					nav.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"General"});
					StringBuilder builder = new StringBuilder("Exception" );
					builder.append(e.getLocalizedMessage());
					DeviceUtils.checkLogEnabled();
				} catch (Exception e) {
					nav.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"General"});
					StringBuilder builder = new StringBuilder("Exception" );
					builder.append(e.getLocalizedMessage());
					DeviceUtils.checkLogEnabled();

				}

				// putExtra replaces the key, so leftover requirement strings override any
				// "General" error set earlier.
				if (imageRequirements.toArray().length > 0) {
					String[] messages = new String[imageRequirements.size()];
					System.arraycopy(imageRequirements.toArray(), 0, messages, 0,
							imageRequirements.size());
					nav.putExtra("KEY_PROCESS_VERTIFY_ERROR", messages);
				}
				
				// The callback is read only now and runs on this worker thread. If it is null, the
				// result is dropped.
				IntentCallback callBack = SessionState.getInstance().navigator;
				
				if(callBack!=null)
				{
					callBack.onIntentReceived( nav );
				}
				
				// Finished processing
				DeviceUtils.checkLogEnabled();
				// The no-argument stopSelf stops the service even if newer start requests are
				// pending.
				VertifiImageProcessorService.this.stopSelf();
			}

		});
		procThread.start();
	}

}
