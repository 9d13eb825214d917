// Stand-in for the publisher SDK's TwUser: the account that a login answers with.
package com.tanwan.gamesdk.net.model;

public class TwUser {

    private final int userID;
    private final String username;
    private final String token;
    private final int channelID;

    public TwUser(int userID, String username, String token, int channelID) {
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.channelID = channelID;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getChannelID() {
        return channelID;
    }

    public String getSdkUserID() {
        return String.valueOf(userID);
    }

    public String getSdkUserName() {
        return username;
    }
}
