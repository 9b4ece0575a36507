/*
 * Mutable, serializable holder of one service's attributes, with 19 fields set through
 * constructors and setters and read through getters. The no-argument constructor leaves every
 * String null and every int 0. The ten-argument constructor fills ten fields and leaves nine at
 * those defaults until a setter runs. Price, validity and renewal date are kept as text, so no
 * arithmetic or date handling happens here.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Service implements Serializable{
	
	private String serviceTitle;
	private String serviceDesc;
	private String serviceImg;
	private String serviceBillCode;
	/**
	 * The price is a String, so code that adds or compares prices must parse it first.
	 */
	private String servicePrice;
	private String serviceSubscriptionDuration;
	private String status;
	/**
	 * Kept as an int; nothing here converts it to any other color form.
	 */
	private int serviceColor;
	private String iconUrl;
	private int categoryId;
	private int contentType;
	private String vasServiceStatus;
	/**
	 * Stored as an int, not a boolean, so any value passes; the same holds for servicehasFAQ.
	 */
	private int isUserInteractionEnabled;
	private int mktOrder_Services;
	private String validity;
	private String nextRenwalDate;
	/**
	 * serverId and id are separate fields with separate setters; setting one leaves the other
	 * unchanged, and neither constructor sets them.
	 */
	private int serverId;
	private int id;
	private int servicehasFAQ;

	/**
	 * Leaves all fields at Java defaults, so each needed value must come through a setter.
	 */
	public Service() {
		
	}
	
	/**
	 * Takes ten values by position; serviceSubscriptionDuration, categoryId, contentType,
	 * vasServiceStatus, isUserInteractionEnabled, validity, nextRenwalDate, serverId and id are
	 * left at null or 0.
	 */
	public Service(String serviceTitle, String serviceDesc, String serviceImg, String serviceBillCode, String servicePrice, String status, int serviceColor, String iconUrl, int mktOrder_Services, int servicehasFAQ) {
		
		this.serviceTitle = serviceTitle;
		this.serviceDesc = serviceDesc;
		this.serviceImg = serviceImg;
		this.serviceBillCode = serviceBillCode;
		this.servicePrice = servicePrice;
		this.status = status;
		this.serviceColor = serviceColor;
		this.iconUrl = iconUrl;
		this.mktOrder_Services = mktOrder_Services;
		this.servicehasFAQ = servicehasFAQ;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getContentType() {
		return contentType;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public int getIsUserInteractionEnabled() {
		return isUserInteractionEnabled;
	}

	public int getMktOrder_Services() {
		return mktOrder_Services;
	}
	
	public String getNextRenwalDate() {
		return nextRenwalDate;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServiceBillCode() {
		return serviceBillCode;
	}

	public int getServiceColor() {
		return serviceColor;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public String getServiceImg() {
		return serviceImg;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public String getServiceSubscriptionDuration() {
		return serviceSubscriptionDuration;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public int getServicehasFAQ() {
		return servicehasFAQ;
	}

	public String getStatus() {
		return status;
	}

	public String getValidity() {
		return validity;
	}

	public String getVasServiceStatus() {
		return vasServiceStatus;
	}
	
	/**
	 * Setters store values without checks, so negative ids or empty strings are kept as given.
	 */
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsUserInteractionEnabled(int isUserInteractionEnabled) {
		this.isUserInteractionEnabled = isUserInteractionEnabled;
	}
	
	public void setMktOrder_Services(int mktOrder_Services) {
		this.mktOrder_Services = mktOrder_Services;
	}

	public void setNextRenwalDate(String nextRenwalDate) {
		this.nextRenwalDate = nextRenwalDate;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServiceBillCode(String serviceBillCode) {
		this.serviceBillCode = serviceBillCode;
	}

	public void setServiceColor(int serviceColor) {
		this.serviceColor = serviceColor;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public void setServiceExpireDate(String serviceBillCode) {
		this.serviceBillCode = serviceBillCode;
	}

	public void setServiceImg(String serviceImg) {
		this.serviceImg = serviceImg;
	}
	
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	
	public void setServiceSubscriptionDuration(String serviceSubscriptionDuration) {
		this.serviceSubscriptionDuration = serviceSubscriptionDuration;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}
	
	public void setServicehasFAQ(int servicehasFAQ) {
		this.servicehasFAQ = servicehasFAQ;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setValidity(String validity) {
		this.validity = validity;
	}
	
	public void setVasServiceStatus(String vasServiceStatus) {
		this.vasServiceStatus = vasServiceStatus;
	}
}
