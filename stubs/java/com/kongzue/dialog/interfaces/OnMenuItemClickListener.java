// Stand-in for Kongzue DialogV3: told which entry of a BottomMenu was chosen.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
