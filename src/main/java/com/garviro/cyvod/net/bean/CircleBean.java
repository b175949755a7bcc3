/*
 * Holds one circle record in thirteen public string fields: id, name, description, creator,
 * status, counts, password fields and Administration. Only five fields have accessors: follow
 * count, status, id, name and description. The rest are read and written directly. Counts are kept
 * as text, so callers parse them before doing arithmetic.
 */
package com.garviro.cyvod.net.bean;

public class CircleBean {
    public String CircleId;
    public String Administration;
    public String Circlename;
    public String CircleDescription;
    public String CreaterId;
    public String CircleCreater;
    public String CircleStatus;
    public String CircleTopicCount;
    public String CircleFollowCount;
    public String CircleDynamicCount;
    public String DemandCount;
    public String CreatePassword;
    public String PasswordTag;

    public String getCircleFollowCount() {
        return CircleFollowCount;
    }

    public void setCircleFollowCount(String circleFollowCount) {
        this.CircleFollowCount = circleFollowCount;
    }
    /**
     * getStatus and setStatus read and write CircleStatus, even though the accessor names lack the
     * Circle prefix.
     */
    public String getStatus() {
        return CircleStatus;
    }

    /**
     * Setters store the value as given, with no null or format check.
     */
    public void setStatus(String Status) {
        this.CircleStatus = Status;
    }
    public String getCircleId() {
        return CircleId;
    }

    public void setCircleId(String CircleId) {
        this.CircleId = CircleId;
    }

    public String getCirclename() {
        return Circlename;
    }

    public void setCirclename(String Circlename) {
        this.Circlename = Circlename;
    }

    public String getCircleDescription() {
        return CircleDescription;
    }

    public void setCircleDescription(String CircleDescription) {
        this.CircleDescription = CircleDescription;
    }

}
