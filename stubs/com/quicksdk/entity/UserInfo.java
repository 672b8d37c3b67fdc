// Stand-in for QuickSDK's com.quicksdk.entity.UserInfo: the signed-in channel user
package com.quicksdk.entity;

public class UserInfo {
    private String uid, userName, token, realName, age;

    public String getUID() { return uid; }
    public void setUID(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setRealName(String realName) { this.realName = realName; }
    public void setAge(String age) { this.age = age; }
}
