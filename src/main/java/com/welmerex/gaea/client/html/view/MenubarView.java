/*
 * A bottom menu bar view: the constructor applies skin defaults, then the element's own
 * attributes, then turns each child element into a MenuBarCell and each grandchild into a submenu
 * cell of that cell. The first paint resolves the view's CSS and lays out at most ten cells across
 * the given rect; later paints reuse that layout and draw backgrounds, icons, text and badges. Pen
 * down and pen up hit-test the cells and leave a ClickRec that performViewClick acts on: selecting
 * a cell, showing a bound PageView, following an href, or opening or closing the popup. The popup
 * grows or shrinks over five Handler steps, with the next step sent from paint while
 * isMenuAnimation is set. onPaintPopMenu draws the popup clipped, with its arrow; innerHTML and
 * appendHTML rebuild the cell tree from markup, and getinnerHTML writes it back out.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Only one popup can be open at a time. popMenuRc_, arrowRc_, currentShowIndex and isShowPopMenu_
 * describe it, and every popup layout and paint path finds its content through getSelectedMenu.
 */
public class MenubarView extends View {
	/**
	 * Badge colors. The constructor sets them, loadSkinStyle replaces mark_color from the skin,
	 * and setParent replaces all three from the view's cssTable_. onPaintSmallBubbles then copies
	 * them onto each cell's SmallBubbles before drawing.
	 */
	public int mark_color;
	public int circletip_background_color;
	public int circletip_color;
	final int totalTime = 100;
    /**
     * Number of animation steps. mSpace is totalHeight / times, so a 200 px popup moves 40 px per
     * step. A 203 px popup also moves 40 px per step and reaches 200 after five steps; the
     * handler's final pass then snaps it to 203.
     */
    final int times = 5;		
    /**
     * Skin-level fallbacks for the popup background and popup highlight. initialViewCSS passes
     * them to cssTable_ lookups to get submenuBackgroundColor and submenuBackgroundCurrentColor.
     */
    public int defSubmenuBackgroundColor;
    public int defSubmenuBackgroundCurrentColor;
    /**
     * Makes bindPage and bindPageInit run only once. innerHTML and appendHTML reset it to false
     * before calling bindPage, so the new cells get linked to their pages again.
     */
    private boolean hasBind = false;
    
    /**
     * One menu entry. A top-level entry lives in the view's subMenus_. A popup entry lives in the
     * subMenus_ of a top-level entry. The loaders add children only to top-level entries, so the
     * tree is never deeper than two levels.
     */
    public static class MenuBarCell {
    	public String id_;
    	String name_;
    	String text_;
    	ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();
    	public boolean isshowtip_;
    	public SmallBubbles smallBubbles_;
    	
    	/**
    	 * Kept as strings so they can be read back later. Only loadData stores iconPath_ and
    	 * currentIconPath_; innerHTML and appendHTML pass the attribute straight to checkImage and
    	 * fill just the ImageInfo.
    	 */
    	public String iconPath_;
    	public String clickIconPath_;
    	public String currentIconPath_;
    	/**
    	 * Filled by Utils.checkImage while loading. onPaintMenuCell draws one only when it is
    	 * non-null and its exist flag is set, and it fetches the drawable from imagemanager_ on
    	 * each paint through getImagePath.
    	 */
    	ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();
    	ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();
    	ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();
    	ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
    	ImageManager.ImageInfo backGroundClickImage_ = new ImageManager.ImageInfo();
    	ImageManager.ImageInfo backGroundCurrentImage_ = new ImageManager.ImageInfo();
    	
    	String href_;
    	short target_;
    	/**
    	 * bindPageStr is the id of an element on the same page, and bindPage() resolves it. Once
    	 * bindPage is set, clicking this cell shows that page and ignores href_.
    	 */
    	String bindPageStr;
    	PageView bindPage;
    	
    	String style_;
    	CSSTable cssTable_ = new CSSTable();
    	
    	/**
    	 * isClicked_ wins over isSelected_ when onPaintMenuCell picks images and the text color.
    	 * The shown setSelectedMenu methods only ever clear it. isPopMenu_ is set by
    	 * setPopMenuFlag on the selected cell that has children.
    	 */
    	boolean isSelected_;
    	boolean isClicked_;
    	boolean isPopMenu_;
    	
    	/**
    	 * Layout rects. For a top-level cell they are relative to the bar rect, set by init. For a
    	 * popup cell they are relative to popMenuRc_, set by initPopMenuRc. Painters and hit tests
    	 * add the matching origin before use.
    	 */
    	Rect_ totalRc_ = new Rect_();
    	Rect_ iconRc_ = new Rect_();
    	Rect_ textRc_ = new Rect_();
    	/**
    	 * -1 means the text has not been measured yet. getPopMenuPosition measures it once and
    	 * caches it. init also measures it for top-level cells in text mode.
    	 */
    	int textLen_ = -1;
    	/**
    	 * initPopMenuRc sets this for the cells on the edges of the popup.
    	 * onPaintMenuCellBackGroundColor passes it to drawOneRoundRect when it paints the
    	 * highlight. Cells that never sit on an edge keep NULL.
    	 */
    	CornerDirection cornerDirection = CornerDirection.NULL;
    	
    	public MenuBarCell() {
    		smallBubbles_ = new SmallBubbles();
    		isshowtip_ = false;
    	}
    	
    	/**
    	 * Marks child childIdx as selected and clears the selected and clicked flags on every
    	 * other child. An index outside the list, such as -1, leaves no child selected.
    	 */
    	public void setSelectedMenu(int childIdx) {
    		MenuBarCell subMenu;
    		
	    	for(int i=0;i<subMenus_.size();i++) {
	    		subMenu = subMenus_.get(i);
	    		
	    		if(i == childIdx) {
	    			subMenu.isSelected_ = true;
	    			subMenu.isClicked_ = false;
	    		} else {
	    			subMenu.isSelected_ = false;
	    			subMenu.isClicked_ = false;
	    		}
	    	}
    	}
    	public void setClickedMenu(int childIdx) {
    	}
    }
    
    /**
     * The pen-up result. handlePenUpEvent picks one value and performViewClick carries it out.
     * When the hide animation ends, the handler reads it again for HIDEPOPMENU, HIDECURRENTMENU
     * and EXECACTIONMENU, so it has to stay unchanged until that final step.
     */
    public enum ClickRec {
    	BODYPENMOVE,
    	BINDPAGESHAOW,
    	HIDEPOPMENU,
    	SHOWPOPMENU,
    	NOCLICK,
    	HIDECURRENTMENU,
    	EXECACTIONMENU,
    	EXECACION,
    }
    
    int fontHeight = 0;
    /**
     * showIndex is the top-level cell whose popup SHOWPOPMENU should open. clickIndex is the popup
     * cell that EXECACTIONMENU should select.
     */
    int showIndex = 0;
    int clickIndex = 0;
    /**
     * Set during the pen-up scan. performViewClick and the hide-animation handler use them to run
     * execAction on the chosen top-level cell or popup cell.
     */
    MenuBarCell mCell = null;
    MenuBarCell mSubCell = null;
    ClickRec clickRec = ClickRec.NOCLICK;
    
    /**
     * Animation state. mSpace is the height change per step and animationStep counts from 0 up to
     * times. totalHeight and totalY hold the final height and top edge of the popup, which the
     * handler snaps to when the steps are done.
     */
    int mSpace = 0;
    int animationStep = 0;
    int totalHeight = 0;
    int interval = 0;
    int totalY = 0;
    /**
     * While isMenuAnimation is true, each paint queues another step. isHideMenuAnimation decides
     * whether sendAnimationMsg queues a shrink code or a grow code.
     */
    boolean isMenuAnimation = false;
    boolean isHideMenuAnimation = false;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, and
     * handleMessage runs there. Each sendMessage queues one animation step instead of running it
     * inline.
     */
    Handler mHandler= new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
        	switch(msg.what){
        		// pop menu show animation
	        	case 1021:
	        	case 1022:
	        		if(isArrowUp_) {
	        			if(animationStep < times) {
	        				popMenuRc_.height_ += mSpace;
	        	        	
	        				// The invalidate goes to GaeaMain for the owning page, with a null
	        				// rect, instead of to this view.
	        				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
	        	        	event.rc = null;
	        	        	event.page = getPage();
	        	    		GaeaMain.getInstance().invalidate(event);

	        				animationStep += 1;
	        				// Returning here leaves isMenuAnimation set. The next step comes from
	        				// paint calling sendAnimationMsg after the invalidate.
	        				return;
	        			}
	        		} else {
	        			if(animationStep < times) {
	        				popMenuRc_.height_ += mSpace;
		        			popMenuRc_.y_ -= mSpace;
		        			
		        			EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
		        	    	event.rc = null;
		        	    	event.page = getPage();
		        	    	GaeaMain.getInstance().invalidate(event);
		        	    	
	        				animationStep += 1;
	        				return;
	        			}
	        		}

        			// After five steps the integer step leaves a remainder. For example,
        			// totalHeight 203 grows by 40 five times to 200. This block snaps the height
        			// and top edge to the stored totals and repaints only if they differ.
        			animationStep = 0;
        			isMenuAnimation = false;
        			
        			if(popMenuRc_.height_ != totalHeight || popMenuRc_.y_ != totalY) {
        				popMenuRc_.height_ = totalHeight;
            			popMenuRc_.y_ = totalY;
            			
        				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
        		    	event.rc = null;
        		    	event.page = getPage();
        		    	GaeaMain.getInstance().invalidate(event);
        			}
	        		break;
	        	// pop menu hide animation
	        	case 1023:
	        	// 1023 and 1024 shrink the popup by mSpace each step. For 1024 (popup above the
	        	// bar) the top edge moves down as well, so the popup collapses toward the bar.
	        	case 1024:
	        		if(isArrowUp_) {
	        			if(animationStep < times) {
	        				popMenuRc_.height_ -= mSpace;
	    					invalidate();
	    					
	        				animationStep += 1;
	        				return;
	        			}
	        		} else {    			
	        			if(animationStep < times) {
		        			popMenuRc_.height_ -= mSpace;
		        			popMenuRc_.y_ += mSpace;
	        			
	        				invalidate();
	        				
	        				animationStep += 1;
	        				return;
	        			}
	        		}
	        		
	        		//reinit some animation variable	        		
        			animationStep = 0;
        			// When the steps are done, the popup is torn down.
        			isHideMenuAnimation = false;
        			isMenuAnimation = false;
        			
	        		if(popMenuRc_.height_ != 0 || popMenuRc_.y_ != totalY) {
	        			popMenuRc_.height_ = 0;
	        			invalidate();
	        		}
	        		
	        		//clear
        			popMenuRc_ = new Rect_(0,0,0,0);
        			isShowPopMenu_ = false;
        			currentShowIndex = -1;
        			MenuBarCell cell;
        			MenuBarCell subCell;
        			for(int i=0;i<subMenus_.size();i++) {
        				cell = subMenus_.get(i);
        				
        				for(int j=0;j<cell.subMenus_.size();j++) {
        					subCell = cell.subMenus_.get(j);            					
            				subCell.totalRc_ = new Rect_(0,0,0,0);
            				subCell.textRc_ = new Rect_(0,0,0,0);
            				subCell.iconRc_ = new Rect_(0,0,0,0);            					
        				}
        			}
        			
        			// Finish the click that caused the hide. HIDEPOPMENU only releases the page's
        			// current menubar. HIDECURRENTMENU and EXECACTIONMENU also run the chosen
        			// cell's action, but only now that the popup is gone.
        			if(clickRec == ClickRec.HIDEPOPMENU) {
        				getPage().currentShowMenubar = null;
        			}
        			
        			if(clickRec == ClickRec.HIDECURRENTMENU) {
        				getPage().currentShowMenubar = null;
        				invalidate();
        				
        				execAction(mCell);
        			}
        			
        			if(clickRec == ClickRec.EXECACTIONMENU) {
        				getPage().currentShowMenubar = null;
        				execAction(mSubCell);
        			}
	        		break;
	        	default:
	        		break;
        	}
        }
    }; 
    
    public Drawable defaultOverlay;
    public boolean isShowPopMenu_;
    /**
     * Page coordinates. getPopMenuPosition builds them from viewRc, the rect last passed to paint,
     * and clamps them to the screen width.
     */
    Rect_ arrowRc_ = new Rect_();
    Rect_ popMenuRc_ = new Rect_();
    /**
     * Top-level cells in display order. Indexes into this list are the ones used by selectedIndex,
     * currentShowIndex, showIndex and setSelectedMenu.
     */
    public ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();
    
    /**
     * currentShowIndex is the top-level cell whose popup is open, or -1 when none is open.
     * selectedIndex is the last index given to setSelectedMenu, or the selection taken from
     * markup.
     */
    public int currentShowIndex = -1;
    public int selectedIndex = -1;
    
    int backGroundColor_;
    int fontColor_;
    int fontClickColor_;
    int fontCurrentColor_;
    int menuBackGroundCurrentColor_;
    public int submenuBackgroundColor;
    public int submenuBackgroundCurrentColor;
    /**
     * Set by getPopMenuPosition. It is true when there is not enough room above the bar and the
     * popup is placed below it, with the arrow pointing up at the bar.
     */
    boolean isArrowUp_;
    
    Font font_;
    
    enum MenucellType {
		MENUCELLTYPE_TEXT,
		MENUCELLTYPE_IMAGE,
		MENUCELLTYPE_MIX,
	}
	
	enum MenubarLayout {
		MENUBARLAYOUT_H,
		MENUBARLAYOUT_V,
	}
	
	/**
	 * Defaults. loadSkinStyle may replace these, and setPropertiesFromAttributes runs after it, so
	 * a recognized attribute value wins over the skin.
	 */
	MenucellType cellType_ = MenucellType.MENUCELLTYPE_MIX;
	MenubarLayout layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
	
	private String backGroundImagePath = "";
	ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
	private String overlayPath;
	ImageManager.ImageInfo overlayImage_ = new ImageManager.ImageInfo();
	private String menuBackGroundImagePath;
	ImageManager.ImageInfo menuBackGroundImage_ = new ImageManager.ImageInfo();
	private String menuBackGroundCurrentImagePath;
	ImageManager.ImageInfo menuBackGroundCurrentImage_ = new ImageManager.ImageInfo();
	
	/**
	 * Filled on the first paint from the view's cssTable_, then passed to each cell's SmallBubbles
	 * for sizing and drawing.
	 */
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();
	
	/**
	 * The order matters. The badge colors are set first because loadSkinStyle reads mark_color as
	 * its fallback. Attributes are applied after the skin so they can override it. loadData runs
	 * last and reads isNewApp and getUnitType for each cell's CSS table.
	 */
	public MenubarView(Element element) {		
		super(element);
		
		circletip_background_color = Color.parseColor("#fe0000");
	    circletip_color = Color.parseColor("#ffffff");
	    mark_color = Color.parseColor("#f74c31");
	    
	    loadSkinStyle();
	    setPropertiesFromAttributes();
	    loadData();	    
	}
	
	/**
	 * Sizes in pixels, converted from dp. setSize replaces iconWidth and iconHeight with the CSS
	 * sizes, falling back to the defaults. textDis and iconDis are the paddings used by
	 * getViewHeight and the popup layout.
	 */
	private int iconWidth = Utils.changeDipToPx(24);
	private int iconHeight = Utils.changeDipToPx(24);
	private int textDis = Utils.changeDipToPx(4);
	private int iconDis = Utils.changeDipToPx(12);
	private String optionType;
	private int defultLabelColor;
	private int labelColor;
	private int labelSize;
	private int fontSize_;
	private int defaultIconWidth = Utils.changeDipToPx(24);
	private int defaultIconHeight = Utils.changeDipToPx(24);
	
	/**
	 * Sets hard-coded colors first, then looks up the skin for this control and the groupname
	 * attribute. Each skin lookup receives the current value as its fallback, so a missing skin
	 * key keeps the default.
	 */
	private void loadSkinStyle() {
		AttributeSet attrs = this.getAttributes();
		String groupname = "";
		groupname = attrs.getAttribute_Str(203, "");

		SkinManager.SkinInfo menubarSkinInfo = SkinManager.getInstance().getControlSkinInfo(16, this.getPage().appid_, groupname);
		
		backGroundColor_ = Color.parseColor("#dfdfdf");
		defSubmenuBackgroundColor = Color.WHITE;
		menuBackGroundCurrentColor_ = Color.parseColor("#f1f1f1");		
		fontColor_ = Color.parseColor("#a8a8a8");
		fontCurrentColor_ = Color.parseColor("#0a7fff");		
		
		// Copied before the skin is read, so without a skin value for the submenu highlight the
		// popup highlight matches the bar's default highlight color.
		defSubmenuBackgroundCurrentColor = menuBackGroundCurrentColor_;
		
		if(menubarSkinInfo != null) {
			mark_color = menubarSkinInfo.cssTable.getMarkColor(mark_color);
			// labelColor and labelSize are set only when a skin exists. Otherwise they stay 0
			// unless cssTable_ supplies them in initialViewCSS, and paint draws the top line only
			// when labelSize > 0.
			defultLabelColor = Color.parseColor("#b2b2b2"); 
			labelColor = menubarSkinInfo.cssTable.getLabelColor(defultLabelColor, true);
			labelSize = menubarSkinInfo.cssTable.getLabelSize(1);
			
			backGroundColor_ = menubarSkinInfo.cssTable.getBackgroundColor(backGroundColor_,true);
			fontColor_ = menubarSkinInfo.cssTable.getCssColor(fontColor_, false, "menu-color");
			menuBackGroundCurrentColor_ = menubarSkinInfo.cssTable.getCssColor(menuBackGroundCurrentColor_, true, "menu-background-current-color");
			fontCurrentColor_ = menubarSkinInfo.cssTable.getCssColor(fontCurrentColor_,false, "menu-current-color");
			// Without a skin this stays 0. With a skin, 0 is the fallback when the skin has no
			// menu-click-color.
			fontClickColor_ = menubarSkinInfo.cssTable.getCssColor(0,false,"menu-click-color");
			
			defSubmenuBackgroundColor = menubarSkinInfo.cssTable.getCssColor(defSubmenuBackgroundColor, true, "submenu-background-color");
			defSubmenuBackgroundCurrentColor = menubarSkinInfo.cssTable.getCssColor(defSubmenuBackgroundCurrentColor, true, "submenu-background-current-color");
			
			defaultIconWidth = menubarSkinInfo.cssTable.getViewIconWidth(defaultIconWidth, 0);
			defaultIconHeight = menubarSkinInfo.cssTable.getViewIconHeight(defaultIconHeight, 0);
			
			// Each image path is resolved through checkImage only when it is non-empty.
			// initialViewCSS looks the paths up again from the view's own CSS on the first paint.
			backGroundImagePath = menubarSkinInfo.cssTable.getBackgroundImage("");
			if(backGroundImagePath!=null&&backGroundImagePath.length()>0){
				Utils.checkImage(backGroundImagePath, this.backGroundImage_,this,null);
			}			
			
			menuBackGroundImagePath = menubarSkinInfo.cssTable.getMenuBackGroundImage();
			if(menuBackGroundImagePath!=null&&menuBackGroundImagePath.length()>0){
				Utils.checkImage(menuBackGroundImagePath, this.menuBackGroundImage_,this,null);
			}
			
			menuBackGroundCurrentImagePath = menubarSkinInfo.cssTable.getMenuBackGroundCurrentImage();
			if(menuBackGroundCurrentImagePath!=null&&menuBackGroundCurrentImagePath.length()>0){
				Utils.checkImage(menuBackGroundCurrentImagePath, this.menuBackGroundCurrentImage_,this,null);
			}
			
			overlayPath = menubarSkinInfo.cssTable.getOverlayImage();
			if(overlayPath!=null&&overlayPath.length()>0){
				Utils.checkImage(overlayPath, this.overlayImage_, this, null);
			}

			// In the skin, any showType other than icon or text means MIX, and any layout other
			// than vertical means horizontal. The attribute parsing below leaves the value alone
			// for unknown words.
			String showType = null;
			showType = menubarSkinInfo.cssTable.getShowType();
			if(showType != null) {
				if(showType.equalsIgnoreCase("icon"))
					cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
				else if(showType.equalsIgnoreCase("text"))
					cellType_ = MenucellType.MENUCELLTYPE_TEXT;
				else
					cellType_ = MenucellType.MENUCELLTYPE_MIX;
			}
			
			String layout = null;
			layout = menubarSkinInfo.cssTable.getLayoutType();
			if(layout != null) {
				if(layout.equalsIgnoreCase("vertical"))
					layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
				else
					layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
			}
		}
	}	
	
	/**
	 * parseBaseAttribute runs first, then this view's own attributes are read.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		
		AttributeSet attrs = this.getAttributes();
		this.id_ = attrs.getAttribute_Str(228, "");
		
		// optionType defaults to "mix". Any other value lays out popup items as text only:
		// initPopMenuRc gives them no icon rect, getPopMenuPosition leaves the icon out of the
		// width, and getViewHeight uses a text-sized height.
		optionType = attrs.getAttribute_Str(734, "mix");
		
		// Only icon, text or mix (ignoring case) changes cellType_. An empty or unknown value
		// keeps whatever the skin chose.
		String showType_s = null;
		showType_s = attrs.getAttribute_Str(663, "");
		if(showType_s.equalsIgnoreCase("icon"))
			cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
		else if(showType_s.equalsIgnoreCase("text"))
			cellType_ = MenucellType.MENUCELLTYPE_TEXT;
		else if(showType_s.equalsIgnoreCase("mix"))
			cellType_ = MenucellType.MENUCELLTYPE_MIX;
		
		// Only the exact words vertical and horzontal (ignoring case) change layoutType_. Anything
		// else keeps the skin or default layout.
		String layout_s = null;
		layout_s = attrs.getAttribute_Str(666, "");
		if(layout_s.equalsIgnoreCase("vertical"))
			layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
		else if(layout_s.equalsIgnoreCase("horzontal"))
			layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
	}
	
	/**
	 * After the base setParent, the view's own cssTable_ badge colors replace the constructor and
	 * skin values. Each lookup gets the current value as its fallback.
	 */
	@Override
	public void setParent(final View parent, final Context context) {
		super.setParent(parent, context);
		circletip_background_color=cssTable_.getCircletipBackgroundColor(circletip_background_color);
		circletip_color=cssTable_.getCircletipColor(circletip_color);
		mark_color=cssTable_.getMarkColor(mark_color);
	}
	
	/**
	 * Builds the two-level cell tree from pElement_'s children and grandchildren, then applies the
	 * selection rules. The last top-level child flagged as selected wins. If none is flagged, the
	 * first cell is selected. Only the last flagged popup cell across all menus stays selected.
	 * For example, with children 0 and 2 both flagged, cell 0 is cleared and cell 2 stays
	 * selected.
	 */
	private void loadData() {
		Element pSubElement; 	
		MenuBarCell subCell;
		MenuBarCell ssubCell;
		int subCellCount;
		
		subMenus_.clear();
		
		int flag_selectedIdx = -1;
		int flag_currentShowIdx = -1;
		int flag_selectedMenuIdx = -1;
		
		Element pElement = this.pElement_;
		int count = pElement.getElementCount();
		for(int i=0;i<count;i++) {
			pSubElement = pElement.getElement(i);
			AttributeSet attrs = pSubElement.getAttributes();
		
			subCell = new MenuBarCell();
			subCell.id_ = attrs.getAttribute_Str(228, "");
			
			// Badge flags and number read from the attributes. circletipnumber is -1 when the
			// attribute is missing.
			subCell.smallBubbles_.isShowMark=attrs.getAttribute_Bool(847, false);
			subCell.smallBubbles_.isshowcircletip=attrs.getAttribute_Bool(850, false);
			subCell.smallBubbles_.circletipnumber=attrs.getAttribute_Int(851, -1);
			
			subCell.text_ = attrs.getAttribute_Str(251, "");
			subCell.bindPageStr = attrs.getAttribute_Str(714, "");
			subCell.href_ = attrs.getAttribute_Str(216, "");
			subCell.name_ = attrs.getAttribute_Str(200, "");
			subCell.target_ = Utils.getTargetTypebyString(attrs.getAttribute_Str(234, ""));			
			subCell.iconPath_ = attrs.getAttribute_Str(258, "");
			Utils.checkImage(subCell.iconPath_, subCell.icon_, this, null);
			subCell.currentIconPath_ = attrs.getAttribute_Str(665, "");
			Utils.checkImage(subCell.currentIconPath_, subCell.currenticon_, this, null);
			subCell.isSelected_ = attrs.getAttribute_Bool(232, false);
			if(subCell.isSelected_)
				flag_selectedIdx = i;
			
			// Only the string true, ignoring case, turns the tip on. Any other value, including an
			// empty one, turns it off.
			String shouldshowtip = attrs.getAttribute_Str(680,"");
			if (shouldshowtip.equalsIgnoreCase("true")) {
				subCell.isshowtip_ = true;
			} else {
				subCell.isshowtip_ = false;
			}			
			String tiptext = attrs.getAttribute_Str(681,"");
			subCell.smallBubbles_.setText(tiptext);
			
			subCell.style_ = attrs.getAttribute_Str(238, "");
			subCell.cssTable_.setNewApp(this.isNewApp());
			subCell.cssTable_.setUnitType(this.getUnitType());
			// The inline style is split on ';'. Each piece is split at its first ':' only, so
			// "a:b:c" gives key "a" and value "b:c". Pieces without ':' are dropped. Keys and
			// values are passed to put as split, with no trimming here.
			if(subCell.style_.length() > 0) {
				ArrayList<String> styleSet = Utils.splitStr(subCell.style_, ';');
				String style;
				String key;
				String value;
				int pos;
				for(int k=0;k<styleSet.size();k++) {
					style = styleSet.get(k);
					pos = style.indexOf(":");
					if(pos >= 0) {
						key = style.substring(0,pos);
						value = style.substring(pos + 1);
						
						subCell.cssTable_.put(key,value);
					}
				}
			}				
			// These background images come from the cell's own style, not from the bar's CSS, so
			// each cell can have its own normal, click and current backgrounds.
			Utils.checkImage(subCell.cssTable_.getBackgroundImage(""), subCell.backGroundImage_, this,null);
			Utils.checkImage(subCell.cssTable_.getBackgroundClickImage(), subCell.backGroundClickImage_, this,null);
			Utils.checkImage(subCell.cssTable_.getBackGroundCurrentImage(), subCell.backGroundCurrentImage_, this,null);

			
			// Each grandchild becomes a popup cell. Only the grandchild's attributes are read, so
			// deeper nesting is ignored.
			subCellCount = pSubElement.getElementCount();
			for(int j=0;j<subCellCount;j++) {
				AttributeSet ssubAttrs = pSubElement.getElement(j).getAttributes();
			
				ssubCell = new MenuBarCell();
				
				ssubCell.isSelected_ = ssubAttrs.getAttribute_Bool(232, false);
				
				// Remembers the last flagged popup cell and which top-level cell owns it. A later
				// flag anywhere overwrites both values.
				if(ssubCell.isSelected_) {
					flag_selectedMenuIdx = j;
					flag_currentShowIdx = i;
				}
				
				ssubCell.id_ = ssubAttrs.getAttribute_Str(228, "");
				ssubCell.text_ = ssubAttrs.getAttribute_Str(251, "");
				ssubCell.href_ = ssubAttrs.getAttribute_Str(216, "");
				ssubCell.bindPageStr = ssubAttrs.getAttribute_Str(714, "");
				ssubCell.name_ = ssubAttrs.getAttribute_Str(200, "");
				ssubCell.target_ = Utils.getTargetTypebyString(ssubAttrs.getAttribute_Str(234, ""));							
				Utils.checkImage(ssubAttrs.getAttribute_Str(258, ""), ssubCell.icon_, this, null);
				Utils.checkImage(ssubAttrs.getAttribute_Str(665, ""), ssubCell.currenticon_, this, null);
				ssubCell.style_ = ssubAttrs.getAttribute_Str(238, "");
				ssubCell.cssTable_.setNewApp(this.isNewApp());
				ssubCell.cssTable_.setUnitType(this.getUnitType());
				if(ssubCell.style_.length() > 0) {
					ArrayList<String> styleSet = Utils.splitStr(ssubCell.style_, ';');
					String style;
					String key;
					String value;
					int pos;
					for(int k=0;k<styleSet.size();k++) {
						style = styleSet.get(k);
						pos = style.indexOf(":");
						if(pos >= 0) {
							key = style.substring(0,pos);
							value = style.substring(pos + 1);
							
							ssubCell.cssTable_.put(key,value);
						}
					}
				}
				
				Utils.checkImage(ssubCell.cssTable_.getBackgroundImage(""), ssubCell.backGroundImage_, this,null);
				Utils.checkImage(ssubCell.cssTable_.getBackgroundClickImage(), ssubCell.backGroundClickImage_, this,null);
				Utils.checkImage(ssubCell.cssTable_.getBackGroundCurrentImage(), ssubCell.backGroundCurrentImage_, this,null);
				
				subCell.subMenus_.add(ssubCell);
			}
			subMenus_.add(subCell);
		}
		
		// Keeps at most one top-level cell selected, falling back to index 0 when nothing was
		// flagged and at least one cell exists. With no cells nothing is selected, and
		// getSelectedMenu returns null.
		if(flag_selectedIdx != -1) {			
			for(int i=0;i<subMenus_.size();i++) {
				subCell = subMenus_.get(i);
				if(i != flag_selectedIdx)
					subCell.isSelected_ = false;
			}
		} else {
			if(subMenus_.size() > 0)
				(subMenus_.get(0)).isSelected_ = true;
		}
		
		// Clears every popup cell's selection except the one at flag_selectedMenuIdx under
		// flag_currentShowIdx.
		if(flag_selectedMenuIdx != -1) {
			for(int i=0;i<subMenus_.size();i++) {			
				subCell = subMenus_.get(i);
				
				if(i == flag_currentShowIdx) {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						if(j == flag_selectedMenuIdx) {
							continue;
						} else {
							ssubCell.isSelected_ = false;
						}
					}
				} else {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						ssubCell.isSelected_ = false;
					}
				}
			}
		}		
	}
	
	/**
	 * Replaces the whole cell tree with the given markup. The markup is wrapped in a menubar root
	 * so it can be loaded as one document. If the root has no children, the current menus and
	 * innerHtml are left as they were. Unlike loadData, when no cell is flagged nothing is
	 * selected by default, and selectedIndex changes only when a cell is flagged.
	 */
	public void innerHTML(String strHTML)
    {
		StringBuffer temp = new StringBuffer();
		temp.append("<menubar>");
		temp.append(strHTML);
		temp.append("</menubar>");	
		
        HtmlDocument document = new HtmlDocument(this.getPage());
        document.loadXHtml(temp.toString());
        Element pElement = document.getRootElement();
        if(pElement.getElementCount()<=0){
        	return;
        }
        
		this.innerHtml = strHTML;
        
        Element pSubElement; 	
		MenuBarCell subCell;
		MenuBarCell ssubCell;
		int subCellCount;
		
		subMenus_.clear();
		
		int flag_selectedIdx = -1;
		int flag_currentShowIdx = -1;
		int flag_selectedMenuIdx = -1;
		
		int count = pElement.getElementCount();
		for(int i=0;i<count;i++) {
			pSubElement = pElement.getElement(i);
			AttributeSet attrs = pSubElement.getAttributes();
			
			subCell = new MenuBarCell();
			subCell.id_ = attrs.getAttribute_Str(228, "");
			subCell.text_ = attrs.getAttribute_Str(251, "");
			
			subCell.smallBubbles_.isShowMark=attrs.getAttribute_Bool(847, false);
			subCell.smallBubbles_.isshowcircletip=attrs.getAttribute_Bool(850, false);
			subCell.smallBubbles_.circletipnumber=attrs.getAttribute_Int(851, -1);
			
			subCell.bindPageStr = attrs.getAttribute_Str(714, "");
			
			subCell.href_ = attrs.getAttribute_Str(216, "");
			subCell.name_ = attrs.getAttribute_Str(200, "");
			subCell.target_ = Utils.getTargetTypebyString(attrs.getAttribute_Str(234, ""));
			
			Utils.checkImage(attrs.getAttribute_Str(258, ""), subCell.icon_, this,null);			
			attrs.getAttribute_Str(279, "");
			Utils.checkImage(attrs.getAttribute_Str(665, ""), subCell.currenticon_, this,null);
			subCell.isSelected_ = attrs.getAttribute_Bool(232, false);
			if(subCell.isSelected_)
				flag_selectedIdx = i;
			
			String shouldshowtip = attrs.getAttribute_Str(680,"");
			if (shouldshowtip.equalsIgnoreCase("true")) {
				subCell.isshowtip_ = true;
			} else {
				subCell.isshowtip_ = false;
			}			
			String tiptext = attrs.getAttribute_Str(681,"");
			subCell.smallBubbles_.setText(tiptext);
			
			subCell.style_ = attrs.getAttribute_Str(238, "");
			subCell.cssTable_.setNewApp(this.isNewApp());
			subCell.cssTable_.setUnitType(this.getUnitType());
			if(subCell.style_.length() > 0) {
				ArrayList<String> styleSet = Utils.splitStr(subCell.style_, ';');
				String style;
				String key;
				String value;
				int pos;
				for(int k=0;k<styleSet.size();k++) {
					style = styleSet.get(k);
					pos = style.indexOf(":");
					if(pos >= 0) {
						key = style.substring(0,pos);
						value = style.substring(pos + 1);
						
						subCell.cssTable_.put(key,value);
					}
				}
			}				
			Utils.checkImage(subCell.cssTable_.getBackgroundImage(""), subCell.backGroundImage_, this,null);
			Utils.checkImage(subCell.cssTable_.getBackgroundClickImage(), subCell.backGroundClickImage_, this,null);
			Utils.checkImage(subCell.cssTable_.getBackGroundCurrentImage(), subCell.backGroundCurrentImage_, this,null);
			
			subCellCount = pSubElement.getElementCount();
			for(int j=0;j<subCellCount;j++) {
				AttributeSet ssubAttrs = pSubElement.getElement(j).getAttributes();
			
				ssubCell = new MenuBarCell();
				
				ssubCell.isSelected_ = ssubAttrs.getAttribute_Bool(232, false);
				
				if(ssubCell.isSelected_) {
					flag_selectedMenuIdx = j;
					flag_currentShowIdx = i;
				}
				
				ssubCell.id_ = ssubAttrs.getAttribute_Str(228, "");
				ssubCell.text_ = ssubAttrs.getAttribute_Str(251, "");
				ssubCell.href_ = ssubAttrs.getAttribute_Str(216, "");
				ssubCell.bindPageStr = ssubAttrs.getAttribute_Str(714, "");
				ssubCell.name_ = ssubAttrs.getAttribute_Str(200, "");
				ssubCell.target_ = Utils.getTargetTypebyString(ssubAttrs.getAttribute_Str(234, ""));
				Utils.checkImage(ssubAttrs.getAttribute_Str(258, ""), ssubCell.icon_, this,null);
				// Popup cells loaded here also get a click icon. onPaintMenuCell draws it while
				// the cell is clicked.
				Utils.checkImage(ssubAttrs.getAttribute_Str(279, ""), ssubCell.clickicon_, this, null);
				Utils.checkImage(ssubAttrs.getAttribute_Str(665, ""), ssubCell.currenticon_, this,null);
				
				ssubCell.style_ = ssubAttrs.getAttribute_Str(238, "");
				ssubCell.cssTable_.setNewApp(this.isNewApp());
				ssubCell.cssTable_.setUnitType(this.getUnitType());
				if(ssubCell.style_.length() > 0) {
					ArrayList<String> styleSet = Utils.splitStr(ssubCell.style_, ';');
					String style;
					String key;
					String value;
					int pos;
					for(int k=0;k<styleSet.size();k++) {
						style = styleSet.get(k);
						pos = style.indexOf(":");
						if(pos >= 0) {
							key = style.substring(0,pos);
							value = style.substring(pos + 1);
							
							ssubCell.cssTable_.put(key,value);
						}
					}
				}
				
				Utils.checkImage(ssubCell.cssTable_.getBackgroundImage(""), ssubCell.backGroundImage_, this,null);
				Utils.checkImage(ssubCell.cssTable_.getBackgroundClickImage(), ssubCell.backGroundClickImage_, this,null);
				Utils.checkImage(ssubCell.cssTable_.getBackGroundCurrentImage(), ssubCell.backGroundCurrentImage_, this,null);
				
				subCell.subMenus_.add(ssubCell);
			}
			subMenus_.add(subCell);
		}
		
		// Records the flagged index in selectedIndex and clears the selection on every other cell.
		if(flag_selectedIdx != -1) {
			this.selectedIndex = flag_selectedIdx;
			for(int i=0;i<subMenus_.size();i++) {
				subCell = subMenus_.get(i);
				
				if(i != flag_selectedIdx)
					subCell.isSelected_ = false;
			}
		}
		
		if(flag_selectedMenuIdx != -1) {
			for(int i=0;i<subMenus_.size();i++) {
				subCell = subMenus_.get(i);
				
				if(i == flag_currentShowIdx) {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						if(j == flag_selectedMenuIdx) {
							continue;
						} else {
							ssubCell.isSelected_ = false;
						}
					}
				} else {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						ssubCell.isSelected_ = false;
					}
				}
			}
		}
		
		// isInitial_ false makes the next paint rerun initialViewCSS and init for the new cells.
		// hasBind false lets bindPage link the new cells to their pages.
		this.isInitial_ = false;
		this.hasBind = false;
		bindPage();
		
		invalidate();
    }	
	
	/**
	 * Parses the markup and adds its cells without removing the old ones. When idx >= 0 the new
	 * cells go to idx, idx+1 and so on, keeping their order; for example, three cells at idx 2
	 * land at 2, 3 and 4. idx must not exceed the current size, or ArrayList.add throws. A
	 * negative idx appends at the end. Returns false when the markup has no children.
	 */
	public boolean appendHTML(String strHTML,int idx)
    {
		StringBuffer temp = new StringBuffer();
		temp.append("<menubar>");
		temp.append(strHTML);
		temp.append("</menubar>");	
		
        HtmlDocument document = new HtmlDocument(this.getPage());
        document.loadXHtml(temp.toString());
        Element pElement = document.getRootElement();
        if(pElement.getElementCount()<=0){
        	return false;
        }
        
        Element pSubElement; 	
		MenuBarCell subCell;
		MenuBarCell ssubCell;
		int subCellCount;
		
		int flag_selectedIdx = -1;
		int flag_currentShowIdx = -1;
		int flag_selectedMenuIdx = -1;
		
		// Parsed indices are local to the new content. They are offset by the old count when
		// appending at the end, or by idx when inserting, to address the full list.
		int oldCount = this.subMenus_.size();
		
		int count = pElement.getElementCount();
		for(int i=0;i<count;i++) {
			pSubElement = pElement.getElement(i);
			AttributeSet attrs = pSubElement.getAttributes();
			
			subCell = new MenuBarCell();
			subCell.id_ = attrs.getAttribute_Str(228, "");
			subCell.text_ = attrs.getAttribute_Str(251, "");
			
			subCell.smallBubbles_.isShowMark=attrs.getAttribute_Bool(847, false);
			subCell.smallBubbles_.isshowcircletip=attrs.getAttribute_Bool(850, false);
			subCell.smallBubbles_.circletipnumber=attrs.getAttribute_Int(851, -1);
			
			subCell.bindPageStr = attrs.getAttribute_Str(714, "");
			
			subCell.href_ = attrs.getAttribute_Str(216, "");
			subCell.name_ = attrs.getAttribute_Str(200, "");					
			subCell.target_ = Utils.getTargetTypebyString(attrs.getAttribute_Str(234, ""));
			
			Utils.checkImage(attrs.getAttribute_Str(258, ""), subCell.icon_, this, null);
			
			attrs.getAttribute_Str(279, "");
			
			Utils.checkImage(attrs.getAttribute_Str(665, ""), subCell.currenticon_, this, null);
			subCell.isSelected_ = attrs.getAttribute_Bool(232, false);
			if(subCell.isSelected_)
				flag_selectedIdx = i;
			
			String shouldshowtip = attrs.getAttribute_Str(680,"");
			if (shouldshowtip.equalsIgnoreCase("true")) {
				subCell.isshowtip_ = true;
			} else {
				subCell.isshowtip_ = false;
			}			
			String tiptext = attrs.getAttribute_Str(681,"");
			subCell.smallBubbles_.setText(tiptext);
			
			subCell.style_ = attrs.getAttribute_Str(238, "");
			subCell.cssTable_.setNewApp(this.isNewApp());
			subCell.cssTable_.setUnitType(this.getUnitType());
			if(subCell.style_.length() > 0) {
				ArrayList<String> styleSet = Utils.splitStr(subCell.style_, ';');
				String style;
				String key;
				String value;
				int pos;
				for(int k=0;k<styleSet.size();k++) {
					style = styleSet.get(k);
					pos = style.indexOf(":");
					if(pos >= 0) {
						key = style.substring(0,pos);
						value = style.substring(pos + 1);
						
						subCell.cssTable_.put(key,value);
					}
				}
			}
			Utils.checkImage(subCell.cssTable_.getBackgroundImage(""), subCell.backGroundImage_, this, null);
			Utils.checkImage(subCell.cssTable_.getBackgroundClickImage(), subCell.backGroundClickImage_, this, null);
			Utils.checkImage(subCell.cssTable_.getBackGroundCurrentImage(), subCell.backGroundCurrentImage_, this, null);
			subCellCount = pSubElement.getElementCount();
			for(int j=0;j<subCellCount;j++) {
				AttributeSet ssubAttrs = pSubElement.getElement(j).getAttributes();
			
				ssubCell = new MenuBarCell();
				
				ssubCell.isSelected_ = ssubAttrs.getAttribute_Bool(232, false);
				
				if(ssubCell.isSelected_) {
					flag_selectedMenuIdx = j;
					flag_currentShowIdx = i;
				}
				
				ssubCell.id_ = ssubAttrs.getAttribute_Str(228, "");
				ssubCell.text_ = ssubAttrs.getAttribute_Str(251, "");
				ssubCell.href_ = ssubAttrs.getAttribute_Str(216, "");
				ssubCell.bindPageStr = ssubAttrs.getAttribute_Str(714, "");
				ssubCell.name_ = ssubAttrs.getAttribute_Str(200, "");
				ssubCell.target_ = Utils.getTargetTypebyString(ssubAttrs.getAttribute_Str(234, ""));							
				Utils.checkImage(ssubAttrs.getAttribute_Str(258, ""), ssubCell.icon_, this, null);
				
				Utils.checkImage(ssubAttrs.getAttribute_Str(279, ""), ssubCell.clickicon_, this, null);
				
				Utils.checkImage(ssubAttrs.getAttribute_Str(665, ""), ssubCell.currenticon_, this, null);
				
				ssubCell.style_ = ssubAttrs.getAttribute_Str(238, "");
				ssubCell.cssTable_.setNewApp(this.isNewApp());
				ssubCell.cssTable_.setUnitType(this.getUnitType());
				if(ssubCell.style_.length() > 0) {
					ArrayList<String> styleSet = Utils.splitStr(ssubCell.style_, ';');
					String style;
					String key;
					String value;
					int pos;
					for(int k=0;k<styleSet.size();k++) {
						style = styleSet.get(k);
						pos = style.indexOf(":");
						if(pos >= 0) {
							key = style.substring(0,pos);
							value = style.substring(pos + 1);
							
							ssubCell.cssTable_.put(key,value);
						}
					}
				}
				
				Utils.checkImage(ssubCell.cssTable_.getBackgroundImage(""), ssubCell.backGroundImage_, this, null);
				Utils.checkImage(ssubCell.cssTable_.getBackgroundClickImage(), ssubCell.backGroundClickImage_, this, null);
				Utils.checkImage(ssubCell.cssTable_.getBackGroundCurrentImage(), ssubCell.backGroundCurrentImage_, this, null);				
				subCell.subMenus_.add(ssubCell);
			}
			
			if(idx>=0){
				this.subMenus_.add(idx + i,subCell);
			}else{
				this.subMenus_.add(subCell);
			}
		}
		
		// For example, with four old cells, appending (idx < 0) content whose second cell is
		// flagged gives selectedIndex 1 + 4 = 5. All other cells, old ones included, are
		// deselected.
		if(flag_selectedIdx != -1) {
			if(idx<0){
				flag_selectedIdx = flag_selectedIdx + oldCount; 
			}else{
				flag_selectedIdx = flag_selectedIdx + idx;
			}
			this.selectedIndex = flag_selectedIdx;
			for(int i=0;i<subMenus_.size();i++) {
				subCell = subMenus_.get(i);
				
				if(i != flag_selectedIdx)
					subCell.isSelected_ = false;
			}
		}else{
			// With no flagged cell in the new content, an insert moves selectedIndex by the number
			// of inserted cells. For example, 3 becomes 5 after two cells are inserted at idx 0.
			// An append leaves it as it is.
			if(idx>=0){
				this.selectedIndex+=count;
			}
		}
		
		// The popup selection uses the same offset as the top-level selection.
		// flag_selectedMenuIdx is an index inside its parent's subMenus_, so it needs no offset.
		if(flag_selectedMenuIdx != -1) {
			if(idx<0){
				flag_currentShowIdx = flag_currentShowIdx + oldCount; 
			}else{
				flag_currentShowIdx = flag_currentShowIdx + idx;
			}
			
			for(int i=0;i<subMenus_.size();i++) {
				subCell = subMenus_.get(i);
				
				if(i == flag_currentShowIdx) {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						if(j == flag_selectedMenuIdx) {
							continue;
						} else {
							ssubCell.isSelected_ = false;
						}
					}
				} else {
					for(int j=0;j<subCell.subMenus_.size();j++) {
						ssubCell = subCell.subMenus_.get(j);
						
						ssubCell.isSelected_ = false;
					}
				}
			}
		}
		
		this.isInitial_ = false;
		this.hasBind = false;
		bindPage();
		
		invalidate();
		
		return true;
    }
	
	/**
	 * The default font size comes from ResMng and can be overridden by CSS. The font must be set
	 * before getViewHeight, which measures its height.
	 */
	@Override
	public void setSize(int availw, int availh, int resw, int resh, Context context) {
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		fontSize_ = cssTable_.getFontSize(fontSize_, this.isNewApp());
		
		font_ = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, fontSize_);
		
		// The bar always spans the full screen width, whatever availw is.
		viewWidth_ = Utils.getScreenWidth();
		
		iconWidth = cssTable_.getViewIconWidth(defaultIconWidth, availw);
		iconHeight = cssTable_.getViewIconHeight(defaultIconHeight, availh);

		viewHeight_ = getViewHeight(false);
	}
	
	/**
	 * Returns the bar height (bPopMenu false) or the height of one popup item (true). It also
	 * refreshes the fontHeight field, which initPopMenuRc reads afterwards. For example, with
	 * iconHeight 24, textDis 4, iconDis 12 and fontHeight 20 px: a MIX bar is 24+12+20 = 56, a
	 * vertical popup item is max(24,20)+12 = 36, and a horizontal MIX popup item with a non-mix
	 * optionType is 12*2+20 = 44.
	 */
	private int getViewHeight(boolean bPopMenu) {
		Utils.changeDipToPx(50);
		int height = 0;
		
		fontHeight = Utils.getFontHeight(font_);
		if(cellType_ == MenucellType.MENUCELLTYPE_MIX) {
			if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && bPopMenu) {
				//the width of pop menu will be caculated by content of subitem
				height = Math.max(iconHeight, fontHeight) + iconDis;
			} else {
				if(bPopMenu) {
					if(optionType.equalsIgnoreCase("mix"))
						height = iconHeight + textDis * 3 + fontHeight;
					else
						height = iconDis * 2 + fontHeight;
				} else {
					height = iconHeight + textDis * 3 + fontHeight;
				}
			}
		} else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE) {
			if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && bPopMenu) { //vertical
				//the width of pop menu will be caculated by content of subitem
				height = Math.max(iconHeight, fontHeight) + iconDis;
			} else {
				if(optionType.equalsIgnoreCase("mix") && bPopMenu)
					height = iconHeight + fontHeight + textDis*3;
				else
					height = iconHeight + iconDis*2;
			}
		} else {//text
			if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && bPopMenu) {
				//the width of pop menu will be caculated by content of subitem
				height = Math.max(iconHeight, fontHeight) + iconDis;
			} else {
				if(optionType.equalsIgnoreCase("mix") && bPopMenu)
					height = iconHeight + fontHeight + textDis*3;
				else
					height = fontHeight + iconDis*2;
			}
		}
		
		return height;
	}
	
	/**
	 * Axis 0 returns the width, axis 1 returns the height, and any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int maxSpan = 0;
		switch (axis) {
		case 0:
			maxSpan = viewWidth_;
			break;
		case 1:
			maxSpan = viewHeight_;
			break;
		}
		return maxSpan;
	}	
	
	/**
	 * Lays out the first ten top-level cells side by side in equal widths. The rects are relative
	 * to rc, so x starts at 0. Cells past the tenth get no rect here. An empty list returns before
	 * any division by zero.
	 */
	void init(Rect_ rc) {
		int cellCount = subMenus_.size();
		if(cellCount > 10)
			cellCount = 10;
		if(cellCount == 0)
			return;
		// Integer division. The last cell takes whatever width is left, so 1000 px over three
		// cells gives 333, 333 and 334.
		int cellWidth = rc.width_ / cellCount;
		int cellHeight = rc.height_;
		
		MenuBarCell cell;
			
		int len = 0;
		int startY = 0;
		
		int dis = Utils.changeDipToPx(4);
		
		//set font height
		int height = Utils.getFontHeight(font_);
		
		int count = subMenus_.size();
		if(count > 10)
			count = 10;
		
		for(int i=0;i<count;i++) {
			cell = subMenus_.get(i);
			
			cell.totalRc_.x_ = len;
			cell.totalRc_.y_ = startY;
			cell.totalRc_.height_ = cellHeight;
			
			if(i == count - 1)
				cell.totalRc_.width_ = rc.width_ - len;
			else
				cell.totalRc_.width_ = cellWidth;
			
			len += cellWidth;
			
			//compute icon rect of cell
			if(cellType_ == MenucellType.MENUCELLTYPE_MIX) {
				//icon rect
				cell.iconRc_.width_ = iconWidth;
				cell.iconRc_.height_ = iconHeight;
				// MIX puts the icon centered horizontally, dis from the top, and the text row dis
				// below the icon, inset by dis on both sides.
				cell.iconRc_.x_ = cell.totalRc_.x_ + (cell.totalRc_.width_ - cell.iconRc_.width_)/2;
				cell.iconRc_.y_ = dis;					
				
				//font rect
				cell.textRc_.x_ = cell.totalRc_.x_ + dis;
				cell.textRc_.y_ = dis + cell.iconRc_.y_ + cell.iconRc_.height_;
				
				cell.textRc_.width_ = cell.totalRc_.width_ - 2 * dis;
				cell.textRc_.height_ = height;
			} else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE) {
				cell.iconRc_.width_ = iconWidth;
				cell.iconRc_.height_ = iconHeight;
				cell.iconRc_.x_ = cell.totalRc_.x_ + (cell.totalRc_.width_ - cell.iconRc_.width_)/2;
				cell.iconRc_.y_ = cell.totalRc_.y_ + (cell.totalRc_.height_ - cell.iconRc_.height_)/2;
			} else {
				//font rect, text widht
				cell.textLen_ = GaeaMain.getGraphic().measureTextWidth(font_, cell.text_);
				
				// In text mode, the measured textLen_ is also used later by onPaintSmallBubbles to
				// place the mark next to the text.
				cell.textRc_.x_ = cell.totalRc_.x_ + dis;
				
				cell.textRc_.width_ = cell.totalRc_.width_ - 2 * dis;
				cell.textRc_.height_ = height;
				cell.textRc_.y_ = cell.totalRc_.y_ + (cell.totalRc_.height_ - cell.textRc_.height_)/2;
			}
		}
	}
	
	/**
	 * Runs on the first paint. It applies the view's own CSS over the skin values and resolves the
	 * drawables that paint reads directly. Each lookup gets the current value as its fallback, so
	 * missing keys keep the skin or default value.
	 */
	private void initialViewCSS(){
		
		labelColor=cssTable_.getLabelColor(labelColor,true);
		labelSize=cssTable_.getLabelSize(labelSize);
		
		ImageManager imageMng = GaeaMain.imagemanager_;
		
		backGroundColor_ = cssTable_.getBackgroundColor(backGroundColor_,true);
		
		// Color.WHITE is -1 as an int. So a white default, or a white skin value, is replaced here
		// by the bar's background color.
		if(defSubmenuBackgroundColor==-1){
			defSubmenuBackgroundColor = backGroundColor_;
		}
		
		fontColor_ = cssTable_.getCssColor(fontColor_, false, "menu-color");
		fontClickColor_=cssTable_.getCssColor(fontClickColor_, false, "menu-click-color");
		fontCurrentColor_ = cssTable_.getCssColor(fontCurrentColor_, false, "menu-current-color");
		menuBackGroundCurrentColor_ = cssTable_.getCssColor(menuBackGroundCurrentColor_, true, "menu-background-current-color");
		submenuBackgroundColor = cssTable_.getCssColor(defSubmenuBackgroundColor, true,
							"submenu-background-color");
		submenuBackgroundCurrentColor = cssTable_.getCssColor(defSubmenuBackgroundCurrentColor, true,
				"submenu-background-current-color");
		
		// Unlike the images below, the background image is checked and loaded even when the path
		// is empty. The drawable is fetched only when checkImage left a non-empty imageURL.
		backGroundImagePath = cssTable_.getBackgroundImage(backGroundImagePath);
		if(backGroundImage_==null){
			backGroundImage_=new ImageManager.ImageInfo();
		}
		
		Utils.checkImage(backGroundImagePath, this.backGroundImage_,this,null);
		if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length()>0){
			backGroundImage_.imageDrawable = imageMng.getCustomImage(this.backGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		overlayPath = cssTable_.getOverlayImage();
		if(overlayPath!=null&&overlayPath.length()>0){
			Utils.checkImage(overlayPath, this.overlayImage_, this,null);
		}
		
		// A system overlay is loaded by its system id. Otherwise a custom image is loaded unless
		// checkImage marked it as none.
		if(this.overlayImage_.isSystem && this.overlayImage_.systemID!=null){
			overlayImage_.imageDrawable= imageMng.getSystemImage(this.overlayImage_.systemID, HtmlPage.getHtmlPageUID());
		}else if(!this.overlayImage_.isNone){
			overlayImage_.imageDrawable= imageMng.getCustomImage(this.overlayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}

		menuBackGroundImagePath = cssTable_.getMenuBackGroundImage();
		if(menuBackGroundImage_==null){
			menuBackGroundImage_=new ImageManager.ImageInfo();
		}
		if(menuBackGroundImagePath!=null&&menuBackGroundImagePath.length()>0){
			Utils.checkImage(menuBackGroundImagePath, this.menuBackGroundImage_,this,null);
		}		
		if(menuBackGroundImage_.imageURL != null && menuBackGroundImage_.imageURL.length()>0){
			menuBackGroundImage_.imageDrawable = imageMng.getCustomImage(this.menuBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		menuBackGroundCurrentImagePath = cssTable_.getMenuBackGroundCurrentImage();
		if(menuBackGroundCurrentImage_==null){
			menuBackGroundCurrentImage_=new ImageManager.ImageInfo();
		}
		if(menuBackGroundCurrentImagePath!=null&&menuBackGroundCurrentImagePath.length()>0){
			Utils.checkImage(menuBackGroundCurrentImagePath, this.menuBackGroundCurrentImage_,this,null);
		}
		if(menuBackGroundCurrentImage_.imageURL != null && menuBackGroundCurrentImage_.imageURL.length()>0){
			menuBackGroundCurrentImage_.imageDrawable = imageMng.getCustomImage(this.menuBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Draws in layers, bottom to top: fill color, background image, highlight of the selected
	 * cell, overlay, per-cell menu background images, top line, cells, badges. The popup is not
	 * drawn here; onPaintPopMenu draws it.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvent) {
		// viewRc keeps the latest bar rect. getPopMenuPosition places the popup from it, so the
		// bar must have been painted at least once before a popup opens.
		if(viewRc!=null){
			viewRc.copy(rc);
		}else{
			viewRc=new Rect_(rc);
		}
		// Layout and CSS are resolved only once. Later size changes are not applied until
		// something sets isInitial_ back to false, as innerHTML and appendHTML do.
		if(isInitial_ == false) {
			initialViewCSS();
			init(rc);			
			SmallBubbles.parseSmallBubblesInfo(cssTable_,smallBubblesInfo_,this);
			smallBubblesInfo_.view_=this;
			this.isInitial_ = true;
		}
		// A color of 0 skips the fill, which leaves the area under the bar showing.
		if(backGroundColor_ != 0)
			g.drawRect(rc, backGroundColor_, 0, -1, Paint.Style.FILL);
		
		if(backGroundImage_ != null && backGroundImage_.imageDrawable != null){			
			g.drawImageInfo(backGroundImage_.imageDrawable, g.canvas_, rc, 1, this);
			
		}
		
		int count = subMenus_.size();
		for(int i=0;i<count;i++) {
			onPaintMenuCellBackGroundColor(subMenus_.get(i), i, g, rc,false);
		}
		
		if(overlayImage_ != null && overlayImage_.imageDrawable != null) {
			g.drawImageInfo(overlayImage_.imageDrawable, g.canvas_, rc, 1, this);
		}
		
		count = subMenus_.size();
		for(int i=0;i<count;i++) {
			onPaintMenuCellBackGroundImage(subMenus_.get(i), i, g, rc);
		}
		
		if(labelSize > 0){
			g.drawLine(rc.x_, rc.y_, rc.x_+rc.width_, rc.y_, labelColor, labelSize);
		}

		for(int i=0;i<count;i++) {
			onPaintMenuCell(subMenus_.get(i), i, g, rc,50);
		}
		
		//paint smallbubble
		onPaintSmallBubbles(g,rc);
			
		// Each paint during an animation queues exactly one step. The step invalidates, which
		// leads to the next paint, so the popup advances one step per repaint until the handler
		// clears isMenuAnimation.
		if(isMenuAnimation)
			sendAnimationMsg();
	}
	
	/**
	 * Picks the message code from the popup direction and from whether it is growing or shrinking.
	 * The handler handles each pair of codes the same way except for how y moves.
	 */
	private void sendAnimationMsg() {
    	Message msg = new Message();
    	if(isArrowUp_) {
    		msg.what = isHideMenuAnimation ? 1023 : 1021;
    	} else {
    		msg.what = isHideMenuAnimation ? 1024 : 1022;
    	}
    	mHandler.sendMessage(msg);
    }
	
	/**
	 * Links each top-level cell whose bindPageStr names a PageView on the page, and sets that
	 * page's back-links to this view and cell. A cell's popup cells are examined only when the
	 * cell itself has no bindPageStr.
	 */
	public void bindPage() {
		if(hasBind)
			return;
		
		hasBind = true;
		
		MenuBarCell cell;
		MenuBarCell subCell;
		
		View bindView;
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			
			if(cell.bindPageStr != null && cell.bindPageStr.length() > 0) {
				bindView = getPage().getElementById(cell.bindPageStr);
				if(bindView != null && bindView instanceof PageView) {
					cell.bindPage = (PageView)bindView;
					cell.bindPage.bindMenubarView = this;
					cell.bindPage.bindMenubarCell = cell;
				}
			} else {
				for(int j=0;j<cell.subMenus_.size();j++) {
					subCell = cell.subMenus_.get(j);
					
					bindView = getPage().getElementById(subCell.bindPageStr);
					if(bindView != null && bindView instanceof PageView) {
						subCell.bindPage = (PageView)bindView;
						subCell.bindPage.bindMenubarView = this;
						subCell.bindPage.bindMenubarCell = subCell;
					}
				}
			}
			
		}
	}
	
	/**
	 * Does the same linking as bindPage, then tells the selected cell's bound page to show by
	 * default. Both methods share hasBind, so whichever runs first does the work and the other
	 * returns immediately.
	 */
	public void bindPageInit() {
		if(hasBind)
			return;
		
		hasBind = true;
		
		MenuBarCell cell;
		MenuBarCell subCell;
		
		View bindView;
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			
			if(cell.bindPageStr != null && cell.bindPageStr.length() > 0) {
				bindView = getPage().getElementById(cell.bindPageStr);
				if(bindView != null && bindView instanceof PageView) {
					cell.bindPage = (PageView)bindView;
					cell.bindPage.bindMenubarView = this;
					cell.bindPage.bindMenubarCell = cell;
				}
			} else {
				for(int j=0;j<cell.subMenus_.size();j++) {
					subCell = cell.subMenus_.get(j);
					
					bindView = getPage().getElementById(subCell.bindPageStr);
					if(bindView != null && bindView instanceof PageView) {
						subCell.bindPage = (PageView)bindView;
						subCell.bindPage.bindMenubarView = this;
						subCell.bindPage.bindMenubarCell = subCell;
					}
				}
			}
		}
		
		// Only the selected top-level cell's page is marked. Pages bound to popup cells are not
		// marked here.
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			
			if(cell.isSelected_ && cell.bindPage != null) {
				cell.bindPage.setPageShowDfault(true);
			}
		}
	}
	
	//selects the menu that holds the given cell, also when it is a submenu cell
	public void setBindCell(MenuBarCell innerCell){
		MenuBarCell cell;
		MenuBarCell subCell;
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			if(innerCell==cell){
				setSelectedMenu(i);
				return;
			}
			for(int j=0;j<cell.subMenus_.size();j++) {
				subCell = cell.subMenus_.get(j);
				
				// A popup cell match selects both its parent in the bar and the popup cell itself.
				if(innerCell==subCell){
					setSelectedMenu(i);
					cell.setSelectedMenu(j);
					return;
				}
			}
		}
	}
	
	/**
	 * Draws one cell's background image, icon and text. Its rects are offset by the origin rc,
	 * which is the bar rect for bar cells and popMenuRc_ for popup cells. hpos is ORed into the
	 * alignment flags for drawString; callers pass 50 for bar cells and horizontal popups, and 0
	 * for vertical popup items.
	 */
	private void onPaintMenuCell(MenuBarCell cell, int idx,
			Graphic g, Rect_ rc,int hpos) {
		Rect_ tmpRc = new Rect_(cell.totalRc_);
		tmpRc.x_ += rc.x_;
		tmpRc.y_ += rc.y_;
		
		//paint background
		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		
		// Background image priority: a clicked cell uses its click image, a selected cell uses its
		// current image, and all other cases, including a missing state image, fall back to the
		// normal background image.
		if(cell.isClicked_) {
			if(cell.backGroundClickImage_ != null && cell.backGroundClickImage_.exist) {				
				Drawable tmpIcon = imagemanager_.getCustomImage(cell.backGroundClickImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			} else {
				if(cell.backGroundImage_ != null && cell.backGroundImage_.exist) {
					Drawable tmpIcon = imagemanager_.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
					if(tmpIcon != null)
						g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
				}
			}
		} else if(cell.isSelected_) {			
			if(cell.backGroundCurrentImage_ != null && cell.backGroundCurrentImage_.exist) {				
				Drawable tmpIcon = imagemanager_.getCustomImage(cell.backGroundCurrentImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			} else {
				if(cell.backGroundImage_ != null && cell.backGroundImage_.exist) {				
					Drawable tmpIcon = imagemanager_.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
					if(tmpIcon != null)
						g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
				}
			}
		} else {
			if(cell.backGroundImage_ != null && cell.backGroundImage_.exist) {				
				Drawable tmpIcon = imagemanager_.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			}
		}
		
		
		Drawable tmpIcon = null;
		//paint icon
		tmpRc = new Rect_(cell.iconRc_);
		tmpRc.x_ += rc.x_;
		tmpRc.y_ += rc.y_;
		// The icon follows the same order: click icon, then current icon, then normal icon. A cell
		// with no usable icon draws no icon.
		if(cell.isClicked_) {
			if(cell.clickicon_ != null && cell.clickicon_.exist) {				
				tmpIcon = imagemanager_.getCustomImage(cell.clickicon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			} else {
				if(cell.icon_ != null && cell.icon_.exist) {				
					tmpIcon = imagemanager_.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if(tmpIcon != null)
						g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
				}
			}
		} else if(cell.isSelected_){
			if(cell.currenticon_ != null && cell.currenticon_.exist) {				
				tmpIcon = imagemanager_.getCustomImage(cell.currenticon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			} else {
				if(cell.icon_ != null && cell.icon_.exist) {				
					tmpIcon = imagemanager_.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if(tmpIcon != null)
						g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
				}
			}
		} else {
			if(cell.icon_ != null && cell.icon_.exist) {				
				tmpIcon = imagemanager_.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(tmpIcon != null)
					g.drawImageInfo(tmpIcon, g.canvas_, tmpRc, 1, this);
			}
		}
		

			tmpRc = new Rect_(cell.textRc_);
			tmpRc.x_ += rc.x_;
			tmpRc.y_ += rc.y_;
			
			// The text color follows the same order: click, current, normal. fontClickColor_ can
			// be 0 when neither skin nor CSS sets it.
			int color = 0;
			if(cell.isClicked_)
				color = fontClickColor_;
			else if(cell.isSelected_)
				color = fontCurrentColor_;
			else
				color = fontColor_;
			
			g.drawString(cell.text_, color, tmpRc, hpos | 0x32, 50, font_, -1);
	}
	
	/**
	 * Only selected cells get a highlight. In the popup (bPop) it uses
	 * submenuBackgroundCurrentColor when non-zero; otherwise, and always in the bar, it uses
	 * menuBackGroundCurrentColor_.
	 */
	void onPaintMenuCellBackGroundColor(MenuBarCell cell, int idx,
			Graphic g, Rect_ rc,boolean bPop) {
		Rect_ tmpRc = new Rect_(cell.totalRc_);
		tmpRc.x_ += rc.x_;
		tmpRc.y_ += rc.y_;
		int corner = Utils.changeDipToPx(4)*2;
		
		if(cell.isSelected_) {
			int bgcolor=bPop&&this.submenuBackgroundCurrentColor!=0?submenuBackgroundCurrentColor:this.menuBackGroundCurrentColor_;
			g.drawOneRoundRect(tmpRc, bgcolor, 
					corner, 0, Paint.Style.FILL,  cell.cornerDirection);
		}
	}
	
	/**
	 * Applies the bar-wide menu images to a single cell. A selected cell prefers the current
	 * image, and every other case uses the normal menu image.
	 */
	void onPaintMenuCellBackGroundImage(MenuBarCell cell, int idx,
			Graphic g, Rect_ rc) {
		Rect_ tmpRc = new Rect_(cell.totalRc_);
		tmpRc.x_ += rc.x_;
		tmpRc.y_ += rc.y_;
		
		//paint background
		if(cell.isClicked_) {
			if(menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {				
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_, tmpRc, 1, this);
			}
		} else if(cell.isSelected_) {
			if(menuBackGroundCurrentImage_ != null && menuBackGroundCurrentImage_.imageDrawable != null) {				
				g.drawImageInfo(menuBackGroundCurrentImage_.imageDrawable, g.canvas_, tmpRc, 1, this);
			} else {
				if(menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {
					g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_, tmpRc, 1, this);
				}
			}
		} else {
			if(menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {				
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_, tmpRc, 1, this);
			}
		}
		
	}
	
	/**
	 * Draws the open popup and its arrow. It returns early while the popup has no area, for
	 * example after the hide reset, and when no top-level cell is selected. The popup cells are
	 * laid out relative to popMenuRc_, which is passed on as their origin.
	 */
	public void onPaintPopMenu(Graphic g,EventObj.DrawViewEvent drawEvent) {
		if(popMenuRc_.width_ <= 0 || popMenuRc_.height_ <=0)
			return;
		
		MenuBarCell currMenu = getSelectedMenu();
		if(currMenu == null)
			return;
		
		boolean clipFlag = false;
		Rect_ curRc = g.getClipBounds();
		int nSaveCount = 0;
		// Unless this is a page switch, the canvas state is saved and clipping is set to the
		// popup, so the animated height cuts off the cells. The save count is restored at the end.
		if(!drawEvent.isPageSwitch)
		{
			nSaveCount = g.getCanvas().save();
			
			g.setClip(popMenuRc_, getPage());
			clipFlag = true;
			
		}

		Rect_ tmpRc = new Rect_(popMenuRc_);
		int corner = Utils.changeDipToPx(4)*2;
		// A popup background color of 0 falls back to the bar background color.
		int color=submenuBackgroundColor == 0?backGroundColor_:submenuBackgroundColor;
		g.drawRoundRect(tmpRc, color, 
				corner, 0, Paint.Style.FILL);
		
		MenuBarCell cell;
		for(int i=0;i<currMenu.subMenus_.size();i++) {
			cell = currMenu.subMenus_.get(i);
			onPaintMenuCellBackGroundColor(cell, i, g, tmpRc,true);
			
			if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V)
				onPaintMenuCell(cell, i, g, tmpRc,0);
			else
				onPaintMenuCell(cell, i, g, tmpRc,50);
		}
		
		// The arrow is drawn under a second clip set to arrowRc_, because it lies outside the
		// popup rect.
		if(!drawEvent.isPageSwitch)
		{
			g.setClip(arrowRc_, getPage());
			
		}
		// When the popup is below the bar (isArrowUp_), the triangle's tip is at the top edge of
		// arrowRc_, pointing at the bar. Otherwise the tip is at the bottom edge, pointing down at
		// the bar.
		if(isArrowUp_) {
			Point pt1 = new Point();
			pt1.x_ = arrowRc_.x_;
			pt1.y_ = arrowRc_.y_ + arrowRc_.height_;
			
			Point pt2 = new Point();
			pt2.x_ = arrowRc_.x_ + arrowRc_.width_;
			pt2.y_ = arrowRc_.y_ + arrowRc_.height_;
			
			Point pt3 = new Point();
			pt3.x_ = arrowRc_.x_ + arrowRc_.width_/2;
			pt3.y_ = arrowRc_.y_;
			
			g.drawTriangle(pt1, pt2, pt3, backGroundColor_, Paint.Style.FILL);
		} else {
			Point pt1 = new Point();
			pt1.x_ = arrowRc_.x_;
			pt1.y_ = arrowRc_.y_;
			
			Point pt2 = new Point();
			pt2.x_ = arrowRc_.x_ + arrowRc_.width_;
			pt2.y_ = arrowRc_.y_;
			
			Point pt3 = new Point();
			pt3.x_ = arrowRc_.x_ + arrowRc_.width_/2;
			pt3.y_ = arrowRc_.y_ + arrowRc_.height_;
			
			g.drawTriangle(pt1, pt2, pt3, backGroundColor_, Paint.Style.FILL);
		}
		
		if(!drawEvent.isPageSwitch)
		{
			
			g.restoreClip(curRc, getPage());
		
		}
		if(clipFlag)
		{
			
			g.getCanvas().restoreToCount(nSaveCount);
		}
	}

	/**
	 * Records the press so that pen-up will accept it. Top-level cells are tested against totalRc_
	 * as stored, and popup cells against their rect moved by popMenuRc_. Always returns true.
	 */
	@Override
	public boolean handlePenDownEvent(final PenDownEvent pde) {
		int clickX = pde.x_;        
		int clickY = pde.y_;
		
		penDown_ = true;

		pde.viewClick.downClickView = this;

		MenuBarCell cell;
		MenuBarCell subCell;
        for(int i=0; i<subMenus_.size(); i++) {
			cell = subMenus_.get(i);
			
			if(cell.totalRc_.contains(clickX, clickY)) {
				setClickedMenu(i);
				
				// Pressing a top-level cell whose popup is not the open one drops the popup state
				// at once, with no animation, and releases the page's current menubar.
				if(getPage().currentShowMenubar != this || currentShowIndex != i || !isShowPopMenu_) {
					popMenuRc_ = new Rect_(0,0,0,0);
					clearSubmenuRect();
					
					isShowPopMenu_ = false;
					currentShowIndex = -1;
					getPage().currentShowMenubar = null;
				}

				invalidate();
				return true;
			} else {
				for(int j=0;j<cell.subMenus_.size();j++) {
					subCell = cell.subMenus_.get(j);
					
					Rect_ subCell_Rc = new Rect_(subCell.totalRc_);
					subCell_Rc.x_ += popMenuRc_.x_;
					subCell_Rc.y_ += popMenuRc_.y_;
					
					if(subCell_Rc.contains(clickX, clickY)) {
						cell.setClickedMenu(j);
						invalidate();
						break;
					}
				}
			}
        }
        
        return true;
	}

	
	/**
	 * Carries out the clickRec left by handlePenUpEvent. Always returns false.
	 */
	@Override
	public boolean performViewClick() {
		if(clickRec == ClickRec.BODYPENMOVE) {
			invalidate();		
		} else if(clickRec == ClickRec.BINDPAGESHAOW) {
			// A cell with a bound page shows that page and clears the selection on all popup
			// cells.
			mCell.bindPage.show();
			clearSubmenuSelectedStatus();
		} else if(clickRec == ClickRec.HIDEPOPMENU) {
			hidePopMenu();  
			getPage().currentShowMenubar = null;
		} else if(clickRec == ClickRec.SHOWPOPMENU) {
			// The page is told that this bar's popup is the one shown, and currentShowIndex is set
			// before the grow animation starts.
			getPage().currentShowMenubar = this;
			currentShowIndex = showIndex;
			showPopMenu(true);
		} else if(clickRec == ClickRec.HIDECURRENTMENU) {
			hidePopMenu();
			getPage().currentShowMenubar = null;
			
			invalidate();
			
			this.execAction(mCell);
		} else if(clickRec == ClickRec.EXECACION) {
			invalidate();
			this.execAction(mCell);
		} else if(clickRec == ClickRec.EXECACTIONMENU) {
			// Selects the clicked popup cell under mCell, then starts the hide. The cell's action
			// runs only when the hide handler finishes, and only if clickRec is still
			// EXECACTIONMENU. A new pen-up during the animation resets it to NOCLICK.
			clearSubmenuSelectedStatus();
			
			MenuBarCell parentMenu = mCell;
			parentMenu.setSelectedMenu(this.clickIndex);
			
			hidePopMenu();
		}
		return false;
	}

	/**
	 * Decides what the release means and stores it in clickRec for performViewClick.
	 */
	@Override
	public boolean handlePenUpEvent(final PenUpEvent pue) {
		clickRec = ClickRec.NOCLICK;
		
		// && binds tighter than ||, so the release is ignored when there was no press, or when it
		// is outside the view and also outside the popup.
		if(penDown_==false||(isOutOfControl(pue.x_, pue.y_))&&!this.popMenuRc_.Contains(pue.x_, pue.y_)) {
			return false; 
		}

		pue.viewClick.upClickView = this;

		penDown_ = false;
		
		// When bodyPenMove() reports true, the release is recorded as BODYPENMOVE and no cell is
		// chosen.
		if(bodyPenMove()) {
			clickRec = ClickRec.BODYPENMOVE;
			
			return false;
		}
		
		MenuBarCell cell;
		MenuBarCell subCell;
		int cellCount = subMenus_.size();
		int clickX = pue.x_;
		int clickY = pue.y_;
		for(int i=0; i<cellCount; i++) {
			cell = subMenus_.get(i);
			// mCell and mSubCell are assigned on every pass. After a bar hit, mCell is the hit
			// cell. After a popup hit, mCell is the parent whose submenus_ contained the match.
			this.mCell = cell;
			
			// A bar hit selects the cell first. A bound page then takes priority over a popup, and
			// a popup over a direct action. Tapping the cell whose popup is already open closes
			// it.
			if(cell.totalRc_.contains(clickX, clickY)) {
				this.setSelectedMenu(i);
				if(mCell.bindPage != null) { //bind page, show a page
					clickRec = ClickRec.BINDPAGESHAOW;
					return true;
				}

				if(mCell.subMenus_.size()>0) {	
					//currently shows the popup menu of this menu node
					if(getPage().currentShowMenubar == this && currentShowIndex == i && isShowPopMenu_) {	
						clickRec = ClickRec.HIDEPOPMENU;
					} else {
						clickRec = ClickRec.SHOWPOPMENU;
						showIndex = i;
					}
				} else {
					//pop-up menu of this menubar is currently shown
					if(getPage().currentShowMenubar == this && isShowPopMenu_) {						
						clickRec = ClickRec.HIDECURRENTMENU;
					}
					
					clickRec = ClickRec.EXECACION;
				}
				
				break;
			} else {
				// On a miss, this cell's popup cells are tested at their positions moved by
				// popMenuRc_. A match records the popup cell's index and returns at once.
				for(int j=0;j<cell.subMenus_.size();j++) {
					subCell = cell.subMenus_.get(j);
					mSubCell = subCell;
					
					Rect_ subCellRc = new Rect_(subCell.totalRc_);
					subCellRc.x_ += popMenuRc_.x_;
					subCellRc.y_ += popMenuRc_.y_;
					
					if(subCellRc.contains(clickX, clickY)) {
						clickRec = ClickRec.EXECACTIONMENU;
						clickIndex = j;
						return true;						
					}
				}
				
				if(cell.isClicked_) {
					setSelectedMenu(this.selectedIndex);
					invalidate();
				}
			}
		}

        return true;
	}		
	
	/**
	 * Clears the clicked and selected flags of every popup cell. Top-level cells are left as they
	 * are.
	 */
	void clearSubmenuSelectedStatus() {
		MenuBarCell cell;
		MenuBarCell subCell;
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
						
			for(int j=0;j<cell.subMenus_.size();j++) {
				subCell = cell.subMenus_.get(j);
				
				subCell.isClicked_ = false;
				subCell.isSelected_ = false;
			}
		}
	}
	
	/**
	 * Tests only the popup rect, in the same page coordinates as popMenuRc_. Returns false while
	 * no popup is laid out.
	 */
	public boolean isContainPoint(Point pt) {
		if(popMenuRc_.contains(pt.x_, pt.y_))
			return true;
		else
			return false;
	}
	
	//show animation trigger
    void showPopMenu(boolean bShow) {
    	// Computes the popup's final rect first, then shrinks it to zero height and lets the
    	// handler grow it back. For a popup above the bar at y 400 with height 200, it starts at y
    	// 600 with height 0, and each step adds 40 to the height and subtracts 40 from y.
    	if(bShow) {
    		isMenuAnimation = true;
	    	isShowPopMenu_ = bShow;

	    	// The position must be computed before initPopMenuRc, because the cell layout reads
	    	// popMenuRc_.width_.
	    	MenuBarCell currentMenu = getSelectedMenu();
	    	if(currentMenu != null && currentMenu.subMenus_.size() > 0) {
	    		//pop menu is laid out with five cells per row
	    		getPopMenuPosition(5);		
	    		initPopMenuRc(5);
	    	}

	    	setPopMenuFlag();

	    	// If totalHeight is below 5, mSpace is 0. The five steps then change nothing, and the
	    	// final snap sets the full height.
	    	totalHeight = popMenuRc_.height_;
	    	totalY = popMenuRc_.y_;
	    	interval = 20;
			mSpace = totalHeight / times;	
			
			Message msg = new Message();
	    	if(isArrowUp_) {
	    		popMenuRc_.height_ = 0;
	    		msg.what = 1021;	    		
	    	} else {
	    		//for show upward menu animation
	    		popMenuRc_.y_ += popMenuRc_.height_;
	    		popMenuRc_.height_ = 0;
	    		msg.what = 1022;
	    	}
	    	
	    	mHandler.sendMessage(msg);
    	} else {
    		clear();
    	}
    }
	
	/**
	 * Gives each popup cell new empty rects, so pen handlers no longer match their old positions.
	 */
	void clearSubmenuRect() {
		MenuBarCell cell;
		MenuBarCell subCell;
		for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
						
			for(int j=0;j<cell.subMenus_.size();j++) {
				subCell = cell.subMenus_.get(j);
				
				subCell.totalRc_ = new Rect_(0,0,0,0);
				subCell.textRc_ = new Rect_(0,0,0,0);
				subCell.iconRc_ = new Rect_(0,0,0,0);
			}
		}
	}
    
    /**
     * Returns the first selected top-level cell, or null. The popup always shows this cell's
     * children, so the selection must be set before showPopMenu or hidePopMenu runs.
     */
    MenuBarCell getSelectedMenu() {
    	MenuBarCell cell;
    	for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			
			if(cell.isSelected_)
				return cell;
		}
    	
    	return null;
    }    
    
    /**
     * Recomputes the full popup rect for the selected cell so the shrink starts from its full
     * size. The handler then collapses it step by step, and the final step clears all popup state.
     */
    public void hidePopMenu() {
    	MenuBarCell currentMenu = getSelectedMenu();
    	if(currentMenu != null && currentMenu.subMenus_.size() > 0) {
    		//pop menu is laid out with five cells per row
    		getPopMenuPosition(5);
    		initPopMenuRc(5);
    	}
    	setPopMenuFlag();    	
    	
    	isMenuAnimation = true;
    	isHideMenuAnimation = true;
    	
    	totalHeight = popMenuRc_.height_;
    	totalY = popMenuRc_.y_;
    	interval = 20;
    	mSpace = totalHeight / times;
		
    	Message msg = new Message();
    	if(isArrowUp_) {
    		msg.what = 1023;
    	} else {
    		msg.what = 1024;
    	}
    	
    	mHandler.sendMessage(msg);
    }
	
    /**
     * Sizes and places the popup above the selected bar cell, or below the bar when there is not
     * enough room above. widthUnit is used only by the horizontal layout, as the number of items
     * per row.
     */
    void getPopMenuPosition(int widthUnit) {	
    	if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V) { //vertical layout
    		MenuBarCell currMenuBarCell =  getSelectedMenu();
    		if(currMenuBarCell == null)
        		return;	    	
        	if(currMenuBarCell.subMenus_.size() <= 0)
        		return;    
        	
        	int actualHeight = 0;
        	MenuBarCell subMenuBarCell;
        	Graphic g = GaeaMain.getGraphic();
        	int maxTextLen = 0;
        	int maxWidth = this.iconWidth;
        	for(int i=0;i<currMenuBarCell.subMenus_.size();i++) {
        		subMenuBarCell = currMenuBarCell.subMenus_.get(i);
        		
        		// A vertical popup stacks one item per child. For example, three items of 36 px
        		// give a height of 108.
        		actualHeight += getViewHeight(true);
        		
        		if(subMenuBarCell.textLen_==-1) {
        			subMenuBarCell.textLen_ = g.measureTextWidth(font_, subMenuBarCell.text_);
        		}        			
    			
        		if(subMenuBarCell.textLen_ > maxTextLen)
    				maxTextLen = subMenuBarCell.textLen_;
    			if(this.iconWidth > maxWidth)
    				maxWidth = this.iconWidth;
        	}
        	
        	//width of item = icon + text
        	int menuBarWidth = 0;
        	// Width for a mix item: widest text, plus icon width, plus the gap between them, plus
        	// textDis padding on each side. Text-only width leaves out the icon and the gap.
        	if(optionType.equalsIgnoreCase("mix"))
        		menuBarWidth = maxTextLen + maxWidth + textDis;
        	else
        		menuBarWidth = maxTextLen;
        	
        	//and dis to left and right
        	menuBarWidth += textDis * 2;
        	
    		popMenuRc_.width_ = menuBarWidth;
        	popMenuRc_.height_ = actualHeight;
        	// Placed above the bar with a gap of space + arrowCorrect. With a bar at y 1000,
        	// height 108 and 1 dp = 1 px, this gives 1000 - 108 - 6 = 886. The arrow then spans
        	// 994 to 999, just touching the bar.
        	popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;
        	
    		//caculate position of  popmenu and popmenu arrow, default direction is up
    		Rect_ currMenuBarCellRc = new Rect_(currMenuBarCell.totalRc_);
    		currMenuBarCellRc.x_ += viewRc.x_;
    		currMenuBarCellRc.y_ += viewRc.y_;
        	int cellCenterX = currMenuBarCellRc.x_ + currMenuBarCellRc.width_/2;
        	popMenuRc_.x_ = cellCenterX - popMenuRc_.width_ / 2;
        	
        	int space = Utils.changeDipToPx(5);
        	int arrowCorrect = Utils.changeDipToPx(1);
        	
        	arrowRc_.x_ = cellCenterX - Utils.changeDipToPx(8) / 2;
        	arrowRc_.y_ = viewRc.y_ - space - arrowCorrect;
        	arrowRc_.width_ = Utils.changeDipToPx(8);
        	arrowRc_.height_ = Utils.changeDipToPx(5);
        	
        	//locate
        	popMenuRc_.y_ = popMenuRc_.y_ - space - arrowCorrect;
        	
        	// Keeps the centered popup at least 2 dp inside both screen edges. The right edge is
        	// checked first, so a popup wider than the screen ends up aligned to the left margin.
        	if(popMenuRc_.x_ + popMenuRc_.width_ > Utils.getScreenWidth() - Utils.changeDipToPx(2))
        		popMenuRc_.x_ = Utils.getScreenWidth() - Utils.changeDipToPx(2) - popMenuRc_.width_;
        	if(popMenuRc_.x_ < Utils.changeDipToPx(2))
        		popMenuRc_.x_ = Utils.changeDipToPx(2);
        	
        	// If the top edge would rise above the task bar height, the arrow and the popup move
        	// below the bar and isArrowUp_ records that.
        	isArrowUp_ = false;
        	if(popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
        		arrowRc_.y_ = viewRc.y_ + viewRc.height_ + arrowCorrect;
        		popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
        		
        		isArrowUp_ = true;
        	}
    	} else { //Horizontal
    		MenuBarCell currMenuBarCell =  getSelectedMenu();
    		if(currMenuBarCell == null)
        		return;	    	
        	if(currMenuBarCell.subMenus_.size() <= 0)
        		return;    
        	
        	// The number of rows is rounded up. For example, seven items with five per row give (6
        	// / 5) + 1 = 2 rows of getViewHeight(true) each.
        	int actualHeight = (((currMenuBarCell.subMenus_.size()-1) / widthUnit + 1) * getViewHeight(true));
        	
        	// A horizontal popup spans the bar width minus 2 dp on each side, starting 2 dp in
        	// from the bar's left edge.
        	popMenuRc_.width_ = viewRc.width_ - 2*Utils.changeDipToPx(2);
        	popMenuRc_.height_ = actualHeight;
        	popMenuRc_.x_ = Utils.changeDipToPx(2) + viewRc.x_;
        	popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;
        	
    		//caculate position of  popmenu and popmenu arrow, default direction is up
    		Rect_ currMenuBarCellRc = new Rect_(currMenuBarCell.totalRc_);
    		currMenuBarCellRc.x_ += viewRc.x_;
    		currMenuBarCellRc.y_ += viewRc.y_;
        	int cellCenterX = currMenuBarCellRc.x_ + currMenuBarCellRc.width_/2;
        	
        	int space = Utils.changeDipToPx(5);
        	int arrowCorrect = Utils.changeDipToPx(1);
        	
        	arrowRc_.x_ = cellCenterX - Utils.changeDipToPx(8) / 2;
        	arrowRc_.y_ = viewRc.y_ - space - arrowCorrect;
        	arrowRc_.width_ = Utils.changeDipToPx(8);
        	arrowRc_.height_ = Utils.changeDipToPx(5);
        	
        	//locate
        	popMenuRc_.y_ = popMenuRc_.y_ - space - arrowCorrect;
        	
        	isArrowUp_ = false;
        	if(popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
        		arrowRc_.y_ = viewRc.y_ + viewRc.height_ + arrowCorrect;
        		popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
        		
        		isArrowUp_ = true;
        	}
    	}
    }
    
    /**
     * Lays out the selected cell's popup items relative to popMenuRc_ and marks which items are on
     * an edge for the rounded highlight. It reads popMenuRc_.width_, so getPopMenuPosition has to
     * run first.
     */
    void initPopMenuRc(int widthUnit) {
    	if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V) { //direction vertical
    		MenuBarCell currMenuBarCell =  getSelectedMenu();
    		if(currMenuBarCell == null)
        		return;	    	
        	if(currMenuBarCell.subMenus_.size() <= 0)
        		return;   
        	
        	int size = currMenuBarCell.subMenus_.size();
        	int height = 0;
        	MenuBarCell subMenuBarCell;
        	for(int i=0;i<size;i++) {
        		subMenuBarCell = currMenuBarCell.subMenus_.get(i);
        		if(i == 0)
        			subMenuBarCell.cornerDirection = CornerDirection.TOP;
        		else if(i == size - 1)
        			subMenuBarCell.cornerDirection = CornerDirection.BOTTOM;
        		
        		int tmpHeight = getViewHeight(true);
        		
        		subMenuBarCell.totalRc_.width_ = popMenuRc_.width_;
        		subMenuBarCell.totalRc_.height_ = tmpHeight;
        		subMenuBarCell.totalRc_.y_ = height;
        		subMenuBarCell.totalRc_.x_ = 0;
        		
        		// Only mix items get an icon rect at the left. When iconRc_ is empty, the text
        		// starts at textDis; otherwise it starts after the icon plus textDis.
        		if(optionType.equalsIgnoreCase("mix")) {
        			subMenuBarCell.iconRc_.x_ = textDis;
            		subMenuBarCell.iconRc_.y_ = subMenuBarCell.totalRc_.y_ + (tmpHeight - iconHeight) / 2;
            		subMenuBarCell.iconRc_.width_ = iconWidth;
            		subMenuBarCell.iconRc_.height_ = iconHeight;
        		}
        		
        		subMenuBarCell.textRc_.x_ = subMenuBarCell.iconRc_.x_ + subMenuBarCell.iconRc_.width_ + textDis;
        		subMenuBarCell.textRc_.y_ = subMenuBarCell.totalRc_.y_ + (tmpHeight - fontHeight) / 2;
        		subMenuBarCell.textRc_.width_ = subMenuBarCell.textLen_;
        		subMenuBarCell.textRc_.height_ = fontHeight;
        		
        		height += tmpHeight;
        	}
    	} else { //direction Horizontal
    		MenuBarCell currMenuBarCell =  getSelectedMenu();
    		if(currMenuBarCell == null)
        		return;	    	
        	if(currMenuBarCell.subMenus_.size() <= 0)
        		return;    	
        	
        	int size = currMenuBarCell.subMenus_.size();
        	// Up to widthUnit items share one row in equal widths. The remainder of the integer
        	// division is left over on the right; for example, 1000 px over three items gives
        	// three items of 333.
        	if(size <= widthUnit) {
        		int length = 0;
            	MenuBarCell subMenuBarCell;
            	for(int i=0;i<size;i++) {
            		subMenuBarCell = currMenuBarCell.subMenus_.get(i);            		
            		if(i == 0)
            			subMenuBarCell.cornerDirection = CornerDirection.LEFT;
            		else if(i == size - 1)
            			subMenuBarCell.cornerDirection = CornerDirection.RIGHT;
            		
            		int tmpHeight = getViewHeight(true);
            		
            		subMenuBarCell.totalRc_.width_ = popMenuRc_.width_ / currMenuBarCell.subMenus_.size();
            		subMenuBarCell.totalRc_.height_ = tmpHeight;
            		subMenuBarCell.totalRc_.y_ = 0;
            		subMenuBarCell.totalRc_.x_ = length;
            		
            		if(optionType.equalsIgnoreCase("mix")) {
            			subMenuBarCell.iconRc_.x_ = subMenuBarCell.totalRc_.x_ + (subMenuBarCell.totalRc_.width_ - iconWidth)/2;
                		subMenuBarCell.iconRc_.y_ = subMenuBarCell.totalRc_.y_ + textDis;
                		subMenuBarCell.iconRc_.width_ = iconWidth;
                		subMenuBarCell.iconRc_.height_ = iconHeight;            			
            		}
            		
            		subMenuBarCell.textRc_.x_ = subMenuBarCell.totalRc_.x_ + textDis;
            		if(!optionType.equalsIgnoreCase("mix"))
            			subMenuBarCell.textRc_.y_ = subMenuBarCell.iconRc_.y_ + (tmpHeight - fontHeight) / 2;
            		else
            			subMenuBarCell.textRc_.y_ = subMenuBarCell.iconRc_.y_ + subMenuBarCell.iconRc_.height_ + textDis;
            		subMenuBarCell.textRc_.width_ = subMenuBarCell.totalRc_.width_ - 2 * textDis;
            		subMenuBarCell.textRc_.height_ = fontHeight;
            		
            		length += subMenuBarCell.totalRc_.width_;
            	}         	
        	} else {        		
        		// With more than widthUnit items, they wrap into rows of widthUnit. For width
        		// 1003, the first four items in a row are 200 wide and the fifth gets 1003 - 800 =
        		// 203. With seven items, the corners go to i=0 LEFT_TOP, i=4 RIGHT_TOP, i=5
        		// LEFT_BOTTOM and i=6 RIGHT_BOTTOM.
        		int maxWidth = popMenuRc_.width_ / widthUnit;        		
        		int length = 0;
        		int height = 0;        		
            	MenuBarCell subMenuBarCell;
        		for(int i=0;i<size;i++) {
            		subMenuBarCell = currMenuBarCell.subMenus_.get(i);
            		if(i == 0)
            			subMenuBarCell.cornerDirection = CornerDirection.LEFT_TOP;
            		else if(i == 4)
            			subMenuBarCell.cornerDirection = CornerDirection.RIGHT_TOP;
            		else if(i == (size - 1) / 5 * 5)
            			subMenuBarCell.cornerDirection = CornerDirection.LEFT_BOTTOM;
            		else if(i == size - 1)
            			subMenuBarCell.cornerDirection = CornerDirection.RIGHT_BOTTOM;            		
            		
            		subMenuBarCell.totalRc_.width_ = popMenuRc_.width_ / widthUnit;
            		if((i+1) % widthUnit == 0) //last cell of a row takes the remaining width
            			subMenuBarCell.totalRc_.width_ = popMenuRc_.width_ - maxWidth * (widthUnit - 1);
            		subMenuBarCell.totalRc_.height_ = getViewHeight(true);
            		subMenuBarCell.totalRc_.y_ = height;
            		subMenuBarCell.totalRc_.x_ = length;
            		if(optionType.equalsIgnoreCase("mix")) {
            			subMenuBarCell.iconRc_.x_ = subMenuBarCell.totalRc_.x_ + (subMenuBarCell.totalRc_.width_ - iconWidth)/2;
                		subMenuBarCell.iconRc_.y_ = subMenuBarCell.totalRc_.y_ + textDis;
                		subMenuBarCell.iconRc_.width_ = iconWidth;
                		subMenuBarCell.iconRc_.height_ = iconWidth;            			
            		} else {
            			subMenuBarCell.iconRc_.y_ = subMenuBarCell.totalRc_.y_;
            		}
            			
            		subMenuBarCell.textRc_.x_ = subMenuBarCell.totalRc_.x_ + textDis;
            		subMenuBarCell.textRc_.y_ = subMenuBarCell.iconRc_.y_ + subMenuBarCell.iconRc_.height_ + textDis;            		
            		subMenuBarCell.textRc_.width_ = subMenuBarCell.totalRc_.width_ - 2 * textDis;
            		subMenuBarCell.textRc_.height_ = fontHeight;            		
            		
            		length += subMenuBarCell.totalRc_.width_;
            		
            		// When the row is full, the next item starts a new row one item height further
            		// down, at x = 0.
            		if(length >= popMenuRc_.width_) {
            			height += getViewHeight(true);
            			length = 0;
            		}
            	}
        	}        	
    	}
    }
    
    void clear() {
    	hidePopMenu();
    }

    /**
     * A bound page takes priority and is simply shown. Otherwise a non-empty href_ is resolved to
     * a URL path, offered to popContextmenu, and, if that does not handle it, opened through the
     * page as a link with the cell's target. A cell with neither does nothing.
     */
    void execAction(MenuBarCell actionCell) {
		if(actionCell.bindPage != null) {
			actionCell.bindPage.show();
			return;
		} else if(actionCell.href_ != null && actionCell.href_.length() > 0) {
			String urlPath = getUrlPath(actionCell.href_);
			HtmlPage page = getPage();
	    	if(popContextmenu(urlPath))
	    		return;
			AttributeLink linkOpen = getOnClickLink(urlPath,"", "", actionCell.target_);
			linkOpen.directcharset_=charset_;
			if(linkOpen != null) {
				page.handleLinkOpen(linkOpen, this, false, GaeaMain.context_);
			}				
    	}
    	
    }
    
    /**
     * Only the selected cell, and only when it has children, has isPopMenu_ set. Every other
     * top-level cell has it cleared.
     */
    public void setPopMenuFlag() {
    	for(int i=0;i<subMenus_.size();i++) {
    		subMenus_.get(i).isPopMenu_ = false;
    	}
    	
    	MenuBarCell currentMenuBarCell = getSelectedMenu();
    	if(currentMenuBarCell != null && currentMenuBarCell.subMenus_.size() > 0)
    		currentMenuBarCell.isPopMenu_ = true;
    }
    
    /**
     * Stores idx in selectedIndex, selects that cell and clears the clicked flag on every cell. An
     * index outside the list, such as -1, leaves no cell selected.
     */
    public void setSelectedMenu(int idx) {
    	this.selectedIndex = idx;
    	MenuBarCell cell;
    	
    	for(int i=0;i<subMenus_.size();i++) {
			cell = subMenus_.get(i);
			
			if(i == idx) {
				cell.isSelected_ = true;
				cell.isClicked_ = false;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
    }
    
    public void setClickedMenu(int idx) {    	
    	
    }
    
    
    /**
     * Selects a cell from code. A bound page is shown through a post to Utils.openPageHander, so
     * show() runs later from that handler's queue. An index outside the list first clears all
     * selections in setSelectedMenu; then subMenus_.get throws IndexOutOfBoundsException, which
     * the catch absorbs, so nothing is shown or invalidated.
     */
    public void setSelectIndex(int selectindex){
    	try{
			setSelectedMenu(selectindex);
			final MenuBarCell cell=subMenus_.get(selectindex);
			
			if(cell.bindPage != null){
				
				clearSubmenuSelectedStatus();
				Utils.openPageHander.post(new Runnable() {public void run() {cell.bindPage.show();}});
			}else{
				invalidate();
			}
    	}catch(Exception e){
    		
    	}
    }    
    
    /**
     * Draws badges for the first ten cells, the same ten that init lays out. Rects are computed
     * relative to the bar and then moved by rc.
     */
    private void onPaintSmallBubbles(Graphic g,Rect_ rc){
		MenuBarCell cell;
		
		int count=subMenus_.size();
		int showCount=count;
		if(showCount>10){
			showCount=10;
		}
		for(int i=0;i<showCount;i++) {
			cell = subMenus_.get(i);
			
			// The view-level colors are copied onto each cell just before drawing, so a change to
			// the view colors shows up on the next paint.
			if(cell.smallBubbles_.isshowcircletip){
				cell.smallBubbles_.circletip_color=circletip_color;
				cell.smallBubbles_.circletip_background_color=circletip_background_color;
			}
			if(cell.smallBubbles_.isShowMark){
				cell.smallBubbles_.mark_color=mark_color;
			}
			
			if(cell.isshowtip_ || cell.smallBubbles_.isShowMark || cell.smallBubbles_.isshowcircletip){				
				if(cellType_ == MenucellType.MENUCELLTYPE_MIX) {
					Size smallBubblesSize=cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ smallBubblesRc=new Rect_(0,0,smallBubblesSize.width_,smallBubblesSize.height_);
					// The badge sits over the icon's top-right corner, 8 dp in from the icon's
					// right edge. If it would stick out of the cell, it is pulled back so its
					// right edge meets the cell's right edge. For example, with a cell from 810 to
					// 1080, an icon ending at 1065 and a badge 30 wide, x goes from 1057 to 1050.
					smallBubblesRc.x_=cell.iconRc_.x_+cell.iconRc_.width_-Utils.changeDipToPx(8);
					if(smallBubblesRc.x_+smallBubblesRc.width_>cell.totalRc_.x_+cell.totalRc_.width_){
						smallBubblesRc.x_=cell.totalRc_.x_+cell.totalRc_.width_-smallBubblesRc.width_;
					}
					smallBubblesRc.x_+=rc.x_;
					smallBubblesRc.y_=cell.totalRc_.y_+Utils.changeDipToPx(2);
					smallBubblesRc.y_+=rc.y_;
					// The top is kept at or below the bar's top edge.
					if(smallBubblesRc.y_<rc.y_){
						smallBubblesRc.y_=rc.y_;
					}
					
					cell.smallBubbles_.onPaint(g, smallBubblesRc, cell.smallBubbles_, smallBubblesInfo_);					
				}else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE){
					Size smallBubblesSize=cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ smallBubblesRc=new Rect_(0,0,smallBubblesSize.width_,smallBubblesSize.height_);
					
					smallBubblesRc.x_=cell.iconRc_.x_+cell.iconRc_.width_-Utils.changeDipToPx(8);
					if(smallBubblesRc.x_+smallBubblesRc.width_>cell.totalRc_.x_+cell.totalRc_.width_){
						smallBubblesRc.x_=cell.totalRc_.x_+cell.totalRc_.width_-smallBubblesRc.width_;
					}
					smallBubblesRc.x_+=rc.x_;						
					if(cell.smallBubbles_.isShowMark){
						smallBubblesRc.y_=cell.iconRc_.y_-Utils.changeDipToPx(2);
					}else{
						smallBubblesRc.y_=cell.totalRc_.y_+Utils.changeDipToPx(2);
					}
					smallBubblesRc.y_+=rc.y_;
					if(smallBubblesRc.y_<rc.y_){
						smallBubblesRc.y_=rc.y_;
					}
					
					cell.smallBubbles_.onPaint(g, smallBubblesRc, cell.smallBubbles_, smallBubblesInfo_);
				}else{
					Size smallBubblesSize=cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ smallBubblesRc=new Rect_(0,0,smallBubblesSize.width_,smallBubblesSize.height_);
					if(cell.smallBubbles_.isShowMark){
						// The mark goes where centered text ends. For a cell at x 0, width 270 and
						// textLen_ 60, that is 60 + 105 = 165, minus half of smallBallSize.
						smallBubblesRc.x_=(cell.totalRc_.x_+cell.textLen_+(cell.totalRc_.width_-cell.textLen_)/2)-SmallBubbles.smallBallSize/2;
					}else{
						smallBubblesRc.x_=cell.textRc_.x_ + cell.textRc_.width_-Utils.changeDipToPx(8);
					}
					if(smallBubblesRc.x_+smallBubblesRc.width_>cell.totalRc_.x_+cell.totalRc_.width_){
						smallBubblesRc.x_=cell.totalRc_.x_+cell.totalRc_.width_-smallBubblesRc.width_;
					}
					smallBubblesRc.x_+=rc.x_;
					
					if(cell.smallBubbles_.isShowMark){
						smallBubblesRc.y_=cell.textRc_.y_-Utils.changeDipToPx(2);
					}else{
						smallBubblesRc.y_=cell.totalRc_.y_+Utils.changeDipToPx(2);
					}
					smallBubblesRc.y_+=rc.y_;
					if(smallBubblesRc.y_<rc.y_){
						smallBubblesRc.y_=rc.y_;
					}
					
					cell.smallBubbles_.onPaint(g, smallBubblesRc, cell.smallBubbles_, smallBubblesInfo_);
				}				
			}
		}
	}

	/**
	 * Writes the tree back as menu and submenu markup, one entry per line with CRLF endings. A
	 * menu with children is written as an open and close pair around its submenu entries; one
	 * without children is self-closed.
	 */
	public String getinnerHTML() {
		MenuBarCell cell;
		MenuBarCell subCell;
		StringBuffer innerHTML=new StringBuffer();
		for(int i=0;i<this.subMenus_.size();i++){
			cell = subMenus_.get(i);
			innerHTML.append("<menu ");
			innerHTML.append(getMenuAttr(cell));
			if(cell.subMenus_.size()>0){
				innerHTML.append(">\r\n");
				for(int j=0;j<cell.subMenus_.size();j++) {
					subCell = cell.subMenus_.get(j);
					innerHTML.append("\t<submenu ");
					innerHTML.append(getMenuAttr(subCell));
					innerHTML.append("/>\r\n");					
				}
				innerHTML.append("</menu>");
			}else{
				innerHTML.append("/>");
			}
			innerHTML.append("\r\n");
			
		}
		return innerHTML.toString();
	}
	
	/**
	 * Writes only the fields that are set. The selected attribute appears only when it is true,
	 * and target is always written, converted back from target_ with Utils.getTargetType.
	 */
	String getMenuAttr(MenuBarCell cell){
		StringBuffer innerHTML=new StringBuffer();
		if(cell.id_!=null&&cell.id_.length()>0){
			innerHTML.append("id=\"");
			innerHTML.append(cell.id_);
			innerHTML.append("\" ");
		}
		if(cell.name_!=null&&cell.name_.length()>0){
			innerHTML.append("name=\"");
			innerHTML.append(cell.name_);
			innerHTML.append("\" ");
		}
		if(cell.style_!=null&&cell.style_.length()>0){
			innerHTML.append("style=\"");
			innerHTML.append(cell.style_);
			innerHTML.append("\" ");
		}
		if(cell.href_!=null&&cell.href_.length()>0){
			innerHTML.append("href=\"");
			innerHTML.append(cell.href_);
			innerHTML.append("\" ");
		}
		if(cell.text_!=null&&cell.text_.length()>0){
			innerHTML.append("text=\"");
			innerHTML.append(cell.text_);
			innerHTML.append("\" ");
		}
		if(cell.isshowtip_){
			innerHTML.append("isshowtip=\"");
			innerHTML.append("true");
			innerHTML.append("\" ");
		}
		if(cell.smallBubbles_!=null&&cell.smallBubbles_.text_!=null&&cell.smallBubbles_.text_.length()>0){
			innerHTML.append("tiptext=\"");
			innerHTML.append(cell.smallBubbles_.text_);
			innerHTML.append("\" ");
		}
		if(cell.bindPageStr!=null&&cell.bindPageStr.length()>0){
			innerHTML.append("bindpage=\"");
			innerHTML.append(cell.bindPageStr);
			innerHTML.append("\" ");
		}
		
		// The icon is taken from the ImageInfo's imageURL, not from iconPath_, so cells built by
		// innerHTML or appendHTML still write their icon.
		if(cell.icon_!=null&&cell.icon_.imageURL.length()>0){
			innerHTML.append("icon=\"");
			innerHTML.append(cell.icon_.imageURL);
			innerHTML.append("\" ");
		}
		
		if(cell.clickicon_!=null&&cell.clickicon_.imageURL!=null&&cell.clickicon_.imageURL.length()>0){
			// the click icon is not written out
		}
		
		if(cell.currenticon_!=null&&cell.currenticon_.imageURL!=null&&cell.currenticon_.imageURL.length()>0){
			innerHTML.append("currenticon=\"");
			innerHTML.append(cell.currenticon_.imageURL);
			innerHTML.append("\" ");
		}
		
		if(cell.isSelected_){
			innerHTML.append("selected=\"");
			innerHTML.append("true");
			innerHTML.append("\" ");
		}
		innerHTML.append("target=\"");
		innerHTML.append(Utils.getTargetType(cell.target_));
		innerHTML.append("\" ");
		return innerHTML.toString();
	}
	
	/**
	 * After dispose, subMenus_ is null, so no method that walks the menus may run on this view
	 * again.
	 */
	@Override
	public void dispose() {
		super.dispose();
		
		subMenus_.clear();
		subMenus_ = null;
		defaultOverlay = null;
		
		if(backGroundImage_!=null){
			backGroundImage_.dispose();
		}
		if(menuBackGroundImage_!=null){
			menuBackGroundImage_.dispose();
		}
		if(menuBackGroundCurrentImage_!=null){
			menuBackGroundCurrentImage_.dispose();
		}
		backGroundImage_ = null;
		menuBackGroundImage_ = null;
		menuBackGroundCurrentImage_ = null;
	}
	
	/**
	 * Pen moves are not handled and always return false.
	 */
	@Override
	public boolean handlePenMoveEvent(final PenMoveEvent pme) {

		return false;
	}
	
	/**
	 * Which corners of a popup item's highlight get the rounded shape. initPopMenuRc sets it and
	 * onPaintMenuCellBackGroundColor passes it to drawOneRoundRect.
	 */
	public enum CornerDirection {
		NULL,
		LEFT_TOP,
		RIGHT_TOP,
		LEFT_BOTTOM,
		RIGHT_BOTTOM,
		LEFT,
		BOTTOM,
		RIGHT,
		TOP,
	}
}
