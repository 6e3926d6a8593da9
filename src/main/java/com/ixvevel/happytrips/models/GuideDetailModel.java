/*
 * Holds one guide, card or point of interest, mostly as strings, with nested lists of the same
 * type in cards and cardList and grouped cards in sections. Identity rests on msid: equals and
 * hashCode both use it, so two instances with one msid count as one in hash sets and maps. The
 * natural order ranks by upvotecount parsed as a number, highest first. clone is Object.clone, a
 * shallow copy, so a clone shares its lists and nested models with the source.
 */
package com.ixvevel.happytrips.models;

import com.library.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideDetailModel implements IModel, Serializable, Cloneable, Comparable<GuideDetailModel> {
    /**
     * Fixed at 1 so serialized instances keep loading while the field layout stays compatible; the
     * nested list and model field types must be serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String agency;
    private String agencyappurl;
    private String agencyid;
    private ArrayList<AgencyInformationModel> agencyInformationModel;
    private String agencylinkbackurl;
    private String agencyname;
    private String agencysquarelogo;
    private String author;
    private String authorbio;
    private String authorimg;
    private String authorname;
    private String beenThere;
    private String canonicalurl;
    /**
     * cardList and cards are separate nested lists of the same type; only cardList can be replaced
     * through a setter.
     */
    private ArrayList<GuideDetailModel> cardList;
    private ArrayList<GuideDetailModel> cards;
    private String credit;
    private String detailurl;
    private ArrayList<ImageCreditModel> imageCreditModel;
    private String msid;
    private String name;
    private String photo;
    private PoiMetaData poimetadata;
    private String poitype;
    private String primarytag;
    private String rating;
    private ReviewCommentModel reviewCommentModel;
    /**
     * Despite the name, the review count is a CommentsDataModel object rather than a number.
     */
    private CommentsDataModel reviewcount;
    private String reviewshow;
    private ArrayList<SectionModel> sections;
    private String shareURL;
    private String story;
    /**
     * Thumb and thumb are two distinct fields that differ only in case: getThumb and setThumb use
     * Thumb, while getthumb reads thumb, which no shown method writes.
     */
    private String Thumb;
    private String thumb;
    private String title;
    private String topTag;
    private String type;
    /**
     * Kept as text; compareTo parses it and treats anything unparsable as 0.
     */
    private String upvotecount;
    /**
     * userRating can be set, but no shown method reads it back.
     */
    private String userRating;
    private String webUrl;
    private String wishlist;

    public String getAgency() {
        return agency;
    }

    public String getAgencyappurl() {
        return agencyappurl;
    }

    public String getAgencyid() {
        return agencyid;
    }

    public ArrayList<AgencyInformationModel> getAgencyInformationModel() {
        return agencyInformationModel;
    }

    public void setAgencyInformationModel(ArrayList<AgencyInformationModel> agencyInformationModel) {
        this.agencyInformationModel = agencyInformationModel;
    }

    public String getAgencylinkbackurl() {
        return agencylinkbackurl;
    }

    public String getAgencyname() {
        return agencyname;
    }

    public String getAgencysquarelogo() {
        return agencysquarelogo;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorbio() {
        return authorbio;
    }

    public String getAuthorimg() {
        return authorimg;
    }

    public String getAuthorname() {
        return authorname;
    }

    public String getBeenThere() {
        return beenThere;
    }

    public void setBeenThere(String beenThere) {
        this.beenThere = beenThere;
    }

    public String getCanonicalurl() {
        return canonicalurl;
    }

    public ArrayList<GuideDetailModel> getCardList() {
        return cardList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCardList.
     */
    public void setCardList(ArrayList<GuideDetailModel> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<GuideDetailModel> getCards() {
        return cards;
    }

    public String getCredit() {
        return credit;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public ArrayList<ImageCreditModel> getImageCreditModel() {
        return imageCreditModel;
    }

    public String getMsid() {
        return msid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public PoiMetaData getPoimetadata() {
        return poimetadata;
    }

    public String getPoitype() {
        return poitype;
    }

    public void setPoitype(String poitype) {
        this.poitype = poitype;
    }

    public String getPrimarytag() {
        return primarytag;
    }

    public void setPrimarytag(String primarytag) {
        this.primarytag = primarytag;
    }

    public String getRating() {
        return rating;
    }

    public ReviewCommentModel getReviewCommentModel() {
        return reviewCommentModel;
    }

    public CommentsDataModel getReviewcount() {
        return reviewcount;
    }

    public String getReviewshow() {
        return reviewshow;
    }

    public void setReviewshow(String reviewshow) {
        this.reviewshow = reviewshow;
    }

    public ArrayList<SectionModel> getSections() {
        return sections;
    }

    public void setSections(ArrayList<SectionModel> sections) {
        this.sections = sections;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getStory() {
        return story;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }

    public String getthumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopTag() {
        return topTag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public void setUpvotecount(String upvotecount) {
        this.upvotecount = upvotecount;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWishlist() {
        return wishlist;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    /**
     * Two models with the same msid are the same item; without an msid only the object itself
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check comes first, so an instance equals itself even when its msid is null.
        if (this == o) {
            return true;
        }
        // instanceof is false for a null argument, and a null msid ends here, so msid-less models
        // never match another instance.
        if (!(o instanceof GuideDetailModel) || msid == null) {
            return false;
        }
        return msid.equals(((GuideDetailModel) o).msid);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash exactly when equals falls back to identity, keeping
        // equal objects on equal hashes.
        return msid != null ? msid.hashCode() : super.hashCode();
    }

    /**
     * Most upvoted first; a blank or non-numeric count counts as 0.
     */
    @Override
    public int compareTo(GuideDetailModel another) {
        // Subtracting this count from the other's gives descending order: with this at "3" and
        // another at "10", the result is 7, which is positive, so this sorts after another.
        return getUpvotes(another) - getUpvotes(this);
    }

    private static int getUpvotes(GuideDetailModel model) {
        try {
            // A null count throws NullPointerException at trim and is caught as 0; " 12 " trims to
            // 12, and "abc" fails to parse and also yields 0.
            return Integer.parseInt(model.upvotecount.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references only, so a clone and its source share lists and
        // nested models.
        return super.clone();
    }
}
