/*
 * Groups member fields, account fields, the question text and its thumbnails, several int flags,
 * timestamps in both numeric and text form, and a list of POAAnswerEntity replies. Fields are
 * filled and read only through accessors, and no method derives one field from another. Each flag,
 * list and timestamp pair therefore stays consistent only if whoever fills it sets both sides.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape and changes whenever
 * fields are added or removed.
 */
public class POAItemEntity implements Serializable {

    private int accountId;
    private String account_name;
    /**
     * Stored as given. hasAnswer is not recomputed from it, so a list of two answers with
     * hasAnswer left unset still reads false.
     */
    private List<POAAnswerEntity> answers;
    private String avatar;
    /**
     * created and updated are independent of createdStr and updatedStr; setting a numeric time
     * does not refresh its text form.
     */
    private long created;
    private String createdStr;
    private int enable;
    /**
     * Named faqid here but faq_id in POAAnswerEntity; nothing in this class matches an answer's
     * faq_id against this value.
     */
    private int faqid;
    private boolean hasAnswer;
    /**
     * Independent of question_thumbs; it defaults to false even when a non-empty list is set.
     */
    private boolean hasQuestionThumbs;
    /**
     * is_verify, enable, status and type are plain ints with no range enforced, and each defaults
     * to 0 when unset.
     */
    private int is_verify;
    private String memberAvatar;
    private int memberId;
    private String nickname;
    private String question;
    private List<String> question_thumbs;
    private int status;
    private int type;
    private long updated;
    private String updatedStr;


    public int getAccountId() {
        return accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public List<POAAnswerEntity> getAnswers() {
        return answers;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreated() {
        return created;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public int getEnable() {
        return enable;
    }

    public int getFaqid() {
        return faqid;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdated() {
        return updated;
    }

    public String getUpdatedStr() {
        return updatedStr;
    }

    /**
     * Boolean getters use the is prefix, so the accessors are isHasAnswer and isHasQuestionThumbs
     * rather than get methods.
     */
    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAnswers(List<POAAnswerEntity> answers) {
        this.answers = answers;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFaqid(int faqid) {
        this.faqid = faqid;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_thumbs(List<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setUpdatedStr(String updatedStr) {
        this.updatedStr = updatedStr;
    }
}
