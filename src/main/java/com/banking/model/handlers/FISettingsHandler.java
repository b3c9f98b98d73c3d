/*
 * Parses an app-settings response and copies its FI settings into the shared
 * AppSettingsDataContainer instance. When those settings exist, four of their values are staged as
 * preferences in the regDDPreferenceFile store. The store is then flushed. The method returns
 * null, so its effect lies only in the shared instance and the stored preferences.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.AppSettingsDataContainer;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.config.FISettings;
import com.banking.model.transport.ServerResponse;
import com.banking.utils.ConfigStorage;

public final class FISettingsHandler extends BaseHandler
{

    private AppSettingsDataContainer appSettings;

    /**
     * @throws Exception
     * @see com.banking.model.handlers.BaseHandler#parseResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        appSettings = serializer.read(AppSettingsDataContainer.class, new String(response.body));

        FISettings fiSettings = appSettings.getFiSettings();

        // This runs before the null check, so a null value is passed on as well.
        AppSettingsDataContainer.getInstance().setFiSettings(fiSettings);

        if (fiSettings != null)
        {
            ConfigStorage.stagePreference("transferVerifySourceFunds", fiSettings.getTransferVerifySourceFund(),
                    "regDDPreferenceFile");

            ConfigStorage.stagePreference("checkImagingEnabled", fiSettings.getCheckImagingEnabled(),
                    "regDDPreferenceFile");
            ConfigStorage.stagePreference("checkImagingFormat", fiSettings.getCheckImagingFormat(),
                    "regDDPreferenceFile");
            ConfigStorage.stagePreference("checkImagingDaysToExpire", fiSettings.getCheckImagingDaysToExpire(),
                    "regDDPreferenceFile");
        }
        // The flush sits outside the if, so it runs even when nothing was staged.
        ConfigStorage.flushRegDPreferences("regDDPreferenceFile");

        return null;

    }
}
