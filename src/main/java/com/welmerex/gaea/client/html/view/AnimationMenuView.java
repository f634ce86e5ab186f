/*
 * Builds and draws a pop-out menu: one main icon plus a list of option icons that can be laid out
 * on a circular arc, along a horizontal line or along a vertical line. Options come from the
 * element's child elements (setParent) or from markup passed to setInnerHTML, and CSS supplies
 * sizes, colours, the range, the distance and the arc angles. The first paint computes every
 * position; tapping the main icon starts a five-step slide that the Handler and paint drive in
 * turn until the options have fully opened or closed. Tapping an open option closes the menu,
 * marks that option selected and follows its href.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * Positions live in iconRc_ and each MenuOption.position in page coordinates, while pen events
 * arrive relative to the view, so hit tests subtract viewRc first.
 */
public class AnimationMenuView extends View {
	public int deficonWidth = Utils.changeDipToPx(56);
	private int defsubIconOverlayWidth = Utils.changeDipToPx(40);
	private int defsubIconWidth = Utils.changeDipToPx(24);

	private int subIconWidth = defsubIconWidth;
	public int iconWidth = deficonWidth;

	private int subIconOverlayWidth = defsubIconOverlayWidth;
	/**
	 * Inset that centres a sub icon inside its overlay; with overlay 40 and icon 24 px it is
	 * (40-24)/2 = 8 on each side. setSize recomputes it whenever the widths change.
	 */
	private int subIconSpace = (subIconOverlayWidth - subIconWidth)/2;

	public Drawable icon;
	public Drawable icon_overlay;

	/**
	 * Length of the line layouts along their long axis; initialViewCSS falls back to 280 dp when
	 * CSS gives nothing positive.
	 */
	public int range;
	/**
	 * Radius of the circle layout, and for linev the span from the main icon to the row of
	 * options.
	 */
	public int distance;
	/**
	 * Remembered on pen down so pen up can tell a tap from a drag; reset to 0,0 after each pen up.
	 */
	Point pendownPoint = new Point();
	public LayoutType layoutType;
	public LayoutDirection layoutDirection;

	/**
	 * Page-coordinate square of the main icon, set by InitMenuPosition and used for drawing, hit
	 * testing and the animation offsets.
	 */
	private Rect_ iconRc_ = new Rect_();
	public ArrayList<MenuOption> menuList = new ArrayList<MenuOption>();

	/**
	 * In degrees; -1 until initialViewCSS reads CSS and clamps it to 0..360.
	 */
	public int startangle = -1;
	public int endangle = -1;
	private boolean isanimation = true;
	public boolean showText;
	/**
	 * Main icon rotated by -45 degrees, built once on first paint when animation is enabled and
	 * drawn in place of icon while the options are open.
	 */
	public Bitmap animationIcon;
	/**
	 * True while the options are open; the animation toggles it only at its last step, so during
	 * an opening slide it is still false.
	 */
	public boolean isShowSubMenu;
	/**
	 * True from the tap until the slide ends; it keeps the options drawn while closed and hides
	 * their text while moving.
	 */
	public boolean showAnimation;
	/**
	 * Markup last passed to setInnerHTML; while it is non-empty getinnerHTML returns it unchanged
	 * instead of rebuilding markup.
	 */
	String innerHTML = "";

	public int color = Color.parseColor("#bababa");
	public int current_color = Color.parseColor("#ff8400");


	/**
	 * One entry per child option element; currenticon is drawn in place of icon while selected and
	 * falls back to icon when none is given.
	 */
	public class MenuOption{
		public String id_;
		public String text_;
		public String href_;
		public String target_;
		public String iconPath;
		public String currentIconPath;
		public Drawable icon;
		public Drawable currenticon;
		/**
		 * Overlay square of the option in page coordinates, rewritten by InitMenuPosition and
		 * shifted step by step by the animation Handler.
		 */
		public Rect_ position = new Rect_();
		public boolean selected = false;
	}

	public enum LayoutType{
		circle,
		lineh,
		linev
	}

	public enum LayoutDirection{
		up,
		right,
		down,
		left
	}

	/**
	 * Reads the element's attributes at once; CSS-dependent values wait for setParent and the
	 * first paint, since cssTable_ is used only from there.
	 */
	public AnimationMenuView(Element element){
		super(element);
		setPropertiesFromAttributes();

	}

	Font font;

	/**
	 * Attribute 663 equal to "mix" (any case) turns on option text; any other value, including the
	 * default "icon", leaves showText as it is.
	 */
	private void setPropertiesFromAttributes() {
		int fontsize = ResMng.createInstance().getFontSize(16);
		font = new Font(8, fontsize);
		AttributeSet styleAtt = getAttributes();
		isanimation = styleAtt.getAttribute_Bool(718, true);
		String showname = styleAtt.getAttribute_Str(663, "icon");
		if(showname.equalsIgnoreCase("mix")){
			showText = true;
		}
		String layoutName = styleAtt.getAttribute_Str(666, "lineh");
		String urlPath = null;
		String iconname = styleAtt.getAttribute_Str(258, "");
		if(iconname != null && iconname.length() > 0){
			urlPath = getUrlPath(iconname, "");
			icon = GaeaMain.imagemanager_.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
		}
		// No usable custom icon means the bundled menu drawable is used, so icon is non-null after
		// construction.
		if(icon == null)
			icon = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_menu);
		// Stays null for the circle layout, so no direction is read there; lineh defaults to right
		// and linev to up. An unrecognised name falls into lineh.
		String defLayoutDirection = null;
		if(layoutName.equalsIgnoreCase("circle")){
			layoutType = LayoutType.circle;
		}else if(layoutName.equalsIgnoreCase("linev")){
			layoutType = LayoutType.linev;
			defLayoutDirection = "up";
		}else{
			layoutType = LayoutType.lineh;
			defLayoutDirection = "right";
		}

		if(defLayoutDirection != null){
			String direction = styleAtt.getAttribute_Str(303, defLayoutDirection);
			switch(layoutType){
			case circle:
				break;
			case linev:
				if(direction.equalsIgnoreCase("down"))
					layoutDirection = LayoutDirection.down;
				else if(direction.equalsIgnoreCase("left")){
					layoutDirection = LayoutDirection.left;
				}else if(direction.equalsIgnoreCase("right")){
					layoutDirection = LayoutDirection.right;
				}else
					layoutDirection = LayoutDirection.up;
				break;
			case lineh:
				if(direction.equalsIgnoreCase("left"))
					layoutDirection = LayoutDirection.left;
				else if(direction.equalsIgnoreCase("down")){
					layoutDirection = LayoutDirection.down;
				}else if(direction.equalsIgnoreCase("up")){
					layoutDirection = LayoutDirection.up;
				}else
					layoutDirection = LayoutDirection.right;
				break;
			}
		}
	}

	@Override
	public void setParent(View parent, Context context){
		super.setParent(parent, context);
		// The overlay image, colours, range, distance and angles are loaded right after the parent
		// is set, before options are read.
		initialViewCSS();
		Element menuElements = this.pElement_;
		int size = menuElements.getElementCount();
		// With no child elements menuList stays empty; the icon is still drawn and a tap still
		// starts an animation with nothing to move.
		if(size <= 0){
			return;
		}

		for(int i=0; i<size; i++){
			MenuOption option = new MenuOption();
			Element optionItem = menuElements.getElement(i);
			option.id_ = optionItem.attributes_.getAttribute_Str(228, "");
			option.text_ = optionItem.attributes_.getAttribute_Str(251, "");
			option.href_ = optionItem.attributes_.getAttribute_Str(216, "");
			option.target_ = optionItem.attributes_.getAttribute_Str(234, "_blank");
			//default icon
			option.iconPath = optionItem.attributes_.getAttribute_Str(258, "");
			if(option.iconPath != null && option.iconPath.length() > 0){
				String urlPath = getUrlPath(option.iconPath, "");
				option.icon = GaeaMain.imagemanager_.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
			}
			//current icon
			option.currentIconPath = optionItem.attributes_.getAttribute_Str(665, "");
			if(option.currentIconPath != null && option.currentIconPath.length() > 0){
				String urlPath = getUrlPath(option.currentIconPath, "");
				option.currenticon = GaeaMain.imagemanager_.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
			}

			// So a selected option without its own current icon keeps showing its normal icon.
			if(option.currenticon == null){
				option.currenticon = option.icon;
			}
			menuList.add(option);
		}

	}
	/**
	 * Replaces every option; the old list is cleared first, so an empty or childless string leaves
	 * the menu with no options and returns without a repaint.
	 */
	public void setInnerHTML(String innerHTMLTmp){
		this.menuList.clear();
		this.innerHTML = innerHTMLTmp;
		StringBuffer sb = new StringBuffer();
		// Wrapping the fragment in one root lets the document parser return the options as that
		// root's children, read the same way setParent reads the element's children.
		sb.append("<select>").append(this.innerHTML).append("</select>");
		HtmlDocument doc = new HtmlDocument(getPage());
		doc.loadXHtml(sb.toString());
		Element menuElements = doc.getRootElement();
		int size = menuElements.getElementCount();
		if(size <= 0){
			return;
		}

		for(int i=0; i<size; i++){
			MenuOption option = new MenuOption();
			Element optionItem = menuElements.getElement(i);
			option.id_ = optionItem.attributes_.getAttribute_Str(228, "");
			option.text_ = optionItem.attributes_.getAttribute_Str(251, "");
			option.href_ = optionItem.attributes_.getAttribute_Str(216, "");
			option.target_ = optionItem.attributes_.getAttribute_Str(234, "_blank");
			//default icon
			option.iconPath = optionItem.attributes_.getAttribute_Str(258, "");
			if(option.iconPath != null && option.iconPath.length() > 0){
				String urlPath = getUrlPath(option.iconPath, "");
				option.icon = GaeaMain.imagemanager_.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
			}
			//current icon
			option.currentIconPath = optionItem.attributes_.getAttribute_Str(665, "");
			if(option.currentIconPath != null && option.currentIconPath.length() > 0){
				String urlPath = getUrlPath(option.currentIconPath, "");
				option.currenticon = GaeaMain.imagemanager_.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
			}

			if(option.currenticon == null){
				option.currenticon = option.icon;
			}
			menuList.add(option);
		}
		// Forces the next paint to reload CSS and lay out the new options before drawing them.
		isInitial_ = false;
		this.invalidate();
	}
	/**
	 * While setInnerHTML has stored markup it is returned as given; otherwise one self-closing
	 * option tag per entry is rebuilt, skipping empty attributes. target is emitted for most
	 * parsed options because it defaults to "_blank".
	 */
	public String getinnerHTML(){
		if(innerHTML.length() > 0){
			return innerHTML;
		}
		StringBuffer sb = new StringBuffer();
		MenuOption option = null;
		for(int i=0;i<menuList.size();i++){
			option = menuList.get(i);
			sb.append("<option ");
			if(option.id_ != null && option.id_.length() > 0){
				sb.append("id=\"").append(option.id_).append("\"").append(" ");
			}
			if(option.text_ != null && option.text_.length() > 0){
				sb.append("text=\"").append(option.text_).append("\"").append(" ");
			}
			if(option.href_ != null && option.href_.length() > 0){
				sb.append("href=\"").append(option.href_).append("\"").append(" ");
			}
			if(option.target_ != null && option.target_.length() > 0){
				sb.append("target=\"").append(option.target_).append("\"").append(" ");
			}
			if(option.iconPath != null && option.iconPath.length() > 0){
				sb.append("icon=\"").append(option.iconPath).append("\"").append(" ");
			}
			if(option.currentIconPath != null && option.currentIconPath.length() > 0){
				sb.append("currenticon=\"").append(option.currentIconPath).append("\"").append(" ");
			}
			sb.append("/>");
			sb.append("\r\n");
		}
		return sb.toString();
	}
	@Override
	public void setSize(int width, int height, int availableWidth, int availableHeight, Context viewContext) {
		int styleWidth = cssTable_.getViewIconWidth(deficonWidth, width);
		iconWidth = styleWidth;

		int subIconStyleWidth = cssTable_.getCellWidth(width);
		// A CSS cell width of zero or less keeps the default sub icon width.
		subIconWidth = subIconStyleWidth <= 0?defsubIconWidth:subIconStyleWidth;

		subIconOverlayWidth = cssTable_.getOverlayWidth(width, defsubIconOverlayWidth);
		subIconSpace = (subIconOverlayWidth - subIconWidth)/2;
		switch(layoutType){
		case circle:
			Point upPt = new Point();
			upPt.x_ = -(int)(distance*Math.cos(startangle));
			upPt.y_ = (int)(distance*Math.sin(startangle));

			Point dowmPt = new Point();
			dowmPt.x_ = -(int)(distance*Math.cos(endangle));
			dowmPt.y_ = (int)(distance*Math.sin(endangle));

			// The circle view is a square whose side is the arc's diameter plus one overlay, so
			// options at 0 and 180 degrees still fit; distance 120 and overlay 40 give 280.
			viewWidth_ = viewHeight_ = distance*2 + subIconOverlayWidth;
			break;
		case lineh:
			if(layoutDirection == LayoutDirection.up || layoutDirection == LayoutDirection.down){
				viewWidth_ = iconWidth;
				viewHeight_ = range;
			}else{
				viewWidth_ = range;
				viewHeight_ = iconWidth;
			}
			break;
		case linev:
			if(layoutDirection == LayoutDirection.up || layoutDirection == LayoutDirection.down){
				viewWidth_ = range;
				viewHeight_ = distance + iconWidth/2 + subIconOverlayWidth/2;
			}else{
				viewWidth_ = distance + iconWidth/2 + subIconOverlayWidth/2;
				viewHeight_ = range;
			}
			break;
		}
	}

	/**
	 * Turns a point given for the main icon's top-left into the view's top-left by subtracting
	 * where InitMenuPosition puts the icon inside the view. For a circle with distance 120,
	 * overlay 40 and icon 56 the icon sits 120+20-28 = 112 in on both axes.
	 */
	public Location getGlobalLocation(int x, int y){
		Location location = new Location(x, y);
		switch(layoutType){
		case circle:
			location.x_ = x - (distance + subIconOverlayWidth/2 - iconWidth/2);
			location.y_ = y - (distance + subIconOverlayWidth/2 - iconWidth/2);
			break;
		case lineh:
			if(layoutDirection == LayoutDirection.up){
				location.y_ = y - (range - iconWidth);
			}else if(layoutDirection == LayoutDirection.left){
				location.x_ = x - (range - iconWidth);
			}
			break;
		case linev:
			if(layoutDirection == LayoutDirection.up){
				location.x_ = x - ((range - iconWidth)/2);
				location.y_ = y - (distance + iconWidth/2 + subIconOverlayWidth/2 - iconWidth);
			}else if(layoutDirection == LayoutDirection.right){
				location.y_ = y - ((range-iconWidth)/2);
			}else if(layoutDirection == LayoutDirection.down){
				location.x_ = x - ((range - iconWidth)/2);
			}else if(layoutDirection == LayoutDirection.left){
				location.x_ = x - (distance + iconWidth/2 + subIconOverlayWidth/2 - iconWidth);
				location.y_ = y - ((range-iconWidth)/2);
			}
			break;
		}
		return location;
	}

	/**
	 * Lays out the main icon and every option inside the view whose top-left is x,y; paint calls
	 * it on the first paint and the Handler calls it again after each animation to restore exact
	 * positions.
	 */
	public void InitMenuPosition(int x, int y){
		iconRc_.width_ = iconRc_.height_ = iconWidth;
		// Difference between icon and overlay widths; half of it centres an option across the
		// line, e.g. (56-40)/2 = 8.
		int step = iconWidth - subIconOverlayWidth;
		int count = menuList.size();
		if(count == 0){
			iconRc_.x_ = x;
			iconRc_.y_ = y;
		}
		switch(layoutType){
		case circle:
			// The main icon is centred on the circle's centre, matching the offset
			// getGlobalLocation subtracts.
			iconRc_.x_ = distance + subIconOverlayWidth/2 - iconWidth/2 + x;
			iconRc_.y_ = distance + subIconOverlayWidth/2 - iconWidth/2 + y;
			for(int i=0; i<count; i++){
				double angleStep = count > 1?(endangle - startangle)*1.0/(count - 1):0;
				// The angle is in degrees and is converted to radians here; with a single option
				// there is no step and the lone option sits at startangle.
				double angle = (startangle + i*angleStep)*0.0174532925199;

				double posX = distance*Math.cos(angle);
				double posY = distance*Math.sin(angle);
				MenuOption option = menuList.get(i);
				// Subtracting cos and sin from distance maps 0 degrees to the left middle, 90 to
				// the top centre and 180 to the right middle, so the default 0..180 arc runs over
				// the top from left to right.
				option.position.x_ = distance - (int)posX + x;
				option.position.y_ = distance - (int)posY + y;
				option.position.width_ = option.position.height_ = subIconOverlayWidth;
			}
			break;
		case lineh:
			// Equal gap placed before each option after the icon; range 280, icon 56, overlay 40
			// and three options give (280-120-56)/3 = 34. A single option gets no gap and sits
			// right against the icon.
			int min = count > 1?(range - subIconOverlayWidth*count - iconWidth)/count:0;
			if(layoutDirection == LayoutDirection.up){
				iconRc_.x_ = x;
				iconRc_.y_ = range+y - iconWidth;
				for(int i=0; i<count; i++){
					// Up and left walk the list backwards, so the first option ends up nearest the
					// icon, which sits at the far end of the line.
					MenuOption option = menuList.get(count - 1 - i);
					option.position.x_ = step/2 + x;
					option.position.y_ = i*(min + subIconOverlayWidth) + y;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.right){
				iconRc_.x_ = x;
				iconRc_.y_ = y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					// With the numbers above the options start at 90, 164 and 238, so the last
					// ends at 278, within the 280 range.
					option.position.x_ = iconWidth + x + (i+1)*min + i*subIconOverlayWidth;
					option.position.y_ = step/2 + y;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.down){
				iconRc_.x_ = x;
				iconRc_.y_ = y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = step/2 + x;
					option.position.y_ = iconWidth + y + (i+1)*min + i*subIconOverlayWidth;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.left){
				iconRc_.x_ = range + x - iconWidth;
				iconRc_.y_ = y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(count - 1 - i);
					option.position.x_ = i*(min + subIconOverlayWidth) + x;
					option.position.y_ = step/2 + y;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}
			break;
		case linev:
			// Gap between options when they span the whole range; 280 with three 40 px options
			// gives (280-120)/2 = 80, putting them at 0, 120 and 240.
			min = count > 1?(range-subIconOverlayWidth*count)/(count - 1):0;
			if(layoutDirection == LayoutDirection.up){
				iconRc_.x_ = (range - iconWidth)/2 + x;
				iconRc_.y_ = distance+y + iconWidth/2 + subIconOverlayWidth/2 - iconWidth;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = i*subIconOverlayWidth + x + i*min;
					option.position.y_ = y;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.right){
				iconRc_.x_ = x;
				iconRc_.y_ = (range - iconWidth)/2 + y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					// Right edge of the options lies distance plus half the icon and half the
					// overlay away from the view's left, the same span setSize gives this layout's
					// width.
					option.position.x_ = distance + x + iconWidth/2 + subIconOverlayWidth/2 - subIconOverlayWidth;
					option.position.y_ = i*subIconOverlayWidth + y + i*min;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.down){
				iconRc_.x_ = (range - iconWidth)/2 + x;
				iconRc_.y_ = y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = i*subIconOverlayWidth + x + i*min;
					option.position.y_ = distance + y + iconWidth/2 + subIconOverlayWidth/2- subIconOverlayWidth;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection == LayoutDirection.left){
				iconRc_.x_ = distance + x + iconWidth/2 + subIconOverlayWidth/2 - iconWidth;
				iconRc_.y_ = (range - iconWidth)/2 + y;
				for(int i=0; i<count; i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x;
					option.position.y_ = i*subIconOverlayWidth + y + i*min;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}
			break;
		}
	}

	/**
	 * Returns the sizes setSize computed, so setSize must run before layout asks for spans.
	 */
	@Override
	public int getPreferredSpan(int axis, Context viewContext){
		if(axis == Base.X_AXIS)
			return viewWidth_;
		else
			return viewHeight_;
	}


	@Override
	public void paint(Graphic g, Rect_ rcBounds, Context viewContext, EventObj.DrawViewEvent dve)
	{
		// Colours are refreshed from CSS on each paint before text is drawn.
		color = cssTable_.getColor(color, false);
		current_color = cssTable_.getCurrentColor(current_color);
		viewRc.copy(rcBounds);
		// isInitial_ is false on first paint and after setInnerHTML; the bounds copied into viewRc
		// above are what later hit tests and the animation's final layout use.
		if (!isInitial_) {
			initialViewCSS();
			InitMenuPosition(rcBounds.x_, rcBounds.y_);
			isInitial_ = true;
		}

		// The rotated copy is made only once and reused; dispose recycles it.
		if(isanimation && animationIcon == null){
			Matrix matrix = new Matrix();
			matrix.postRotate(-45,iconRc_.width_/2.0f,iconRc_.height_/2.0f);
			animationIcon = Bitmap.createBitmap(iconRc_.width_, iconRc_.height_, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(animationIcon);
			canvas.setMatrix(matrix);

			Graphic graphic = new Graphic(viewContext, iconRc_.width_, iconRc_.height_, canvas);
			graphic.drawImageInfo(icon, canvas, new Rect_(0, 0, iconRc_.width_, iconRc_.height_), this);
		}
		// Options are drawn before the main icon so the icon stays on top while they slide out
		// from under it.
		if(isShowSubMenu){
			paintChileMenu(g);
		}else if(showAnimation){
			paintChileMenu(g);
		}

		if(isShowSubMenu){
			if(!isanimation || animationIcon ==null){
				if(icon != null){
					g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
				}
			}else{
				Rect rect = new Rect();
				rect.set(iconRc_.x_, iconRc_.y_, iconRc_.GetRight(), iconRc_.GetBottom());
				g.drawBitmap(animationIcon, null, rect);
			}
		}else{
			if(icon != null){
				g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
			}
		}
		// Each paint during an animation queues the next Handler step, which invalidates the page
		// and brings the next paint, so the five steps alternate between paint and Handler.
		if(isPaintAnimation){
			sendAnimationMsg();
		}
	}



	/**
	 * The message carries SUBMENU when the menu is open, and therefore closing, or MEUN when it is
	 * opening.
	 */
	private void sendAnimationMsg(){
		Message msg = new Message();
		if(isShowSubMenu){
			msg.arg1 = SUBMENU;
		}else{
			msg.arg1 = MEUN;
		}
		msg.what = EventObj.InvalidateEventType.ANIMATIONMENUVIEW_ANIMATION;
		handler.sendMessage(msg);
	}
	final int totalTime = 50;
	final int times = 5;
	/**
	 * Draws each option's overlay, then its icon inset by subIconSpace, then its text below, using
	 * current_color and currenticon for the selected one.
	 */
	private void paintChileMenu(Graphic g) {
		// Text is suppressed while showAnimation is set, so labels appear only once the options
		// have settled.
		boolean tag = showAnimation;
		int size = menuList.size();
		for(int i=0; i<size; i++){
			MenuOption option = menuList.get(i);
			g.drawImageInfo(icon_overlay, g.getCanvas(), option.position, this);
			// paint sub icon
			Rect_ iconRc = new Rect_(option.position);
			iconRc.width_ = iconRc.height_ = subIconWidth;
			iconRc.x_ += subIconSpace;
			iconRc.y_ += subIconSpace;
			if(option.selected){
				if(option.currenticon != null)
					g.drawImageInfo(option.currenticon, g.getCanvas(), iconRc, this);
			}else{
				if(option.icon != null)
					g.drawImageInfo(option.icon, g.getCanvas(), iconRc, this);
			}
			if(!tag && showText && option.text_ != null && option.text_.length() > 0){
				Rect_ rcText = getTextRect(option.position);
				if(option.selected){
					g.drawString(option.text_, current_color, rcText, 50, 0, font, -1);
				}else{
					g.drawString(option.text_, color, rcText, 50, 0, font, -1);
				}
			}
		}
	}
	/**
	 * Text box sits 4 dp below the overlay, 14 dp tall, and is 5 dp wider than the overlay on each
	 * side so short labels centre under it.
	 */
	private Rect_ getTextRect(Rect_ rc_) {
		Rect_ rect = new Rect_();
		rect.x_ = rc_.x_ - Utils.changeDipToPx(5);
		rect.width_ = subIconOverlayWidth + Utils.changeDipToPx(5)*2;
		rect.height_ = Utils.changeDipToPx(14);
		rect.y_ = rc_.y_ + subIconOverlayWidth + Utils.changeDipToPx(4);
		return rect;
	}


	final int SUBMENU = 11;
	final int MEUN = 12;

	/**
	 * Animation state: number of options and their total per-axis travel, captured by
	 * paintAnimation and read by the Handler; animationStep counts 0..times.
	 */
	int size = 0;
	int[] x_move = null;
	int[] y_move = null;
	int animationStep = 0;
	boolean isPaintAnimation = false;

	/**
	 * Starts a slide: travel is the gap between each option's bottom-right corner and the main
	 * icon's, e.g. an option whose corner is 100 px right of the icon's gets x_move 100. It then
	 * queues the first Handler step.
	 */
	private void paintAnimation() {
		size = menuList.size();

		x_move = new int[size];
		y_move = new int[size];
		for(int i=0; i<size; i++){
			MenuOption option = menuList.get(i);
			x_move[i] = option.position.x_ + subIconOverlayWidth - (iconRc_.x_ + iconWidth);
			y_move[i] = option.position.y_ + subIconOverlayWidth - (iconRc_.y_ + iconWidth);

			// Horizontal-line options only slide along their own axis, so the cross-axis travel is
			// dropped.
			if(layoutType == LayoutType.lineh){
				if(layoutDirection == LayoutDirection.up || layoutDirection == LayoutDirection.down)
					x_move[i] = 0;
				else if(layoutDirection == LayoutDirection.right ||layoutDirection == LayoutDirection.left)
					y_move[i] = 0;
			}
		}
		isPaintAnimation = true;
		Message msg = new Message();
		if(isShowSubMenu){
			msg.arg1 = SUBMENU;
		}else{
			// When opening, every option first jumps to the main icon's centre and then moves
			// outward from there.
			for(int i=0; i<size; i++){
				MenuOption option = menuList.get(i);
				option.position.x_ = iconRc_.x_ + (iconWidth - subIconOverlayWidth)/2;
				option.position.y_ = iconRc_.y_ + (iconWidth - subIconOverlayWidth)/2;
			}
			msg.arg1 = MEUN;
		}
		msg.what = EventObj.InvalidateEventType.ANIMATIONMENUVIEW_ANIMATION;
		handler.sendMessage(msg);
	}

	public void showPopMenu(){	}

	/**
	 * Runs the steps on the thread that owns the Handler; each step moves every option by a fifth
	 * of its travel and invalidates with isAnimationSwitch set.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == EventObj.InvalidateEventType.ANIMATIONMENUVIEW_ANIMATION){
				if(msg.arg1 == SUBMENU){
					// Closing moves options toward the icon, subtracting the ceiling of a fifth of
					// the travel, e.g. 103 gives 21 per step.
					if(animationStep < times){
						for(int i=0; i<size; i++){
							MenuOption option = menuList.get(i);
							double xmove = Math.ceil(x_move[i]*1.0/times);
							option.position.x_ = (int)(option.position.x_ - xmove);
							double ymove = Math.ceil(y_move[i]*1.0/times);
							option.position.y_ = (int)(option.position.y_ - ymove);
						}

						EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
						evt.rc = null;
						evt.page = getPage();
						evt.isAnimationSwitch = true;
						GaeaMain.getInstance().invalidate(evt);

						animationStep++;
					}else{
						animationStep = 0;
						isPaintAnimation = false;
						showAnimation = false;
						InitMenuPosition(viewRc.x_, viewRc.y_);
						isShowSubMenu = !isShowSubMenu;
						EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
						evt.rc = null;
						evt.page = getPage();
						GaeaMain.getInstance().invalidate(evt);
					}
				}else{
					if(animationStep < times){
						for(int i=0; i<size; i++){
							MenuOption option = menuList.get(i);
							// Opening adds the rounded fifth; travel 103 adds 21 five times, 105
							// in total, and the final InitMenuPosition call snaps options back to
							// their exact places.
							option.position.x_ = option.position.x_ + (int)Math.round(x_move[i]*1.0/times);
							option.position.y_ = option.position.y_ + (int)Math.round(y_move[i]*1.0/times);
						}

						EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
						evt.rc = null;
						evt.page = getPage();
						evt.isAnimationSwitch = true;
						GaeaMain.getInstance().invalidate(evt);

						animationStep++;
					}else{
						animationStep = 0;
						isPaintAnimation = false;
						showAnimation = false;
						InitMenuPosition(viewRc.x_, viewRc.y_);
						isShowSubMenu = !isShowSubMenu;
						EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
						evt.rc = null;
						evt.page = getPage();
						GaeaMain.getInstance().invalidate(evt);
					}
				}
			}
		}
	};

	/**
	 * init the view's css
	 */
	private void initialViewCSS() {
		// The overlay image is loaded only once; a missing or unloadable CSS image falls back to
		// the bundled overlay drawable.
		if(icon_overlay == null){
			String styleUrl = cssTable_.get("icon-overlay");
			if(styleUrl != null && styleUrl.length()>0){
				styleUrl = CSSUtil.parseImgUrl(styleUrl);
				styleUrl = getUrlPath(styleUrl, "");
				icon_overlay = GaeaMain.imagemanager_.getCustomImage(styleUrl, HtmlPage.getHtmlPageUID());
			}
			if(icon_overlay == null)
				icon_overlay = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_overlay);
		}

		color = cssTable_.getColor(color, false);
		current_color = cssTable_.getCurrentColor(current_color);
		// Range and distance are read relative to the full screen width, with -1 as the fallback.
		range = cssTable_.getStyleRange(Global.getGlobal().screenAllWidth_, -1);
		String startAngleStr = cssTable_.csstab.get("startangle");
		// A value Integer.parseInt rejects, null included, leaves the previous angle, and the
		// range check then replaces anything outside 0..360 with 0.
		try{
			startangle = Integer.parseInt(startAngleStr);
		}catch(NumberFormatException e){

		}
		if(startangle > 360 || startangle < 0){
			startangle = 0;
		}
		String endAngleStr = cssTable_.csstab.get("endangle");

		try{
			endangle = Integer.parseInt(endAngleStr);
		}catch(NumberFormatException e){

		}
		// Zero counts as invalid here, so an end angle of 0 or anything above 360 becomes 180,
		// giving the default 0..180 arc.
		if(endangle > 360 || endangle <= 0){
			endangle = 180;
		}
		
		if(range <= 0)
			range = Utils.changeDipToPx(280);

		// Only the circle and vertical line layouts use distance, so only they get defaults: 120
		// dp and 65 dp.
		distance = cssTable_.getStyleDistance(Global.getGlobal().screenAllWidth_, -1);
		

		if(LayoutType.circle == layoutType){
			this.layoutType = LayoutType.circle;
			if(distance <= 0){
				distance = Utils.changeDipToPx(120);
			}
		}else if(LayoutType.linev == layoutType){
			if(distance<=0){
				distance = Utils.changeDipToPx(65);
			}
			this.layoutType = LayoutType.linev;
		}
	}

	/**
	 * Starts a closing slide only when the options are open; otherwise it does nothing.
	 */
	public void hideMenu(){
		if (isShowSubMenu){
			showAnimation = true;
			paintAnimation();
		}
	}

	/**
	 * Any touch on the main icon starts a slide at once, opening or closing by the current state;
	 * a touch on an option is consumed only while open, so the release can select it.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent e)
	{
		penMove_ = false;
		pendownPoint.x_ = e.x_;
		pendownPoint.y_ = e.y_;
		int downX = e.x_;
		int downY = e.y_;

		// Rectangles are shifted into view-relative coordinates before testing, because pen events
		// arrive relative to the view.
		Rect_ rect = new Rect_(iconRc_);
		rect.x_ -= viewRc.x_;
		rect.y_ -= viewRc.y_;
		if(rect.contains(downX, downY)){
			showAnimation = true;
			paintAnimation();
			return true;
		}
		for(int i=0; i<menuList.size(); i++){
			rect.copy(menuList.get(i).position);
			rect.x_ -= viewRc.x_;
			rect.y_ -= viewRc.y_;
			if(rect.contains(downX, downY)){
				if(isShowSubMenu)
					return true;
			}
		}
		return false;
	}

	/**
	 * Marks exactly the clicked index as selected and clears the rest; an index outside the list
	 * clears all.
	 */
	private void setClickedIndex(int clickedIndex){
		for(int i=0; i<menuList.size(); i++){
			MenuOption option = menuList.get(i);
			if(i == clickedIndex)
				option.selected = true;
			else
				option.selected = false;
		}
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent e)
	{
		penMove_ = true;
		return false;
	}

	/**
	 * Selection happens on release: a release outside the control or a tap on the main icon is
	 * consumed, and a drag falls through.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e)
	{
		boolean result = isOutOfControl(e.x_, e.y_);
		if(result){
			return true;
		}

		// A pointer that travelled more than one overlay width on either axis since pen down
		// counts as a drag and selects nothing.
		boolean isMove = false;
		if(Math.abs(e.x_ - pendownPoint.x_) > subIconOverlayWidth){
			isMove = true;
		}else if(Math.abs(e.y_ - pendownPoint.y_) > subIconOverlayWidth){
			isMove = true;
		}
		pendownPoint.set(0, 0);
		if(isMove)
			return false;
		int downX = e.x_;
		int downY = e.y_;

		Rect_ rect = new Rect_(iconRc_);
		rect.x_ -= viewRc.x_;
		rect.y_ -= viewRc.y_;
		if(rect.contains(downX, downY)){
			return true;
		}
		MenuOption option = null;
		for(int i=0; i<menuList.size(); i++){
			option = menuList.get(i);
			rect.copy(option.position);
			rect.x_ -= viewRc.x_;
			rect.y_ -= viewRc.y_;
			if(rect.contains(downX, downY)){
				// Options react only while open; the menu closes at once without a slide, and the
				// page is invalidated before the option's action runs.
				if(isShowSubMenu){
					isShowSubMenu = false;
					setClickedIndex(i);
					EventObj.InvalidatePageEvent evt = new EventObj.InvalidatePageEvent();
					evt.rc = null;
					evt.page = getPage();
					GaeaMain.getInstance().invalidate(evt);

					execAction(option);

					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Does nothing for an option without href; otherwise resolves it against the page, lets
	 * popContextmenu take it first, and else opens it as a link with the option's target type and
	 * the view's charset.
	 */
	void execAction(MenuOption option){
		if(option.href_ != null && (option.href_.length() > 0)){
			String strurl = option.href_;
			strurl = getUrlPath(strurl, "");
			HtmlPage page = getPage();

			
			if(popContextmenu(strurl)){
				return;
			}

			AttributeLink attlnk = getOnClickLink
					(strurl, 
							"", 
							"",
							Utils.getTargetTypebyString(option.target_));
			if(attlnk!=null){
				attlnk.directcharset_ = charset_;
				page.handleLinkOpen(attlnk, this, false, GaeaMain.context_);
			}
		}
	}
	/**
	 * Pending animation messages are removed so the Handler never steps this view after disposal;
	 * menuList is left null, so the view cannot be used afterwards.
	 */
	@Override
	public void dispose(){
		super.dispose();
		isPaintAnimation = false;
		handler.removeMessages(EventObj.InvalidateEventType.ANIMATIONMENUVIEW_ANIMATION);
		icon = null;
		icon_overlay = null;
		// The rotated bitmap is recycled because this view created it.
		if(animationIcon != null){
			animationIcon.recycle();
			animationIcon = null;
		}
		if(menuList != null){
			menuList.clear();
			menuList = null;
		}
	}
}
