/*
 * Holds one member's top-level row for the proxy-payment expandable list, which draws it with the
 * WaitingPayExpandAdapter level-0 type. Its months are InsteadPayBeanLevel1 rows, appended with
 * addSubItem and returned through IExpandable's getSubItems. The adapter shows them when expanded
 * is true. checked carries the row's tick state between the list and whoever reads the selection.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.adapter.WaitingPayExpandAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's row of the proxy-payment lists: name, number and amount, whether it is ticked, and
 * the member's months below it, shown when the row is expanded.
 */
public class InsteadPayBeanLevel0 implements MultiItemEntity, IExpandable<InsteadPayBeanLevel1> {
    String name;
    String number;
    /**
     * A boxed Float, so it stays null until setMoney is called; unboxing it before then throws.
     */
    Float money;
    boolean checked;
    /**
     * Starts false, so a new row shows collapsed. It is read and written only through
     * IExpandable's isExpanded and setExpanded.
     */
    boolean expanded;
    /**
     * Created empty with the row, so getSubItems never returns null. It returns this same list,
     * which means changes made through it change the row.
     */
    List<InsteadPayBeanLevel1> subItems = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void addSubItem(InsteadPayBeanLevel1 subItem) {
        subItems.add(subItem);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<InsteadPayBeanLevel1> getSubItems() {
        return subItems;
    }

    @Override
    public int getItemType() {
        // Lets a multi-type adapter choose the member layout for this row, and the month layout
        // for InsteadPayBeanLevel1.
        return WaitingPayExpandAdapter.TYPE_LEVEL_0;
    }
}
