/*
 * Stand-in for the app's content server: the account paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Members (list "members": the AccountEntity fields plus password), login and logout, SMS codes,
 * registration, account edits and feedback. The stand-in sends no SMS: each code it makes is kept
 * in the list "sms" ({mobile, code, time}), where a test or a developer reads it.
 * <p>
 * Also: picture captchas (list "captchas", asked for once a code went to the mobile in the last
 * ten minutes), password reset by mail (list "mails", no mail is sent) or SMS, real-name
 * verification, account cancellation, social sign-in bindings (list "socialbinds"; the app's
 * sign-in stand-in never authorizes, so only bindings made here exist), points (list "credits",
 * rules "creditrules"), the points mall (object "mall", lists "goods" and "orders"),
 * invitations (object "invitesetting", list "invites") and the personal centre's menus (list
 * "personalmenus").
 */
public class MemberRoutes {

    private final Random random = new Random();
    private CmsServer server;
    private CmsStore store;

    void register(CmsServer server) {
        this.server = server;
        this.store = server.getStore();
        server.route("member", "cloudlogin", this::login);
        server.route("member", "loginout", this::logout);
        server.route("member", "getmember", this::getMember);
        server.route("member", "captcha", request -> sendCode(request, false));
        server.route("member", "resendsms", request -> sendCode(request, true));
        server.route("member", "validsms", this::validSms);
        server.route("member", "regist", this::regist);
        server.route("member", "editbasic", this::editBasic);
        server.route("member", "editpw", this::editPassword);
        server.route("member", "editthumb", this::editThumb);
        server.route("feedback", "common", this::feedback);
        server.route("feedback", "get", this::myFeedback);
        server.route("feedback", "type", request -> wrap("infos", store.list("feedbacktypes")));
        server.route("member", "needcaptcha", this::needCaptcha);
        server.route("member", "checkcaptcha", this::checkCaptcha);
        server.route("member", "verifymobile", request -> sendCode(request, true));
        server.route("member", "resetpw", this::resetPassword);
        server.route("member", "newpw", this::newPassword);
        server.route("member", "editpw", request -> request.getVersion() == 2 ? checkPasswordCode(request) : editPassword(request));
        server.route("member", "destroy", this::destroy);
        server.route("member", "destroynotice", request -> store.object("destroynotice"));
        server.route("member", "certappend", this::certAppend);
        server.route("member", "infocollected", this::infoCollected);
        server.route("member", "sociallogin", this::socialLogin);
        server.route("member", "bindquick", request -> bind(request, member(request.text("memberid"))));
        server.route("member", "bindlogin", request -> bind(request, (JSONObject) login(request)));
        server.route("member", "bindregist", request -> bind(request, (JSONObject) regist(request)));
        server.route("member", "bindsms", this::bindSms);
        server.route("member", "bindmobile", this::bindMobile);
        server.route("member", "bindemail", this::bindEmail);
        server.route("credit", "common", this::earnCredit);
        server.route("credit", "detail", this::creditDetail);
        server.route("menudata", "service", this::moreServices);
        final CmsRoute menus = server.routeOf("menudata", "common");
        server.route("menudata", "common", request -> store.find("personalmenus", "menuid", request.text("menuid")) != null
                ? personalMenu(request) : menus.answer(request));
        server.route("menudata", "categorycontentlist", this::categoryContent);
        server.route("app/mall", "index", this::mallIndex);
        server.route("app/mall", "detail", this::goodsDetail);
        server.route("app/mall", "advdetail", this::advDetail);
        server.route("app/mall", "checkgoods", request -> checkGoods(member(request.text("bind_id")), goods(request.text("goods_id"))));
        server.route("app/mall", "addorder", this::addOrder);
        server.route("app/mall", "record", this::orders);
        server.route("app/mall", "integral", this::creditRules);
        server.route("app/mall", "sign", this::sign);
        server.route("app/invited", "setting", request -> store.object("invitesetting"));
        server.route("app/invited", "mycode", this::myInviteCode);
        server.route("app/invited", "incheck", this::inviteCheck);
        server.route("app/invited", "incode", this::enterInviteCode);
        server.route("app/invited", "mylist", this::myInvites);
    }

    /**
     * AccountEntity of the member whose mobile or email is the account, when the password fits.
     */
    private Object login(CmsRequest request) {
        String account = request.required("account", "请输入账号");
        String password = request.required("password", "请输入密码");
        JSONObject member = byAccount(account);
        if (member == null || !password.equals(member.getString("password"))) {
            throw new CmsError("账号或密码错误");
        }
        JSONObject login = new JSONObject(true);
        login.put("memberid", member.getString("memberid"));
        login.put("device_id", request.text("device_id"));
        login.put("time", System.currentTimeMillis() / 1000);
        store.add("logins", login);
        return account(member);
    }

    private Object logout(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        JSONObject logout = new JSONObject(true);
        logout.put("memberid", member.getString("memberid"));
        logout.put("time", System.currentTimeMillis() / 1000);
        store.add("logouts", logout);
        return new JSONObject();
    }

    /**
     * SocialLoginEntity: {bind, info: AccountEntity}.
     */
    private Object getMember(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        answer.put("bind", true);
        answer.put("info", account(member(request.text("memberid"))));
        return answer;
    }

    /**
     * Makes a six-digit code for the mobile: for registration (captcha) the mobile must be new,
     * for a password reset (resendsms) it must be a member's.
     */
    private Object sendCode(CmsRequest request, boolean forMember) {
        return sendCode(request.required("mobile", "请输入手机号"), request.text("captcha"), forMember);
    }

    /**
     * Once a code went to the mobile in the last ten minutes, the picture captcha the mobile was
     * last given must come with the request.
     */
    private Object sendCode(String mobile, String captchaCode, boolean forMember) {
        if (!mobile.matches("1\\d{10}")) {
            throw new CmsError("手机号格式不正确");
        }
        if (forMember && byAccount(mobile) == null) {
            throw new CmsError("该手机号未注册");
        }
        if (!forMember && byAccount(mobile) != null) {
            throw new CmsError("该手机号已注册");
        }
        if (captchaNeeded(mobile)) {
            JSONObject captcha = lastOf("captchas", mobile);
            if (captcha == null || !captcha.getString("code").equals(captchaCode) || captcha.getBooleanValue("used")) {
                throw new CmsError("请输入正确的图形验证码");
            }
            captcha.put("used", true);
        }
        JSONObject sms = new JSONObject(true);
        sms.put("mobile", mobile);
        sms.put("code", String.format("%06d", random.nextInt(1000000)));
        sms.put("time", System.currentTimeMillis() / 1000);
        store.add("sms", sms);
        return new JSONObject();
    }

    private Object validSms(CmsRequest request) {
        checkCode(request.required("mobile", "请输入手机号"), request.required("code", "请输入验证码"));
        return new JSONObject();
    }

    /**
     * Makes a member of a new mobile with the code last sent to it, and answers its AccountEntity.
     */
    private Object regist(CmsRequest request) {
        String mobile = request.required("mobile", "请输入手机号");
        String password = request.required("password", "请输入密码");
        checkCode(mobile, request.required("code", "请输入验证码"));
        if (byAccount(mobile) != null) {
            throw new CmsError("该手机号已注册");
        }
        JSONObject member = new JSONObject(true);
        member.put("memberid", String.valueOf(store.nextId("members", "memberid")));
        member.put("mobile", mobile);
        member.put("password", password);
        member.put("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
        member.put("cert_state", 0);
        store.add("members", member);
        return account(member);
    }

    /**
     * Sets one field (key) of the member's account to value, and answers the account. A nickname
     * with the site's sensitive words is refused with the words under "info".
     */
    private Object editBasic(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        String key = request.required("key", "修改项不能为空");
        if (key.equals("password") || key.equals("memberid")) {
            throw new CmsError("不能修改该项");
        }
        String value = request.required("value", "内容不能为空");
        List<String> found = new ArrayList<>();
        for (JSONObject word : store.list("sensitivewords")) {
            if (key.equals("nickname") && value.contains(word.getString("word"))) {
                found.add(word.getString("word"));
            }
        }
        if (!found.isEmpty()) {
            throw new CmsError("昵称含有敏感词", found);
        }
        if (key.equals("area")) {
            // The account page sends the region as 省-市-区 and reads it back as province, city and area.
            String[] names = value.split("-", 3);
            member.put("province", names[0]);
            member.put("city", names.length > 1 ? names[1] : "");
            value = names.length > 2 ? names[2] : "";
        }
        member.put(key, value);
        return account(member);
    }

    /**
     * Keeps the uploaded part "thumb" as the member's avatar, and answers the account.
     */
    private Object editThumb(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        CmsStore.Upload thumb = request.file("thumb");
        if (thumb == null) {
            throw new CmsError("请选择图片");
        }
        member.put("thumb", server.getServerUrl() + CmsServer.FILE_PATH + store.putFile(thumb));
        return account(member);
    }

    /**
     * Changes the password when the old one fits.
     */
    private Object editPassword(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        if (!request.required("orgpass", "请输入原密码").equals(member.getString("password"))) {
            throw new CmsError("原密码错误");
        }
        member.put("password", request.required("newpass", "请输入新密码"));
        return new JSONObject();
    }

    /**
     * Keeps a feedback (the member's when memberid is given).
     */
    private Object feedback(CmsRequest request) {
        JSONObject feedback = new JSONObject(true);
        feedback.put("feedbackId", String.valueOf(store.nextId("feedbacks", "feedbackId")));
        feedback.put("content", request.required("content", "反馈内容不能为空"));
        feedback.put("email", request.text("email"));
        feedback.put("mobile", request.text("mobile"));
        feedback.put("memberid", request.text("memberid"));
        feedback.put("device_id", request.text("device_id"));
        feedback.put("typeCode", request.number("feedback_type", 0));
        JSONObject type = store.find("feedbacktypes", "key", request.number("feedback_type", 0));
        feedback.put("typeName", type == null ? "" : type.getString("name"));
        List<String> images = new ArrayList<>();
        if (request.text("images").trim().startsWith("[")) {
            for (Object image : JSON.parseArray(request.text("images"))) {
                images.add(((JSONObject) image).getString("url"));
            }
        } else {
            for (String image : request.text("images").split(",")) {
                if (!image.trim().isEmpty()) {
                    images.add(image.trim());
                }
            }
        }
        feedback.put("images", images);
        feedback.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.add("feedbacks", feedback);
        return feedback;
    }

    /**
     * MyFeedbackEntity: a page of the member's (or, without a member, the device's) feedback,
     * newest first.
     */
    private Object myFeedback(CmsRequest request) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject feedback : store.list("feedbacks")) {
            if (request.text("memberid").isEmpty() ? feedback.getString("device_id").equals(request.text("device_id"))
                    : feedback.getString("memberid").equals(request.text("memberid"))) {
                mine.add(0, feedback);
            }
        }
        JSONObject page = CmsStore.page(mine, request.number("page", 1), request.number("pagesize", 20));
        page.put("infos", page.remove("lists"));
        return page;
    }

    /**
     * PictureVerificationCodeEntity: step 1 with a new four-digit picture (base64 PNG) when a code
     * went to the mobile in the last ten minutes, else step 0 (no captcha needed).
     */
    private Object needCaptcha(CmsRequest request) {
        String mobile = request.required("mobile", "请输入手机号");
        JSONObject answer = new JSONObject(true);
        if (!captchaNeeded(mobile)) {
            answer.put("step", 0);
            return answer;
        }
        String code = String.format("%04d", random.nextInt(10000));
        JSONObject captcha = new JSONObject(true);
        captcha.put("mobile", mobile);
        captcha.put("code", code);
        captcha.put("time", System.currentTimeMillis() / 1000);
        store.add("captchas", captcha);
        answer.put("step", 1);
        answer.put("imgflow", Base64.getEncoder().encodeToString(captchaImage(code)));
        return answer;
    }

    private Object checkCaptcha(CmsRequest request) {
        JSONObject captcha = lastOf("captchas", request.required("mobile", "请输入手机号"));
        if (captcha == null || captcha.getBooleanValue("used") || !captcha.getString("code").equals(request.text("captcha"))) {
            throw new CmsError("图形验证码错误");
        }
        return new JSONObject();
    }

    private boolean captchaNeeded(String mobile) {
        JSONObject sms = lastOf("sms", mobile);
        return sms != null && System.currentTimeMillis() / 1000 - sms.getLongValue("time") < 600;
    }

    /**
     * The code's digits drawn as seven-segment figures, dark on light, as a PNG.
     */
    private static byte[] captchaImage(String code) {
        // Segments a..g of each digit 0-9, as bits 0..6.
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        // x, y, width, height of segments a..g in a 20 x 36 cell.
        int[][] boxes = {{3, 0, 14, 3}, {17, 3, 3, 14}, {17, 19, 3, 14}, {3, 33, 14, 3}, {0, 19, 3, 14}, {0, 3, 3, 14}, {3, 16, 14, 3}};
        BufferedImage image = new BufferedImage(30 * code.length() + 10, 46, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int segment = 0; segment < 7; segment++) {
                if ((bits >> segment & 1) == 1) {
                    int[] box = boxes[segment];
                    for (int x = 0; x < box[2]; x++) {
                        for (int y = 0; y < box[3]; y++) {
                            image.setRGB(10 + 30 * i + box[0] + x, 5 + box[1] + y, 0x333333);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * FindPasswordEntity: for a member's email a reset mail (kept in list "mails" with its link;
     * none is sent) and type "email"; for a member's mobile type "mobile" (the code is asked for
     * by resendsms).
     */
    private Object resetPassword(CmsRequest request) {
        String account = request.required("account", "请输入账号");
        JSONObject member = byAccount(account);
        if (member == null) {
            throw new CmsError("该账号未注册");
        }
        JSONObject answer = new JSONObject(true);
        if (account.equals(member.getString("email"))) {
            JSONObject mail = new JSONObject(true);
            mail.put("email", account);
            mail.put("memberid", member.getString("memberid"));
            mail.put("link", server.getServerUrl() + "/resetpw?token=" + Long.toHexString(random.nextLong()));
            mail.put("time", System.currentTimeMillis() / 1000);
            store.add("mails", mail);
            answer.put("type", "email");
        } else {
            answer.put("type", "mobile");
        }
        return answer;
    }

    /**
     * Sets a new password with the code last sent to the mobile; check must be
     * md5(md5(code) + md5(mobile) + md5(password) + md5("cloud")).
     */
    private Object newPassword(CmsRequest request) {
        String mobile = request.required("mobile", "请输入手机号");
        String password = request.required("password", "请输入密码");
        String code = request.required("code", "请输入验证码");
        if (!md5(md5(code) + md5(mobile) + md5(password) + md5("cloud")).equals(request.text("check"))) {
            throw new CmsError("校验失败");
        }
        checkCode(mobile, code);
        JSONObject member = byAccount(mobile);
        if (member == null) {
            throw new CmsError("该手机号未注册");
        }
        member.put("password", password);
        return new JSONObject();
    }

    /**
     * CheckCodeEntity: the member's SMS code checked before a password change (editpw:2).
     */
    private Object checkPasswordCode(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        checkCode(member.getString("mobile"), request.required("code", "请输入验证码"));
        return checked(member);
    }

    /**
     * destroy:1. With a code (the app parses it as editpw): checks the SMS code and the password
     * (sent as its md5). Without one (parsed as resetpw): cancels the account; its record moves to
     * the list "destroyed".
     */
    private Object destroy(CmsRequest request) {
        JSONObject member = member(request.first("memberid", "member_id"));
        if (!request.text("code").isEmpty()) {
            checkCode(member.getString("mobile"), request.text("code"));
            if (!md5(member.getString("password")).equals(request.text("password"))) {
                throw new CmsError("密码错误");
            }
            return new CmsServer.Keyed("editpw", checked(member));
        }
        store.remove("members", member);
        JSONObject destroyed = account(member);
        destroyed.put("destroyed", System.currentTimeMillis() / 1000);
        store.add("destroyed", destroyed);
        return new CmsServer.Keyed("resetpw", account(member));
    }

    private JSONObject checked(JSONObject member) {
        String check = Long.toHexString(random.nextLong());
        member.put("check", check);
        JSONObject answer = new JSONObject(true);
        answer.put("check", check);
        answer.put("message", "success");
        return answer;
    }

    /**
     * Real-name verification: the name and an 18-character ID number (GET), then the card photos
     * (multipart parts zm and fm, or the handheld one sc), which send it to review (cert_state 2,
     * as the app reads it: 1 verified, 2 waiting, -1 refused).
     */
    private Object certAppend(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        if (request.file("zm") == null && request.file("fm") == null && request.file("sc") == null) {
            if (request.required("truename", "请输入真实姓名").trim().isEmpty()
                    || !request.required("id_card_number", "请输入身份证号").matches("\\d{17}[\\dXx]")) {
                throw new CmsError("身份证号格式不正确");
            }
            member.put("truename", request.text("truename"));
            member.put("id_card_number", request.text("id_card_number"));
            return account(member);
        }
        for (String part : new String[]{"zm", "fm", "sc"}) {
            CmsStore.Upload photo = request.file(part);
            if (photo != null) {
                member.put("cert_" + part, server.getServerUrl() + CmsServer.FILE_PATH + store.putFile(photo));
            }
        }
        member.put("cert_state", 2);
        return account(member);
    }

    /**
     * UserInfoEntity: the personal information kept about the member, as an HTML table.
     */
    private Object infoCollected(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        StringBuilder html = new StringBuilder("<table>");
        String[][] rows = {{"昵称", "nickname"}, {"手机号", "mobile"}, {"邮箱", "email"}, {"地址", "address"}, {"真实姓名", "truename"}};
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[0]).append("</td><td>").append(member.getString(row[1]) == null ? "" : member.getString(row[1]))
                    .append("</td></tr>");
        }
        html.append("<tr><td>设备型号</td><td>").append(request.text("device_model")).append("</td></tr></table>");
        return wrap("html", html.toString());
    }

    /**
     * SocialLoginEntity: "success" with the member bound to the platform's openid, else unbound.
     */
    private Object socialLogin(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        for (JSONObject bound : store.filter("socialbinds", "openid", request.required("openid", "授权失败"))) {
            JSONObject member = store.find("members", "memberid", bound.getString("memberid"));
            if (bound.getString("platform").equals(request.text("platform")) && member != null) {
                answer.put("message", "success");
                answer.put("bind", true);
                answer.put("info", account(member));
                return answer;
            }
        }
        answer.put("message", "unbound");
        answer.put("bind", false);
        return answer;
    }

    private Object bind(CmsRequest request, JSONObject account) {
        JSONObject bound = new JSONObject(true);
        bound.put("platform", request.required("platform", "授权失败"));
        bound.put("openid", request.required("openid", "授权失败"));
        bound.put("memberid", account.getString("memberid"));
        store.add("socialbinds", bound);
        JSONObject answer = new JSONObject(true);
        answer.put("message", "success");
        answer.put("bind", true);
        answer.put("info", account(member(account.getString("memberid"))));
        return answer;
    }

    /**
     * bindsms:2 sends a code to a mobile no member has yet, for bindmobile.
     */
    private Object bindSms(CmsRequest request) {
        member(request.text("memberid"));
        return sendCode(request.required("account", "请输入手机号"), request.text("captcha"), false);
    }

    private Object bindMobile(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        String mobile = request.required("account", "请输入手机号");
        checkCode(mobile, request.required("code", "请输入验证码"));
        if (byAccount(mobile) != null) {
            throw new CmsError("该手机号已注册");
        }
        member.put("mobile", mobile);
        return account(member);
    }

    private Object bindEmail(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        String email = request.required("account", "请输入邮箱");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new CmsError("邮箱格式不正确");
        }
        if (byAccount(email) != null) {
            throw new CmsError("该邮箱已绑定");
        }
        member.put("email", email);
        return account(member);
    }

    /**
     * Adds the points of the rule for creditType (list "creditrules": creditType, name, points,
     * perday) unless the member reached the rule's daily count; answers the points added.
     */
    private Object earnCredit(CmsRequest request) {
        JSONObject member = member(request.first("memberid", "memberId"));
        JSONObject rule = store.find("creditrules", "creditType", request.required("creditType", "积分类型不存在"));
        if (rule == null) {
            throw new CmsError("积分类型不存在");
        }
        return wrap("integral", credit(member, rule));
    }

    private int credit(JSONObject member, JSONObject rule) {
        int today = 0;
        for (JSONObject credit : todayCredits(member)) {
            today += credit.getString("creditType").equals(rule.getString("creditType")) ? 1 : 0;
        }
        if (today >= rule.getIntValue("perday")) {
            return 0;
        }
        JSONObject credit = new JSONObject(true);
        credit.put("memberid", member.getString("memberid"));
        credit.put("creditType", rule.getString("creditType"));
        credit.put("points", rule.getIntValue("points"));
        credit.put("day", today());
        store.add("credits", credit);
        return rule.getIntValue("points");
    }

    private List<JSONObject> todayCredits(JSONObject member) {
        List<JSONObject> credits = new ArrayList<>();
        for (JSONObject credit : store.filter("credits", "memberid", member.getString("memberid"))) {
            if (today().equals(credit.getString("day"))) {
                credits.add(credit);
            }
        }
        return credits;
    }

    private int balance(JSONObject member) {
        int balance = 0;
        for (JSONObject credit : store.filter("credits", "memberid", member.getString("memberid"))) {
            balance += credit.getIntValue("points");
        }
        return balance;
    }

    /**
     * GoodsDetailEntityData as the personal centre reads it: the balance and the mall setting.
     */
    private Object creditDetail(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        answer.put("credits", String.valueOf(balance(member(request.first("memberId", "memberid")))));
        answer.put("setting", store.object("mall").getJSONObject("setting"));
        return answer;
    }

    /**
     * MyBuDingEntity: balance, today's gain (points earned, not spent) and the earning rules.
     */
    private Object creditRules(CmsRequest request) {
        JSONObject member = member(request.text("bind_id"));
        int today = 0;
        for (JSONObject credit : todayCredits(member)) {
            today += Math.max(0, credit.getIntValue("points"));
        }
        JSONArray rules = new JSONArray();
        for (JSONObject rule : store.list("creditrules")) {
            JSONObject shown = new JSONObject(true);
            shown.put("name", rule.getString("name"));
            shown.put("count", "+" + rule.getIntValue("points"));
            rules.add(shown);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("integral", balance(member));
        answer.put("count", today);
        answer.put("rule", rules);
        return answer;
    }

    /**
     * The daily sign-in: the points of rule SYS_SIGN, once a day.
     */
    private Object sign(CmsRequest request) {
        JSONObject member = member(request.text("bind_id"));
        int points = credit(member, store.find("creditrules", "creditType", "SYS_SIGN"));
        if (points == 0) {
            throw new CmsError("今天已经签到过了");
        }
        return "签到成功，获得" + points + "积分";
    }

    /**
     * PersonalMoreEntity: the services (list "services") grouped by their group name.
     */
    private Object moreServices(CmsRequest request) {
        JSONArray types = new JSONArray();
        List<JSONObject> services = store.list("services");
        for (int i = 0; i < services.size(); i++) {
            JSONObject service = CmsStore.copy(services.get(i));
            service.put("id", i + 1);
            JSONObject type = null;
            for (Object known : types) {
                type = service.getString("group").equals(((JSONObject) known).getString("name")) ? (JSONObject) known : type;
            }
            if (type == null) {
                type = new JSONObject(true);
                type.put("name", service.getString("group"));
                type.put("services", new JSONArray());
                types.add(type);
            }
            type.getJSONArray("services").add(service);
        }
        return wrap("service_type", types);
    }

    /**
     * PersonalEntity of a personal-centre menu (list "personalmenus": menuid, slidemenu, lists of
     * {list_id, part_name, sort, menuid}, service {sort, number}, category_component): the slides
     * and news of the menus it names, and the services (list "services"), recommended ones apart.
     */
    private Object personalMenu(CmsRequest request) {
        JSONObject personal = store.find("personalmenus", "menuid", request.text("menuid"));
        JSONObject menu = new JSONObject(true);
        JSONObject slides = new JSONObject(true);
        slides.put("lists", newsOf(personal.getString("slidemenu"), true, 10));
        menu.put("slides", slides);
        JSONArray lists = new JSONArray();
        for (Object part : personal.getJSONArray("lists")) {
            JSONObject list = CmsStore.copy((JSONObject) part);
            list.put("lists", newsOf(list.getString("menuid"), false, 5));
            lists.add(list);
        }
        menu.put("lists", lists);
        JSONArray recommends = new JSONArray();
        JSONArray others = new JSONArray();
        List<JSONObject> services = store.list("services");
        for (int i = 0; i < services.size(); i++) {
            JSONObject service = CmsStore.copy(services.get(i));
            service.put("id", i + 1);
            service.put("recommend", service.getBooleanValue("recommend") ? 1 : 0);
            (service.getIntValue("recommend") == 1 ? recommends : others).add(service);
        }
        JSONObject block = CmsStore.copy(personal.getJSONObject("service"));
        JSONObject blockServices = new JSONObject(true);
        blockServices.put("recommends", recommends);
        blockServices.put("service", others);
        block.put("services", blockServices);
        menu.put("service", block);
        menu.put("category_component", personal.getJSONObject("category_component"));
        return wrap("menu", menu);
    }

    private JSONArray newsOf(String menuid, boolean slide, int count) {
        JSONArray news = new JSONArray();
        for (JSONObject item : store.filter("news", "menuid", menuid)) {
            if (item.getBooleanValue("slide") == slide && news.size() < count) {
                news.add(NewsRoutes.listItem(item));
            }
        }
        return news;
    }

    /**
     * NewsItemEntity: a page of the menu's news, for the personal centre's category component.
     */
    private Object categoryContent(CmsRequest request) {
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject item : store.filter("news", "menuid", request.required("menuid", "栏目不存在"))) {
            news.add(NewsRoutes.listItem(item));
        }
        return CmsStore.page(news, request.number("page", 1), request.number("pagesize", 10));
    }

    /**
     * IntegarlMallIndexEntity: the member's balance, the mall's setting and ads, the limited goods
     * (islimit 1) and the other goods per module.
     */
    private Object mallIndex(CmsRequest request) {
        JSONObject mall = store.object("mall");
        JSONObject answer = new JSONObject(true);
        JSONObject member = request.text("bind_id").isEmpty() ? null : store.find("members", "memberid", request.text("bind_id"));
        answer.put("integral", member == null ? "0" : String.valueOf(balance(member)));
        answer.put("setting", mall.getJSONObject("setting"));
        answer.put("adv", mall.getJSONArray("adv"));
        JSONArray limit = new JSONArray();
        JSONArray modules = new JSONArray();
        for (JSONObject goods : store.list("goods")) {
            if (goods.getIntValue("islimit") == 1) {
                limit.add(goods);
                continue;
            }
            JSONObject module = null;
            for (Object known : modules) {
                module = goods.getString("module").equals(((JSONObject) known).getString("module_name")) ? (JSONObject) known : module;
            }
            if (module == null) {
                module = new JSONObject(true);
                module.put("module_name", goods.getString("module"));
                module.put("module_data", new JSONArray());
                modules.add(module);
            }
            module.getJSONArray("module_data").add(goods);
        }
        answer.put("limit", limit);
        answer.put("module_loop", modules);
        return answer;
    }

    private Object goodsDetail(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        answer.put("goods_detail", goods(request.text("goods_id")));
        answer.put("setting", store.object("mall").getJSONObject("setting"));
        return answer;
    }

    private Object advDetail(CmsRequest request) {
        for (Object adv : store.object("mall").getJSONArray("adv")) {
            if (((JSONObject) adv).getString("flash_id").equals(request.text("flash_id"))) {
                return wrap("detail", adv);
            }
        }
        throw new CmsError("内容不存在");
    }

    private JSONObject goods(String goodsId) {
        JSONObject goods = store.find("goods", "goods_id", goodsId);
        if (goods == null) {
            throw new CmsError("商品不存在");
        }
        return goods;
    }

    /**
     * Refuses an exchange the member can't make: nothing left, or too few points (limit_integral
     * for limited goods, else integral).
     */
    private Object checkGoods(JSONObject member, JSONObject goods) {
        if (goods.getIntValue("inventory") <= 0) {
            throw new CmsError("商品已兑完");
        }
        if (balance(member) < price(goods)) {
            throw new CmsError("积分不足");
        }
        return new JSONObject();
    }

    private static int price(JSONObject goods) {
        return goods.getIntValue(goods.getIntValue("islimit") == 1 ? "limit_integral" : "integral");
    }

    /**
     * Exchanges goods for points: takes the price off the balance and one off the inventory, and
     * keeps the order (list "orders") with the delivery address.
     */
    private Object addOrder(CmsRequest request) {
        JSONObject member = member(request.text("bind_id"));
        JSONObject goods = goods(request.text("goods_id"));
        String name = request.required("name", "请输入收货人");
        String phone = request.required("phone", "请输入手机号");
        String address = request.required("address", "请输入收货地址");
        checkGoods(member, goods);
        goods.put("inventory", String.valueOf(goods.getIntValue("inventory") - 1));
        JSONObject spent = new JSONObject(true);
        spent.put("memberid", member.getString("memberid"));
        spent.put("creditType", "EXCHANGE");
        spent.put("points", -price(goods));
        spent.put("day", today());
        store.add("credits", spent);
        JSONObject order = new JSONObject(true);
        order.put("memberid", member.getString("memberid"));
        order.put("goods_id", goods.getString("goods_id"));
        order.put("goods_name", goods.getString("name"));
        order.put("goods_thumb", goods.getString("thumb_url"));
        order.put("consume_integral", String.valueOf(price(goods)));
        order.put("islimit", goods.getIntValue("islimit"));
        order.put("limit_integral", goods.getString("limit_integral"));
        order.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("ordersn", String.valueOf(store.nextId("orders", "ordersn")));
        order.put("sn", Long.toHexString(random.nextLong()));
        order.put("state", 0);
        order.put("member_name", name);
        order.put("phone", phone);
        order.put("address", address);
        store.add("orders", order);
        return "兑换成功";
    }

    /**
     * ExchangeRecordGoodListEntity: the member's orders, newest first.
     */
    private Object orders(CmsRequest request) {
        JSONArray list = new JSONArray();
        for (JSONObject order : store.filter("orders", "memberid", member(request.text("bind_id")).getString("memberid"))) {
            list.add(0, order);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        answer.put("total", list.size());
        return answer;
    }

    /**
     * MyInviteEntity: the member's invite code (made once, six characters) and the share texts.
     */
    private Object myInviteCode(CmsRequest request) {
        JSONObject member = member(request.text("memberid"));
        if (member.getString("invitecode") == null) {
            member.put("invitecode", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
        }
        JSONObject setting = store.object("invitesetting");
        JSONObject answer = new JSONObject(true);
        answer.put("code", member.getString("invitecode"));
        answer.put("qrcode", setting.getString("qrcodeurl"));
        answer.put("inviteurl", setting.getString("downloadurl") + "?code=" + member.getString("invitecode"));
        answer.put("invitetitle", "邀请码 " + member.getString("invitecode"));
        answer.put("invitedesc", member.getString("nickname") + "邀请你一起看新闻");
        return answer;
    }

    /**
     * IncheckInviteEntity: whether the member (or, signed out, the device) entered a code, and
     * whose.
     */
    private Object inviteCheck(CmsRequest request) {
        JSONObject invite = invitee(request);
        JSONObject answer = new JSONObject(true);
        answer.put("invited", invite != null);
        if (invite != null) {
            answer.put("membername", invite.getString("membername"));
            answer.put("created", invite.getString("created"));
        }
        return answer;
    }

    private JSONObject invitee(CmsRequest request) {
        boolean byMember = !request.text("memberid").isEmpty();
        List<JSONObject> invites = store.filter("invites", byMember ? "memberid" : "device_id", byMember ? request.text("memberid") : request.text("device_id"));
        return invites.isEmpty() ? null : invites.get(0);
    }

    /**
     * Enters another member's invite code once; answers the inviter's name.
     */
    private Object enterInviteCode(CmsRequest request) {
        JSONObject inviter = store.find("members", "invitecode", request.required("code", "邀请码不能为空").toUpperCase());
        if (inviter == null) {
            throw new CmsError("邀请码不存在");
        }
        if (inviter.getString("memberid").equals(request.text("memberid"))) {
            throw new CmsError("不能填写自己的邀请码");
        }
        if (invitee(request) != null) {
            throw new CmsError("您已经填写过邀请码");
        }
        JSONObject invite = new JSONObject(true);
        invite.put("inviterid", inviter.getString("memberid"));
        invite.put("membername", inviter.getString("nickname"));
        invite.put("memberid", request.text("memberid"));
        invite.put("device_id", request.text("device_id"));
        invite.put("invitee", request.text("membername"));
        invite.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.add("invites", invite);
        JSONObject answer = new JSONObject(true);
        answer.put("invited", true);
        answer.put("membername", invite.getString("membername"));
        answer.put("created", invite.getString("created"));
        return answer;
    }

    /**
     * InviteCodeEntity: a page of the member's invitations per day (invites, and those who became
     * members), the number of invitees and of days.
     */
    private Object myInvites(CmsRequest request) {
        List<JSONObject> days = new ArrayList<>();
        List<JSONObject> invites = store.filter("invites", "inviterid", member(request.text("memberid")).getString("memberid"));
        for (JSONObject invite : invites) {
            String day = invite.getString("created").substring(0, 10);
            JSONObject row = null;
            for (JSONObject known : days) {
                row = day.equals(known.getString("time")) ? known : row;
            }
            if (row == null) {
                row = new JSONObject(true);
                row.put("time", day);
                row.put("invitenum", "0");
                row.put("invitenumok", "0");
                days.add(0, row);
            }
            row.put("invitenum", String.valueOf(row.getIntValue("invitenum") + 1));
            row.put("invitenumok", String.valueOf(row.getIntValue("invitenumok") + (invite.getString("memberid").isEmpty() ? 0 : 1)));
        }
        JSONObject page = CmsStore.page(days, request.number("page", 1), request.number("pagesize", 15));
        JSONObject answer = new JSONObject(true);
        answer.put("list", page.get("lists"));
        answer.put("count", invites.size());
        answer.put("listtotal", String.valueOf(days.size()));
        return answer;
    }

    private JSONObject lastOf(String list, String mobile) {
        List<JSONObject> found = store.filter(list, "mobile", mobile);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkCode(String mobile, String code) {
        List<JSONObject> sent = store.filter("sms", "mobile", mobile);
        if (sent.isEmpty() || !sent.get(sent.size() - 1).getString("code").equals(code)) {
            throw new CmsError("验证码错误");
        }
    }

    private JSONObject byAccount(String account) {
        JSONObject member = store.find("members", "mobile", account);
        return member != null ? member : store.find("members", "email", account);
    }

    private JSONObject member(String memberid) {
        JSONObject member = memberid.isEmpty() ? null : store.find("members", "memberid", memberid);
        if (member == null) {
            throw new CmsError("请先登录");
        }
        return member;
    }

    /**
     * The member as AccountEntity: every field but the password.
     */
    static JSONObject account(JSONObject member) {
        JSONObject account = CmsStore.copy(member);
        account.remove("password");
        return account;
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject answer = new JSONObject(true);
        answer.put(key, value);
        return answer;
    }
}
