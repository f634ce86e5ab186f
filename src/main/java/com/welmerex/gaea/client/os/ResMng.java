/*
 * Holds shared UI resources for the whole process: a cache of Font objects keyed by style and
 * size, color and menu-size constants, and a mapping from a font type number to a text size.
 * createInstance builds a single instance lazily, and its constructor precomputes sizes for each
 * type into app preferences once. getFontSize checks an in-memory map first, then preferences, and
 * measures fonts only as a last resort, writing the result back to both.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 统一管理公共资源
 * </p>
 * 
 */
public class ResMng {
    /**
     * Fonts handed out by getFont are searched in order and reused; this class only adds entries
     * and never removes them.
     */
    private ArrayList<Font> cachedFont_;
    
    public static final int MENU_MENU                    = 0;
    public static final int MENU_POPUP                   = 1;

    public static int DEFAULT_POPUPITEM_WIDTH            = Utils
                                                                 .getScreenWidthNum(190);//菜单的宽度

    public static final int DEFAULT_POPUPITEM_NUMBER     = 4;
    public static final int DEFAULT_PAD_POPUPITEM_NUMBER = 6;// PAD
    public static final int DEFAULT_POPUPITEM_HEIGHT_SRC = 48;
    public static final int DEFAULT_POPUPITEM_ROUND_SRC  = 6;   // 圆角
    public static final int DEFAULT_POPUPITEM_SCALAR_SRC = -3;

    public static ResMng    gInstance_;
   
    /**
     * On its own, this is the key of the marker preference that records that the precomputation
     * ran; with a type number appended, it keys that type's stored size.
     */
    public static final String FONT_INFO_STR = "font_";
    /**
     * Limits both the font types that are precomputed and, once converted to pixels, the highest
     * text size that is scanned.
     */
    public static final int MAX_FONT_INFO_SIZE = 200;
    public static final String FONT_SIZE_SETTING = "font-size";
    
    /**
     * 默认的背景色
     */
    public static final int VIEW_BUTTON_BGCOLOR = Color.rgb(228, 228, 228);
    public static final int VIEW_DISAGLED_BGCOLOR = Color.rgb(221, 221, 221);
    /**
     * 默认的字体颜色
     */
    public static final int DEFAULT_FONT_COLOR = Color
            .rgb(255, 255, 255);
    public static final int DEFAULT_ALERT_FONT_COLOR = Color.rgb(102, 102, 102);
    /**
     * 默认的第二字体颜色
     */
    public static final int DEFAULT_SECOND_FONT_COLOR = Color.rgb(119, 119, 119);
    /**
     * 禁用字体颜色
     */
    public static final int FONT_DISABLED_COLOR = Color.rgb(170, 170, 170);
    /**
     * 默认的边框颜色
     */
    public static final int DEFAULT_BORDER_COLOR = Color.rgb(230, 230, 230);
    /**
     * 默认输入框背景色
     */
    public static final int DEFAULT_INPUT_BGCOLOR = Color.rgb(255, 255,
            255);
    /**
     * switch组件禁用背景色
     */
    public static final int SWITCH_DISABLED_BGCOLOR = Color.rgb(221, 221,
            221);

    /**
     * 单选Tab按钮选择框颜色
     */
    public static final int SELECT_COLOR = Color
            .rgb(255, 136, 0);
    public static final int POP_BACKGROUND_COLOR = Color
            .rgb(59, 59, 59);
    /**
     * 提示框/操作表按钮默认背景色
     */
    public static final int DEFAULT_ALERT_BUTTON_BGCOLOR = Color.rgb(243, 243, 243); 
    // 按钮点击背景色
    public static final int DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR=Color.rgb(255, 136, 0);
    // 提示框背景色
    public static final int DEFAULT_ALERT_BGCOLOR=Color.rgb(250, 250, 250);
    // 提示框标题背景色
    public static final int DEFAULT_ALERT_TITLE_BGCOLOR=Color.rgb(87, 87, 87);
    // 默认的page背景色  
    public static final int COLOR_DEFAULT_PAGE_BACKGROUND_COLOR=Color.rgb(247, 247, 247);
    // Toast背景色
    public static final int TOAST_BACKGROUND_COLOR=Color.rgb(51, 51, 51);
    // 表格边缘颜色
    public static final int TABLE_BORDER_COLOR = Color.rgb(51, 181, 229);
    // Tabbar 边缘颜色
    public static final int TABBAR_BORDER_COLOR = Color.rgb(215, 215, 215);
    // Tabbar 当前选中色
    public static final int TABBAR_CURRENT_COLOR = Color.rgb(133, 133, 133);
    
    public static final int PROMPT_COLOR = DEFAULT_BORDER_COLOR; // 边框校验颜色
    public static final int FILESET_TITLE_DISBGCOLOR = PROMPT_COLOR;
    
    // FontType Size ------ hashMap save FontType----FontSize relationship.

    private HashMap<Integer,Integer> fontSizeInfoMap;
    
    public ResMng(){
        if(fontSizeInfoMap == null){
            fontSizeInfoMap = new HashMap<Integer, Integer>();
        }
        if(cachedFont_ == null){
        	cachedFont_ = new ArrayList<Font>();
        }
        
        // Runs on every construction but returns early once the marker preference exists, so the
        // full scan happens only once per stored preferences.
        initFontSizeList();
    }
    
    public Font getFont(int style, int size)
    {
    	int len = cachedFont_.size();
    	for(int i=0;i<len;i++){
    		Font font = cachedFont_.get(i);
    		// Fonts with the strike flag set are skipped, so a struck font is never returned here;
    		// a plain one is created and cached instead.
    		if(font.style_ == style && font.size_ == size && !font.strike){
    			return font;
    		}
    	}
    	
    	Font font = new Font(style, size);
    	cachedFont_.add(font);
    	return font;
    }
    
    /**
     * Lazy singleton: the first call creates the instance, and later calls return the same object.
     */
    public static ResMng createInstance() {
        if (gInstance_ == null) {
            gInstance_ = new ResMng();
        }
        return gInstance_;
    }
    
    /**
     * 根据字体的风格返回对应的字体在真机上的显示的大小，单位为dp
     */
    public int getFontSize(int fontType){
        int preference = -1;
        // A type already in the map is answered directly, including any fallback value stored
        // earlier.
        if(fontSizeInfoMap != null 
                && fontSizeInfoMap.containsKey(fontType)){
            return fontSizeInfoMap.get(fontType);
        }else{
            Object obj = ActivityUtil.getPreference(GaeaMain.getContext(),
            		FONT_INFO_STR + fontType, -1);
            // A missing preference keeps -1, and a stored -1 becomes 0; both cases, like a stored
            // 0, lead to measuring below. The stored value must be an Integer for the cast.
            if(obj != null){
            	preference = (Integer)obj;
            	if(preference == -1){
            		preference = 0;
            	}
            }
        }
        
       if(preference == -1 || preference == 0){
           preference = getFontSizeByFontDP(fontType);
       }
       
       if(fontSizeInfoMap != null){
          fontSizeInfoMap.put(fontType , preference); 
       }
        
        return preference;
    }
    
    /**
     * 获取指定 font 的 size
     */
    private int getFontSizeByFontDP(int fontType){
        // Treats fontType as a dp size, converts it to pixels, and picks the text size whose font
        // height brackets it: height(size) <= pixels < height(size + 1). If type 16 converts to 32
        // px and sizes 24 and 25 measure 31 and 33 px, size 24 is chosen and saved. When no size
        // matches, the pixel value itself is returned and nothing is saved.
        int fontSize = -1;
        
        int srcSize_ = Utils.changeDipToPx(fontType);
        
        int size = 1;
        while(size < Utils.changeDipToPx(MAX_FONT_INFO_SIZE)){
            Font font1 = new Font(8, size);
            Font font2 = new Font(8, (size + 1));
            int font1height_ = Utils.getFontHeight(font1);
            int font2height_ = Utils.getFontHeight(font2);
            
            if(srcSize_ >= font1height_ && srcSize_ < font2height_){
                fontSize = size;
                
                String key = FONT_INFO_STR + fontType;
                ActivityUtil.savePreference(GaeaMain.getContext(), key, fontSize);
                break;
            }
            
            size += 1;
        }
        
        return fontSize > 0 ? fontSize : srcSize_;
    }
    
    private void initFontSizeList(){
        Object value = ActivityUtil.getPreference(GaeaMain.getContext(), 
        		FONT_INFO_STR, "");
        if(null != value && ((String)value).length() > 0){
            return;
        }
        
        // The marker is written before the loop, so a scan cut short is not repeated; getFontSize
        // fills any missing entries on demand.
        ActivityUtil.savePreference(GaeaMain.getContext(), FONT_INFO_STR, FONT_SIZE_SETTING);
        
        // Runs the same search as getFontSizeByFontDP for every type from 1 through 200; a type
        // with no matching size gets no stored preference.
        for (int fontType = 1; fontType <= MAX_FONT_INFO_SIZE; fontType++) {
            int srcSize_ = Utils.changeDipToPx(fontType);
            int size = 1;
            while(size < Utils.changeDipToPx(MAX_FONT_INFO_SIZE)){
                Font font1 = new Font(8, size);
                Font font2 = new Font(8, (size + 1));
                int font1height_ = Utils.getFontHeight(font1);
                int font2height_ = Utils.getFontHeight(font2);
                
                if(srcSize_ >= font1height_ && srcSize_ < font2height_){
                    String key = FONT_INFO_STR + fontType;
                    ActivityUtil.savePreference(GaeaMain.getContext(), key, size);
                    break;
                }
                
                size += 1;
            }
        }
    }
    
    
}
