/*
 * Persists an account's profile and settings as a row of the AccountInfo table through xUtils'
 * database annotations, with selected and fileSize marked transient so they live only in memory.
 * Plain getters and setters carry most fields, but getResourceHost rebuilds its value from
 * studioId and username each time it is read. updateInfoContent overwrites one instance with
 * another's field values by reflection, and clone yields a shallow copy.
 */
package com.Brilatix.MagicScan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;

@Table(name = "AccountInfo")
public class AccountInfo extends EntityBase implements Cloneable{

    @Column(column = "username")
    String username = "";

    @Column(column = "nickName")
    String nickName = "";

    @Column(column = "resourceHost")
    String resourceHost = "";

    /**
     * Starts at "-1" rather than empty, so a newly created account carries that value until
     * setVerNum replaces it.
     */
    @Column(column = "verNum")
    String verNum = "-1";

    @Column(column = "remark")
    String remark = "";

    @Column(column = "truename")
    String truename = "";

    @Column(column = "studioid")
    String studioId = "";

    @Column(column = "accountType")
    String accountType = "";

    @Column(column = "addVideoUrl")
    String addVideoUrl = "";

    @Transient
    boolean selected = false;

    @Column(column = "stored")
    boolean stored = false;

    /**
     * New accounts default to LAUNCH_INDEX_SCAN ("2"); LAUNCH_INDEX_INFO ("3") is the other value
     * declared here for this field.
     */
    @Column(column = "startIndex")
    String startIndex = LAUNCH_INDEX_SCAN;
    public static final String LAUNCH_INDEX_INFO = "3";
    public static final String LAUNCH_INDEX_SCAN = "2";

    @Transient
    String fileSize;

    @Column(column = "groupAccount")
    String groupAccount;

    @Column(column = "coverUrl")
    String coverUrl;

    @Column(column = "coverUrl_big")
    String coverUrl_big;

    public String getCoverUrl_big() {
        return coverUrl_big;
    }

    public void setCoverUrl_big(String coverUrl_big) {
        this.coverUrl_big = coverUrl_big;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }


    /**
     * Init the account's start activity position .
     */
    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public boolean isStored() {
        return stored;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getResourceHost() {
        resourceHost = "http://media.example/msUserUpload/" + getStudioId() + "/" + getUsername();
        return resourceHost;
    }

    public void setResourceHost(String resourceHost) {
        this.resourceHost = resourceHost;
    }

    public String getVerNum() {
        return verNum;
    }

    public void setVerNum(String verNum) {
        this.verNum = verNum;
    }

    public AccountInfo updateInfoContent(AccountInfo af,
                                         AccountInfo particalAccountInfo) {

        // getDeclaredFields lists only fields declared in AccountInfo, so fields inherited from
        // EntityBase stay unchanged in af; transient fields such as selected and fileSize are
        // copied along with the columns, and null values are copied too.
        Class infoClass = AccountInfo.class;
        Field[] fields = infoClass.getDeclaredFields();
        for (Field f : fields) {
            try {
                f.set(af, f.get(particalAccountInfo));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Returns the same af it was given; the receiving instance is neither read nor changed.
        return af;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    
    	// Object.clone makes a field-by-field copy, so the clone shares the same String references
    	// as the original.
    	return (AccountInfo)super.clone();
    }
}
