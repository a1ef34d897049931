package cn.com.elsatro.cashiersdk.data.entity;

/**
 * One row of the channel list: channel name, title, icon, discount lines; a disabled row can't
 * be chosen.
 */
public class ItemModule {
    private String itemType;
    private String title;
    private int iconId;
    private String[] saleInfo;
    public boolean enabled = true;
    public String marketInfo;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String[] getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(String[] saleInfo) {
        this.saleInfo = saleInfo;
    }
}
