/*
 * A plain holder for one chooser entry. Its fields are public and written directly, with no checks
 * on the path or the duration text.
 */
package com.welmerex.gaea.export.mediachooser;

/**
 * One video of the media chooser: its file path, whether it is selected, and its duration as
 * shown ("mm:ss").
 */
public class MediaModel {

	public String url;
	public boolean status;
	public String duration;

	public MediaModel(String url, boolean status, String duration) {
		this.url = url;
		this.status = status;
		this.duration = duration;
	}
}
