/*
 * Query body for bank lookups, serialized by Gson under the annotated keys; the constructor passes
 * every argument through unchecked, including zero or negative page values and null strings.
 */
package cn.com.elsatro.cashiersdk.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网点查询条件：银行类型和名称关键字，分页
 */
public class BankSiteQueryBean {
    @SerializedName("pageIndex")
    int pageIndex;
    @SerializedName("pageSize")
    int pageSize;
    @SerializedName("englishType")
    String englishType;
    @SerializedName("key")
    String key;

    public BankSiteQueryBean(int pageIndex, int pageSize, String englishType, String key) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.englishType = englishType;
        this.key = key;
    }
}
