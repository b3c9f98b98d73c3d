package com.banking.utils;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.banking.R;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.location.Location;
import com.banking.model.datacontainer.location.WeekDay;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Location services utilities.
 */
public final class LocationUtils {

  /** cached marker width */
  private static int cachedWidth = Integer.MIN_VALUE;

  /** cached marker height */
  private static int cachedHeight = Integer.MIN_VALUE;

  /**
   * Identify whether or not a specific view received a touch input.
   * @param v The view being checked.
   * @param x The x-coordinate of the touch.
   * @param y The y-coordinate of the touch.
   * @return  Returns whether the touch occurred within the view and the specific (included)
   * coordinates.
   */
  public static boolean isTouchInView(View v, float x, float y) {
    final float left = v.getX();
    final float top = v.getY();
    final int width = v.getWidth();
    final int height = v.getMeasuredHeight();

    if (x > left && y > top
        && x < left + width
        && y < top + height - getCachedHeight() * 2 - 4) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return the cached width
   */
  public static int getCachedWidth() {
    ensureDimensions();
    return cachedWidth;
  }

  /**
   * @return the cached height
   */
  public static int getCachedHeight() {
    ensureDimensions();
    return cachedHeight;
  }

  /**
   * Identify whether two lat/long coordinates point to the same place on the maps.
   * @param a The first coordinates.
   * @param b The second coordinates.
   * @return Returns whether the coordinates point to the same physical location.
   */
  public static boolean isSameLatLng(LatLng a, LatLng b) {
    final double epsilon = 0.00001;
    double difference1 = Math.abs(a.latitude - b.latitude);
    double difference2 = Math.abs(a.longitude - b.longitude);

    if (difference1 < epsilon && difference2 < epsilon) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Merges coincident ATM and Branch object pairs into single objects.
   * @param container The location container whose list is being checked.
   */
  public static void mergeAtmBranchPairs(LocationDataContainer container) {
    final List<Location> collapsed = new ArrayList<Location>();
    if (container != null) {
      if (container.getList() != null) {
        final List<Location> locations = container.getList();
        final int locationsCount = locations.size();
        for (int i = 0; i < locationsCount; i++) {
          final Location current = locations.get(i);
          final Location next;

          if (i < locationsCount - 1) {
            next = locations.get(i + 1);
          } else {
            next = null;
          }

          // Check if the ATM and Branch has the same lat and long
          if (next != null && current.getLatitude().equalsIgnoreCase(next.getLatitude()) && current.getLongitude().equalsIgnoreCase(next.getLongitude())) {
            if ("ATM".equalsIgnoreCase(current.getLocationType()) && "Branch".equalsIgnoreCase(next.getLocationType())) {
              // Merge the two types into single name
              next.setLocationType("ATM & Branch");
              mergeServices(next.getServices(), current.getServices());
              collapsed.add(next);
              i++;
            } else if ("Branch".equalsIgnoreCase(current.getLocationType()) && "ATM".equalsIgnoreCase(next.getLocationType())) {
              // Merge the two types into single name
              current.setLocationType("ATM & Branch");
              mergeServices(current.getServices(), next.getServices());
              collapsed.add(current);
              i++;
            } else {
              collapsed.add(current);
            }
          } else {
            // Otherwise keep the location as it is
            collapsed.add(current);
          }
        }

        // Set the list back into the container
        container.setListLocationList(collapsed);
      }
    }
  }

  /**
   * Adds "closed" entried for weekend days that are not listed.
   * @param weekList The hours being modified.
   */
  public static void addMissingClosedDays(List<WeekDay> weekList) {
    if (weekList != null) {
      boolean needsSaturdayAdd = true;
      boolean needsSundayAdd = true;

      if (!weekList.isEmpty()) {
        for (WeekDay weekDay : weekList) {
          if (WeekDay.DAY_NAMES.SUNDAY == weekDay.getDayName()) {
            needsSundayAdd = false;
          }
          if (WeekDay.DAY_NAMES.SATURDAY == weekDay.getDayName()) {
            needsSaturdayAdd = false;
          }
        }

        if (needsSaturdayAdd) {
          weekList.add(new WeekDay(WeekDay.DAY_NAMES.SATURDAY, "closed"));
        }

        if (needsSundayAdd) {
          weekList.add(new WeekDay(WeekDay.DAY_NAMES.SUNDAY, "closed"));
        }
      }
    }
  }

  /**
   * Retrieves the localized day of the week string.
   * @param day The enum for the day of the week for which a display string is desired.
   * @return Returns the header text string for the display version of the week-day label.
   */
  public static String getDayNameString(WeekDay.DAY_NAMES day) {
    return DeviceUtils.getStringResource(day.getStringId());
  }

  /**
   * Helper method for formatting the "Closed" value to match the day's label.
   * @param hourValue The text for the hour value.  If it says "closed",  it will be replaced with
   *                  the xml-resource value for closed.
   * @return Returns the converted hour value.  If the hour value isn't "Closed", it returns the hour
   *      value.
   */
  public static String formatClosed(String hourValue) {
    if ("closed".equalsIgnoreCase(hourValue)) {
      return DeviceUtils.getStringResource(R.string.location_hours_closed);
    }

    return hourValue;
  }

  /**
   * Retrieves the type of the current location so it can be displayed in the modal view.
   * @param spot The location being queried.
   * @return Returns the combined location type label.
   */
  public static String getLocationTypeLabel(Location spot) {
    String type = "";
    if ("Branch".equalsIgnoreCase(spot.getLocationType())) {
      type = DeviceUtils.getStringResource(R.string.branch);
    } else if ("ATM".equalsIgnoreCase(spot.getLocationType())) {
      type = DeviceUtils.getStringResource(R.string.atm);
    } else if ("ATM & Branch".equalsIgnoreCase(spot.getLocationType())) {
      type = DeviceUtils.getStringResource(R.string.atm_branch);
    }
    return type;
  }

  /**
   * Helper method to retrieve formatted number display for a location.
   * @param spot The location being queried.
   * @param priorityPrimary Whether to prefer the phone type as "primary" or "mobile."
   * @return Returns the preferred phone number.
   */
  public static String getPhoneForDisplay(Location spot, boolean priorityPrimary) {
    String phone = spot.getPhone();
    String mobile = spot.getMobileValue();
    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(mobile)) {
      return null;
    } else if (TextUtils.isEmpty(phone)) {
      phone = mobile;
    } else if (TextUtils.isEmpty(mobile)) {
      mobile = phone;
    }

    final String mobileNumber = DeviceUtils.formatPhoneNumber(mobile);
    final String primaryNumber = DeviceUtils.formatPhoneNumber(phone);

    DeviceUtils.checkLogEnabled();
    final String savedPrimary = primaryNumber;
    DeviceUtils.checkLogEnabled();

    if (priorityPrimary) {
      if (isPhoneNumber(savedPrimary)) {
        return savedPrimary;
      } else if (isPhoneNumber(mobileNumber)) {
        return mobileNumber;
      } else {
        return null;
      }
    }

    return mobileNumber;
  }

  /**
   * Ensures that dimensions are initialized for the location markers.
   */
  private static void ensureDimensions() {
    if (Integer.MIN_VALUE == cachedWidth || Integer.MIN_VALUE == cachedHeight) {
      final BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(DeviceUtils.getContext(),
                                R.drawable.bank);
      // The marker tap area is derived from the marker bitmap size.
      cachedWidth = (bd.getBitmap().getWidth() / 3) + 2;
      cachedHeight = bd.getBitmap().getHeight() - (int)(bd.getBitmap().getHeight() / 3.8f);
    }
  }

  private static void mergeServices(List<String> collapsed, List<String> current) {
    for (String ser : current) {
      if (!collapsed.contains(ser)) {
        collapsed.add(ser);
      }
    }
  }

  /**
   * Identifies whether a string represents a phone number.
   * @param checked The text being checked.
   * @return Returns whether the text is a phone number.
   */
  private static boolean isPhoneNumber(String checked) {
    if (DeviceUtils.isPhoneNumberFormatted(checked)) {
      return true;
    }

    final String facebookExtension = "(1)(-)(\\d+)(-)(\\s*)(\\d+)(-)(\\d{4})";
    Matcher matcher = Pattern.compile(facebookExtension,
                                      Pattern.DOTALL
                                      | Pattern.CASE_INSENSITIVE)
                      .matcher(checked);
    return matcher.matches();
  }
}
