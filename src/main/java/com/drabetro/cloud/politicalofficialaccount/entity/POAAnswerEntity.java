/*
 * Holds one answer: the answering account's id, type and name, the answer text, remark and files,
 * a thumbnail list, a creation time in both numeric and text form, and a faq_id. Accessors only
 * store and return fields and derive nothing, so paired fields agree only if whoever fills them
 * keeps them in step.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding or
 * removing a field changes it.
 */
public class POAAnswerEntity implements Serializable {

    private String accountName;
    private String answer;
    /**
     * The int ids and the type default to 0 when never set, which reads the same as an explicit 0.
     */
    private int answer_account_id;
    private int answer_account_type;
    private String answer_files;
    private int answer_id;
    private String answer_remark;
    /**
     * Null until set; hasAnswernThumbs is a separate flag and is not updated when this list
     * changes.
     */
    private List<String> answer_thumbs;
    private String avatar;
    /**
     * Independent of createdStr: setCreated(0) leaves createdStr as it was, and neither setter
     * formats or parses the other.
     */
    private long created;
    private String createdStr;
    private int faq_id;
    /**
     * Read through isHasAnswernThumbs, the name that the boolean getter convention gives this
     * field; it defaults to false.
     */
    private boolean hasAnswernThumbs;

    public String getAccountName() {
        return accountName;
    }

    public String getAnswer() {
        return answer;
    }

    public int getAnswer_account_id() {
        return answer_account_id;
    }

    public int getAnswer_account_type() {
        return answer_account_type;
    }

    public String getAnswer_files() {
        return answer_files;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public String getAnswer_remark() {
        return answer_remark;
    }

    public List<String> getAnswer_thumbs() {
        return answer_thumbs;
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

    public int getFaq_id() {
        return faq_id;
    }

    public boolean isHasAnswernThumbs() {
        return hasAnswernThumbs;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_account_id(int answer_account_id) {
        this.answer_account_id = answer_account_id;
    }

    public void setAnswer_account_type(int answer_account_type) {
        this.answer_account_type = answer_account_type;
    }

    public void setAnswer_files(String answer_files) {
        this.answer_files = answer_files;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public void setAnswer_remark(String answer_remark) {
        this.answer_remark = answer_remark;
    }

    public void setAnswer_thumbs(List<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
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

    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    public void setHasAnswernThumbs(boolean hasAnswernThumbs) {
        this.hasAnswernThumbs = hasAnswernThumbs;
    }
}
