/*
 * Holds one favorite record as thirteen immutable strings and gives it value semantics. equals,
 * hashCode and toString each cover all thirteen fields in declaration order. The DAO code matches
 * stored rows on ccid, signinId and deviceAddr.
 */
package favorite.data;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteCcInfo {
   /**
    * ccid, signinId and deviceAddr are the three values the delete statement matches on, and
    * observeFavorites filters on the last two.
    */
   public final String ccid;
   public final String signinId;
   public final String deviceAddr;
   public final String name;
   public final String address;
   /**
    * All values stay strings even where a number or date might be expected. Nothing here parses
    * them, so equality is an exact text comparison.
    */
   public final String distance;
   public final String countryCode;
   public final String stateCode;
   public final String csCount;
   public final String mile;
   public final String date;
   public final String updateDate;
   public final String updateYN;

   /**
    * Every argument goes through a null check before any field is assigned, so the object is never partly
    * filled.
    */
   public FavoriteCcInfo(String ccid, String signinId, String deviceAddr, String name, String address, String distance, String countryCode, String stateCode, String csCount, String mile, String date, String updateDate, String updateYN) {
      Intrinsics.checkNotNullParameter(ccid, "ccid");
      Intrinsics.checkNotNullParameter(signinId, "signinId");
      Intrinsics.checkNotNullParameter(deviceAddr, "deviceAddr");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(address, "address");
      Intrinsics.checkNotNullParameter(distance, "distance");
      Intrinsics.checkNotNullParameter(countryCode, "countryCode");
      Intrinsics.checkNotNullParameter(stateCode, "stateCode");
      Intrinsics.checkNotNullParameter(csCount, "csCount");
      Intrinsics.checkNotNullParameter(mile, "mile");
      Intrinsics.checkNotNullParameter(date, "date");
      Intrinsics.checkNotNullParameter(updateDate, "updateDate");
      Intrinsics.checkNotNullParameter(updateYN, "updateYN");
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

   @Override
   public boolean equals(Object other) {
      // A null other fails the instanceof test, so equals(null) is false. Otherwise fields are
      // compared in declaration order and the method returns at the first mismatch.
      // Intrinsics.areEqual treats two nulls as equal and a null against a non-null as different.
      if (this == other) {
         return true;
      } else if (!(other instanceof FavoriteCcInfo)) {
         return false;
      } else {
         FavoriteCcInfo info = (FavoriteCcInfo)other;
         if (!Intrinsics.areEqual(this.ccid, info.ccid)) {
            return false;
         } else if (!Intrinsics.areEqual(this.signinId, info.signinId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.deviceAddr, info.deviceAddr)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, info.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.address, info.address)) {
            return false;
         } else if (!Intrinsics.areEqual(this.distance, info.distance)) {
            return false;
         } else if (!Intrinsics.areEqual(this.countryCode, info.countryCode)) {
            return false;
         } else if (!Intrinsics.areEqual(this.stateCode, info.stateCode)) {
            return false;
         } else if (!Intrinsics.areEqual(this.csCount, info.csCount)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mile, info.mile)) {
            return false;
         } else if (!Intrinsics.areEqual(this.date, info.date)) {
            return false;
         } else if (!Intrinsics.areEqual(this.updateDate, info.updateDate)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.updateYN, info.updateYN);
         }
      }
   }

   @Override
   public int hashCode() {
      // Each step adds one field's hash and then multiplies by 31, which gives the sum of hash_i *
      // 31^(13-i): ccid is weighted 31^12 and updateYN 31^0. Example: ccid "a" has hashCode 97, so
      // result starts at 97 * 31 = 3007. Int overflow wraps around as usual.
      int result = this.ccid.hashCode() * 31;
      result = (result + this.signinId.hashCode()) * 31;
      result = (result + this.deviceAddr.hashCode()) * 31;
      result = (result + this.name.hashCode()) * 31;
      result = (result + this.address.hashCode()) * 31;
      result = (result + this.distance.hashCode()) * 31;
      result = (result + this.countryCode.hashCode()) * 31;
      result = (result + this.stateCode.hashCode()) * 31;
      result = (result + this.csCount.hashCode()) * 31;
      result = (result + this.mile.hashCode()) * 31;
      result = (result + this.date.hashCode()) * 31;
      result = (result + this.updateDate.hashCode()) * 31;
      // The last field is added without a final multiply. Because the same thirteen fields feed
      // equals, equal objects get equal hashes.
      return this.updateYN.hashCode() + result;
   }

   @Override
   public String toString() {
      // The label is spelled FavoriteCCInfo, with a capital CC unlike the class name, so text
      // searches over logs must use that spelling.
      return new StringBuilder("FavoriteCCInfo(ccid=").append(this.ccid).append(", signinId=").append(this.signinId)
              .append(", deviceAddr=").append(this.deviceAddr).append(", name=").append(this.name)
              .append(", address=").append(this.address).append(", distance=").append(this.distance)
              .append(", countryCode=").append(this.countryCode).append(", stateCode=").append(this.stateCode)
              .append(", csCount=").append(this.csCount).append(", mile=").append(this.mile)
              .append(", date=").append(this.date).append(", updateDate=").append(this.updateDate)
              .append(", updateYN=").append(this.updateYN).append(')').toString();
   }
}
