/*
 * Stand-in for the face SDK (not served by a registry): the texts and colours of its screens,
 * kept as given.
 */
package com.baidu.idl.face.platform.ui.utils;

public class ControlUtils {
    private static final ControlUtils INSTANCE = new ControlUtils();

    public boolean hasBottomText;
    public String bottomText;
    public String topTextColor;
    public String topSecondTextColor;
    public boolean hasBottomImg;

    public static ControlUtils getInstance() {
        return INSTANCE;
    }

    public void setHasBottomText(boolean hasBottomText) { this.hasBottomText = hasBottomText; }
    public void setBottomText(String bottomText) { this.bottomText = bottomText; }
    public void setTopTextColor(String topTextColor) { this.topTextColor = topTextColor; }
    public void setTopSecondTextColor(String color) { this.topSecondTextColor = color; }
    public void setHasBottomImg(boolean hasBottomImg) { this.hasBottomImg = hasBottomImg; }
}
