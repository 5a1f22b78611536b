/*
 * Holds one branch or ATM record as the database stores it. The database client builds it through
 * the empty constructor and the setters, and MapsActivity reads the name and coordinates to place
 * markers.
 */
package nrsp.mfbl.branch_and_atm_loc.ModelClasses;

/**
 * One branch or ATM record under ATM_INFO/<atmID>; whether it is an ATM is read from its name.
 */
public class AtmMC {

    /**
     * These are Strings as stored. A field missing from the record stays null.
     */
    private String atmID, atmName, details, contactNum;
    /**
     * These are decimal degrees. A missing coordinate stays 0.0.
     */
    private double latitude, longitude;

    /**
     * Firebase's getValue(AtmMC.class) needs this no-argument constructor to create the object
     * before filling it through the setters.
     */
    public AtmMC() {
    }

    public String getAtmID() {
        return atmID;
    }

    public void setAtmID(String atmID) {
        this.atmID = atmID;
    }

    public String getAtmName() {
        return atmName;
    }

    public void setAtmName(String atmName) {
        this.atmName = atmName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
