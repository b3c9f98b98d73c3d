package com.banking.model.datacontainer;

import com.banking.model.datacontainer.config.FISettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data container for storing the FI Settings values
 *
 */
@Root(name = "FinancialInstitution", strict = false)
public class AppSettingsDataContainer extends BaseDataContainer {
	
	/**
	 * A single shared instance is created on the first getInstance call. The settings stay null
	 * until setFiSettings is called, so the getters below fall back to "".
	 */
	private static AppSettingsDataContainer container;
	
	@Element(name="fiSettings", required=false)
	private FISettings mFiSettings;
	
	public static AppSettingsDataContainer getInstance() {
		if (container == null) {
			container = new AppSettingsDataContainer();
		}
		return container;
	}
	
	private AppSettingsDataContainer(){
	}
	
	public void setFiSettings(FISettings fiSettings){
		mFiSettings = fiSettings;
	}
	
	public FISettings getFiSettings() {
		return mFiSettings;
	}

	/**
	 * @return Empty string if fiSettings is null
	 */
	public final String getRegDDText() {
		if (null != mFiSettings) {
			return mFiSettings.getRegDDText();
		}

		return "";
	}

	/**
	 * @return empty string if fiSettings is null
	 */
	public final String getDisplayRegDD() {
		if (null != mFiSettings) {
			return mFiSettings.getDisplayRegDD();
		}

		return "";
	}
}
