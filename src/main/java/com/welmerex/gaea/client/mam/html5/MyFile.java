/*
 * Pairs a File with a checked flag, starting unchecked.
 */
package com.welmerex.gaea.client.mam.html5;

import java.io.File;

public class MyFile {

    public boolean checked = false;
    public File file;

}
