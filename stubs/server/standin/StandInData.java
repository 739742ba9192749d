/*
 * Stand-in server data (test side): the small data set the stand-in server (StandInServer) answers
 * from in place of the GB Smart and OneCaddie servers. Users for sign-in, and a few real golf clubs
 * with their approximate coordinates, grouped by continent, country and state.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

final class StandInData {
    private StandInData() {
    }

    /** A user the sign-in pages accept. */
    static final class User {
        final String id;
        final String password;
        final String firstName;
        final String lastName;
        final String email;
        /** A member of the GB Smart service too, not of OneCaddie alone. */
        final boolean gbSmartMember;

        User(String id, String password, String firstName, String lastName, String email, boolean gbSmartMember) {
            this.id = id;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.gbSmartMember = gbSmartMember;
        }
    }

    /** A continent, country or state: its code, its parent's code and its name. */
    static final class Region {
        final String code;
        final String parent;
        final String name;

        Region(String code, String parent, String name) {
            this.code = code;
            this.parent = parent;
            this.name = name;
        }
    }

    /** A golf club and the course files it has. */
    static final class Club {
        final String ccid;
        final String name;
        final String address;
        final String country;
        final String state;
        final double lat;
        final double lng;
        final int courses;
        final boolean mile;
        final String date;
        final String updateDate;
        final boolean updated;

        Club(String ccid, String name, String address, String country, String state, double lat, double lng,
             int courses, boolean mile, String date, String updateDate, boolean updated) {
            this.ccid = ccid;
            this.name = name;
            this.address = address;
            this.country = country;
            this.state = state;
            this.lat = lat;
            this.lng = lng;
            this.courses = courses;
            this.mile = mile;
            this.date = date;
            this.updateDate = updateDate;
            this.updated = updated;
        }
    }

    static final List<User> USERS = List.of(
            new User("golfer", "green123", "Gil", "Golfer", "golfer@example.com", true),
            new User("caddie", "fairway7", "Kim", "Caddie", "caddie@example.com", false));

    /** The app lists America itself (code "0", states of country "2"), so it is not among these. */
    static final List<Region> CONTINENTS = List.of(
            new Region("1", "", "Asia"),
            new Region("3", "", "Europe"),
            new Region("4", "", "Oceania"));

    static final List<Region> COUNTRIES = List.of(
            new Region("1", "1", "Korea"),
            new Region("3", "1", "Japan"),
            new Region("2", "0", "United States"),
            new Region("4", "3", "United Kingdom"),
            new Region("5", "4", "Australia"));

    /** States keyed by country: parent is the country code. */
    static final List<Region> STATES = List.of(
            new Region("1", "1", "Gyeonggi"),
            new Region("2", "1", "Jeju"),
            new Region("11", "3", "Saitama"),
            new Region("5", "2", "California"),
            new Region("10", "2", "Georgia"),
            new Region("9", "2", "Florida"),
            new Region("1", "4", "Scotland"),
            new Region("1", "5", "Victoria"));

    static final List<Club> CLUBS = List.of(
            new Club("10001", "Namseoul Country Club", "Seongnam, Gyeonggi", "1", "1", 37.4029, 127.0851, 2, false, "2023-04-01", "2024-03-15", true),
            new Club("10002", "Pinx Golf Club", "Seogwipo, Jeju", "1", "2", 33.3237, 126.3932, 2, false, "2023-05-20", "2023-05-20", false),
            new Club("30001", "Kasumigaseki Country Club", "Kawagoe, Saitama", "3", "11", 35.8842, 139.4045, 2, false, "2022-10-11", "2022-10-11", false),
            new Club("20001", "Pebble Beach Golf Links", "Pebble Beach, California", "2", "5", 36.5686, -121.9496, 1, true, "2023-01-09", "2024-01-30", true),
            new Club("20002", "Torrey Pines Golf Course", "La Jolla, California", "2", "5", 32.9047, -117.2446, 2, true, "2023-02-14", "2023-02-14", false),
            new Club("20003", "Augusta National Golf Club", "Augusta, Georgia", "2", "10", 33.5030, -82.0199, 1, true, "2022-04-02", "2024-04-01", true),
            new Club("20004", "TPC Sawgrass", "Ponte Vedra Beach, Florida", "2", "9", 30.1975, -81.3959, 2, true, "2022-03-01", "2022-03-01", false),
            new Club("40001", "The Old Course at St Andrews", "St Andrews, Scotland", "4", "1", 56.3430, -2.8030, 1, false, "2022-07-15", "2022-07-15", false),
            new Club("40002", "Carnoustie Golf Links", "Carnoustie, Scotland", "4", "1", 56.4969, -2.7197, 3, false, "2023-06-30", "2023-06-30", false),
            new Club("50001", "Royal Melbourne Golf Club", "Black Rock, Victoria", "5", "1", -37.9700, 145.0330, 2, false, "2023-09-01", "2023-09-01", false));

    static User user(String id) {
        for (User user : USERS) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    static Club club(String ccid) {
        for (Club club : CLUBS) {
            if (club.ccid.equals(ccid)) {
                return club;
            }
        }
        return null;
    }

    static List<Region> children(List<Region> regions, String parent) {
        List<Region> found = new ArrayList<>();
        for (Region region : regions) {
            if (region.parent.equals(parent)) {
                found.add(region);
            }
        }
        return found;
    }
}
