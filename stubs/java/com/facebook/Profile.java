// Stand-in for the Facebook SDK (not served by any registry): the signed-in account's profile.
package com.facebook;

public class Profile {
    private static Profile sCurrent;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
