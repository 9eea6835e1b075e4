/*
 * Holds one toilet's data: identity, name, type, address, coordinates, audit fields, distance, and
 * the complaint, cleaning and rating values with their status strings. Every value except isToilet
 * and position is a String, so callers parse numbers themselves, as ToiletListAdapter does for
 * ratings. Because the class is Serializable, a whole instance can be written out, for example as
 * an Intent or Bundle extra.
 */
package com.brimeren.bean;

import java.io.Serializable;

public class ToiletDetailsModel  implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 46543445L;
    private boolean isToilet;
    /**
     * position defaults to 0 until it is set; nothing in this class ties it to an adapter index.
     */
    private int position;
    private String ToiletID;
    private String ToiletName;
    private String ToiletType;
    private String ToiletAddress;
    /**
     * Latitude and Longitude are strings, so any code that needs numbers must parse them and
     * handle empty or malformed values.
     */
    private String Latitude;
    private String Longitude;
    private String Createdby;
    private String Updatedby;
    private String CreatedDate;
    private String UpdatedDate;
    private String Status;
    private String distance;
    private String complain;
    private String request_cleaning;
    /**
     * The "0.0" default lets a model whose rating was never set still parse as a number in
     * ToiletListAdapter; setRatings(null) or a non-numeric string removes that guarantee.
     */
    private String ratings="0.0";
    private String complain_status;

    public String getRequest_cleaning_status() {
        return request_cleaning_status;
    }

    public void setRequest_cleaning_status(String request_cleaning_status) {
        this.request_cleaning_status = request_cleaning_status;
    }

    /**
     * This is declared between the accessors, but it is an ordinary private field like the rest.
     */
    private String request_cleaning_status;

    public String getComplain_status() {
        return complain_status;
    }

    public void setComplain_status(String complain_status) {
        this.complain_status = complain_status;
    }

    private String rating_status;

    public String getRating_status() {
        return rating_status;
    }

    public void setRating_status(String rating_status) {
        this.rating_status = rating_status;
    }

    /**
     * Static accessor for the constant, so it returns the same value regardless of instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isToilet() {
        return isToilet;
    }

    /**
     * The boolean field isToilet uses the bean-style isToilet and setToilet pair of accessors.
     */
    public void setToilet(boolean toilet) {
        isToilet = toilet;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getToiletID() {
        return ToiletID;
    }

    public void setToiletID(String toiletID) {
        ToiletID = toiletID;
    }

    public String getToiletName() {
        return ToiletName;
    }

    public void setToiletName(String toiletName) {
        ToiletName = toiletName;
    }

    public String getToiletType() {
        return ToiletType;
    }

    public void setToiletType(String toiletType) {
        ToiletType = toiletType;
    }

    public String getToiletAddress() {
        return ToiletAddress;
    }

    public void setToiletAddress(String toiletAddress) {
        ToiletAddress = toiletAddress;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getCreatedby() {
        return Createdby;
    }

    public void setCreatedby(String createdby) {
        Createdby = createdby;
    }

    public String getUpdatedby() {
        return Updatedby;
    }

    public void setUpdatedby(String updatedby) {
        Updatedby = updatedby;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getComplain() {
        return complain;
    }

    public void setComplain(String complain) {
        this.complain = complain;
    }

    public String getRequest_cleaning() {
        return request_cleaning;
    }

    public void setRequest_cleaning(String request_cleaning) {
        this.request_cleaning = request_cleaning;
    }
    public String getRatings(){
        return ratings;
    }
    /**
     * No check is made here; the adapter parses whatever string is stored.
     */
    public void setRatings(String rating){
        this.ratings=rating;

}
}
