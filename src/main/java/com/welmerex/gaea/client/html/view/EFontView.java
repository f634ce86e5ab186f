/*
 * Lays out and draws a block of inline rich text built from an element's children: text runs,
 * styled sub-texts that can carry a link, line breaks and tabs. The constructor reads skin
 * defaults and then parses the element tree into an EFontElement tree. setSize calls measureText,
 * which flattens that tree into one EFontObject per character, plus break, tab and sub-text
 * markers, and wraps them into EFontLine rows kept in lines_. paint and the two pen handlers walk
 * lines_, shifting each row by the same alignment offset, to draw, highlight and follow links.
 * setInnerHTML and setSunFontText replace the tree, so lines_ shows the old content until
 * measureText runs again.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EFontView extends View{
	
	/**
	 * Root of the parsed tree; it is never turned into a layout object itself, only its children
	 * are.
	 */
	private EFontElement rootEl_ ;
	
	private int fontWeight_;
	/**
	 * Style bits of the view font; paint sets or clears bit 1 from the CSS text decoration on the
	 * first paint only.
	 */
	private int fontStyle_=8;

	// default value
	private int textAlign_;
	/**
	 * Alignment from the skin, used as the fallback when the view's own CSS gives no text-align.
	 */
	private int defaultTextAlign_;
	/**
	 * Read while parsing sub-texts, which is why loadSkinStyle must run before parseData.
	 */
	private int defaultFontSize_;
	private int defaultFontColor_;
	/**
	 * One instance shared by every tab object; measureText refreshes it before flattening, so all
	 * tabs get the current size.
	 */
	private Size tabSize_ = new Size();
	/**
	 * Rows from the last measureText; paint and both pen handlers read it, so hit-testing matches
	 * what was drawn.
	 */
	private ArrayList<EFontLine> lines_ = new ArrayList<EFontLine>();
	/**
	 * Width of the widest row, used to compute the right or centre shift in paint and the pen
	 * handlers.
	 */
	private int maxWidth_;

	public EFontView(Element el) {
		super(el);
		// Must come first: parseElement builds sub-text fonts from defaultFontSize_ and
		// defaultFontColor_.
		loadSkinStyle();
		parseData();
	}
	
	// parse data
	private void parseData() {
		rootEl_ = new EFontElement();
		Element el = getElement();
		parseElement(rootEl_, el);
	}
	
	/**
	 * Children are parsed (recursively) before this element's own attributes, so a sub-text
	 * already holds its children when its font is pushed down to them.
	 */
	private void parseElement(EFontElement efontEl, Element el) {
		// Runs once for every element in the subtree, not just once for the view.
		parseBaseAttribute();
		efontEl.tagid_ = el.getTagId();
		int count = el.getElementCount();
		for(int i = 0; i < count; i++) {
			Element childEl = el.getElement(i);
			int id = childEl.getTagId();
			// Child tags other than the four handled here are dropped together with their whole
			// subtree.
			switch (id) {
			case 84:
				EFontBr efontBr = new EFontBr();
				parseElement(efontBr, childEl);
				efontEl.childs_.add(efontBr);
				break;
			case 45:
				EFontText childEFontText = new EFontText();
				parseElement(childEFontText, childEl);
				efontEl.childs_.add(childEFontText);
				break;
			case 142:
				EFontSubText childEFontSubText = new EFontSubText();
				parseElement(childEFontSubText, childEl);
				efontEl.childs_.add(childEFontSubText);
				break;
			case 141:
				EFontTab tab = new EFontTab();
				parseElement(tab, childEl);
				efontEl.childs_.add(tab);
				break;
			}
		}
		if(el.getTagId() == 45){
			AttributeSet attrSet = el.getAttributes();
			EFontText efontText = (EFontText)efontEl;
			efontText.text_ = attrSet.getAttribute_Str(201, "");
			
			// Leading and trailing whitespace of each run is removed, so spaces between adjacent
			// runs do not survive.
			efontText.text_ = efontText.text_.trim();
			efontText.textValign = 50;
		}else if(el.getTagId()==142){
			AttributeSet attrSet = el.getAttributes();
			EFontSubText text = (EFontSubText)efontEl;
			text.className_=attrSet.getAttribute_Str(203, "");
			text.id_=attrSet.getAttribute_Str(228, "");
			String className = attrSet.getAttribute_Str(238,"");
			// The class styles are applied first and the inline style after, so an inline color or
			// size overrides the class value.
			Font font = new Font(8,defaultFontSize_,defaultFontColor_);
			parseClass(text.className_, font, 0, 0);
			parseStyle(className, font, 0, 0);
			text.font_ = font;
			text.fontColor_ = font.fontColor;
			text.clickColor_ = font.clickColor;
			//应该将当前子的字体属性也改变成当前的，默认的。
			setSubFont(efontEl, font, font.fontColor, font.clickColor);
			text.href_=attrSet.getAttribute_Str(216, "");
			text.fileName_=attrSet.getAttribute_Str(357, "");
			text.target_=attrSet.getAttribute_Str(234, "");
			text.urltype_=attrSet.getAttribute_Str(287, "");
			text.textValign = 100;
			text.fontHeight = measureFontHeight(font);
			
			// Runs after setSubFont, so direct text children end with this sub-text's valign of
			// 100 and link fields, not the 50 that setSubFont set; nested sub-texts keep their own
			// values.
			for(int index=0;index<text.childs_.size();index++){
				EFontElement element = text.childs_.get(index);
				if(element.tagid_ == 45){
					EFontText e = (EFontText)element;
					e.id_=text.id_;
					e.href_=text.href_;
					e.fileName_ = text.fileName_;
					e.target_ = text.target_;
					e.urltype_= text.urltype_;
					e.textValign = text.textValign;
					e.fontHeight = text.fontHeight;
					e.className_ = text.className_;
					e.clickColor_ = text.clickColor_;
					e.font_ = text.font_;
					e.fontColor_ = text.fontColor_;
					e.className_=text.className_;
				}
			}
		}else if( el.getTagId() == 84 ){
			AttributeSet attrSet = el.getAttributes();
			String height=attrSet.getAttribute_Str(205,"");
			if(height!=null && height.length()>0){
				EFontBr br=(EFontBr)efontEl;
				// Without a height attribute the break adds no extra gap beyond the height of the
				// row it ends.
				br.brSize_=CSSTable.parseLength(height, 0, 0, false);
			}
		}
	}
	
	/**
	 * Only font-size, color and click-color are taken from the class; other properties are
	 * ignored. For example, a class with color, font-weight and font-size becomes a string such as
	 * "color:#f00;font-size:12px", which parseStyle then applies. The order follows HashMap
	 * iteration.
	 */
	private void parseClass(String className,Font font,int viewWidth,int viewHeight){
		MyStyle css = getPage().css_;
		if(css==null){
			return;
		}
		if(className!=null && className.length()>0){
			// Class rules are looked up with a leading dot, as a CSS class selector.
			StringBuffer sb=new StringBuffer();
			sb.append(".");
			sb.append(className);
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.putAll(css.getPropertyFromClass(sb.toString()));
			sb.delete(0, sb.length());
			for(String key:properties.keySet()){
				String value = properties.get(key);
				if(key.equalsIgnoreCase("font-size")){
					if(sb.length()>0){
						sb.append(';');
					}
					sb.append(key);
					sb.append(":");
					sb.append(value);
				}
				if(key.equalsIgnoreCase("color")){
					if(sb.length()>0){
						sb.append(';');
					}
					sb.append(key);
					sb.append(":");
					sb.append(value);
				}
				if(key.equalsIgnoreCase("click-color")){
					if(sb.length()>0){
						sb.append(';');
					}
					sb.append(key);
					sb.append(":");
					sb.append(value);
				}
			}
			parseStyle(sb.toString(), font, viewWidth, viewHeight);
		}
	}
	
    /**
     * Pushes a font and colors down the subtree. Text children take them as given. A nested
     * sub-text keeps its own font, or its own non-zero colors, and passes those to its children
     * instead. The Font object is assigned by reference, so later changes to it show in every
     * element that shares it.
     */
    public void setSubFont(EFontElement efontElement,Font defaultfont,int fontColor,int clickcolor){
        for(int i=0;i<efontElement.childs_.size();i++){
              EFontElement element=efontElement.childs_.get(i);
              switch(element.tagid_){
              	   case 45:
              		   EFontText text=(EFontText)element;
              		   text.font_=defaultfont;
              		   text.fontColor_=fontColor;
              		   text.clickColor_=clickcolor;
              		   text.textValign = 50;
                       break;
              	   case 142:
              		   EFontSubText subText=(EFontSubText)element;
              		   EFontElement defEl=subText;
              		   //如果字体不变，用之前默认的。
              		   Font subFont=subText.font_==null?defaultfont:subText.font_;
              		   // Zero stands for "no color set", so a sub-text whose color is exactly 0
              		   // inherits the outer color.
              		   int _fontColor=subText.fontColor_==0?fontColor:subText.fontColor_;
              		   int _clickcolor=subText.clickColor_==0?clickcolor:subText.clickColor_;
              		   setSubFont(defEl, subFont, _fontColor, _clickcolor);
              		   subText.textValign = 100;
              		   // The recursion above runs first, so strike from the enclosing font is
              		   // added to this sub-text's font after its children are assigned. This
              		   // fails if the sub-text has no font of its own.
              		   subText.font_.strike = subText.font_.strike || defaultfont.strike;
              		   break;
              }
        }
    }
	
	/**
	 * Parses "key:value" pairs separated by ';'. Pairs without a ':' are skipped, and only the
	 * first two pieces of a pair are used. Unknown keys change nothing.
	 */
	public void parseStyle(String styleClass,Font font,int viewwidth,int viewHeight){
		if(styleClass == null || styleClass.length() <= 0){
			return;
		}
		ArrayList<String> style = Utils.splitStr(styleClass, ';');
		for(int i = 0;i<style.size();i++){
			ArrayList<String> list = Utils.splitStr(style.get(i), ':');
			if(list.size()<2){
				continue;
			}
			String key = list.get(0);
			String value = list.get(1);
			
			if(key.equalsIgnoreCase("color")){//字色
				font.fontColor = CSSUtil.parseColor(value, 0, true);
			}
			else if(key.equalsIgnoreCase("click-color")){//热点焦点字色
				font.clickColor = CSSUtil.parseColor(value, 0, true);
			}
			else if(key.equalsIgnoreCase("font-size")){
				// -1 means the value could not be resolved, and the font size is then left as it
				// was.
				int size = CSSUtil.getFontSize(value, 8, isNewApp());
				if(size != -1){
					Font defFont = ResMng.gInstance_.getFont(8, size);
					font.size_ = defFont.size_;
					// Clearing isDefault stops toObjects and paint from replacing this size with
					// the view's size.
					font.isDefault = false;
				}
			}
			else if(key.equalsIgnoreCase("text-decoration")){//下划线或删除线
				if (value!=null && value.length() > 0  ){
					if(value.equalsIgnoreCase("underline")){
						// setDecoration marks an explicit choice, so paint will not inherit strike
						// from the view for this font.
						font.setDecoration = true;
						font.style_ = 1;
					}else if(value.equalsIgnoreCase("none")){
						font.setDecoration = true;
						font.style_ = 0;
					}else if(value.equalsIgnoreCase("strike")){
						font.setDecoration = true;
						font.strike = true;
					}
				}
			}
		}
	}
	
	/**
	 * Parse-tree node; tagid_ selects which subclass it really is and how toObjects treats it.
	 */
	class EFontElement{
		
		public int tagid_;
		
		public ArrayList<EFontElement> childs_ = new ArrayList<EFontElement>(); 
		
	}
	
	class EFontText extends EFontElement{
		public String text_ ;
		public String id_;
		public String href_;
		public String target_;
		public String fileName_;
		public String urltype_;
		public String className_;
		public int textValign ;
		public int fontHeight = -1;
		public Font font_;
		public int fontColor_;
		public int clickColor_;
	}
	
	public class EFontSubText extends EFontElement{
		public String id_;
		public String href_;
		public String target_;
		public String fileName_;
		public String urltype_;
		public String className_;
		public int textValign ;
		public int fontHeight = -1;
		public Font font_;
		public int fontColor_;
		public int clickColor_;
		
	}
	
	class EFontBr extends EFontElement{
		public int brSize_ = 0;
	}
	
	class EFontTab extends EFontElement{
	}
	
	/**
	 * One layout unit: a single character, or a zero-width marker for a break, tab or sub-text.
	 * parent points to the marker of the enclosing sub-text, break or tab, and that marker's
	 * clilds_ lists its characters, which lets a press highlight the whole group.
	 */
	class EFontObject {
		
		public int tagid_;
		public String text_;
		public String id_;
		public EFontObject parent;
		public ArrayList<EFontObject> clilds_ = new ArrayList<EFontObject>();
		public Font font_;
		public int color_;
		public int clickColor_;
		public String className_;
		public Size size_ = new Size(); // text's size
		public Rect_ rect_ = new Rect_();
		public boolean isClick = false;
		public int textValign = 50;
		public String href_;
		public String target_;
		public String fileName_;
		public String urltype_;
		
		/**
		 * Only character objects draw; markers have no text_ and return at once. When the object
		 * has its own font, that font (shared by reference) is modified in place: strike comes
		 * from the view unless decoration was set explicitly, and style 0 removes the view's style
		 * bits, 1 adds them, 8 adopts them.
		 */
		void paint(Graphic g,Rect_ dc,Font dfont,int dFontColor,int dClickColor){
	    	if(text_ == null || text_.length() <= 0){
	    		return;
	    	}
	    	Font textFont = font_;
	    	if(textFont != null){
	    		if(!textFont.setDecoration&&dfont.strike){
	    			textFont.strike = true;
	    		}
	    		switch(textFont.style_){
	    			case 0:{
	    				textFont.style_ &= ~dfont.style_;
	    				break;
	    			}
	    			case 1:{
	    				textFont.style_|=dfont.style_;
	    				break;
	    			}
	    			case 8:{
	    				textFont.style_=dfont.style_;
	    				break;
	    			}
	    		}
	    		// A font still at the default size follows the view's size, so unstyled sub-texts
	    		// scale with the view's CSS.
	    		if(textFont.isDefault &&textFont.size_ == defaultFontSize_ && dfont != null){
	    			textFont.size_ = dfont.size_;
	    		}
	    	}else {
	    		textFont = dfont;
	    	}
	    	
    		// While pressed, the object's own click color wins; otherwise the passed focus color
    		// stays. When not pressed, a color equal to the skin default counts as unset, so the
    		// view's CSS color is used instead.
    		int color = dClickColor;
    		if(isClick){
    			if(clickColor_ !=0 ){
    				color = clickColor_;
    			}
    		}else{
    			color = (color_ != 0 && color_ !=defaultFontColor_)?color_:dFontColor;
    		}
	    	// 50 centres the character horizontally inside its own cell.
	    	g.drawEFontString(text_, color, dc, 50, textValign, textFont, -1);	
	    }
		
	}

	/**
	 * One wrapped row. maxHeight_ stays -1 until measureMaxHeight runs, and measureText uses that
	 * to spot rows it has not measured yet.
	 */
	class EFontLine {
		private int maxHeight_ = -1;

		public ArrayList<EFontObject> objects_ = new ArrayList<EFontView.EFontObject>();

		public void add(EFontObject o){
			objects_.add(o);
		}
		
		public void measureMaxHeight(){
			maxHeight_ = 0;
			for (int i = 0; i < objects_.size(); i++) {
				EFontObject o = objects_.get(i);
				if(o.size_.height_ > maxHeight_){
					maxHeight_ = o.size_.height_;
				}
			}
		}
		
		public int getMaxHeight(){
			return maxHeight_;
		}
		
		public int getWidth(){
			int width = 0;
			for (int i = 0; i < objects_.size(); i++) {
				EFontObject o = objects_.get(i);
				width += o.size_.width_;
			}
			return width;
		}
		
		/**
		 * Bottom-aligns shorter objects in the row: with a row height of 20, an object 14 high
		 * moves down by 6.
		 */
		public void adjustYPos(){
			for (int i = 0; i < objects_.size(); i++) {
				EFontObject o = objects_.get(i);
				if(o.size_.height_ < maxHeight_){
					o.rect_.y_ += maxHeight_ - o.size_.height_;
				}
			}
		}
	}

	/**
	 * Combines the style bits with the CSS weight and style. The size comes from the nearest
	 * ancestor whose CSS gives one, passing -1 so "unset" can be detected, else from the skin
	 * default; the view's own CSS may then override it.
	 */
	private Font getFont() {

		int fontInfo = fontStyle_ | cssTable_.getFontWeight(fontWeight_) | cssTable_.getFontStyle();

		// font size
		int fontSize = -1;
		View view = this.getParent();
		while (view != null) {
			fontSize = view.cssTable_.getFontSize(fontSize, isNewApp());

			if (fontSize != -1) {
				break;
			}

			view = view.getParent();
		}

		if (fontSize == -1) {
			fontSize = defaultFontSize_;
		}

		fontSize = cssTable_.getFontSize(fontSize, isNewApp());

		Font font = ResMng.gInstance_.getFont(fontInfo, fontSize);
	
		String decoration = cssTable_.get("text-decoration");
		// Strike is reset on each call and set only when text-decoration is exactly "strike".
		font.strike = false;
		if(decoration!=null && decoration.length() > 0  && decoration.equalsIgnoreCase("strike")) {
			font.strike = true;
		}
		return font;
	}
	//-- 影射objects
	private ArrayList<EFontObject> toObjects(Font font,Graphic graphic){
		ArrayList<EFontObject> objects = new ArrayList<EFontObject>();
		for (int i = 0; i < rootEl_.childs_.size(); i++) {
			toObjects(rootEl_.childs_.get(i), objects,font,graphic,null);
		}
		return objects;
	}
	
	/**
	 * Flattens one node, pre-order, into the list. Each character of a text becomes its own
	 * object. Break, sub-text and tab nodes add a marker that becomes the parent of the characters
	 * beneath them. Text nodes set no parent, so characters at top level, or directly under
	 * another text, have none.
	 */
	private void toObjects(EFontElement efontEl ,ArrayList<EFontObject> objects,Font font,Graphic graphic,EFontObject parent){
		EFontObject objectText=null;
		switch(efontEl.tagid_){
			case 45:
				EFontText efontText = (EFontText)efontEl;
				for(int i=0;i<efontText.text_.length();i++){
					EFontObject object = new EFontObject();
					object.tagid_ = efontEl.tagid_;
					object.text_ = String.valueOf(efontText.text_.charAt(i));

					Font fontText=null;
					// With no font of its own, font_ stays null, so paint falls back to the view
					// font it is given.
					if(efontText.font_==null){
						object.color_=efontText.fontColor_;
						object.clickColor_ = efontText.clickColor_;
						fontText=font;
					}else{
						fontText=efontText.font_;
						if(fontText.isDefault && fontText.size_ == defaultFontSize_ && font != null){
							// This writes into the shared Font, so every element using it now
							// reports the view's size.
							fontText.size_ = font.size_;
						}
						object.font_ = efontText.font_;
						object.color_ = efontText.fontColor_;
						object.clickColor_ = efontText.clickColor_;
					}
					
					object.size_.width_ = graphic.measureTextWidth(fontText, object.text_);
					//is use fontHeight?
					if( efontText.fontHeight > 0){
						object.size_.height_ = efontText.fontHeight;
					}else {
						object.size_.height_ = measureFontHeight(fontText);
					}
					object.href_ = efontText.href_;
					object.fileName_=efontText.fileName_;
					object.target_ =efontText.target_;
					object.urltype_=efontText.urltype_;
					object.textValign = efontText.textValign;
					
					object.id_ = efontText.id_;
					object.className_ = efontText.className_;
					if(parent != null){
						object.parent = parent;
						object.parent.clilds_.add(object);
					}
					objects.add(object);
				}
				break;
			case 84:
				EFontObject br = new EFontObject();
				br.tagid_ = efontEl.tagid_;
				
				EFontBr efontBr = (EFontBr)efontEl;
                br.size_.height_ = efontBr.brSize_;
				objects.add(br);
				objectText=br;
				break;
			case 142:
				EFontObject subText=new EFontObject();
				subText.tagid_=efontEl.tagid_;
				EFontSubText eFontSubText=(EFontSubText)efontEl;
				// A sub-text marker takes no space; it exists to group its characters as their
				// parent.
				subText.size_ = new Size(0,0);
				objects.add(subText);
				subText.font_=eFontSubText.font_;
				objectText=subText;
				break;
			case 141:
				EFontObject tab = new EFontObject();
				tab.tagid_ = efontEl.tagid_;
				tab.size_   = tabSize_ ;
				objects.add(tab);
				objectText=tab;
				break;
		}
		for (int i = 0; i < efontEl.childs_.size(); i++) {
			toObjects(efontEl.childs_.get(i), objects,font,graphic,objectText);
		}
	}
	/**
	 * Builds a paint on the default typeface at the font's size and style. The height is
	 * ceil(descent - top + 0.5); top is negative, so for top -18.2 and descent 4.1 this gives
	 * ceil(22.8) = 23.
	 */
	private int measureFontHeight(Font font) {
		TextPaint fpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		Utils.getFontPaint(font.size_, font.style_, tf, fpaint);
		int fontHeight = 0;
		Paint.FontMetrics fm = fpaint.getFontMetrics();
		fontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);
		return fontHeight;
	}

	// measure text bound
	private Size measureText(int width) {
		Font font = getFont();
		// A fixed resource string measured in the view font sets the width of every tab.
		String temps = Utils.getString(R.string.exmobi_dragrefreshview_defaulet);
		Graphic graphic = GaeaMain.getGraphic();
		tabSize_.width_ = graphic.measureTextWidth(font, temps);
		int fontHeight_ = measureFontHeight(font);
		tabSize_.height_ = fontHeight_;

		ArrayList<EFontObject> objects = toObjects(font, graphic);
		lines_.clear();
		
		Size size = new Size();
		int currentX = 0;
		int currentY = 0;
		
		EFontLine line = null;
		int brHeight=0;
		// With no objects, no row is created and the result is 0 by 0.
		if(objects.size()>0){
			line =  new EFontLine();
			lines_.add(line);
		}
		for (int i = 0; i < objects.size(); i++) {
			EFontObject o = objects.get(i);
			if(o.tagid_ == 84){
				// Break markers are never added to a row, so they are never painted; they only
				// move currentY.
				line.measureMaxHeight();
				currentY += line.getMaxHeight() + o.size_.height_;
				brHeight+=o.size_.height_;
				line = new EFontLine();
				lines_.add(line);
				currentX = 0;
			}else{
				Size s = o.size_;
				if( s.width_ + currentX <= width){
					line.add(o);
					o.rect_.x_ = currentX;
					o.rect_.y_ = currentY;
					o.rect_.width_ = s.width_;
					o.rect_.height_ = s.height_;
					currentX += s.width_;
					
				}else{
					//cut line
					line.measureMaxHeight();
					currentY += line.getMaxHeight();
					line = new EFontLine();
					lines_.add(line);

					o.rect_.x_ = 0;
					o.rect_.y_ = currentY;
					o.rect_.width_ = s.width_;
					o.rect_.height_ = s.height_;
					
					line.add(o);
					currentX = 0 + s.width_;
				}
			}
		}
		maxWidth_ = 0;
		for (int i = 0; i < lines_.size(); i++) {
			line = lines_.get(i);
			int w = line.getWidth();
			if(w > size.width_){
				size.width_ = w;
				maxWidth_ = w;
			}
			int maxHeight = line.getMaxHeight();
			// Only rows that never ended at a wrap or a break, normally the last one, still need
			// measuring here.
			if(maxHeight == -1){
				line.measureMaxHeight();
				maxHeight = line.getMaxHeight();
			}
			line.adjustYPos();
			size.height_ += maxHeight;
		}
		size.height_+=brHeight;
		return size;
	}

	/**
	 * Same inheritance as the font size, with 0 meaning unset: the nearest ancestor color, else
	 * the skin default, after which the view's CSS may override it.
	 */
	private int getFontColor() {
		int fontColor = 0;
		View view = getParent();
		while (view != null) {
			fontColor = view.cssTable_.getColor(fontColor, isNewApp());
			if(fontColor != 0){
				break;
			}
			view = view.getParent();
		}

		if (fontColor == 0) {
			fontColor = defaultFontColor_;
		}

		return cssTable_.getColor(fontColor, isNewApp());
	}
	
	@Override
	public int getPreferredSpan(int axis, Context cnt) {
		// Returns the bounds from the last setSize, not a fresh measurement.
		if (axis == Base.Y_AXIS) {
			return viewHeight_;
		}
		return viewWidth_;
	}
	
	@Override
	public void setSize(int width, int height, int widthSpec,
			int heigthSpec, Context cnt) {
		int w=width;
		// A non-negative width spec takes priority over the offered width as the wrap limit.
		if (widthSpec >= 0) {
			w = widthSpec;
		}
		Size size = measureText(w);
		viewWidth_ = size.width_;
		viewHeight_ = size.height_;
	}
	/**
	 * draw font
	 */
	@Override
	public void paint(Graphic g, Rect_ rcArg, 
			Context cnt, EventObj.DrawViewEvent drawViewEvent) {
		// Kept so the pen handlers can use the same width when they compute the alignment shift.
		viewRc.copy(rcArg);
		Rect_ rc = new Rect_();
		rc.copy(rcArg);

		if(isInitial_ == false){
			isInitial_ = true;
			// get pos from css table
			textAlign_ = cssTable_.getTextAlign(defaultTextAlign_);
			
			// Only 0 and 1 change the style; any other result leaves fontStyle_ as it is.
			int decoration = this.cssTable_.getTextDecoration(fontStyle_);
			switch (decoration) {
			case 0:
				// 0: None
				fontStyle_  &= (~1);
				break;
			case 1:
				fontStyle_  |= 1;
				break;
			}
		}

		Font font = getFont();
		int fontColor = getFontColor();
		
		Rect_ dc = Rect_.Intersect(rc, g.getClipBounds());
		
		// Passed as the pressed color for characters that define no click color of their own.
		int viewfocusColor =Color.parseColor("#549ff7");  
	
		
		Rect_ drawrc = new Rect_(rc);
	    // 100 aligns right and 50 centres, only when the content is narrower than the area: width
	    // 200 with maxWidth_ 120 centred shifts by 40.
	    if(textAlign_==100  && maxWidth_ < rc.width_ ){
	    	drawrc.x_=rc.x_+rc.width_-maxWidth_;
	    }
	    else if(textAlign_ ==50 && maxWidth_ < rc.width_){
	    	drawrc.x_=rc.x_+ (rc.width_ - maxWidth_)/2;
	    }
		// The view's own strike, saved because the loop below overwrites font.strike for each
		// object.
		boolean fontDecoration=font.strike;
		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject object=line.objects_.get(j);
				Rect_ orc=new Rect_(object.rect_);
				orc.x_=orc.x_+drawrc.x_;
				orc.y_=orc.y_+drawrc.y_;
				Rect_ irc = Rect_.Intersect(dc, orc);
				// Strike on the object's font wins, then its explicit no-decoration choice,
				// otherwise the view's strike.
				if(object.font_!=null && object.font_.strike){
					font.strike = true;
				}else if(object.font_!=null && object.font_.setDecoration){
					font.strike=object.font_.strike;
				}else {
					font.strike=fontDecoration;
				}
               // Objects outside the clip are skipped, but their strike setting above has already
               // changed the shared view font.
               if (irc.width_ > 0 && irc.height_ > 0) {
            	   object.paint(g, orc, font,fontColor,viewfocusColor);
			   }
			}
		}
	}

	private void loadSkinStyle() {

		// The skin default starts from 1 em, and the skin entry for this control and class can
		// then replace it.
		defaultFontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());

		AttributeSet attrSet = getAttributes();
		String className = attrSet.getAttribute_Str(203, "");

		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
				143, getAppId(), className);

		if (info != null) {
			// set style
			defaultFontColor_ = info.cssTable.getColor(defaultFontColor_, true);

			int size = info.cssTable.getFontSize(defaultFontSize_, isNewApp());
			defaultFontSize_ = size;

			fontWeight_ = info.cssTable.getFontWeight(fontWeight_);

			int align = info.cssTable.getTextAlign(defaultTextAlign_);
			defaultTextAlign_ = align;
		}
	}
	
	/**
	 * A release outside the view is consumed without any other effect. Otherwise all highlights
	 * are cleared first, then the objects are hit-tested with the same alignment shift paint uses.
	 * The first hit whose link has an href opens it; a hit without a usable link keeps scanning.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		int x = event.x_;
		int y = event.y_;
		if (isOutOfControl(x, y)) {
			return true;
		}

		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject object=line.objects_.get(j);
				object.isClick=false;
			}
		}
		
		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject object=line.objects_.get(j);
				Rect_ rc=new Rect_(object.rect_);
				if(textAlign_==100  && maxWidth_ < viewRc.width_ ){
					rc.x_=rc.x_+viewRc.width_-  maxWidth_;
				}else if(textAlign_ ==50 && maxWidth_ < viewRc.width_){
					rc.x_=rc.x_+ (viewRc.width_ - maxWidth_)/2;
				}
				
				if (rc.contains(x, y)) {
					object.isClick=false;
					HtmlPage page = getPage();
					//prepare click event
					String newHref = getUrlPath(object.href_);
	
					// A context menu, when shown, consumes the release and no link is opened.
					if(popContextmenu(newHref)){
						return true;
					}
					
					AttributeLink link = getOnClickLink(newHref, object.fileName_, object.urltype_, Utils.getTargetTypebyString(object.target_));
				
					// select onclick url
					if (link != null && link.href_ != null && link.href_.length() > 0) {
						link.directcharset_ = charset_;
						page.handleLinkOpen(link, this, false, GaeaMain.getContext());
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * A press on a character that has a parent marker highlights every character under that
	 * marker, so a whole sub-text lights up together. Presses on characters without a parent are
	 * not consumed.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int x = event.x_;
		int y = event.y_;
		boolean isRefresh=false;
		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject object=line.objects_.get(j);
				Rect_ rc=new Rect_(object.rect_);
				if(textAlign_==100  && maxWidth_ < viewRc.width_ ){
					rc.x_=rc.x_+viewRc.width_-  maxWidth_;
				}else if(textAlign_ ==50 && maxWidth_ < viewRc.width_){
					rc.x_=rc.x_+ (viewRc.width_ - maxWidth_)/2;
				}
				if (rc.contains(x, y)) {
					if(object.tagid_ == 45 &&object.parent!=null){
						for(int k=0;k<object.parent.clilds_.size();k++){
							EFontObject e=object.parent.clilds_.get(k);
							e.isClick=true;
						}
					   isRefresh=true;
					}
				}
			}
		}
		
		
		if (isRefresh) {
		    penDown_=true;
            setFocus(true);
            handlePendown();
            return true;
		}
		return false;
	}
	
	private String innerHTML_="";
	
	/**
	 * Rebuilds the view's opening tag from toXml. A self-closed tag is cut two characters before
	 * its first '>' and given a plain '>', then the new content and a closing efont tag are
	 * appended.
	 */
	public String parseXml(String innerHtml){
		StringBuffer sb = new StringBuffer();
		String str = this.toXml();
		int begin = str.indexOf("<");
		int end = str.indexOf(">",begin);
		if(str.endsWith("/>")){
			sb.append(str.substring(begin,end-2));
			sb.append(">");
		}else{
			sb.append(str.substring(begin,end+1));
		}
		sb.append(innerHtml);
		sb.append("</efont>");
		return sb.toString();
	}
	
	/**
	 * The new markup is kept even when parsing yields no root element, in which case the old tree
	 * stays in place.
	 */
	public void setInnerHTML(String innerxml) {
		this.innerHTML_ = innerxml;
		String xml=parseXml(this.innerHTML_);
		HtmlDocument doc=new HtmlDocument(this.getPage());
		doc.loadXHtml(xml);
		Element el=doc.getRootElement();
		if(el==null){
			return;
		}
		this.rootEl_ = new EFontElement();
		this.parseElement(this.rootEl_, el);
		EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
		// content changed, so width and height may change
		preferenceChangedEvent.changWidth=true;
		preferenceChangedEvent.changHeight=true;
		this.preferenceChanged(preferenceChangedEvent);
	}
	
	/**
	 * Returns markup that was set before; otherwise it takes the text between the first '>' and
	 * the closing efont tag from toXml, so "<efont>ab<br/></efont>" gives "ab<br/>", and a
	 * self-closed tag gives "".
	 */
	public String getInnerHTML() {
		if(this.innerHTML_!=null &&this.innerHTML_.length()>0){
			return this.innerHTML_;
		}
		String str = this.toXml();
		int begin = str.indexOf("<");
		int end = str.indexOf(">",begin);
		// 判断该字图属性是否是>/结束
		if(str.charAt(end-1) == '/'){
			return "";
        }else{
    		return str.substring(end+1,str.indexOf("</efont>"));
        }
	}
	
	public EFontSubText getSubFontById(String id){
		return getSubFontById(this.rootEl_, id);
	}
	
	//递归找到指定id的字图
	EFontSubText getSubFontById(EFontElement eFontEl,String id){
		if(eFontEl.tagid_==142){
			EFontSubText efontSubText=(EFontSubText)eFontEl;
			if(efontSubText.id_.equalsIgnoreCase(id)){
				return efontSubText;
			}
		}
		for(int i=0;i<eFontEl.childs_.size();i++){
			EFontElement el=eFontEl.childs_.get(i);
			EFontElement retEl=this.getSubFontById(el,id);
			if(retEl!=null){
				return (EFontSubText)retEl;
			}
		}
		return null;
		
	}
	
    /**
     * Replaces every child with one text that is not trimmed, then reapplies the sub-text's font
     * and colors. The new text gets valign 50 from setSubFont and no link fields, unlike text
     * parsed from markup.
     */
    public void setSunFontText(EFontSubText subFont ,String str){
    	subFont.childs_.clear();
    	EFontText eFontText=new EFontText();
    	eFontText.text_=str;
    	eFontText.tagid_=45;
    	subFont.childs_.add(eFontText);
    	this.setSubFont(subFont, subFont.font_, subFont.fontColor_, subFont.clickColor_);
    	EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
		preferenceChangedEvent.changWidth=true;
		preferenceChangedEvent.changHeight=true;
		this.preferenceChanged(preferenceChangedEvent);
    }
	
}
