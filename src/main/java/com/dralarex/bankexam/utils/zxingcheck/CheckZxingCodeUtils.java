/*
 * Declares an empty utility class with no members.
 */
package com.dralarex.bankexam.utils.zxingcheck;

public class CheckZxingCodeUtils {
}
