/*
 * Converts JSON replies from the web service into the app's model objects. Most list methods take
 * the whole reply, read its "data" array and pass each element to a per-item converter. Most
 * per-item converters read every key in its own try block, so a missing or mistyped key leaves a
 * default ("", 0 or null) while the other keys are still read. The pregnancy, smoking and weight
 * methods instead split a "data" string on underscores and read numbers by position.
 * json2WebServiceResponse splits a reply into its code, error message and data object. Every
 * method is static and reads only its arguments.
 */
package obbera.sy.premium.network;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.model.Answer;
import obbera.sy.premium.model.AppUpdateInfo;
import obbera.sy.premium.model.Area;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.model.Complaint;
import obbera.sy.premium.model.CompliantType;
import obbera.sy.premium.model.ContactUsInfo;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Education;
import obbera.sy.premium.model.FAQ;
import obbera.sy.premium.model.Gender;
import obbera.sy.premium.model.GsmStatus;
import obbera.sy.premium.model.Location;
import obbera.sy.premium.model.MartialStatus;
import obbera.sy.premium.model.MyProfile;
import obbera.sy.premium.model.News;
import obbera.sy.premium.model.Notification;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.model.Pregrancy;
import obbera.sy.premium.model.ProfileDataLists;
import obbera.sy.premium.model.Profission;
import obbera.sy.premium.model.ResultInfo;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.model.Smoking;
import obbera.sy.premium.model.UnifiedObject;
import obbera.sy.premium.model.User;
import obbera.sy.premium.model.WebServiceResponse;
import obbera.sy.premium.model.Weight;

/**
 * Some methods take the full reply and read "data" themselves. Others take an element or array
 * that has already been extracted. Check which input a method expects before calling it.
 */
public class JsonParser {

	/**
	 * HH in this pattern means 24-hour hours. A SimpleDateFormat keeps state between calls, so
	 * this one static instance must not be used by several threads at once.
	 */
	private static DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	/**
	 * Reads a single complaint object, with each key read on its own. id, title, text and date
	 * default to "", but status and alternativeNumber default to null, so callers can spot those
	 * two as absent by checking for null. No key is read for the attachment, so it goes into the
	 * Complaint as null.
	 */
	private static Complaint json2Complaint(JSONObject jsonComplaint){
		String id = "", title = "", text = "", dateTime = "", status  = null ,alternativeNumber =null;
		byte[] attachment = null;
		
		try {
			// getString turns a numeric id into text, so 17 becomes "17".
			id = jsonComplaint.getString("id");
		} catch (JSONException e) {
		}
			
		try {
			title = jsonComplaint.getString("title");
		} catch (Exception e) {
		}
		try {
			text = jsonComplaint.getString("text");
		} catch (Exception e) {
		}
	 

		try {
			dateTime = jsonComplaint.getString("date");
		} catch (Exception e) {
		}
		
	 
		try {
			status = jsonComplaint.getString("status");
		} catch (Exception e) {
		}
		try {
			alternativeNumber = jsonComplaint.getString("alternativeNumber");
		} catch (Exception e) {
		}
		
		// The constructor takes the attachment between text and dateTime, which is not the order
		// the keys are read in.
		return new Complaint(id, title, text,attachment, dateTime,status ,alternativeNumber);
	}

	public static void handleJsonResponse(Context context, JSONObject json) 
	{
		

	}

	/**
	 * Reads "data" from the reply as an int. getInt also accepts numeric text, so "3" gives 3. If
	 * the key is absent or not numeric the result is 0, and a caller cannot tell that apart from a
	 * real status of 0.
	 */
	public static int json2AccountStatus(JSONObject jsonObject) {
		int accountStatus = 0;
		try {
			accountStatus = jsonObject.getInt("data");
		} catch (JSONException e) {
		}
		return accountStatus;
	}

	/**
	 * Takes the answers array itself, not a reply envelope. Each element must have both "answer"
	 * and "id". A single try wraps the whole loop, so the first bad element ends parsing but keeps
	 * what was already added. For example, if elements 0 and 1 are fine and element 2 has no "id",
	 * the list has two answers.
	 */
	public static List<Answer> json2AnswersList(JSONArray jsonResult){
		Answer answer = null;
		ArrayList<Answer> answers = new ArrayList<>();
		try 
		{
			for(int i =0;i< jsonResult.length();i++)
			{
				answer = new Answer(jsonResult.getJSONObject(i).getString("answer"), jsonResult.getJSONObject(i).getInt("id"));
				answers.add(answer);
			}
		} catch (Exception e) {
		}
		
		return answers;
		
		
	}

	/**
	 * All three values are read as strings. The constructor takes them in the order id, city id,
	 * name, which differs from the order they are read. Keeping cityId lets each area be matched
	 * to its city.
	 */
	private static Area json2Area(JSONObject jsonObject) {
		String areaid = "";
		String areaName = "";
		String cityID = "";
		
		try {
			areaid = jsonObject.getString("areaId");
		} catch (Exception ex) {
		}
		try {
			areaName = jsonObject.getString("areaName");
		} catch (Exception ex) {
		}
		try {
			cityID = jsonObject.getString("cityId");
		} catch (Exception ex) {

		}
		Area area = new Area(areaid, cityID, areaName);
		return area;
	}
	

	/**
	 * Reads one category. Each key falls back to 0 or "" and prints a stack trace. subCount is
	 * read as text first, so that a JSON null and an absent key can both be turned into 0 below.
	 */
	public static Category json2Category(JSONObject categoryInJson) {
		int serverID = 0;
		try {
			serverID = categoryInJson.getInt("id");
		} catch (JSONException e) {
			serverID = 0;
			e.printStackTrace();
		}
		String title = "";
		try {
			title = categoryInJson.getString("name");
		} catch (JSONException e) {
			title = "";
			e.printStackTrace();
		}
 
		String desc = "";
		try {
			desc = categoryInJson.getString("description");
		} catch (JSONException e) {
			desc = "";
			e.printStackTrace();
		}

		int parentId = 0;
		try {
			parentId = categoryInJson.getInt("parentId");
		} catch (JSONException e) {
			parentId = 0;
			e.printStackTrace();
		}

		String iconUrl = "";
		try {
			iconUrl = categoryInJson.getString("iconURL");
		} catch (JSONException e) {
			iconUrl = "";
			e.printStackTrace();
		}

		String subCountString = "";
		try {

			subCountString = categoryInJson.getString("subCount");

		} catch (JSONException e) {
			subCountString = "";
			e.printStackTrace();
		}
		
		int mktOrder = 0;
		try {

			mktOrder = categoryInJson.getInt("mktOrder");

		} catch (JSONException e) {
			mktOrder = 0;
			e.printStackTrace();
		}
		int servicehasFAQ = 0;
		try {

			servicehasFAQ = categoryInJson.getInt("servicehasFAQ");

		} catch (JSONException e) {
			servicehasFAQ = 0;
			e.printStackTrace();
		}
		
		// A JSON null comes back from getString as the literal "null", and an absent key leaves
		// the empty string; both are mapped to 0 here.
		int subCount = 0;
		if (subCountString.equals("null") || subCountString.equals(""))
			subCount = 0;
		else
			subCount = Integer.valueOf(subCountString);

		return new Category(serverID, title, desc, parentId, iconUrl,
				subCount,mktOrder,servicehasFAQ);
	}
	/**
	 * Reads the reply's "data" array. Unlike json2AnswersList, any exception (a missing array, a
	 * non-object element or a bad subCount) throws away the categories already parsed and returns
	 * an empty list.
	 */
	public static ArrayList<Category> json2CategoryList(JSONObject jsonObject) {
		ArrayList<Category> categoryList = new ArrayList<Category>();
		try {

			JSONArray jsonResult = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonResult.length(); i++) {
				Category aObject = json2Category(jsonResult.getJSONObject(i));
				categoryList.add(aObject);
			}

		} catch (Exception ex) {
			categoryList =  new ArrayList<Category>();
		}

		return categoryList;
	}
	/**
	 * Reads three keys at the top level of the given object, not under "data". If any one is
	 * missing, the method returns null instead of a partly filled object.
	 */
	public static AppUpdateInfo json2CheckUpdate(JSONObject jsonObject) {
		AppUpdateInfo contentInfo = null;

		try {

			String versionNumber = jsonObject.getString("versionNumber"),
			versionUrl = jsonObject.getString("versionUrl"),
					currentVersion = jsonObject.getString("currentVersion");
			contentInfo = new AppUpdateInfo(versionNumber, versionUrl,currentVersion);
		} catch (JSONException e) {
		}
		return contentInfo;
	}

	/**
	 * json2Complaint never throws for missing keys, so this only fails when "data" is absent or
	 * not an object. In that case it returns a Complaint with every field null rather than null
	 * itself. Callers always get an object but must check its fields.
	 */
	public static Complaint json2ComplaintDetails(JSONObject jsonObject) {

		Complaint complaintDetails = null;

		try {
			JSONObject jsonResult = jsonObject.getJSONObject("data");

			complaintDetails = json2Complaint(jsonResult);
		} catch (Exception e) {
			complaintDetails = new Complaint(null, null, null, null, null,
					null,null);
		}
		return complaintDetails;
	}
	
	/**
	 * The list is created only after "data" is found. Any later failure replaces it with a new
	 * empty list, so a bad element drops every complaint.
	 */
	public static ArrayList<Complaint> json2ComplaintList(JSONObject jsonObject) {

		ArrayList<Complaint> arrayList = null;

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			arrayList = new ArrayList<Complaint>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonProduct = jsonArray.getJSONObject(i);
				arrayList.add(json2Complaint(jsonProduct));
			}

		} catch (Exception e) {

			arrayList = new ArrayList<Complaint>();
		}

		return arrayList;
	}

	/**
	 * The name comes from the "subType" key. A missing id gives 0 and a missing name gives "".
	 * Both values are always set, so the result is never null.
	 */
	public static CompliantType json2CompliantType(JSONObject jsonObject) {
		int typeID = 0;
		String typeName = "";

		try {
			typeID = jsonObject.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			typeName = jsonObject.getString("subType");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new CompliantType(typeID, typeName);
	}

	/**
	 * Reads the reply's "data" array. Any exception gives an empty list, with none of the partly
	 * parsed items kept.
	 */
	public static ArrayList<CompliantType> json2CompliantTypeList(
			JSONObject jsonObject) {

		ArrayList<CompliantType> complaintList = new ArrayList<CompliantType>();

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonService = jsonArray.getJSONObject(i);
				CompliantType complaint = json2CompliantType(jsonService);
				complaintList.add(complaint);
			}

		} catch (Exception e) {
			complaintList = new ArrayList<CompliantType>();
		}

		return complaintList;
	}

	/**
	 * Six independent string keys at the top level of the given object. Each one defaults to "",
	 * and a new ContactUsInfo is always returned.
	 */
	public static ContactUsInfo json2ContactUs(JSONObject jsonObject) {

		ContactUsInfo contactUsInfo = null;

		String obberaWebsite = "", myObbera = "", youtube = "", facebook = "", twitter = "", appDescription = "";
		try {
			obberaWebsite = jsonObject.getString("obberaWebsite");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			myObbera = jsonObject.getString("myObbera");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			youtube = jsonObject.getString("youtube");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			facebook = jsonObject.getString("facebook");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			twitter = jsonObject.getString("twitter");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			appDescription = jsonObject.getString("appDescription");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		contactUsInfo = new ContactUsInfo(obberaWebsite, myObbera, youtube,
				facebook, twitter, appDescription);

		return contactUsInfo;
	}

	/**
	 * Reads one content item. contentId is read with getString, so a numeric id arrives as text.
	 * Numeric keys default to 0 and text keys to "".
	 */
	public static Content json2Content(JSONObject jsonObject) {

		int contentType = 0;
		String lastUpdate = "";
		int serviceId = 0;
		String serviceBillCode = "";
		String date = "";
		String orginator = "", text = "", image = "", audio = "", vedio = "";
		String id = "";
		String serviceNameAr = "", serviceNameEn = "", serviceDescEn = "", serviceDescAr = "";
		try
		{
			id = jsonObject.getString("contentId");	
		} catch (Exception e) {
		 e.printStackTrace();
		 }

		
		try {
			contentType = jsonObject.getInt("contentType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			date = jsonObject.getString("date");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceId = jsonObject.getInt("serviceId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			text = jsonObject.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			orginator = jsonObject.getString("orginator");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			image = jsonObject.getString("image");
		} catch (JSONException e) {
			e.printStackTrace();

		}
		try {
			vedio = jsonObject.getString("vedio");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			audio = jsonObject.getString("audio");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			lastUpdate = jsonObject.getString("lastUpdate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceBillCode = jsonObject.getString("serviceBillCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceNameAr = jsonObject.getString("serviceNameAr");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceNameEn = jsonObject.getString("serviceNameEn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceDescEn = jsonObject.getString("serviceDescEn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			serviceDescAr = jsonObject.getString("serviceDescAr");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The constructor's argument order differs from the read order: date comes before
		// serviceId, lastUpdate after orginator, and vedio before audio. The service names,
		// descriptions and server id are set afterwards through setters.
		Content content = new Content(contentType, date, serviceId, text,
				orginator, lastUpdate, serviceBillCode,image, vedio,
				audio);
		content.setServiceNameEn(serviceNameEn);
		content.setServiceNameAr(serviceNameAr);
		content.setServiceDescEn(serviceDescEn);
		content.setServiceDescAr(serviceDescAr);
		content.setServerId(id);
		return content;
	}

	/**
	 * Any exception while walking "data" gives an empty list and drops what was already parsed.
	 */
	public static ArrayList<Content> json2ContentList(JSONObject jsonObject) {
		ArrayList<Content> contentList = new ArrayList<Content>();
		try {

			JSONArray jsonResult = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonResult.length(); i++) {
				Content aObject = json2Content(jsonResult.getJSONObject(i));
				contentList.add(aObject);
			}

		} catch (Exception ex) {
			contentList =  new ArrayList<Content>();
		}

		return contentList;
	}

	/**
	 * Each element holds a nested "question" object, with its text and "id", next to an "answers"
	 * array. If "answers" is absent, answers stays null rather than an empty list, so the FAQ can
	 * carry a null list.
	 */
	public static FAQ json2FAQ(JSONObject jsonObject) {
		JSONObject jsonResult;
		try {
			jsonResult = jsonObject.getJSONObject("question");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonResult = null;
		}

		int ID = 0;
		String question = "";

		try {
			question = jsonResult.getString("question");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ID = jsonResult.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Answer> answers = null;
		try {
			JSONArray ansResult = jsonObject.getJSONArray("answers");
			answers = json2AnswersList(ansResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No key is read for this, so every FAQ built here gets "".
		String serviceServerId = "";

		return new FAQ(ID, question, answers, serviceServerId);
	}

	/**
	 * Takes the FAQ array itself. The catch is outside the loop, so an exception from one element
	 * stops the loop but keeps the FAQs already added.
	 */
	public static ArrayList<FAQ> json2FAQList(JSONArray jsonResult) {

		ArrayList<FAQ> faqList = new ArrayList<FAQ>();
		try {
			for (int i = 0; i < jsonResult.length(); i++) {
				FAQ aObject = json2FAQ(jsonResult.getJSONObject(i));
				faqList.add(aObject);
			}

		} catch (Exception ex) {
		}

		return faqList;
	}

	/**
	 * Needs both "code" (int) and "message" inside "data". If either is missing, or "data" is
	 * missing, the result is null.
	 */
	public static GsmStatus json2GsmStatus(JSONObject jsonObject) {

		GsmStatus gsmStatusInfo = null;
		try {
			JSONObject jsonResult = jsonObject.getJSONObject("data");

			int code = jsonResult.getInt("code");
			String desc = jsonResult.getString("message");
			gsmStatusInfo = new GsmStatus(code, desc);
		} catch (JSONException e) {
			gsmStatusInfo = null;
		}
		return gsmStatusInfo;
	}

	/**
	 * Reads one news item as twelve strings, each defaulting to "". The description comes from the
	 * key "describtion" and the category from "newsCategory", exactly as the server spells them.
	 */
	private static News json2News(JSONObject jsonserviceObject) {
		String id = "" , title = "", description = "", creationDate = "" , validTo = "",  category = ""
				, imageUrl = "",  webPageUrl = "",  categoryId = "", categoryName = ""
				,premiumServiceId = "",premiumServiceName = "";
		try {
			id = jsonserviceObject.getString("id");
		} catch (Exception ex) {
			 
		}
		try {
			title = jsonserviceObject.getString("title");
		} catch (Exception ex) {
			 
		}
		try {
			description = jsonserviceObject.getString("describtion");
		} catch (Exception ex) {
			 
		}
		try {
			creationDate = jsonserviceObject.getString("creationDate");
		} catch (Exception ex) {
			 
		}
		try {
			validTo = jsonserviceObject.getString("validTo");
		} catch (Exception ex) {
			 
		}
		try {
			category = jsonserviceObject.getString("newsCategory");
		} catch (Exception ex) {
			 
		}
		try {
			imageUrl = jsonserviceObject.getString("imageURL");
		} catch (Exception ex) {
			 
		}
		try {
			webPageUrl = jsonserviceObject.getString("webPageURL");
		} catch (Exception ex) {
			 
		}
		try {
			categoryId = jsonserviceObject.getString("categoryId");
		} catch (Exception ex) {
			 
		}
		try {
			categoryName = jsonserviceObject.getString("categoryName");
		} catch (Exception ex) {
			 
		}
		try {
			premiumServiceId = jsonserviceObject.getString("premiumServiceId");
		} catch (Exception ex) {
			 
		}
		
		try {
			premiumServiceName = jsonserviceObject.getString("premiumServiceName");
		} catch (Exception ex) {
			 
		}

		News news = new News(id, title, description, creationDate, validTo, category, imageUrl, webPageUrl, categoryId, categoryName,
				premiumServiceId,premiumServiceName);

		return news;
	}

	/**
	 * Only a JSONException from the envelope or from an element lookup is caught. In that case it
	 * prints the trace and returns an empty list.
	 */
	public static ArrayList<News> json2NewsList(JSONObject jsonObject) {

		ArrayList<News> newsList = null;

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			newsList = new ArrayList<News>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonNews = jsonArray.getJSONObject(i);
				newsList.add(json2News(jsonNews));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			newsList = new ArrayList<News>();
		}

		return newsList;
	}

	/**
	 * type defaults to null, while the other fields default to "".
	 */
	private static Notification json2Notification(
			JSONObject jsonNotificationObject) {
		String id = "";
		try {
			id = jsonNotificationObject.getString("id");
		} catch (JSONException e) {
		}
		String title = "";
		try {
			title = jsonNotificationObject.getString("title");
		} catch (Exception ex) {
		}
		String description = "";
		try {
			description = jsonNotificationObject.getString("description");
		} catch (Exception ex) {
		}
		String dateTime = "";
		try {
			dateTime = jsonNotificationObject.getString("notifyDate");
		} catch (Exception ex) {
		}
		String type = null;
		try {
			type = jsonNotificationObject.getString("notificationType");
		} catch (Exception ex) {
		}
		// The constructor order is id, type, description, title, date. This differs from the order
		// the keys are read in.
		return new Notification(id, type, description, title, dateTime);
	}

	/**
	 * The list is built only once "data" is found. Any exception gives an empty list instead.
	 */
	public static ArrayList<Notification> json2NotificationList(
			JSONObject jsonObject) {

		ArrayList<Notification> notificationsList = null;

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			notificationsList = new ArrayList<Notification>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonService = jsonArray.getJSONObject(i);
				notificationsList.add(json2Notification(jsonService));
			}

		} catch (Exception e) {

			notificationsList = new ArrayList<Notification>();
		}

		return notificationsList;
	}

	/**
	 * Sixteen string fields, each defaulting to "". The key names must match the server as
	 * written, including "describtion" and the lowercase "serviceprice". The service name is read
	 * from "premiumServiceName".
	 */
	private static Offer json2Offer(JSONObject jsonNewsObject)
	{
		String serverId = "";
		String name = "";
		String description = "";
		String validFrom = "";
		String validTo = "";
		String category = "";
		String imageUrl = "";
		String premiumServiceId = "";
		String webPageUrl = "";
		String serviceBillCode = "";
		String servicePrice = "";
		String categoryId = "";
		String categoryName = "";
		String productId = "";
		String ProductName = "";		
		String ServiceName = "";
		
		try {
			serverId = jsonNewsObject.getString("offerId");
		} catch (Exception ex) {
			 
		}
		try {
			name = jsonNewsObject.getString("name");
		} catch (Exception ex) {
			 
		}
		try {
			description = jsonNewsObject.getString("describtion");
		} catch (Exception ex) {
			 
		}
		try {
			validFrom = jsonNewsObject.getString("validFrom");
		} catch (Exception ex) {
			 
		}
		try {
			validTo = jsonNewsObject.getString("validTo");
		} catch (Exception ex) {
			 
		}
		try {
			category = jsonNewsObject.getString("category");
		} catch (Exception ex) {
			 
		}
		try {
			imageUrl = jsonNewsObject.getString("imageURL");
		} catch (Exception ex) {
			 
		}
		try {
			premiumServiceId = jsonNewsObject.getString("premiumServiceId");
		} catch (Exception ex) {
			 
		}
		try {
			webPageUrl = jsonNewsObject.getString("webPageURL");
		} catch (Exception ex) {
			 
		}
		try {
			serviceBillCode = jsonNewsObject.getString("serviceBillCode");
		} catch (Exception ex) {
			 
		}
		try {
			servicePrice = jsonNewsObject.getString("serviceprice");
		} catch (Exception ex) {
			 
		}
		try {
			categoryId = jsonNewsObject.getString("categoryId");
		} catch (Exception ex) {
			 
		}
		try {
			categoryName = jsonNewsObject.getString("categoryName");
		} catch (Exception ex) {
			 
		}
		try {
			productId = jsonNewsObject.getString("productId");
		} catch (Exception ex) {
			 
		}
		try {
			ProductName = jsonNewsObject.getString("productName");
		} catch (Exception ex) {
			 
		}
		try {
			ServiceName = jsonNewsObject.getString("premiumServiceName");
		} catch (Exception ex) {
			 
		}
		
	 
		Offer offer = new Offer(serverId, name, description, validFrom, validTo, category, imageUrl, premiumServiceId, webPageUrl, serviceBillCode, servicePrice, categoryId, categoryName, productId, ProductName,ServiceName);
		return offer;
	}
	
	/**
	 * Only a JSONException is caught. It gives an empty list and drops any offers already added.
	 */
	public static ArrayList<Offer> json2OffersList(JSONObject jsonObject) {

		ArrayList<Offer> offerss = null;

		try {

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			offerss = new ArrayList<Offer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonService = jsonArray.getJSONObject(i);
				offerss.add(json2Offer(jsonService));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			offerss = new ArrayList<Offer>();
		}

		return offerss;
	}

	
	
	/**
	 * "data" must be a string of at least four integers joined by "_", read by position. For
	 * example "5_12_3_2" gives hours 5, days 12, months 3 and a fourth value of 2. Fewer parts, or
	 * a part such as "2.5", throws an exception out of this method uncaught.
	 */
	public static Pregrancy json2Pregrancy(JSONObject jsonObject) {
		String pregant = "";
		int hours = 0;
		int days = 0;
		int months = 0;
		try {
			pregant = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] data = pregant.split("_");

		if (data != null) {
			hours = Integer.parseInt(data[0]);
			days = Integer.parseInt(data[1]);
			months = Integer.parseInt(data[2]);
		}
		// The constructor takes days, months, the fourth value and hours, so "5_12_3_2" becomes
		// new Pregrancy(12, 3, 2, 5).
		Pregrancy p = new Pregrancy(days, months, Integer.parseInt(data[3]), hours);
		return p;
	}

	/**
	 * Builds the profile from nested objects (city, area, education level, speciality, university,
	 * profession, gender, marital status). Each has an id and a name. A missing nested object
	 * leaves that id at 0 and that name at "".
	 */
	public static MyProfile json2Profile(JSONObject jsonObject) {
		MyProfile userProfile = null;

		String fName = "", lName = "", email = "", bday = "", hobbye = "";

		int areaId = 0, cityId = 0, educationLevelId = 0, eductionUnvstyId = 0, educSpecialityId = 0, genderId = 0, MaritalStatusId = 0, professionId = 0;

		String cityName = "", areaName = "";

		String universityName = "";

		String eduSpecialityName = "", eduLevelName = "";

		String genderName = "";

		String maritalStatusName = "";

		String professionName = "";

		// Without a "data" object there is no profile to build
		JSONObject jsonResult;
		try {
			jsonResult = jsonObject.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		try {
			fName = jsonResult.getString("firstName");
		} catch (Exception ex) {
		}

		try {
			lName = jsonResult.getString("lastName");
		} catch (Exception ex) {
		}

		try {
			email = jsonResult.getString("email");
		} catch (Exception ex) {
		}

		try {
			bday = jsonResult.getString("birthDate");
		} catch (Exception ex) {
		}

		try {
			// The nested object is fetched again for each field, so the id and the name fail
			// independently. For example, {"cityName":"X"} gives cityId 0 and cityName "X".
			cityId = jsonResult.getJSONObject("city").getInt("cityId");
		} catch (Exception ex) {
		}

		try {
			cityName = jsonResult.getJSONObject("city").getString("cityName");
		} catch (Exception ex) {
		}

		try {
			areaId = jsonResult.getJSONObject("area").getInt("areaId");
		} catch (Exception ex) {
		}

		try {
			areaName = jsonResult.getJSONObject("area").getString("areaName");
		} catch (Exception ex) {
		}

		Location location = new Location(cityId, cityName, areaId, areaName);

		try {
			educationLevelId = jsonResult.getJSONObject("educationLevel")
					.getInt("eduLevelId");
		} catch (Exception ex) {
		}

		try {
			eduLevelName = jsonResult.getJSONObject("educationLevel")
					.getString("eduLevelName");
		} catch (Exception ex) {
		}

		try {
			educSpecialityId = jsonResult.getJSONObject("educationSpeciality")
					.getInt("eduSpecialityId");
		} catch (Exception ex) {
		}

		try {
			eduSpecialityName = jsonResult.getJSONObject("educationSpeciality")
					.getString("eduSpecialityName");
		} catch (Exception ex) {
		}

		try {
			eductionUnvstyId = jsonResult.getJSONObject("educationUniversity")
					.getInt("universityId");
		} catch (Exception ex) {
		}

		try {
			universityName = jsonResult.getJSONObject("educationUniversity")
					.getString("universityName");
		} catch (Exception ex) {
		}

		Education education = new Education(educationLevelId, eduLevelName,
				educSpecialityId, eduSpecialityName, eductionUnvstyId,
				universityName);

		try {
			professionId = jsonResult.getJSONObject("profession").getInt(
					"professionId");
		} catch (Exception ex) {
		}

		try {
			professionName = jsonResult.getJSONObject("profession").getString(
					"professionName");
		} catch (Exception ex) {
		}

		Profission profession = new Profission(professionId, professionName);

		try {
			genderId = jsonResult.getJSONObject("gender").getInt("genderId");
		} catch (Exception ex) {

		}

		try {
			genderName = jsonResult.getJSONObject("gender").getString(
					"genderName");
		} catch (Exception ex) {

		}

		Gender gender = new Gender(genderId, genderName);

		try {
			MaritalStatusId = jsonResult.getJSONObject("maritalStatus").getInt(
					"maritalStatusId");
		} catch (Exception ex) {
		}

		try {
			maritalStatusName = jsonResult.getJSONObject("maritalStatus")
					.getString("maritalStatusName");
		} catch (Exception ex) {
		}
		MartialStatus martialStatus = new MartialStatus(MaritalStatusId,
				maritalStatusName);

		try {
			// Hobbies are read from the key "hoppies", spelled exactly as the server sends it.
			hobbye = jsonResult.getString("hoppies");
		} catch (Exception ex) {
		}

		// The constructor takes the birth date before the profession, and the email last.
		userProfile = new MyProfile(fName, lName, bday, profession, location,
				gender, education, martialStatus, hobbye, email);
		return userProfile;
	}

	/**
	 * Builds the option lists for the profile form. All eight arrays must be present under "data",
	 * or the whole result is null with no partial lists.
	 */
	public static ProfileDataLists json2ProfileDataLists(JSONObject jsonObject) {

		ProfileDataLists dataList = null;

		try {

			ArrayList<UnifiedObject> cities = new ArrayList<UnifiedObject>(), educationLevels = new ArrayList<UnifiedObject>(), professions = new ArrayList<UnifiedObject>(), genders = new ArrayList<UnifiedObject>(), maritalStatuses = new ArrayList<UnifiedObject>(), universities = new ArrayList<UnifiedObject>(), specialities = new ArrayList<UnifiedObject>();

			// Passed to ProfileDataLists without being filled
			ArrayList<UnifiedObject> emptyList = new ArrayList<UnifiedObject>();

			ArrayList<Area> areas = new ArrayList<Area>();

			// Every array is fetched before any loop runs, so a missing array fails before any
			// list is filled.
			JSONObject jsonResponse = jsonObject.getJSONObject("data");

			JSONArray jsonEducationLevels = jsonResponse
					.getJSONArray("educationLevels");
			JSONArray jsonMaritalStatuses = jsonResponse
					.getJSONArray("maritalStatuses");
			JSONArray jsonEducationSpecialities = jsonResponse
					.getJSONArray("educationSpecialities");
			JSONArray jsonEducationUniversities = jsonResponse
					.getJSONArray("educationUniversities");
			JSONArray jsonCities = jsonResponse.getJSONArray("cities");
			JSONArray jsonAreas = jsonResponse.getJSONArray("areas");

			JSONArray jsonProfessions = jsonResponse
					.getJSONArray("professions");
			JSONArray jsonGenders = jsonResponse.getJSONArray("genders");

			// Cities, education levels, professions, genders, marital statuses, universities and
			// specialities all go through json2UnifiedObject, each with its own id and name keys.
			for (int i = 0; i < jsonCities.length(); i++) {
				cities.add(json2UnifiedObject(jsonCities.getJSONObject(i),
						"cityId", "cityName"));
			}
			// Areas are kept as Area rather than UnifiedObject because they also keep their
			// cityId.
			for (int i = 0; i < jsonAreas.length(); i++) {
				areas.add(json2Area(jsonAreas.getJSONObject(i)));
			}

			for (int i = 0; i < jsonEducationLevels.length(); i++) {
				educationLevels.add(json2UnifiedObject(
						jsonEducationLevels.getJSONObject(i), "eduLevelId",
						"eduLevelName"));
			}

			for (int i = 0; i < jsonProfessions.length(); i++) {
				professions.add(json2UnifiedObject(
						jsonProfessions.getJSONObject(i), "professionId",
						"professionName"));
			}

			for (int i = 0; i < jsonGenders.length(); i++) {
				genders.add(json2UnifiedObject(jsonGenders.getJSONObject(i),
						"genderId", "genderName"));
			}

			for (int i = 0; i < jsonMaritalStatuses.length(); i++) {
				maritalStatuses.add(json2UnifiedObject(
						jsonMaritalStatuses.getJSONObject(i), "maritalStatusId",
						"maritalStatusName"));
			}

			for (int i = 0; i < jsonEducationUniversities.length(); i++) {
				universities.add(json2UnifiedObject(
						jsonEducationUniversities.getJSONObject(i),
						"universityId", "universityName"));
			}

			for (int i = 0; i < jsonEducationSpecialities.length(); i++) {
				specialities.add(json2UnifiedObject(
						jsonEducationSpecialities.getJSONObject(i),
						"eduSpecialityId", "eduSpecialityName"));
			}

			// The lists are passed in a fixed order, with the unfilled list fifth. Changing the
			// order would put lists in the wrong slots.
			dataList = new ProfileDataLists(cities, areas, educationLevels,
					professions, emptyList, genders, maritalStatuses, universities,
					specialities);
		} catch (JSONException ex) {
			ex.printStackTrace();
			dataList = null;
		}
		 
		return dataList;
	}

	/**
	 * The key names are passed in, so one reader serves every lookup list. Both values are read as
	 * strings, so {"genderId":2} gives the id "2". A missing key leaves "".
	 */
	private static UnifiedObject json2UnifiedObject(JSONObject jsonObject,
			String getID, String getName) {
		String objectName = "";
		String objectServerId = "";
		try {
			objectServerId = jsonObject.getString(getID);
		} catch (Exception ex) {
		}
		try {
			objectName = jsonObject.getString(getName);
		} catch (Exception ex) {
		}
		return new UnifiedObject(objectServerId, objectName);
	}
	/**
	 * Never returns null. If "data" is missing the result is ("",""). A numeric code is read as
	 * text, so 0 becomes "0".
	 */
	public static ResultInfo json2ResultInfo(JSONObject jsonObject) {
		ResultInfo resultInfo = null;
		try {
		

			JSONObject jsonResult = jsonObject.getJSONObject("data");
			String  code = "", message = "" ;
			try {
				code =  jsonResult.getString("code");
			} catch (JSONException e) {
				code = "";
			}
			try {
				message = jsonResult.getString("message");
			} catch (JSONException e) {
				message = "";
			}
			resultInfo = new ResultInfo(code,message);
		} catch (Exception e) {
			resultInfo =  new ResultInfo("","");
		}
		return resultInfo;
	}

 
	/**
	 * Reads one service. The defaults differ by key: isUserInteractionEnabled and mktOrder default
	 * to 1, and servicehasFAQ to 0. In json2Category a missing mktOrder gives 0 instead.
	 */
	public static Service json2Service(JSONObject jsonServiceObject) {
		String name = "", imageUrl = "", description = "" , nextRenwalDate= "" ;
		String price = "", status = "", billCode = "";
		int serviceServerId = 0;
		int categoryId = 0;
		String subscriptionDurtion = "";
		int isUserInteractionEnbaled = 1;

		int servicehasFAQ = 0;
		int mktOrder = 1;
		try {
			serviceServerId = jsonServiceObject.getInt("id");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			// The category id comes from the nested "category" object's "id". It is 0 if that
			// object or key is missing.
			categoryId = jsonServiceObject.getJSONObject("category").getInt("id");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			price = jsonServiceObject.getString("price");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			name = jsonServiceObject.getString("name");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			description = jsonServiceObject.getString("description");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			billCode = jsonServiceObject.getString("billCode");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			status =jsonServiceObject.getString("integrationStatus");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			nextRenwalDate =jsonServiceObject.getString("nextRenwalDate");	
			if (nextRenwalDate == null) {
				nextRenwalDate = "";
			}
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		try {
			imageUrl= jsonServiceObject.getString("imageURL");
		} catch (JSONException ex) {
			 ex.printStackTrace();
		}
		try {
			subscriptionDurtion= jsonServiceObject.getString("subscriptionDuration");
		} catch (JSONException ex) {
			 ex.printStackTrace();
		}
		try {
			isUserInteractionEnbaled= jsonServiceObject.getInt("isUserInteractionEnabled");
		} catch (JSONException ex) {
			 ex.printStackTrace();
		}
		try {
			mktOrder = jsonServiceObject.getInt("mktOrder");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		try {
			servicehasFAQ = jsonServiceObject.getInt("servicehasFAQ");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	 
		// Fields are set through setters rather than a constructor. mktOrder is stored through
		// setMktOrder_Services.
		Service service = new Service();
		service.setServerId(serviceServerId);
		service.setCategoryId(categoryId);
		service.setServiceTitle(name);
		service.setServiceDesc(description);
		service.setServiceBillCode(billCode);
		service.setServicePrice(price);
		service.setStatus(status);
		service.setNextRenwalDate(nextRenwalDate);
		service.setIconUrl(imageUrl);
		service.setServiceSubscriptionDuration(subscriptionDurtion);
		service.setIsUserInteractionEnabled(isUserInteractionEnbaled);
		service.setMktOrder_Services(mktOrder);
		service.setServicehasFAQ(servicehasFAQ);
		return service;
	}

	/**
	 * Any exception while reading "data" gives an empty list, and services parsed before the
	 * failure are dropped.
	 */
	public static ArrayList<Service> json2ServiceList(JSONObject jsonResponse) {
		ArrayList<Service> serviceList = new ArrayList<Service>() ;
		try {

			JSONArray jsonResult = jsonResponse.getJSONArray("data");
			
			for (int i = 0; i < jsonResult.length(); i++) {
				Service aObject = json2Service(jsonResult.getJSONObject(i));
				serviceList.add(aObject);
			}

		} catch (Exception ex) {
			serviceList =  new ArrayList<Service>();
		}

		return serviceList;
	}

	/**
	 * "data" must hold at least six "_"-separated numbers, read by position. The first three are
	 * integers. The last three are parsed as floats and rounded to the nearest int.
	 */
	public static Smoking json2Smoking(JSONObject jsonObject) {
		String smoking = "";
		int weeks = 0;
		int days = 0;
		int years = 0;
		int quitYear = 0;
		int cigarettePerDay = 0;
		int cigerettePerPack = 0;
		try {
			smoking = jsonObject.getString("data");
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		String[] data = smoking.split("_");
		if (data != null) {

			weeks = Integer.parseInt(data[0]);
			days = Integer.parseInt(data[1]);
			years = Integer.parseInt(data[2]);
			// Math.round rounds .5 up. So "2_3_1_4.5_10.2_20" gives weeks 2, days 3, years 1,
			// quitYear 5, 10 per day and 20 per pack.
			quitYear = Math.round(Float.parseFloat(data[3]));
			cigarettePerDay = Math.round(Float.parseFloat(data[4]));
			cigerettePerPack = Math.round(Float.parseFloat(data[5]));
		}

		return new Smoking(weeks, days, years, quitYear, cigarettePerDay,
				cigerettePerPack);
	}

	/**
	 * Needs "userId" (int), "hashKey" and "type2gOr3g" inside "data". If any is missing the result
	 * is null, never a partly filled User.
	 */
	public static User json2UserId(JSONObject jsonObject) {

		User userId = null;
 
		try {

			JSONObject jsonResult = jsonObject.getJSONObject("data");
			int id = jsonResult.getInt("userId");
			String hashKey = jsonResult.getString("hashKey");
			String type2g3g = jsonResult.getString("type2gOr3g");
			userId = new User(id, hashKey, type2g3g);
		} catch (JSONException e) {
			userId = null;
		}
		return userId;
	}

	/**
	 * Reads the envelope's top level. "code" is read as text and then converted, so "200" or 200
	 * both give 200. An absent code stays 1.
	 */
	public static WebServiceResponse json2WebServiceResponse(JSONObject jsonObject) {
		try {
			 
			int code = 1;
			String message = "";
			try {
				// Text that is not a whole number makes Integer.valueOf throw
				// NumberFormatException. The outer catch then makes the method return null.
				code = Integer.valueOf(jsonObject.getString("code"));
			} catch (JSONException e) {
			}
			try {
				message = jsonObject.getString("errorMessage");
			} catch (JSONException e) {
			}
			
			JSONObject data = null;
			try {
				// data stays null if the key is absent or holds a non-object, such as an array or
				// a number.
				data = jsonObject.getJSONObject("data");
			} catch (JSONException e) {
			}
			

			WebServiceResponse wsResponse = new WebServiceResponse( code, message, data);
			
			return wsResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * "data" must hold at least six "_"-separated values: weeks, days, three float weights and an
	 * integer selection. A seventh value, if present, is the height.
	 */
	public static Weight json2Weight(JSONObject jsonObject) {
		String weight = "";
		int weeks = 0;
		int days = 0;
		float pre_weight = 0;
		float rec_weight = 0;
		float cur_weight = 0;
		int select = 0;
		int height = 0;
		try {
			weight = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] data = weight.split("_");
		if (data != null) {

			weeks = Integer.parseInt(data[0]);
			days = Integer.parseInt(data[1]);
			pre_weight = Float.parseFloat(data[2]);
			rec_weight = Float.parseFloat(data[3]);
			cur_weight = Float.parseFloat(data[4]);
			select = Integer.parseInt(data[5]);
			// Height is optional. "10_4_62.5_60.0_68.3_1" gives height 0, and appending "_165"
			// gives height 165.
			height = data.length > 6 ? Integer.parseInt(data[6]) : 0;
		}
		return new Weight(weeks, days, pre_weight, rec_weight, cur_weight,
				select, height);
	}
}
