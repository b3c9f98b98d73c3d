/*
 * Browses the check images of the account history held in the session, one check at a time, with
 * front and back sides and zoom. The static checkHistory list and the index position select the
 * current check. getCheckImage sends a request describing that check. showCheckImage reads the
 * image entries from the session data container, picks the file for the chosen side and decodes a
 * bitmap of at most 1024 pixels per side into the touch view. showCheckImage runs on restore and
 * whenever a dialog is dismissed. Flings, the arrow buttons and the side label change position or
 * side. The stored image files are deleted on back, on dialog 103 and in onPrepareFragment.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.checkimageview.ImageViewTouch;
import com.banking.components.checkimageview.OnFlingListener;
import com.banking.components.checkimageview.OnSingleTapListener;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.CheckImageDataContainer;
import com.banking.model.datacontainer.checkimage.CheckImageData;
import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.model.request.beans.CheckImageInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is responsible for fetching user selected check image
 * from the image history data and shows image with zoom functionality
 */
public class CheckImageDisplayFragment extends BaseScreenFragment implements View.OnClickListener, OnFlingListener,
        OnSingleTapListener {

    /**
     * These keys save the position, the side, the check number and the account across recreation.
     */
    private static final String KEY_CURRENT_CHECK_POSITION = "KEY_CURRENT_CHECK_POSITION" ;
    private static final String KEY_CHECK_SIDE = "KEY_CHECK_SIDE";
    private static final String KEY_CHECK_NUMBER = "KEY_CHECK_NUMBER";
    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    /**
     * The list is static, so every instance shares it. Each onActivityCreated reassigns it from
     * the session.
     */
    private static List<HistoryItem> checkHistory;

    /**
     * checkSide is -1 until a two-sided image is shown. After that, 1 means the first list entry
     * (front) and 2 means the second (back).
     */
    private int position, checkSide = -1;
    private ImageViewTouch imageView;
    private String checkNumber, accountId;

    /**
     * Flag used to keep track of whether the chrome overlay should be shown or not.
     */
    private boolean controlsVisible = true;

    /*
    * (non-Javadoc)
    * @see com.banking.controller.BaseScreenFragment#onActivityCreated(android.os.Bundle)
    */
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView = (ImageViewTouch) findViewInHost(R.id.img_checkImage);
        imageView.setOnFlingNotificationListener(this);
        imageView.setOnSingleTapListener(this);

        //fetch saved history data from the session
        TransactionHistoryHandler data = TransactionHistoryHandler
                .getAccountHistoryData();
        // Without session history the list is empty. position must lie inside this list, because
        // updateCheckInfo and getCheckImage read checkHistory.get(position).
        checkHistory = data != null ? data.getCheckList() : new ArrayList<HistoryItem>() ;
        // An empty history closes the host and returns before any code indexes the list.
        if (checkHistory.isEmpty()) {
            finishHost();
            return;
        }

        if (savedInstanceState == null){
            final Intent hostIntent = getHostIntent();
            // The index defaults to 0 when the intent carries no position.
            position = hostIntent.getIntExtra("KEY_POSITION", 0);
            accountId = hostIntent.getStringExtra("KEY_ACCOUNT_ID");
            // A fresh start requests the image. A restore, by contrast, only redraws whatever
            // image data is already in the session.
            getCheckImage();
        } else {
            //Restore attribute values
            position   = savedInstanceState.getInt(KEY_CURRENT_CHECK_POSITION);
            accountId  = savedInstanceState.getString(KEY_ACCOUNT_ID);
            checkSide  = savedInstanceState.getInt(KEY_CHECK_SIDE);
            checkNumber  = savedInstanceState.getString(KEY_CHECK_NUMBER);

            //If check images already cached; push data into view
            showCheckImage();
        }
        bindNavButtons();
        // This runs after either branch, so the count, amount, date and arrow states match the
        // restored position.
        updateCheckInfo();
    }



    /*
    * (non-Javadoc)
    * @see com.banking.controller.BaseScreenFragment#onCreateView(android.view.LayoutInflater,
    * android.view.ViewGroup, android.os.Bundle)
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.check_display_layout, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_CHECK_POSITION, position);
        outState.putString(KEY_ACCOUNT_ID, accountId);
        outState.putInt(KEY_CHECK_SIDE, checkSide);
        outState.putString(KEY_CHECK_NUMBER, checkNumber);
    }

    /**
     * Method to capture the left and right image buttons.
     */
    public void bindNavButtons() {
        ((ImageButton) findViewInHost(R.id.imgBtn_left)).setOnClickListener(this);
        ((ImageButton) findViewInHost(R.id.imgBtn_right)).setOnClickListener(this);
    }

    /**
     * Method to set the check count, amount and posted date of the current check
     */
    private void updateCheckInfo() {

        //Updating check number and transaction date label on screen
        HistoryItem checkItem = checkHistory.get(position);
        TextView txt_chkNumber = (TextView) findViewInHost(R.id.txt_chkNumber);
        String toalCount = String.valueOf(checkHistory.size()) ;
        // The position is shown 1-based. For example, position 0 of 5 checks passes "1" and "5" to
        // the format string.
        String chkCountMessage = DeviceUtils.getString(R.string.Txt_chk_image_number,new Object[]{"" + (position + 1), toalCount});
        txt_chkNumber.setText(chkCountMessage);

        String transactionDateLabel = null ;
        try {
            // If the date fails to parse, the catch skips the whole amount and date label, and the
            // count and arrow updates below still run.
            Date postedDate = DateUtils.parseIsoWithOffset(checkItem.getTransactionDate(), "yyyy-MM-dd");
            TextView checkDetail = (TextView) findViewInHost(R.id.txt_chkDetail);
            // A debit gets a leading minus. For example, a 25.00 debit starts the label with "-"
            // plus the formatted amount plus " | ", followed by the date.
            if(checkItem.isCreditTransaction())
                transactionDateLabel = DeviceUtils.formatCurrency(checkItem.getAmount()) + " | ";
            else
                transactionDateLabel = "-"+DeviceUtils.formatCurrency(checkItem.getAmount()) + " | ";

            // Only landscape adds the "posted" wording before the medium date.
            if(DeviceUtils.isLandscape())
                transactionDateLabel += DeviceUtils.getStringResource(R.string.Txt_chk_posted)
                        + " " + DateUtils.formatMediumDate(postedDate);
            else
                transactionDateLabel += DateUtils.formatMediumDate(postedDate);

            checkDetail.setText(transactionDateLabel);

        } catch (ParseException parseException) {
            new StringBuilder("setCheckImage() ParseException: ").append(parseException.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        //Update the check navigation buttons status
        ImageButton checkImageLeftButton = (ImageButton) findViewInHost(R.id.imgBtn_left);
        // The left arrow is off at the first check, and the right arrow is off at the last. A
        // single check disables both.
        if (position > 0) {
            checkImageLeftButton.setEnabled(true);
        } else {
            checkImageLeftButton.setEnabled(false);
        }

        ImageButton checkImageRightButton = (ImageButton) findViewInHost(R.id.imgBtn_right);
        if (position < checkHistory.size() - 1) {
            checkImageRightButton.setEnabled(true);
        } else {
            checkImageRightButton.setEnabled(false);
        }
    }

    /**
     * Method to request the check image of the check at the current position.
     *
     */
    private void getCheckImage() {

        CheckImageInfoObj getCheckImageInfo = new CheckImageInfoObj();

        //Fetch check details for the existing position
        HistoryItem checkItem = checkHistory.get(position);

        //Format transaction date
        Date postedDate = null ;
        try {
            postedDate = DateUtils.parseIsoWithOffset(checkItem.getTransactionDate(), "yyyy-MM-dd");
        } catch (ParseException parseException) {
            new StringBuilder("getCheckImage() ParseException: ").append(parseException.getMessage());
            DeviceUtils.checkLogEnabled();
        }
        //cache check number to update label
        checkNumber = checkItem.getCheckNumber();

        getCheckImageInfo.setAccountId(accountId);
        getCheckImageInfo.setAccoutIdType("IB");
        getCheckImageInfo.setCheckNumber(checkNumber);
        getCheckImageInfo.setCheckImageIdentifier(checkItem.getCheckImageIdentifier());
        getCheckImageInfo.setTransactionDate(DateUtils.formatIsoDate(postedDate));
        getCheckImageInfo.setUserId(SessionState.getInstance().userId);

        // The request describes the current check, and its reply is not handled in this method.
        sendRequest(getCheckImageInfo);
    }

    @Override
    public final void onDialogDismissed() {
        super.onDialogDismissed();
        // A back side showing is flipped to the front. toggleCheckSide draws it, then the next
        // line draws again, so each dismissal ends on side 1 when two images exist.
        if(checkSide == 2) {
            toggleCheckSide();
        }

        showCheckImage();
    }

    @Override
    public final void onDialogButtonClicked(int dialogId) {
        // Dialog id 103 deletes the stored image files and finishes the host. Other ids go to the
        // base class.
        if (dialogId == 103) {
            clearCachedFiles();
            finishHost();
        } else {
            super.onDialogButtonClicked(dialogId);
        }

    }

    /**
     * Shows the cached check image for the selected front/back side.
     */
    private void showCheckImage() {
        // Any open dialog closes before the cached image is read.
        dismissCurrentDialog() ;

        CheckImageDataContainer data = (CheckImageDataContainer) SessionState
                .getInstance().getDataContainer(
                        CheckImageDataContainer.class.getName());
        // With no image container in the session, the current image is left as it is.
        if (null == data){
            return;
        }

        List<CheckImageData> list = data.getCheckImageDataList();

        TextView txt_chkSide = (TextView) findViewInHost(R.id.txt_chkSide);
        RelativeLayout chkSideLayout = (RelativeLayout) findViewInHost(R.id.chkSideParent);
        imageView.clear();
        File file = null ;

        // Two or more entries enable the side selector. Only the first two entries are used: entry
        // 0 for side 1 and entry 1 for side 2. An empty list leaves file null, so the view is only
        // cleared.
        if(list.size() > 1){

            //update the check side flag if not already set
            if(checkSide == -1)
                checkSide = 1;

            //Enable the label to toggle front/back side of check
            chkSideLayout.setVisibility(View.VISIBLE);
            chkSideLayout.setOnClickListener(this);

            //Fetch front and back check image based on side flag
            switch(checkSide){

                case 1:
                    // Each file name is the entry's image side in lower case, resolved through the
                    // host's file path.
                    file = getHostFileStreamPath(list.get(0).getImageSide().toLowerCase());
                    txt_chkSide.setText(R.string.Txt_view_back_check);
                    break;

                case 2:
                    file = getHostFileStreamPath(list.get(1).getImageSide().toLowerCase());
                    txt_chkSide.setText(R.string.Txt_view_front_check);
                    break;
            }

        }
        else if(list.size() == 1){
            //hide check side selection control for one sided checks
            chkSideLayout.setVisibility(View.GONE);
            // A one-sided check uses entry 0 and hides the selector, leaving checkSide unchanged.
            file = getHostFileStreamPath(list.get(0).getImageSide().toLowerCase());
        }


        Uri myUri = null;
        Bitmap returnedBitmap = null;

        //show check image
        if(file != null){
            myUri = Uri.fromFile(file);
            try {
                Context context = getHostContext();
                String path = myUri.toString();
                BitmapFactory.Options scaledBitmapOptions = new BitmapFactory.Options();
                BitmapFactory.Options widthAndHeightOptions;

                int imageWidth = 1024,
                        imageHeight = 1024;
                int width = 0,
                        height = 0;
                int scale = 1;
                scaledBitmapOptions.inScaled = false;
                scaledBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                BufferedInputStream bufferedInputStream = null;
                // A Uri built with Uri.fromFile has the "file" scheme, so this branch opens the
                // stream for files from this method.
                if (path.startsWith("content") || path.startsWith("file")) {
                    bufferedInputStream = new BufferedInputStream(context.getContentResolver()
                            .openInputStream(Uri.parse(path)), 16384);
                }

				/*
                 * Determine how much to scale down the image (if required).
				 */

                if (bufferedInputStream != null) {
                    widthAndHeightOptions = new BitmapFactory.Options();
                    widthAndHeightOptions.inJustDecodeBounds = true;
                    // This first pass decodes only the width and height, without allocating
                    // pixels.
                    BitmapFactory.decodeStream(bufferedInputStream, null, widthAndHeightOptions);

                    double screenWidth = widthAndHeightOptions.outWidth;
                    double screenHeight = widthAndHeightOptions.outHeight;
                    /*
                     * To keep a fixed memory limit, get a sample size according to the dimensions given of X and Y.
                     */
                    scale = (int) Math.ceil(Math.max(
                            screenWidth / imageWidth, screenHeight / imageHeight));
                    scaledBitmapOptions.inSampleSize = scale;


                    //reopen the stream to decode the scaled bitmap
                    bufferedInputStream.close();
                    bufferedInputStream = new BufferedInputStream(context.getContentResolver()
                            .openInputStream(Uri.parse(path)), 16384);
                    scaledBitmapOptions.inDither = false;
                    scaledBitmapOptions.inJustDecodeBounds = false;
                    scaledBitmapOptions.inPurgeable = true;

                    returnedBitmap = BitmapFactory.decodeStream(bufferedInputStream, null, scaledBitmapOptions);
                    bufferedInputStream.close();
                    if (returnedBitmap != null) {
                        int outWidth = returnedBitmap.getWidth();
                        int outHeight = returnedBitmap.getHeight();

                        // Sampling may still leave a side above 1024. For example, a 1500x1000
                        // result is horizontal, so resizeScale = 1024/1500 and the bitmap becomes
                        // 1024x682. A square 1200x1200 takes the height branch and becomes
                        // 1024x1024.
                        if (outWidth > imageWidth || outHeight > imageHeight) {
                            float resizeScale = 0;
                            boolean horizontal = outWidth > outHeight;
                            if (horizontal && outWidth > imageWidth) {
                                resizeScale = (float) imageWidth / (float) (outWidth);
                                height = (int) ((outHeight) * resizeScale);
                                width = imageWidth;
                            } else {
                                resizeScale = (float) imageHeight / (float) (outHeight);
                                width = (int) ((outWidth) * resizeScale);
                                height = imageHeight;
                            }
                            returnedBitmap = Bitmap.createScaledBitmap(returnedBitmap,
                                    width, height, true);
                        }
                    }
                }

                // The decoded bitmap is shown through the zoom view's reset method.
                imageView.setImageBitmapReset(returnedBitmap, 0, true);
                imageView.setEnabled(true);

                //Show the overlay controls
                controlsVisible = true;
                toggleChrome();

            } catch (IOException e) {
                // On a read failure the view is disabled and no new bitmap is shown.
                imageView.setEnabled(false);
            }

        }
    }

    /*
    * (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBtn_left:
                showPreviousCheck();
                break;

            case R.id.imgBtn_right:
                showNextCheck();
                break;

            case R.id.chkSideParent:
                toggleCheckSide();
                break;
        }
    }

    /**
     * Method to toggle between Front/Back side of check
     */
    private void toggleCheckSide() {

        // Any value other than 1, including the unset -1, becomes 1.
        if(checkSide == 1)
            checkSide = 2;
        else
            checkSide = 1;

        showCheckImage();
    }

    @Override
    public final void onFlingDistance(float distance) {
        // A negative distance moves to the next check and a positive one to the previous check. A
        // zero distance does nothing.
        if(distance < 0){
            showNextCheck();
        }
        else if(distance > 0)
        {
            showPreviousCheck();
        }
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // Back deletes the stored image files before the base class handles the key.
            clearCachedFiles();
        }
        return super.onKeyDownHandled(keyCode, event);
    }

    /**
     * Method to show previous check if position is still valid
     */
    private void showPreviousCheck() {
        // The guard keeps position inside the list. Each step sends a new image request and
        // refreshes the labels.
        if (position > 0) {
            position--;
            getCheckImage();
            updateCheckInfo();
        }
    }

    /**
     * Method to show next check if position is still valid
     */
    private void showNextCheck() {
        // Moving forward stops at the last index, size - 1.
        if (position < checkHistory.size() - 1) {
            position++;
            getCheckImage();
            updateCheckInfo();
        }
    }

    @Override
    public void onDestroy() {
        // The image is cleared before the fragment is destroyed.
        imageView.clear();
        super.onDestroy();
    }

    public final void clearCachedFiles() {
        // delete existing stored images
        for (String filename : getActivity().fileList()) {
            // This deletes every file in the activity's private file list, not only the check
            // images.
            getActivity().deleteFile(filename);
        }
    }

    @Override
    public final void onPrepareFragment() {
        //Must clear the check images information(drawble resource)
        clearCachedFiles();
        // Stored images from an earlier check are removed before the base preparation runs.
        super.onPrepareFragment();
    }

    @Override
    public final void onSingleTap() {
        toggleChrome();
    }

    /**
     * Show/hide the check information rows as well as the navigation buttons overlaid on the image display.
     */
    private void toggleChrome() {
        RelativeLayout topLayout = (RelativeLayout) findViewInHost(R.id.topParent);
        LinearLayout bottomLayout = (LinearLayout) findViewInHost(R.id.bottomParent);
        // The flag holds what the next call does. When it is true, the overlay is shown and the
        // flag is cleared. Otherwise the overlay is hidden and the flag is set, so each call
        // alternates.
        if (controlsVisible) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            controlsVisible = false;
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            controlsVisible = true;
        }
    }
}
