/*
 * Serializable news item built in one step from twelve strings. Ten fields are final and fixed at
 * construction; only serviceId and serviceName can be replaced afterwards through setters. Dates,
 * ids and the link are kept as raw strings, with no parsing or checks here.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class News implements Serializable {
    private final String id;
    private final String title;
    private final String description;
    private final String creationDate;
    private final String validTo;
    private final String newsCategory;
    private final String imgPath;
    private final String hyperLink;
    private final String categoryId;
    private final String categoryName;
    /**
     * The only non-final fields; every other value is fixed once the constructor returns.
     */
    private String serviceId;
    private String serviceName;

    /**
     * All twelve parameters are Strings, so swapping two compiles but stores them in the wrong
     * fields. newsCategory, categoryId and categoryName are separate arguments and are not checked
     * against each other.
     */
    public News(String id, String title, String description, String creationDate, String validTo, String newsCategory, String imgPath, String hyperLink, String categoryId, String categoryName, String serviceId, String serviceName) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.creationDate = creationDate;
        this.validTo = validTo;
        this.newsCategory = newsCategory;
        this.imgPath = imgPath;
        this.hyperLink = hyperLink;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getDescription() {
        return description;
    }

    public String getHyperLink() {
        return hyperLink;
    }

    public String getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned exactly as given; no comparison with the current date happens here.
     */
    public String getValidTo() {
        return validTo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
