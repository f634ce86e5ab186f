/*
 * Stand-in for Universal-Image-Loader's failure report (com.nostra13.universalimageloader.core.
 * assist.FailReason), as this code calls the library. The callers read nothing from it.
 */
package com.nostra13.universalimageloader.core.assist;

public class FailReason {
}
