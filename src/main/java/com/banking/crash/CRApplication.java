/*
 * Application class for the multidex build that turns on ACRA crash reporting. The annotation sets
 * the form endpoint and which device, build, memory, configuration and log fields each report
 * carries. onCreate initializes ACRA and installs an HttpReportSender before the rest of
 * application start-up runs.
 */
package com.banking.crash;

import android.support.multidex.MultiDexApplication;

import com.di.acra.SendModes;
import com.di.acra.sender.HttpReportSender;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "https://api.crash-reports.example/v1/crashreports",
        customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PACKAGE_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.PRODUCT, ReportField.INSTALLATION_ID, ReportField.BRAND, ReportField.BUILD, ReportField.USER_CRASH_DATE, ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE, ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.CRASH_CONFIGURATION, ReportField.DISPLAY, ReportField.INITIAL_CONFIGURATION})

public class CRApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        HttpReportSender mReport = new HttpReportSender(SendModes.FIRST);
        // Sets HttpReportSender as the sender, so ACRA hands its reports to it.
        ACRA.getErrorReporter().setReportSender(mReport);
        super.onCreate();
    }


}
