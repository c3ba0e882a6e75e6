/*
 * Serializable record of one feedback entry and its reply: the submitted content and image list,
 * contact details, type code and name, creation and reply times, and the replyer. Each field has
 * one getter and one setter that read or write it directly.
 */
package com.drabetro.cloud.feedback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing members changes it for already serialized copies.
 */
public class MyFeedbackItemEntity implements Serializable{

	private String created;
	
	private String content;
	
	private ArrayList<String> images;
	
	private String reply;
	
	private String replyTime;
	
	private String replyer;
	
	private int feedbackType;
	
	private int typeCode;
	
	private String typeName;
	
	private String createdDate;
	
	private String mobile;
	
	private String email;
	
	private String feedbackId;
	
	private String replyDate;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	/**
	 * Accessors like this one use underscore names while the fields are camelCase; anything that
	 * finds properties through accessor names sees reply_time, feedback_type and so on, so rename
	 * both sides together.
	 */
	public String getReply_time() {
		return replyTime;
	}

	public void setReply_time(String reply_time) {
		this.replyTime = reply_time;
	}

	public String getReplyer() {
		return replyer;
	}

	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}

	public int getFeedback_type() {
		return feedbackType;
	}

	public void setFeedback_type(int feedback_type) {
		this.feedbackType = feedback_type;
	}

	public int getType_code() {
		return typeCode;
	}

	public void setType_code(int type_code) {
		this.typeCode = type_code;
	}

	public String getType_name() {
		return typeName;
	}

	public void setType_name(String type_name) {
		this.typeName = type_name;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFeedback_id() {
		return feedbackId;
	}

	public void setFeedback_id(String feedback_id) {
		this.feedbackId = feedback_id;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}
	
	
	
	
}
