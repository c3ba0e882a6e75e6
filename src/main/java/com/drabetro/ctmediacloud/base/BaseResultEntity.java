/*
 * Models a result whose data payload is a CommonEntity, a large bean of named String values,
 * nearly each with its own getter and setter. The outer class only adds the data field to
 * ResultEntity, so readers call getData() and then the accessor they need. CommonEntity is a
 * non-static inner class, so each instance holds a hidden reference to an enclosing
 * BaseResultEntity and needs one to be created. No accessor validates or converts anything, so
 * null and empty strings pass through unchanged.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * 实体类基类
 *
 */
public class BaseResultEntity extends ResultEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until assigned; getData() returns it unguarded.
	 */
	private CommonEntity data;

	/**
	 * Serializable with its own serialVersionUID; because it is an inner class, serializing it
	 * also serializes the hidden reference to its enclosing object.
	 */
	public class CommonEntity implements Serializable {

		/**
		 * Changing this value makes previously serialized CommonEntity data fail to load into this
		 * class.
		 */
		private static final long serialVersionUID = 1L;
		/**通用接口*/
		private String common;
		/**上传*/
		private String post;
		/**验证码*/
		private String captcha;
		/**是否需要验证码*/
		private String needcaptcha;
		/**重发短信验证码*/
		private String resendsms;
		/**注册*/
		private String regist;
		/**快速登录*/
		private String quicklogin;
		/**云登陆*/
		private String cloudlogin;
		/**重置密码*/
		private String resetpw;
		/**验证短信码是否正确*/
		private String validsms;
		/**忘记密码*/
		private String newpw;
		/**社会化登录*/
		private String sociallogin;
		/**账户登录*/
		private String bindlogin;
		/**快速登录*/
		private String bindquick;
		/**注册*/
		private String bindregist;
		/**注销*/
		private String loginout;
		/**获取用户信息*/
		private String getmember;
		/**绑定邮件*/
		private String bindemail;
		/**绑定手机号*/
		private String bindmobile;
		/**绑定短信验证*/
		private String bindsms;
		/**编辑资料*/
		private String editbasic;
		/**修改密码*/
		private String editpw;
		/**修改头像*/
		private String editthumb;
		/**列表接口*/
		private String datalist;
		/**我的列表*/
		private String mylist;
		/**系统设置*/
		private String setting;
		/**正文接口*/
		private String content;
		/**分组列表*/
		private String grouplist;
		/**栏目列表*/
		private String list;
		/**栏目查询*/
		private String menu;

		/**
		 * Returns common as stored; null if never assigned or set to null.
		 */
		public String getCommon() {
			return common;
		}

		/**
		 * Overwrites common with no checks; passing null clears it.
		 */
		public void setCommon(String common) {
			this.common = common;
		}

		/**
		 * Returns post unchanged, so an empty string stays empty.
		 */
		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public String getCaptcha() {
			return captcha;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}

		/**
		 * needcaptcha is text, not a boolean; callers interpret the string themselves.
		 */
		public String getNeedcaptcha() {
			return needcaptcha;
		}

		public void setNeedcaptcha(String needcaptcha) {
			this.needcaptcha = needcaptcha;
		}

		/**
		 * A null result means the value is unset or was set to null.
		 */
		public String getResendsms() {
			return resendsms;
		}

		public void setResendsms(String resendsms) {
			this.resendsms = resendsms;
		}

		public String getRegist() {
			return regist;
		}

		public void setRegist(String regist) {
			this.regist = regist;
		}

		/**
		 * Returns quicklogin; bindquick holds a separate value.
		 */
		public String getQuicklogin() {
			return quicklogin;
		}

		public void setQuicklogin(String quicklogin) {
			this.quicklogin = quicklogin;
		}

		/**
		 * cloudlogin is independent of quicklogin and sociallogin.
		 */
		public String getCloudlogin() {
			return cloudlogin;
		}

		public void setCloudlogin(String cloudlogin) {
			this.cloudlogin = cloudlogin;
		}

		/**
		 * resetpw and newpw are distinct fields with their own accessors.
		 */
		public String getResetpw() {
			return resetpw;
		}

		public void setResetpw(String resetpw) {
			this.resetpw = resetpw;
		}

		public String getValidsms() {
			return validsms;
		}

		public void setValidsms(String validsms) {
			this.validsms = validsms;
		}

		public String getNewpw() {
			return newpw;
		}

		public void setNewpw(String newpw) {
			this.newpw = newpw;
		}

		/**
		 * share, wx and wb are held separately from sociallogin.
		 */
		public String getSociallogin() {
			return sociallogin;
		}

		public void setSociallogin(String sociallogin) {
			this.sociallogin = sociallogin;
		}

		public String getBindlogin() {
			return bindlogin;
		}

		public void setBindlogin(String bindlogin) {
			this.bindlogin = bindlogin;
		}

		public String getBindquick() {
			return bindquick;
		}

		public void setBindquick(String bindquick) {
			this.bindquick = bindquick;
		}

		/**
		 * regist is a separate field, so setting one leaves the other unchanged.
		 */
		public String getBindregist() {
			return bindregist;
		}

		public void setBindregist(String bindregist) {
			this.bindregist = bindregist;
		}

		public String getLoginout() {
			return loginout;
		}

		public void setLoginout(String loginout) {
			this.loginout = loginout;
		}

		/**
		 * Named getGetmember because the field itself is called getmember.
		 */
		public String getGetmember() {
			return getmember;
		}

		public void setGetmember(String getmember) {
			this.getmember = getmember;
		}

		public String getBindemail() {
			return bindemail;
		}

		public void setBindemail(String bindemail) {
			this.bindemail = bindemail;
		}

		/**
		 * verifymobile further down is a separate value from bindmobile.
		 */
		public String getBindmobile() {
			return bindmobile;
		}

		public void setBindmobile(String bindmobile) {
			this.bindmobile = bindmobile;
		}

		public String getBindsms() {
			return bindsms;
		}

		public void setBindsms(String bindsms) {
			this.bindsms = bindsms;
		}

		/**
		 * editpw and editthumb are set independently of editbasic.
		 */
		public String getEditbasic() {
			return editbasic;
		}

		public void setEditbasic(String editbasic) {
			this.editbasic = editbasic;
		}

		public String getEditpw() {
			return editpw;
		}

		public void setEditpw(String editpw) {
			this.editpw = editpw;
		}

		public String getEditthumb() {
			return editthumb;
		}

		public void setEditthumb(String editthumb) {
			this.editthumb = editthumb;
		}

		/**
		 * list, mylist and contentlist are distinct fields from datalist.
		 */
		public String getDatalist() {
			return datalist;
		}

		public void setDatalist(String datalist) {
			this.datalist = datalist;
		}

		public String getMylist() {
			return mylist;
		}

		public void setMylist(String mylist) {
			this.mylist = mylist;
		}

		public String getSetting() {
			return setting;
		}

		public void setSetting(String setting) {
			this.setting = setting;
		}

		/**
		 * contentlist and categorycontentlist are separate from content.
		 */
		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getGrouplist() {
			return grouplist;
		}

		public void setGrouplist(String grouplist) {
			this.grouplist = grouplist;
		}

		/**
		 * list is a String, not a collection, despite the name.
		 */
		public String getList() {
			return list;
		}

		public void setList(String list) {
			this.list = list;
		}

		public String getMenu() {
			return menu;
		}

		public void setMenu(String menu) {
			this.menu = menu;
		}

		@Override
		public String toString() {
			// Joins the fields declared above into one bracketed name=value line, with null
			// printed as "null"; needcaptcha and every field declared below are left out.
			return "CommonEntity [common=" + common + ", post=" + post
					+ ", captcha=" + captcha + ", resendsms=" + resendsms
					+ ", regist=" + regist + ", quicklogin=" + quicklogin
					+ ", cloudlogin=" + cloudlogin + ", resetpw=" + resetpw
					+ ", validsms=" + validsms + ", newpw=" + newpw
					+ ", sociallogin=" + sociallogin + ", bindlogin="
					+ bindlogin + ", bindquick=" + bindquick + ", bindregist="
					+ bindregist + ", loginout=" + loginout + ", getmember="
					+ getmember + ", bindemail=" + bindemail + ", bindmobile="
					+ bindmobile + ", bindsms=" + bindsms + ", editbasic="
					+ editbasic + ", editpw=" + editpw + ", editthumb="
					+ editthumb + ", datalist=" + datalist + ", mylist="
					+ mylist + ", setting=" + setting + ", content=" + content
					+ ", grouplist=" + grouplist + ", list=" + list + ", menu="
					+ menu + "]";
		}
		/**
		 * Fields from here on are not covered by toString, so they never appear in its output.
		 */
		private String addorder;
		/**相关列表*/
		private String related;
		/**推荐词列表*/
		private String recommendwords;
		/**评论列表*/
		private String comment;
		/**创建评论*/
		private String create;
		/**评论回复*/
		private String reply;
		/**顶*/
		private String digg;
		/**
		 * page is held as a String, not a number.
		 */
		private String page;
		private String incheck;
		/**广告信息*/
		private String advdetail;
		/**行政区域列表*/
		private String arealist;
		private String brand;
		/**信息收藏*/
		private String collected;
		private String control;
		private String destroynotice;
		private String sign;
		private String flash;
		/**APP首页*/
		private String home;
		private String get;
		private String type;
		private String index;
		private String detail;
		/**客户端配置*/
		private String config;
		private String service;
		private String stat;
		/**敏感词获取*/
		private String sensitive;
		private String record;
		/**服务协议*/
		private String agreement;
		private String area;
		private String account;
		private String mycode;
		private String incode;
		private String subscribelist;
		private String cancelcollection;
		private String collection;
		/**我的评论*/
		private String mycomment;
		private String verifymobile;
		private String timelist;
		private String search;
		/**取消订阅*/
		private String unsubscribe;
		/**订阅列表*/
		private String mysubscribe;
		/**用户关注列表*/
		private String myfollow;
		/**社会化分享*/
		private String share;
		private String wx;
		private String wb;
		private String start;
		private String newcom;
		private String vms;
		private String blacklist;
		private String categorycontentlist;
		private String contentlist;
		/**
		 * This data is a String inside CommonEntity, unrelated to the outer data field of type
		 * CommonEntity.
		 */
		private String data;
		private String faq;
		private String faqdel;
		private String faqdetail;
		private String faqpost;
		private String group;
		private String infocollected;
		private String integral;
		private String lbs;
		private String mycollection;
		private String praise;
		private String publish;
		private String report;
		private String subscribe;
		private String support;
		private String suspension;

		public String getAddorder() {
			return addorder;
		}

		public void setAddorder(String addorder) {
			this.addorder = addorder;
		}

		public String getRelated() {
			return related;
		}

		public void setRelated(String related) {
			this.related = related;
		}

		public String getRecommendwords() {
			return recommendwords;
		}

		public void setRecommendwords(String recommendwords) {
			this.recommendwords = recommendwords;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getCreate() {
			return create;
		}

		public void setCreate(String create) {
			this.create = create;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public String getDigg() {
			return digg;
		}

		public void setDigg(String digg) {
			this.digg = digg;
		}

		/**
		 * Returns page as text; callers parse it if they need a number.
		 */
		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getIncheck() {
			return incheck;
		}

		public void setIncheck(String incheck) {
			this.incheck = incheck;
		}

		public String getAdvdetail() {
			return advdetail;
		}

		public void setAdvdetail(String advdetail) {
			this.advdetail = advdetail;
		}

		public String getArealist() {
			return arealist;
		}

		public void setArealist(String arealist) {
			this.arealist = arealist;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		/**
		 * collection, cancelcollection and mycollection are separate fields from collected.
		 */
		public String getCollected() {
			return collected;
		}

		public void setCollected(String collected) {
			this.collected = collected;
		}

		public String getControl() {
			return control;
		}

		public void setControl(String control) {
			this.control = control;
		}

		public String getDestroynotice() {
			return destroynotice;
		}

		public void setDestroynotice(String destroynotice) {
			this.destroynotice = destroynotice;
		}

		/**
		 * No signing or verification happens in this class; sign is only stored text.
		 */
		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getFlash() {
			return flash;
		}

		public void setFlash(String flash) {
			this.flash = flash;
		}

		public String getHome() {
			return home;
		}

		public void setHome(String home) {
			this.home = home;
		}

		public String getGet() {
			return get;
		}

		public void setGet(String get) {
			this.get = get;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Returns index as a String, not an int position.
		 */
		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getConfig() {
			return config;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getStat() {
			return stat;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}

		/**
		 * Returns sensitive as one String; nothing splits it into a word list here.
		 */
		public String getSensitive() {
			return sensitive;
		}

		public void setSensitive(String sensitive) {
			this.sensitive = sensitive;
		}

		public String getRecord() {
			return record;
		}

		public void setRecord(String record) {
			this.record = record;
		}

		public String getAgreement() {
			return agreement;
		}

		public void setAgreement(String agreement) {
			this.agreement = agreement;
		}

		/**
		 * arealist is held separately from area.
		 */
		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		/**
		 * incode is a separate value from mycode.
		 */
		public String getMycode() {
			return mycode;
		}

		public void setMycode(String mycode) {
			this.mycode = mycode;
		}

		public String getIncode() {
			return incode;
		}

		public void setIncode(String incode) {
			this.incode = incode;
		}

		/**
		 * subscribe, unsubscribe and mysubscribe each have their own field.
		 */
		public String getSubscribelist() {
			return subscribelist;
		}

		public void setSubscribelist(String subscribelist) {
			this.subscribelist = subscribelist;
		}

		public String getCancelcollection() {
			return cancelcollection;
		}

		public void setCancelcollection(String cancelcollection) {
			this.cancelcollection = cancelcollection;
		}

		public String getCollection() {
			return collection;
		}

		public void setCollection(String collection) {
			this.collection = collection;
		}

		public String getMycomment() {
			return mycomment;
		}

		public void setMycomment(String mycomment) {
			this.mycomment = mycomment;
		}

		public String getVerifymobile() {
			return verifymobile;
		}

		public void setVerifymobile(String verifymobile) {
			this.verifymobile = verifymobile;
		}

		public String getTimelist() {
			return timelist;
		}

		public void setTimelist(String timelist) {
			this.timelist = timelist;
		}

		public String getSearch() {
			return search;
		}

		public void setSearch(String search) {
			this.search = search;
		}

		public String getUnsubscribe() {
			return unsubscribe;
		}

		public void setUnsubscribe(String unsubscribe) {
			this.unsubscribe = unsubscribe;
		}

		public String getMysubscribe() {
			return mysubscribe;
		}

		public void setMysubscribe(String mysubscribe) {
			this.mysubscribe = mysubscribe;
		}

		public String getMyfollow() {
			return myfollow;
		}

		public void setMyfollow(String myfollow) {
			this.myfollow = myfollow;
		}

		public String getShare() {
			return share;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public String getWx() {
			return wx;
		}

		public void setWx(String wx) {
			this.wx = wx;
		}

		public String getWb() {
			return wb;
		}

		public void setWb(String wb) {
			this.wb = wb;
		}

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getNewcom() {
			return newcom;
		}

		public void setNewcom(String newcom) {
			this.newcom = newcom;
		}

		public String getVms() {
			return vms;
		}

		public void setVms(String vms) {
			this.vms = vms;
		}

		/**
		 * blacklist is kept as one String with no parsing.
		 */
		public String getBlacklist() {
			return blacklist;
		}

		public void setBlacklist(String blacklist) {
			this.blacklist = blacklist;
		}

		public String getCategorycontentlist() {
			return categorycontentlist;
		}

		public void setCategorycontentlist(String categorycontentlist) {
			this.categorycontentlist = categorycontentlist;
		}

		public String getContentlist() {
			return contentlist;
		}

		public void setContentlist(String contentlist) {
			this.contentlist = contentlist;
		}

		/**
		 * This getData returns the inner String data; the outer class has its own getData
		 * returning CommonEntity.
		 */
		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		/**
		 * faqdel, faqdetail and faqpost each have fields separate from faq.
		 */
		public String getFaq() {
			return faq;
		}

		public void setFaq(String faq) {
			this.faq = faq;
		}

		public String getFaqdel() {
			return faqdel;
		}

		public void setFaqdel(String faqdel) {
			this.faqdel = faqdel;
		}

		public String getFaqdetail() {
			return faqdetail;
		}

		public void setFaqdetail(String faqdetail) {
			this.faqdetail = faqdetail;
		}

		public String getFaqpost() {
			return faqpost;
		}

		public void setFaqpost(String faqpost) {
			this.faqpost = faqpost;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		/**
		 * integral is returned as a String, not a number.
		 */
		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getLbs() {
			return lbs;
		}

		public void setLbs(String lbs) {
			this.lbs = lbs;
		}

		public String getMycollection() {
			return mycollection;
		}

		public void setMycollection(String mycollection) {
			this.mycollection = mycollection;
		}

		/**
		 * digg and support are separate fields from praise.
		 */
		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public String getPublish() {
			return publish;
		}

		public void setPublish(String publish) {
			this.publish = publish;
		}

		public String getReport() {
			return report;
		}

		public void setReport(String report) {
			this.report = report;
		}

		public String getSubscribe() {
			return subscribe;
		}

		public void setSubscribe(String subscribe) {
			this.subscribe = subscribe;
		}

		public String getSupport() {
			return support;
		}

		public void setSupport(String support) {
			this.support = support;
		}

		public String getSuspension() {
			return suspension;
		}

		public void setSuspension(String suspension) {
			this.suspension = suspension;
		}
	}

	/**
	 * May return null, so check it before chaining calls such as getData().getCommon().
	 */
	public CommonEntity getData() {
		return data;
	}

	/**
	 * Accepts null, which clears the payload.
	 */
	public void setData(CommonEntity data) {
		this.data = data;
	}
}
