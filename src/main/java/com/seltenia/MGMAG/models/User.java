/*
 * Holds the signed-in user's account, school and session details as Gson parses them from JSON
 * using the SerializedName keys, and lets the object travel between Android components as a
 * Parcelable. writeToParcel writes the fifteen fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must stay aligned
 * whenever a field is added or moved. Apart from that, the class is a plain bean with one getter
 * and one setter per field.
 */
package com.seltenia.MGMAG.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

    /**
     * Boxed Integer fields stay null when the JSON lacks the key or holds null, so callers must
     * check before unboxing. Expose only takes effect when the Gson instance is built to honour
     * it.
     */
    @SerializedName("LoginID")
    @Expose
    private Integer loginID;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("UserTypeName")
    @Expose
    private String userTypeName;
    @SerializedName("UserTypeID")
    @Expose
    private Integer userTypeID;
    @SerializedName("UserID")
    @Expose
    private Integer userID;
    @SerializedName("SessionID")
    @Expose
    private Integer sessionID;
    @SerializedName("SchoolID")
    @Expose
    private Integer schoolID;
    @SerializedName("ImageURL")
    @Expose
    private String imageURL;
    @SerializedName("PageItem")
    @Expose
    private Integer pageItem;
    @SerializedName("SessionName")
    @Expose
    private String sessionName;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("StaffName")
    @Expose
    private String staffName;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives (for example a string, a number
     * or null), and callers must check its runtime type before using it.
     */
    @SerializedName("LastName")
    @Expose
    private Object lastName;
    @SerializedName("DefaultPage")
    @Expose
    private String defaultPage;
    @SerializedName("AboutSchool")
    @Expose
    private String aboutSchool;


    /**
     * Rebuilds a User from a Parcel written by writeToParcel. Each readValue must sit in the same
     * position as the matching writeValue, or values land in the wrong fields and the casts throw
     * ClassCastException. readValue restores nulls, so absent fields survive the round trip.
     */
    protected User(Parcel in) {
        loginID = (Integer) in.readValue(Integer.class.getClassLoader());
        username = (String) in.readValue(String.class.getClassLoader());
        userTypeName = (String) in.readValue(String.class.getClassLoader());
        userTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        userID = (Integer) in.readValue(Integer.class.getClassLoader());
        sessionID = (Integer) in.readValue(Integer.class.getClassLoader());
        schoolID = (Integer) in.readValue(Integer.class.getClassLoader());
        imageURL = (String) in.readValue(String.class.getClassLoader());
        pageItem = (Integer) in.readValue(Integer.class.getClassLoader());
        sessionName = (String) in.readValue(String.class.getClassLoader());
        schoolName = (String) in.readValue(String.class.getClassLoader());
        staffName = (String) in.readValue(String.class.getClassLoader());
        // Read without a cast because the field is Object; the value comes back as whatever
        // standard type writeValue recorded for it.
        lastName = in.readValue(Object.class.getClassLoader());
        defaultPage = (String) in.readValue(String.class.getClassLoader());
        aboutSchool = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Used by Gson and by code that fills the fields through setters; every field starts as null.
     */
    public User() {

    }


    public Integer getLoginID() {
        return loginID;
    }

    public void setLoginID(Integer loginID) {
        this.loginID = loginID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public Integer getUserTypeID() {
        return userTypeID;
    }

    public void setUserTypeID(Integer userTypeID) {
        this.userTypeID = userTypeID;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getSessionID() {
        return sessionID;
    }

    public void setSessionID(Integer sessionID) {
        this.sessionID = sessionID;
    }

    public Integer getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(Integer schoolID) {
        this.schoolID = schoolID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Integer getPageItem() {
        return pageItem;
    }

    public void setPageItem(Integer pageItem) {
        this.pageItem = pageItem;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public Object getLastName() {
        return lastName;
    }

    public void setLastName(Object lastName) {
        this.lastName = lastName;
    }

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public String getAboutSchool() {
        return aboutSchool;
    }

    public void setAboutSchool(String aboutSchool) {
        this.aboutSchool = aboutSchool;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeValue(loginID);
        dest.writeValue(username);
        dest.writeValue(userTypeName);
        dest.writeValue(userTypeID);
        dest.writeValue(userID);
        dest.writeValue(sessionID);
        dest.writeValue(schoolID);
        dest.writeValue(imageURL);
        dest.writeValue(pageItem);
        dest.writeValue(sessionName);
        dest.writeValue(schoolName);
        dest.writeValue(staffName);
        dest.writeValue(lastName);
        dest.writeValue(defaultPage);
        dest.writeValue(aboutSchool);
    }

    /**
     * Android looks up this static field by name to recreate User objects and arrays from a
     * Parcel; createFromParcel only delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return (new User[size]);
        }

    };

}
