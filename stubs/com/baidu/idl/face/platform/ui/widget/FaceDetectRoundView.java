/*
 * Stand-in for the face SDK (not served by a registry): the view settings of its camera screens,
 * which the module sets before it opens one.
 */
package com.baidu.idl.face.platform.ui.widget;

public class FaceDetectRoundView {
    public static int COLOR_BG;
    public static int COLOR_CIRCLE_LINE;
    public static float SURFACE_RATIO;
    public static float WIDTH_SPACE_RATIO;
    public static float SURFACE_RATIO_L;
    public static float WIDTH_SPACE_RATIO_L;
    public static boolean IS_DEBUG;
    public static boolean IS_BACK;
    public static int BAIDU_ROTATION;
    public static int PREVIEW_ROTATION;
    public static int CAPTURE_ROTATION;
    public static int CAMERA_ID;
    public static float CIRCLE_OFFSET_X;
    public static float CIRCLE_OFFSET_Y;
}
