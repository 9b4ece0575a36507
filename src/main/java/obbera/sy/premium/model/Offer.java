/*
 * Serializable offer record mixing fixed and changeable data. The sixteen-String constructor sets
 * id, name, description, validity range, category, image, link, serviceB_code, price, category and
 * product ids and names, service id and service name; the final ones cannot change later. Values
 * not passed in, such as serviceDesc, serviceBillCode, renewal date, status, subscription
 * duration, icon URL and servicehasFAQ, stay null or 0 until their setters run. Nothing here
 * checks or parses any value; prices and dates stay strings.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Offer implements Serializable {
    private final String id;
    private final String name;
    private final String description;
    private final String validFrom;
    private final String validTo;
    private final String category;
    private final String imgPath;
    /**
     * Not final, unlike most fields around it: the constructor sets it and setServiceId can
     * replace it.
     */
    private String serviceId;
    private final String hyperLink;
    /**
     * Final and set in the constructor; it is separate from serviceBillCode, which only
     * setServiceBillCode fills, and neither is copied into the other.
     */
    private final String serviceB_code;
    private final String servicePrice;
    private final String categoryId;
    private final String categoryName;
    private final String productId;
    private final String productName;
    /**
     * serviceName comes from the last constructor argument and has a setter; serviceDesc and
     * serviceBillCode start null.
     */
    private String serviceName, serviceDesc, serviceBillCode;
    /**
     * All three start null and are filled only through their setters.
     */
    private String nextRenwalDate, status, serviceSubscriptionDuration;
    private String iconUrl;
    /**
     * Reads 0 until setServicehasFAQ is called.
     */
    private int servicehasFAQ;

    /**
     * All sixteen parameters are Strings, so their order is the only guard: id, name, description,
     * validFrom, validTo, category, imgPath, serviceId, hyperLink, serviceB_code, servicePrice,
     * categoryId, categoryName, productId, productName, serviceName. Swapping two compiles and
     * stores them in the wrong fields.
     */
    public Offer(String id, String name, String description, String validFrom, String validTo, String category, String imgPath, String serviceId, String hyperLink, String serviceB_code, String servicePrice, String categoryId, String categoryName, String productId, String productName, String serviceName) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.category = category;
        this.imgPath = imgPath;
        this.serviceId = serviceId;
        this.hyperLink = hyperLink;
        this.serviceB_code = serviceB_code;
        this.servicePrice = servicePrice;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.productId = productId;
        this.productName = productName;
        this.serviceName = serviceName;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getHyperLink() {
        return hyperLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public String getNextRenwalDate() {
        return nextRenwalDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getServiceB_code() {
        return serviceB_code;
    }

    /**
     * Returns null unless setServiceBillCode has run, even when getServiceB_code has a value.
     */
    public String getServiceBillCode() {
        return serviceBillCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public String getServiceSubscriptionDuration() {
        return serviceSubscriptionDuration;
    }

    public int getServicehasFAQ() {
        return servicehasFAQ;
    }

    public String getStatus() {
        return status;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNextRenwalDate(String nextRenwalDate) {
        this.nextRenwalDate = nextRenwalDate;
    }

    public void setServiceBillCode(String serviceBillCode) {
        this.serviceBillCode = serviceBillCode;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceSubscriptionDuration(String serviceSubscriptionDuration) {
        this.serviceSubscriptionDuration = serviceSubscriptionDuration;
    }

    public void setServicehasFAQ(int servicehasFAQ) {
        this.servicehasFAQ = servicehasFAQ;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
