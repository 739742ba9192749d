package favorite.data;

import androidx.activity.result.a_2;

import n6.i_2;

/**
 * All thirteen fields are strings, including distance, csCount and mile, and are kept exactly as
 * given.
 */
public final class FavoriteCcInfo {
   public final String ccid;
   public final String signinId;
   public final String deviceAddr;
   public final String name;
   public final String address;
   public final String distance;
   public final String countryCode;
   public final String stateCode;
   public final String csCount;
   public final String mile;
   public final String date;
   public final String updateDate;
   public final String updateYN;

   /**
    * Every argument goes through i_2.f before any field is assigned, so the object is never partly
    * filled.
    */
   public FavoriteCcInfo(String ccid, String signinId, String deviceAddr, String name, String address, String distance, String countryCode, String stateCode, String csCount, String mile, String date, String updateDate, String updateYN) {
      i_2.f(ccid, "ccid");
      i_2.f(signinId, "signinId");
      i_2.f(deviceAddr, "deviceAddr");
      i_2.f(name, "name");
      i_2.f(address, "address");
      i_2.f(distance, "distance");
      i_2.f(countryCode, "countryCode");
      i_2.f(stateCode, "stateCode");
      i_2.f(csCount, "csCount");
      i_2.f(mile, "mile");
      i_2.f(date, "date");
      i_2.f(updateDate, "updateDate");
      i_2.f(updateYN, "updateYN");
      this.ccid = ccid;
      this.signinId = signinId;
      this.deviceAddr = deviceAddr;
      this.name = name;
      this.address = address;
      this.distance = distance;
      this.countryCode = countryCode;
      this.stateCode = stateCode;
      this.csCount = csCount;
      this.mile = mile;
      this.date = date;
      this.updateDate = updateDate;
      this.updateYN = updateYN;
   }

   /**
    * Compares all thirteen fields in declaration order. Two favorites with the same ccid, signinId
    * and deviceAddr but a different name are unequal. The delete statement would still treat them
    * as the same row.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FavoriteCcInfo)) {
         return false;
      } else {
         FavoriteCcInfo info = (FavoriteCcInfo)other;
         if (!i_2.a(this.ccid, info.ccid)) {
            return false;
         } else if (!i_2.a(this.signinId, info.signinId)) {
            return false;
         } else if (!i_2.a(this.deviceAddr, info.deviceAddr)) {
            return false;
         } else if (!i_2.a(this.name, info.name)) {
            return false;
         } else if (!i_2.a(this.address, info.address)) {
            return false;
         } else if (!i_2.a(this.distance, info.distance)) {
            return false;
         } else if (!i_2.a(this.countryCode, info.countryCode)) {
            return false;
         } else if (!i_2.a(this.stateCode, info.stateCode)) {
            return false;
         } else if (!i_2.a(this.csCount, info.csCount)) {
            return false;
         } else if (!i_2.a(this.mile, info.mile)) {
            return false;
         } else if (!i_2.a(this.date, info.date)) {
            return false;
         } else if (!i_2.a(this.updateDate, info.updateDate)) {
            return false;
         } else {
            return i_2.a(this.updateYN, info.updateYN);
         }
      }
   }

   /**
    * Folds the same thirteen fields in the same order as equals, so equal objects hash equally. A
    * field added to one method must be added to the other.
    */
   @Override
   public int hashCode() {
      int result = this.ccid.hashCode() * 31;
      result = a_2.c(this.signinId, result, 31);
      result = a_2.c(this.deviceAddr, result, 31);
      result = a_2.c(this.name, result, 31);
      result = a_2.c(this.address, result, 31);
      result = a_2.c(this.distance, result, 31);
      result = a_2.c(this.countryCode, result, 31);
      result = a_2.c(this.stateCode, result, 31);
      result = a_2.c(this.csCount, result, 31);
      result = a_2.c(this.mile, result, 31);
      result = a_2.c(this.date, result, 31);
      result = a_2.c(this.updateDate, result, 31);
      return this.updateYN.hashCode() + result;
   }

   @Override
   public String toString() {
      // The output starts with "FavoriteCCInfo(", which differs from the class name in case.
      return a_2.i("FavoriteCCInfo(ccid=").append(this.ccid).append(", signinId=").append(this.signinId)
              .append(", deviceAddr=").append(this.deviceAddr).append(", name=").append(this.name)
              .append(", address=").append(this.address).append(", distance=").append(this.distance)
              .append(", countryCode=").append(this.countryCode).append(", stateCode=").append(this.stateCode)
              .append(", csCount=").append(this.csCount).append(", mile=").append(this.mile)
              .append(", date=").append(this.date).append(", updateDate=").append(this.updateDate)
              .append(", updateYN=").append(this.updateYN).append(')').toString();
   }
}
