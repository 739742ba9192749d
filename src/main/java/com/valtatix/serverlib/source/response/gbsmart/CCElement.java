/*
 * Simple XML fills each String field from the <cc> child named in its @Element, and strict=false
 * lets children without a field pass without error. Each field starts as an empty string, so an
 * absent child leaves it empty rather than null, while a setter given null replaces that default.
 * Simple reaches the private fields itself; the getters and setters are how the app reads and
 * fills an element.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One course club (<cc>) of a course search. All children are optional and read as text.
 * favoriteCC is not part of the XML: the app sets it from the favourites it keeps.
 */
@Root(name = "cc", strict = false)
public final class CCElement {
    @Element(name = "ccid", required = false)
    private String ccid = "";

    /**
     * The field is called name, but the XML child is <ccname>, so renaming the field does not
     * change what it reads.
     */
    @Element(name = "ccname", required = false)
    private String name = "";

    @Element(name = "address", required = false)
    private String address = "";

    /**
     * distance, cscount and mile stay text as received, so a caller that turns them into numbers
     * has to cope with the empty default.
     */
    @Element(name = "distance", required = false)
    private String distance = "";

    @Element(name = "countrycode", required = false)
    private String countryCode = "";

    @Element(name = "statecode", required = false)
    private String stateCode = "";

    @Element(name = "cscount", required = false)
    private String csCount = "";

    @Element(name = "mile", required = false)
    private String mile = "";

    /**
     * date and updatedate are plain strings too, and no format is checked when parsing.
     */
    @Element(name = "date", required = false)
    private String date = "";

    @Element(name = "updatedate", required = false)
    private String updateDate = "";

    /**
     * This keeps the raw text of <updateyn> rather than a boolean.
     */
    @Element(name = "updateyn", required = false)
    private String updateYN = "";

    /**
     * There is no annotation, so Simple neither reads nor writes this field, and every parsed
     * element starts with false until setFavoriteCC is called.
     */
    private boolean favoriteCC;

    public final String getCcid() {
        return ccid;
    }

    public final void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getDistance() {
        return distance;
    }

    public final void setDistance(String distance) {
        this.distance = distance;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getStateCode() {
        return stateCode;
    }

    public final void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public final String getCsCount() {
        return csCount;
    }

    public final void setCsCount(String csCount) {
        this.csCount = csCount;
    }

    public final String getMile() {
        return mile;
    }

    public final void setMile(String mile) {
        this.mile = mile;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getUpdateDate() {
        return updateDate;
    }

    public final void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public final String getUpdateYN() {
        return updateYN;
    }

    public final void setUpdateYN(String updateYN) {
        this.updateYN = updateYN;
    }

    public final boolean isFavoriteCC() {
        return favoriteCC;
    }

    public final void setFavoriteCC(boolean favoriteCC) {
        this.favoriteCC = favoriteCC;
    }
}
