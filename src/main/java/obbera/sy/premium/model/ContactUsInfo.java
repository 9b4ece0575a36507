package obbera.sy.premium.model;

/**
 * This class for Contact US page
 *
 */

public class ContactUsInfo {

    /**
     * All six fields are plain strings with no checks, so any of them may be null if the caller
     * passes null.
     */
    private String obberaWebsite;
    private String myObbera;
    private String youtube;
    private String facebook;
    private String twitter;
    private String appDescription;

    /**
     * Arguments are positional strings of the same type. Swapping two of them compiles but shows
     * the wrong value, so keep this order: website, myObbera, youtube, facebook, twitter,
     * description.
     */
    public ContactUsInfo(String obberaWebsite, String myObbera, String youtube, String facebook, String twitter, String appDescription) {
        this.obberaWebsite = obberaWebsite;
        this.myObbera = myObbera;
        this.youtube = youtube;
        this.facebook = facebook;
        this.twitter = twitter;
        this.appDescription = appDescription;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getMyObbera() {
        return myObbera;
    }

    public String getObberaWebsite() {
        return obberaWebsite;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setMyObbera(String myObbera) {
        this.myObbera = myObbera;
    }

    public void setObberaWebsite(String obberaWebsite) {
        this.obberaWebsite = obberaWebsite;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
