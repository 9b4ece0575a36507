/*
 * Mutable Serializable record of one content item tied to a service id. The ten-argument
 * constructor fills what a fresh item carries: type, date, service id, text, originator, last
 * update, bill code and the remote image, video and audio URLs, and marks it unread. Everything
 * else, including the local path for each media kind, the Ar and En service names and
 * descriptions, ids, icon, image, color and favorite flag, stays at its default until a setter
 * fills it. Each media kind has two independent fields, a URL and a local path, and neither is
 * derived from the other here.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Content implements Serializable {
    /**
     * All three local paths are null after either constructor; only their setters fill them, and
     * nothing here ties them to the matching URL fields.
     */
    private String MMSContentImgLocalPath;
    private String MMSContentVideoLocalPath;
    private String MMSContentAudioLocalPath;
    /**
     * contentId is an int while serverId is a String; they are separate ids and neither
     * constructor sets either.
     */
    private int contentId;
    private String serverId;
    private int serviceId;
    private int userId;
    /**
     * contentType comes from the constructor; contentImg and contentColor are ints filled only by
     * setters, so they read 0 until then.
     */
    private int contentType;
    private int contentImg;
    /**
     * Names and descriptions are kept as Ar and En pairs; each getter returns its own field as
     * stored, with no fallback from one to the other.
     */
    private String serviceNameAr;
    private String serviceNameEn;
    private String iconUrl;
    private String date;
    private String serviceDescAr;
    private String serviceDescEn;
    private String text;
    private String orginator;
    private String lastUpdate;
    private String serviceBillCode;
    private String MMSContentImgURL;
    private String MMSContentVideoURL;
    private String MMSContentAudioURL;
    private int contentColor;
    /**
     * Defaults to false; the full constructor sets it to false again, and only setIsRead changes
     * it afterwards.
     */
    private boolean isRead;
    /**
     * False after either constructor until setIsFavorite is called.
     */
    private boolean isFavorite;

    /**
     * Leaves every field at its Java default (0, false or null) so fields can be filled one by one
     * through setters.
     */
    public Content() {
    }

    /**
     * Constructor for fresh message without local path to contents
     */
    public Content(int contentType, String date,
                   int serviceId,
                   String text, String orginator, String lastUpdate,
                   String serviceBillCode, String MMSContentImgURL,
                   String MMSContentVideoURL,
                   String MMSContentAudioURL) {
        this.contentType = contentType;
        this.date = date;
        this.serviceId = serviceId;
        this.text = text;
        this.orginator = orginator;
        this.lastUpdate = lastUpdate;
        this.serviceBillCode = serviceBillCode;
        this.MMSContentImgURL = MMSContentImgURL;
        this.MMSContentVideoURL = MMSContentVideoURL;
        this.MMSContentAudioURL = MMSContentAudioURL;
        this.isRead = false;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentImg() {
        return contentImg;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDate() {
        return date;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Null unless setMMSContentAudioLocalPath has run, even when the audio URL is set.
     */
    public String getMMSContentAudioLocalPath() {
        return MMSContentAudioLocalPath;
    }

    public String getMMSContentAudioURL() {
        return MMSContentAudioURL;
    }

    public String getMMSContentImgLocalPath() {
        return MMSContentImgLocalPath;
    }

    public String getMMSContentImgURL() {
        return MMSContentImgURL;
    }

    public String getMMSContentVideoLocalPath() {
        return MMSContentVideoLocalPath;
    }

    public String getMMSContentVideoURL() {
        return MMSContentVideoURL;
    }

    public String getOrginator() {
        return orginator;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServiceBillCode() {
        return serviceBillCode;
    }

    public String getServiceDescAr() {
        return serviceDescAr;
    }

    public String getServiceDescEn() {
        return serviceDescEn;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceNameAr() {
        return serviceNameAr;
    }

    public String getServiceNameEn() {
        return serviceNameEn;
    }

    public String getText() {
        return text;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * False for any item built by either constructor until setIsRead(true) is called.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentImg(int contentImg) {
        this.contentImg = contentImg;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMMSContentAudioLocalPath(String MMSContentAudioLocalPath) {
        this.MMSContentAudioLocalPath = MMSContentAudioLocalPath;
    }

    public void setMMSContentAudioURL(String MMSContentAudioURL) {
        this.MMSContentAudioURL = MMSContentAudioURL;
    }

    public void setMMSContentImgLocalPath(String MMSContentImgLocalPath) {
        this.MMSContentImgLocalPath = MMSContentImgLocalPath;
    }

    public void setMMSContentImgURL(String MMSContentImgURL) {
        this.MMSContentImgURL = MMSContentImgURL;
    }

    public void setMMSContentVideoLocalPath(String MMSContentVideoLocalPath) {
        this.MMSContentVideoLocalPath = MMSContentVideoLocalPath;
    }

    public void setMMSContentVideoURL(String MMSContentVideoURL) {
        this.MMSContentVideoURL = MMSContentVideoURL;
    }

    public void setOrginator(String orginator) {
        this.orginator = orginator;
    }

    /**
     * Stores the id as a String; contentId stays a separate int.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServiceBillCode(String serviceBillCode) {
        this.serviceBillCode = serviceBillCode;
    }

    public void setServiceDescAr(String serviceDescAr) {
        this.serviceDescAr = serviceDescAr;
    }

    public void setServiceDescEn(String serviceDescEn) {
        this.serviceDescEn = serviceDescEn;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceNameAr(String serviceNameAr) {
        this.serviceNameAr = serviceNameAr;
    }

    public void setServiceNameEn(String serviceNameEn) {
        this.serviceNameEn = serviceNameEn;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
