/*
 * Describes one question entry: the account and member it belongs to, its text, and whether it has
 * an answer. children holds nested entries of the same type, so one entry can form a tree; the
 * list is stored and returned as given and is null when unset.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号的一个提问和它的回答
 */
public class PlatformQAEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faqid;
    private String accountId;
    private String memberId;
    private String question;
    /**
     * The boolean getter is named isHasAnswer because the field itself is named hasAnswer.
     */
    private boolean hasAnswer;
    private List<PlatformQAEntity> children;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public List<PlatformQAEntity> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformQAEntity> children) {
        this.children = children;
    }
}
