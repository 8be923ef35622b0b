/*
 * Maps integer result codes to text. One map gives Android string resource ids for the failure
 * codes that have a localized message. The other gives fixed names for success, failure and
 * general codes. Both maps are filled once in the static initializer, and the lookup methods only
 * read them.
 */
package com.cyvotia.app120673.cache;

import android.content.Context;

import com.cyvotia.app120673.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages {
  private static final Map<Integer, Integer> resourceIds = new TreeMap<Integer, Integer>();

  /**
   * Holds a fixed name for every code in resourceIds, plus the general FAIL and SUCCESS codes,
   * RESULT_NEW and the success codes, so each localized code also has a fallback name.
   */
  private static Map<Integer, String> messages = new TreeMap<Integer, String>();

  static {
    // Localized messages for failure results
    resourceIds.put(268435457, R.string.RESULT_FAIL_NOT_FOUND);
    resourceIds.put(268435472, R.string.RESULT_FAIL_OUT_OF_MEMORY);
    resourceIds.put(268435473, R.string.RESULT_FAIL_IO_ERROR);
    resourceIds.put(268435712, R.string.RESULT_FAIL_UNKNOWN);
    resourceIds.put(268439552, R.string.RESULT_FAIL_TIMEOUT);
    resourceIds.put(268439553, R.string.RESULT_FAIL_INVALID_URL);
    resourceIds.put(268435713, R.string.RESULT_FAIL_NO_PROVIDER);
    resourceIds.put(268439568, R.string.RESULT_FAIL_DATA_TOO_LARGE);
    resourceIds.put(268439569, R.string.RESULT_FAIL_INTERNAL_ERROR);
    resourceIds.put(268435729, R.string.RESULT_FAIL_BAD_FEED);
    resourceIds.put(268439824, R.string.RESULT_FAIL_NO_CONNECTION);

    // General codes for any failure or success, kept apart from the specific result codes below.
    messages.put(268435456, "FAIL");
    messages.put(16777216, "SUCCESS");

    messages.put(17895697, "RESULT_NEW");

    // Provide human readable messages for all success results
    messages.put(16777217, "RESULT_SUCCESS");
    messages.put(16777232, "RESULT_SUCCESS_CACHE");
    messages.put(16777233, "RESULT_SUCCESS_FILE");

    // Provide human readable messages for all failure results
    messages.put(268435457, "RESULT_FAIL_NOT_FOUND");
    messages.put(268435472, "RESULT_FAIL_OUT_OF_MEMORY");
    messages.put(268435473, "RESULT_FAIL_IO_ERROR");

    messages.put(268435712, "RESULT_FAIL_UNKNOWN");
    messages.put(268435713, "RESULT_FAIL_NO_PROVIDER");
    messages.put(268439568, "RESULT_FAIL_DATA_TOO_LARGE");
    messages.put(268439552, "RESULT_FAIL_TIMEOUT");
    messages.put(268439553, "RESULT_FAIL_INVALID_URL");
    messages.put(268439569, "RESULT_FAIL_INTERNAL_ERROR");
    messages.put(268435729, "RESULT_FAIL_BAD_FEED");
    messages.put(268439824, "RESULT_FAIL_NO_CONNECTION");
  }

  /**
   * Translate result code to human readable string.
   */
  public static final String getMessage(int result) {
    // The int is boxed to an Integer key, and TreeMap.get returns null for a code in neither list;
    // for example, getMessage(16777232) gives RESULT_SUCCESS_CACHE.
    return messages.get(result);
  }

  /**
   * Translate result code to localized human readable string.
   */
  public static final String getMessage(Context context, int result) {
    // A code with a resource id is resolved through Context.getString, so the text follows the
    // device locale. Any other code, such as 16777217, falls back to its fixed name, which may be
    // null.
    return resourceIds.get(result) != null ? context.getString(resourceIds.get(result)) : getMessage(result); 
  }
}
