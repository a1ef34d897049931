// Stand-in for Kongzue DialogV3: the look of the dialogs shown after it is set.
package com.kongzue.dialog.util;

public class DialogSettings {
    /** STYLE_IOS gives a BottomMenu a cancel button under its entries. */
    public static STYLE style;

    public enum STYLE {
        STYLE_IOS
    }
}
