/*
 * Mutable Serializable record of a category, built either empty and filled through setters or
 * through the eight-argument constructor. It carries two separate ids: Id, which only setId
 * assigns, and serverId, which the constructor sets and which also picks the color through
 * CategoryContract. The remaining ints and strings are carried as given, with no checks or
 * derivation here.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

import obbera.sy.premium.database.CategoryContract;

public class Category implements Serializable {

    /**
     * Stays 0 after either constructor; only setId changes it, and it is unrelated to serverId.
     */
    private int Id;
    private int parentId;
    private int serverId;
    private int numberOfSub;
    private int servicehasFAQ;
    private int mktOrder;
    private String categoryTitle;
    private String categoryDesc;
    private String iconUrl;
    /**
     * Not a constructor argument, so it is null until setCategoryImg is called.
     */
    private String categoryImg;

    /**
     * Leaves every int at 0 and every string null; callers fill the fields through setters.
     */
    public Category() {
    }

    /**
     * Sets every field except Id and categoryImg. Ints and strings are interleaved and several
     * share a type, so passing two same-typed arguments in the wrong order compiles but stores
     * them in the wrong fields.
     */
    public Category(int serverId, String categoryTitle, String categoryDesc, int parentId, String iconUrl, int numberOfSub, int mktOrder, int servicehasFAQ) {
        this.serverId = serverId;
        this.categoryTitle = categoryTitle;
        this.categoryDesc = categoryDesc;
        this.parentId = parentId;
        this.iconUrl = iconUrl;
        this.numberOfSub = numberOfSub;
        this.mktOrder = mktOrder;
        this.servicehasFAQ = servicehasFAQ;
    }

    /**
     * get color of category, looked up by its server id
     */
    public int getCategoryColor() {
        // The color is not stored; it is recomputed on each call, so a later setServerId changes
        // what this returns.
        return CategoryContract.getColor(serverId);
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return Id;
    }

    public int getMktOrder() {
        return mktOrder;
    }

    public int getNumberOfSub() {
        return numberOfSub;
    }

    public int getParentId() {
        return parentId;
    }

    public int getServerId() {
        return serverId;
    }

    public int getServicehasFAQ() {
        return servicehasFAQ;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMktOrder(int mktOrder) {
        this.mktOrder = mktOrder;
    }

    public void setNumberOfSub(int numberOfSub) {
        this.numberOfSub = numberOfSub;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Also changes the result of getCategoryColor, since the color follows serverId.
     */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServicehasFAQ(int servicehasFAQ) {
        this.servicehasFAQ = servicehasFAQ;
    }

}
