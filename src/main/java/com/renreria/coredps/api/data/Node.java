/*
 * Holds one content item decoded by Gson, each annotated field filled from the JSON key in its
 * @SerializedName, with id, timestamps, version and state inherited from PrimaryData. Two fields,
 * the category object and the favorite flag, match none of those keys and are set through their
 * setters. Images come as parallel id, path and size groups for the landscape, portrait, main and
 * small forms. Getters and setters read and write the fields directly, with no checks or copies.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Node extends PrimaryData implements Serializable
{
    /**
     * A fixed serial version stops Java serialization from deriving one from the class shape, so
     * adding a field does not by itself make older serialized Nodes unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ids are boxed, so a key that is missing or null in the JSON leaves the field null rather
     * than zero; check for null before unboxing.
     */
    @SerializedName("category_id")
    private Long mCategoryId;
    @SerializedName("issue_id")
    private Long mIssueId;
    @SerializedName("title")
    private String mTitle;
    /**
     * The key is spelled "anounce" to match the JSON; changing the spelling here would leave this
     * field unfilled.
     */
    @SerializedName("anounce")
    private String mAnounce;
    @SerializedName("text")
    private String mText;
    @SerializedName("gallery_id")
    private Long mGalleryId;
    /**
     * Image ids are Integer while the category, issue and gallery ids are Long, so
     * Integer.equals(Long) is false even for equal numbers; convert before comparing.
     */
    @SerializedName("image_id")
    private Integer mImageId;
    @SerializedName("image_land_id")
    private Integer mImageLandId;
    @SerializedName("image_port_id")
    private Integer mImagePortId;
    @SerializedName("image_main_id")
    private Integer mImageMainId;
    /**
     * Gson turns the "date" text into a Date, and the format it accepts depends on how the Gson
     * instance is configured.
     */
    @SerializedName("date")
    private Date mDate;
    @SerializedName("order")
    private Integer mOrder;
    @SerializedName("geo")
    private String mGeo;
    @SerializedName("is_adv")
    private Boolean mIsAdv;
    @SerializedName("advert_link")
    private String mAdvertLink;
    /**
     * Each image form has a path and a size; both are null when the server leaves that form out,
     * so check the path before using it.
     */
    @SerializedName("image_port_path")
    private String mImagePortPath;
    @SerializedName("image_port_size")
    private Integer mImagePortSize;
    @SerializedName("lang")
    private String mLang;
    @SerializedName("image_small_path")
    private String mImageSmallPath;
    @SerializedName("image_small_size")
    private Integer mImageSmallSize;
    @SerializedName("image_land_path")
    private String mImageLandPath;
    @SerializedName("image_land_size")
    private Integer mImageLandSize;
    @SerializedName("image_main_path")
    private String mImageMainPath;
    @SerializedName("image_main_size")
    private Integer mImageMainSize;
    @SerializedName("video_link")
    private String mVideoLink;
    /**
     * The link and this flag are read from separate keys, and nothing here keeps them consistent.
     */
    @SerializedName("video_exist")
    private Boolean mVideoExist;
    /**
     * Related nodes arrive as a single String, not a list; any splitting into ids is left to the
     * caller.
     */
    @SerializedName("related_nodes")
    private String mRelatedNodes;
    @SerializedName("inner_files")
    private ArrayList<InnerFile> mInnerFiles;
    /**
     * The nested gallery and gallery_id are separate keys, so either one may be missing or they
     * may disagree.
     */
    @SerializedName("gallery")
    private Gallery mGallery;
    @SerializedName("is_all_photos")
    private Boolean mIsAllPhotos;

    private Category mCategory;

    /**
     * A primitive boolean, so it is false unless setFavorited is called or a key named
     * "mIsFavorited" is present.
     */
    private boolean mIsFavorited;

    public Long getCategoryId() {
        return mCategoryId;
    }
    public void setCategoryId(Long mCategoryId) {
        this.mCategoryId = mCategoryId;
    }
    public Long getIssueId() {
        return mIssueId;
    }
    public void setIssueId(Long mIssueId) {
        this.mIssueId = mIssueId;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    public String getAnounce() {
        return mAnounce;
    }
    public void setAnounce(String mAnounce) {
        this.mAnounce = mAnounce;
    }
    public String getText() {
        return mText;
    }
    public void setText(String mText) {
        this.mText = mText;
    }
    public Long getGalleryId() {
        return mGalleryId;
    }
    public void setGalleryId(Long mGalleryId) {
        this.mGalleryId = mGalleryId;
    }
    public Integer getImageId() {
        return mImageId;
    }
    public void setImageId(Integer mImageId) {
        this.mImageId = mImageId;
    }
    public Integer getImageLandId() {
        return mImageLandId;
    }
    public void setImageLandId(Integer mImageLandId) {
        this.mImageLandId = mImageLandId;
    }
    public Integer getImagePortId() {
        return mImagePortId;
    }
    public void setImagePortId(Integer mImagePortId) {
        this.mImagePortId = mImagePortId;
    }
    public Integer getImageMainId() {
        return mImageMainId;
    }
    public void setImageMainId(Integer mImageMainId) {
        this.mImageMainId = mImageMainId;
    }
    public Date getDate() {
        return mDate;
    }
    public void setDate(Date mDate) {
        this.mDate = mDate;
    }
    public Integer getOrder() {
        return mOrder;
    }
    public void setOrder(Integer mOrder) {
        this.mOrder = mOrder;
    }
    public String getGeo() {
        return mGeo;
    }
    public void setGeo(String mGeo) {
        this.mGeo = mGeo;
    }
    /**
     * Returns the boxed value, so writing if (node.isAdv()) throws NullPointerException when
     * is_adv was absent.
     */
    public Boolean isAdv() {
        return mIsAdv;
    }
    public void setIsAdv(Boolean mIsAdv) {
        this.mIsAdv = mIsAdv;
    }
    public String getAdvertLink() {
        return mAdvertLink;
    }
    public void setAdvertLink(String mAdvertLink) {
        this.mAdvertLink = mAdvertLink;
    }
    public String getImagePortPath() {
        return mImagePortPath;
    }
    public void setImagePortPath(String mImagePortPath) {
        this.mImagePortPath = mImagePortPath;
    }
    public Integer getImagePortSize() {
        return mImagePortSize;
    }
    public void setImagePortSize(Integer mImagePortSize) {
        this.mImagePortSize = mImagePortSize;
    }
    public String getLang() {
        return mLang;
    }
    public void setLang(String mLang) {
        this.mLang = mLang;
    }
    public String getImageSmallPath() {
        return mImageSmallPath;
    }
    public void setImageSmallPath(String mImageSmallPath) {
        this.mImageSmallPath = mImageSmallPath;
    }
    public Integer getImageSmallSize() {
        return mImageSmallSize;
    }
    public void setImageSmallSize(Integer mImageSmallSize) {
        this.mImageSmallSize = mImageSmallSize;
    }
    public String getImageLandPath() {
        return mImageLandPath;
    }
    public void setImageLandPath(String mImageLandPath) {
        this.mImageLandPath = mImageLandPath;
    }
    public Integer getImageLandSize() {
        return mImageLandSize;
    }
    public void setImageLandSize(Integer mImageLandSize) {
        this.mImageLandSize = mImageLandSize;
    }
    public String getImageMainPath() {
        return mImageMainPath;
    }
    public void setImageMainPath(String mImageMainPath) {
        this.mImageMainPath = mImageMainPath;
    }
    public Integer getImageMainSize() {
        return mImageMainSize;
    }
    public void setImageMainSize(Integer mImageMainSize) {
        this.mImageMainSize = mImageMainSize;
    }
    public String getVideoLink() {
        return mVideoLink;
    }
    public void setVideoLink(String mVideoLink) {
        this.mVideoLink = mVideoLink;
    }
    /**
     * Same null case as isAdv: null when video_exist was absent.
     */
    public Boolean isVideoExist() {
        return mVideoExist;
    }
    public void setVideoExist(Boolean mVideoExist) {
        this.mVideoExist = mVideoExist;
    }

    public String getRelatedNodes() {
        return mRelatedNodes;
    }

    public void setRelatedNodes(String mRelatedNodes) {
        this.mRelatedNodes = mRelatedNodes;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * Returns the stored ArrayList itself, so a caller's changes to it show up in this Node.
     */
    public ArrayList<InnerFile> getInnerFiles() {
        return mInnerFiles;
    }

    public void setInnerFiles(ArrayList<InnerFile> mInnerFiles) {
        this.mInnerFiles = mInnerFiles;
    }

    public boolean isFavorited() {
        return mIsFavorited;
    }

    public void setFavorited(boolean mIsFavorited) {
        this.mIsFavorited = mIsFavorited;
    }

    public Gallery getGallery() {
        return mGallery;
    }

    public void setGallery(Gallery mGallery) {
        this.mGallery = mGallery;
    }

    public Boolean isAllPhotos() {
        return mIsAllPhotos;
    }

    public void setIsAllPhotos(Boolean mIsAllPhotos) {
        this.mIsAllPhotos = mIsAllPhotos;
    }

}
