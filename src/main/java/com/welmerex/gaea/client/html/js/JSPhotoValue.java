/*
 * Wraps one AlbumView.PhotoInfo record as a script photo object whose id, caption, src and icon
 * read and write the record's fields; setOption swaps in an existing record. Setting src or icon
 * keeps the raw value in the *Original field and stores a resolved value in the matching *Url
 * field, and the getters return the raw one.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSPhotoValue extends JSCtrlValue {

	private static final long serialVersionUID = -5383044065075828505L;

	public AlbumView.PhotoInfo photo = new AlbumView.PhotoInfo();
	public AlbumView albumView;

	public JSPhotoValue() {
	}

	/**
	 * Both arguments are ignored; the photo starts as the empty record created by the field
	 * initialiser.
	 */
	public JSPhotoValue(JSWindowValue glob_, Object[] multiArgs) {

	}


	public void setOption(AlbumView.PhotoInfo photo) {
		this.photo = photo;
	}

	@Override
	public void setView(View v) {
		super.setView(v);
		albumView = (AlbumView) v;
	}

	public String jsGet_id() {
		return photo.id;
	}

	public void jsSet_id(String id) {
		photo.id = id;
	}

	public String jsGet_src() {
		return photo != null ? photo.srcOriginal : "";
	}

	public void jsSet_src(String src) {
		if (src == null)
			return;
		photo.srcOriginal = src;
		// Values containing http:/ or cache@ are stored unchanged; any other value is resolved by
		// Utils.getFileFullPath against the app id, location and push identifier of the top
		// non-alert page.
		if (!src.contains("http:/") && !src.contains("cache@")) {
			HtmlPage page = Utils.getPageButAlertPage();
			src = Utils.getFileFullPath(page.appid_, src,
					page.pageLocation_,page.pushidentifier_);

		}

		photo.srcUrl = src;
	}

	public String jsGet_icon() {
		return photo != null ? photo.iconOriginal : "";
	}

	public void jsSet_icon(String icon) {
		if (icon == null)
			return;
		photo.iconOriginal = icon;
		if (!icon.contains("http:/") && !icon.contains("cache@")) {
			HtmlPage page = Utils.getPageButAlertPage();
			icon = Utils.getFileFullPath(page.appid_, icon,
					page.pageLocation_,page.pushidentifier_);

		}

		photo.iconUrl = icon;
	}

	public String jsGet_caption() {
		return photo.caption;
	}

	public void jsSet_caption(String caption) {
		photo.caption = caption;
	}

	/**
	 * Returns the photo record itself, not the AlbumView.
	 */
	public AlbumView.PhotoInfo getView() {
		return photo;
	}


	public String jsGet_objName() {
		return "photo";
	}

	@Override
	public String getClassName() {
		return "Photo";
	}
}
