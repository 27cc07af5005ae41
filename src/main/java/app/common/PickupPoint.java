/*
 * Mutable holder for one stop: setters fill its string fields and selection flag one at a time,
 * getters read back the id, name, time, type, address and flag, and getRawDetails flattens id,
 * name and time into one row.
 */
package app.common;

/**
 * One boarding or dropping point of a bus, as GetBoardingDropDetails lists it. pointType is "1"
 * for boarding and "2" for dropping; selected is 1 for the point the user picked.
 */
public class PickupPoint {

    private String pointId;
    private String pointName;
    private String pointTime;
    private String pointType;
    private String address;
    private String phone;
    private String departTime;
    private String latitude;
    private String longitude;
    /**
     * Defaults to 0 until setSelected runs.
     */
    private int selected;

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getPointType() {
        return pointType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the value stored by setAddress; there is no separate landmark field.
     */
    public String getLandmark() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    /** The point as one "id|name|time" row, the form of the route's BoardingPoints rows. */
    public String getRawDetails() {
        // Plain concatenation: id 12, name Central and time 06:30 give 12|Central|06:30. A null
        // field appears as the text null, and a | inside the name would add a fourth column.
        return pointId + "|" + pointName + "|" + pointTime;
    }
}
