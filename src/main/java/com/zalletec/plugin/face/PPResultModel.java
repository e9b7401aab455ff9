package com.zalletec.plugin.face;

/**
 * The result of a face screen: its result code and its extras, each "" when absent.
 */
public class PPResultModel {
    /**
     * 200, 201, or RESULT_CANCELED (0) after back.
     */
    public int code;
    public String base64Image = "";
    public String base64ImageCrop = "";
    public String msg = "";
}
