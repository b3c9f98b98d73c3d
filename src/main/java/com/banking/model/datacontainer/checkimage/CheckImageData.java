/*
 * Maps a checkImage XML element onto an account id, an image side and image text, and once parsing
 * finishes writes the image text to a file named after the lower-cased side.
 */
package com.banking.model.datacontainer.checkimage;

import android.text.TextUtils;

import com.banking.utils.DeviceUtils;

import java.io.File;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "checkImage", strict = false)
public class CheckImageData {
	@Element(name="accountId", required=false) private String mAccountId;
	@Element(name="imageSide", required=false) private String mImageSide;
	@Element(name="image", required=false) private String mImage;
	
	public String getImageSide() {
		return mImageSide;
	}

	@Commit
    private void save() {
        // Once parsed, store the image under its lower-cased side name
        if(!TextUtils.isEmpty(mImageSide)) {
            String formattedSide = mImageSide.toLowerCase();
            // Only names that equal their own last path component and are not "." or ".." pass, so
            // a side such as "a/b" is never written.
            if (isPlainFileName(formattedSide)) {
                DeviceUtils.writeFile(formattedSide, mImage);
            }
        }
    }

    private static boolean isPlainFileName(final String name) {
        return name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }
}
