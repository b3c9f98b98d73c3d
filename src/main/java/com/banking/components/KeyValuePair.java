package com.banking.components;

import android.text.TextUtils;

/**
 * Used only to store (Key, Value) data. This class is used to store information that is used
 * to build up different UI components.
 */
public final class KeyValuePair
{
    public String key;
    public String value;

    /**
     * Sets only the value; the key stays null
     */
    public KeyValuePair(String aValue)
    {
        value = aValue;
    }

    /**
     * Creates a pair of (key, value)
     */
    public KeyValuePair(String aKey, String aValue)
    {
        key = aKey;
        value = aValue;
    }

    @Override
    public boolean equals(Object o)
    {
        // With a non-empty key, only keys are compared. Without one, a keyed pair never matches and
        // values are compared, a null value matching an empty one. For
        // example, ("", "a") equals (null, "a").
        if (!(o instanceof KeyValuePair))
        {
            return false;
        }

        KeyValuePair other = (KeyValuePair) o;

        if (!TextUtils.isEmpty(key))
        {
            return key.equals((other.key));
        }
        else if (!TextUtils.isEmpty(other.key))
        {
            return false;
        }
        else if (!TextUtils.isEmpty(value))
        {
            return value.equals(other.value);
        }

        return TextUtils.isEmpty(other.value);
    }

    @Override
    public int hashCode()
    {
        // Keyed pairs hash by key alone, matching the key-only comparison in equals.
        if (!TextUtils.isEmpty(key))
        {
            return key.hashCode();
        }
        return TextUtils.isEmpty(value) ? 0 : value.hashCode();
    }
}
