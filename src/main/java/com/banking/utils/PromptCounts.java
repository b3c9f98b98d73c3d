package com.banking.utils;

import com.banking.R;

public final class PromptCounts {

    /**
     * Static mutable state shared across the app and overwritten by loadPromptCounts.
     */
    public static int billPayPromptCount, transferPromptCount, rdcPromptCount, loginPromptCount;
    public static int billPayClubPromptCount, transferClubPromptCount, rdcClubPromptCount;
    public static boolean promptsLoaded;


    /**
     * Case 0 loads the New_ resources, 1 the Exist_ resources and 2 the RemindLater_ resources.
     * Case 1 sets no club counts, so they keep their previous values, or 0 if never loaded. Any
     * other case changes nothing. promptsLoaded is never set here.
     */
    public static void loadPromptCounts(int promptResourceCase) {

        switch (promptResourceCase) {
            case 0:
                billPayPromptCount = AppUtils.getIntegerResource(R.integer.New_NumBillPayEventToPrompt);
                transferPromptCount = AppUtils.getIntegerResource(R.integer.New_NumTransferEventToPrompt);
                rdcPromptCount = AppUtils.getIntegerResource(R.integer.New_NumRDCEventToPrompt);
                billPayClubPromptCount = AppUtils.getIntegerResource(R.integer.New_NumBillPayLoginClubEventsToPrompt);
                transferClubPromptCount = AppUtils.getIntegerResource(R.integer.New_NumTransferLoginClubEventToPrompt);
                rdcClubPromptCount = AppUtils.getIntegerResource(R.integer.New_NumRDCLoginClubEventsToPrompt);
                loginPromptCount = AppUtils.getIntegerResource(R.integer.New_NumLoginEventsToPrompt);
                break;

            case 1:
                billPayPromptCount = AppUtils.getIntegerResource(R.integer.Exist_NumBillPayEventToPrompt);
                transferPromptCount = AppUtils.getIntegerResource(R.integer.Exist_NumTransferEventToPrompt);
                rdcPromptCount = AppUtils.getIntegerResource(R.integer.Exist_NumRDCEventToPrompt);
                loginPromptCount = AppUtils.getIntegerResource(R.integer.Exist_NumLoginEventsToPrompt);
                break;

            case 2:
                billPayPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumBillPayEventToPrompt);
                transferPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumTransferEventToPrompt);
                rdcPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumRDCEventToPrompt);
                billPayClubPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumBillPayLoginClubEventsToPrompt);
                transferClubPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumTransferLoginClubEventToPrompt);
                rdcClubPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumRDCLoginClubEventToPrompt);
                loginPromptCount = AppUtils.getIntegerResource(R.integer.RemindLater_NumLoginEventsToPrompt);
                break;
            default:
        }
    }
}
