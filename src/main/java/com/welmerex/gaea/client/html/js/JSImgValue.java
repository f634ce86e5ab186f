/*
 * Lets scripts read and change an image element backed by either a GIF view or a plain image view.
 * setView records which kind it got, and every accessor branches on that flag to reach the
 * matching view's fields. Link target, source, click source and CSS class are handled this way.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;

public class JSImgValue extends JSCtrlValue {
	private static final long serialVersionUID = 982956178894777659L;
	private GifImgView gifImg_;
	private ImgView img_;
	boolean isGif_ = false;

	@Override
	public void setView(View v) {
		super.setView(v);
		if (v instanceof GifImgView) {
			isGif_ = true;
			gifImg_ = (GifImgView) v;
		} else {
			isGif_ = false;
			img_ = (ImgView) v;
		}
	}

	public String jsGet_href() {
		if (isGif_) {
			return gifImg_.gifHref;
		} else {
			return img_.href;
		}
	}

	public void jsSet_href(String val) {
		if (isGif_) {
			gifImg_.gifHref = val;
		} else {
			img_.href = val;
		}
	}

	public String jsGet_target() {
		int target = 0;
		if (isGif_) {
			target = gifImg_.gifTarget;
		} else {
			target = img_.target;
		}

		// The stored target is 0 for "_self", and any other value reads back as "_blank".
		if (target == 0) {
			return "_self";
		} else {
			return "_blank";
		}

	}

	public void jsSet_target(String val) {
		int t = 0;
		// Only the exact string "_self" maps to 0; anything else, null included, is stored as 1
		// and reads back as "_blank".
		if ("_self".equals(val)) {
			t = 0;
		} else {
			t = 1;
		}

		if (isGif_) {
			gifImg_.gifTarget = (short) t;
		} else {
			img_.target = (short) t;
		}
	}

	public String jsGet_id() {
		if (isGif_) {
			return gifImg_.id_;
		} else {
			return img_.id_;
		}
	}

	public String jsGet_name() {
		if (isGif_) {
			return gifImg_.getName();
		} else {
			return img_.getName();
		}
	}

	public String jsGet_src() {
		if (isGif_) {
			return gifImg_.getSrc();
		} else {
			return img_.getSrc();
		}
	}

	public void jsSet_src(String val) {
		if (isGif_) {
			gifImg_.setSrc(val, false);
			gifImg_.invalidate();
		} else {
			// A plain image re-reads its cached attribute, defaulting to "false" and compared
			// case-insensitively, before the new source loads.
			if (img_.getAttributes() != null) {
				String str = img_.getAttributes().getAttribute_Str(HtmlConst.ATTR_IMG_CACHED,
						"false");
				img_.cached = "true".equalsIgnoreCase(str);
			}

			// isprocessRound is cleared before the new source is set, and invalidate then redraws
			// the view.
			img_.isprocessRound = false;
			img_.setSrc(val, false);
			img_.invalidate();
		}
	}

	public String jsGet_clicksrc() {
		if (isGif_) {
			// GIF views have no click source, so the getter returns null and the setter below does
			// nothing for them.
			return null;
		} else {
			return img_.getClickSrc();
		}
	}

	public void jsSet_clicksrc(String val) {
		if (!isGif_) {
			img_.isprocessRound = false;
			img_.setClickSrc(val);
		}
	}

	public String jsGet_className() {
		if (isGif_) {
			return gifImg_.getCssClassName();
		} else {
			return img_.getCssClassName();
		}
	}

	public void jsSet_className(String val) {
		if (isGif_) {
			gifImg_.setCssClassName(val);
		} else {
			img_.setCssClassName(val);
		}
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "JSImgValue";
	}

	public String jsGet_objName() {
		return "image";
	}

}
