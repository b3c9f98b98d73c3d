/*
 * Holds prompt thresholds as shared static fields that loadPromptCounts fills from integer
 * resources, choosing one of three resource sets by case number. Values persist between calls, so
 * which fields a case writes decides what later readers see.
 */
package com.banking.utils;

import com.banking.R;

public final class PromptCounts {

    /**
     * These plain static fields start at 0 and are written without synchronization.
     */
    public static int billPayPromptCount, transferPromptCount, rdcPromptCount, loginPromptCount;
    public static int billPayClubPromptCount, transferClubPromptCount, rdcClubPromptCount;
    public static boolean promptsLoaded;


    public static void loadPromptCounts(int promptResourceCase) {

        // Cases 0, 1 and 2 read the New, Exist and RemindLater resource sets respectively.
        switch (promptResourceCase) {
            case 0:
                // Case 0 overwrites all seven counts, so it fully replaces values left by any
                // earlier call.
                billPayPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumBillPayEventToPrompt);
                transferPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumTransferEventToPrompt);
                rdcPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumRDCEventToPrompt);
                billPayClubPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumBillPayLoginClubEventsToPrompt);
                transferClubPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumTransferLoginClubEventToPrompt);
                rdcClubPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumRDCLoginClubEventsToPrompt);
                loginPromptCount = DeviceUtils.getIntegerResource(R.integer.New_NumLoginEventsToPrompt);
                break;

            // Case 1 writes only four counts; the three club counts keep whatever an earlier case
            // 0 or 2 set, or 0 if neither ran.
            case 1:
                billPayPromptCount = DeviceUtils.getIntegerResource(R.integer.Exist_NumBillPayEventToPrompt);
                transferPromptCount = DeviceUtils.getIntegerResource(R.integer.Exist_NumTransferEventToPrompt);
                rdcPromptCount = DeviceUtils.getIntegerResource(R.integer.Exist_NumRDCEventToPrompt);
                loginPromptCount = DeviceUtils.getIntegerResource(R.integer.Exist_NumLoginEventsToPrompt);
                break;

            case 2:
                billPayPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumBillPayEventToPrompt);
                transferPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumTransferEventToPrompt);
                rdcPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumRDCEventToPrompt);
                billPayClubPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumBillPayLoginClubEventsToPrompt);
                transferClubPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumTransferLoginClubEventToPrompt);
                rdcClubPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumRDCLoginClubEventToPrompt);
                loginPromptCount = DeviceUtils.getIntegerResource(R.integer.RemindLater_NumLoginEventsToPrompt);
                break;
            // Any other case value leaves every count unchanged.
            default:
        }
    }
}
