package com.selrelio.util;

/**
 * The string tests of export.mam.StringUtils (isEmpty, isNotEmpty), under the pattern lock's name.
 */
public class StringUtil extends com.welmerex.gaea.export.mam.StringUtils {
}
