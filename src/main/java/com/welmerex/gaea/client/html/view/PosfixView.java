/*
 * Reads position:fixed placement from the element's attributes once, at construction: the
 * reference node (default "parent"), the x and y offsets (default 0), the starting corner and the
 * arrangement direction. The corner and direction strings become the int codes in CornerEnu and
 * OrientationEnu. An unrecognised corner string falls back to TOPLEFT, and any direction other
 * than "vertical" falls back to HORIZONTAL.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;

public class PosfixView extends View {

    /* 定位相关 */
    /* position:fixed */
    public String pfRelate_; // 定位相对节点
    public int pfX_;// 相对坐标X
    public int pfY_;// 相对坐标Y

    public int cornerType_; // 定位起始角
    public int orientationType_; // 排列方向

    public PosfixView(Element element) {
        super(element);
        setPropertiesFromAttributes();
    }

    public void setPropertiesFromAttributes() {
        AttributeSet attributes = getAttributes();
        pfRelate_ = attributes.getAttribute_Str(400,
                "parent");

        String pfCorner = attributes.getAttribute_Str(
                401, "topleft");
        pfX_ = attributes.getAttribute_Int(402, 0);
        pfY_ = attributes.getAttribute_Int(403, 0);

        // Matching is exact and case-sensitive, so "TopRight" or " topright" ends up as TOPLEFT.
        if (pfCorner.equals("topright")) {
            cornerType_ = CornerEnu.TOPRIGHT;
        } else if (pfCorner.equals("bottomleft")) {
            cornerType_ = CornerEnu.BOTTOMLEFT;
        } else if (pfCorner.equals("bottomright")) {
            cornerType_ = CornerEnu.BOTTOMRIGHT;
        } else {
            cornerType_ = CornerEnu.TOPLEFT;
        }

        String orientationTy = attributes.getAttribute_Str(
                404, "horizontal");
        if (orientationTy.equals("vertical")) {
            orientationType_ = OrientationEnu.VERTICAL;
        } else {
            orientationType_ = OrientationEnu.HORIZONTAL;
        }
    }

    /**
     * cornerType_ always holds one of these four codes after construction.
     */
    public interface CornerEnu {
        public static final int TOPLEFT = 0;
        public static final int TOPRIGHT = 1;
        public static final int BOTTOMLEFT = 2;
        public static final int BOTTOMRIGHT = 3;
    }

    /**
     * orientationType_ always holds one of these two codes after construction.
     */
    public interface OrientationEnu {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
    }

}
