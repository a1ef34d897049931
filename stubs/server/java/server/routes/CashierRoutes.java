package server.routes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.Reply;
import server.Request;
import server.Server;
import server.Store;

/**
 * The payment service the cashier SDK talks to (numbered APIs, "statusCode" R000 for success).
 * It is a billing service and isn't rebuilt: this stand-in issues the token, serves the cashier
 * info of the orders the fee routes create (createOrder), keeps the members' cards and pay
 * passwords, stores each SMS code it "sends" (no SMS goes out) and checks it, and answers every
 * payment as unpaid: each attempt is kept in cashierPayments and the order stays UNPAID; quick
 * pay answers "R024" (in process), every other channel "R016" (not paid).
 */
public class CashierRoutes {

    private static final byte[] PASSWORD_KEY = "elsatro-cashier!".getBytes(StandardCharsets.UTF_8);
    private static final Random RANDOM = new Random();

    public static void register(Server server) {
        server.route("POST", "3001", CashierRoutes::auth);
        server.route("GET", "3002/{orderCode}", request -> cashierInfo(request, request.path("orderCode")));
        server.route("POST", "3003", CashierRoutes::payOrder);
        server.route("POST", "3009", request -> withMember(request, member -> ok("bankCardId",
                addCard(request, member, request.str("bankCardNo"), request.str("bankCardType"), request.str("bankType"),
                        request.str("bankType"), request.str("phoneNo"), "QUICKCARD").get("cardId"))));
        server.route("POST", "3010", CashierRoutes::quickPaySms);
        server.route("POST", "3011", CashierRoutes::quickPay);
        server.route("PUT", "3011", request -> {
            request.server.sessions.close(request.str("token"));
            return ok();
        });
        server.route("GET", "3012/{orderCode}", request -> withMember(request, member -> apiOf(request, "cashierQuickApi")));
        server.route("GET", "v2/3028/{orderCode}", request -> withMember(request, member -> apiOf(request, "cashierWalletApi")));
        server.route("GET", "3013/{orderCode}", request -> withMember(request, member -> ok("quickInfos", quickCards(request, member))));
        server.route("GET", "v2/30141/{cardType}", CashierRoutes::cardList);
        server.route("GET", "v2/30151/{memberId}/{cardNum}", request -> withMember(request, member ->
                removeCard(request, "cardNum", request.path("cardNum"), request.path("memberId"))));
        server.route("GET", "v2/3018/{cardId}", request -> withMember(request, member ->
                removeCard(request, "cardId", request.path("cardId"), member.get("memberId"))));
        server.route("POST", "v2/3016", CashierRoutes::withholdApply);
        server.route("POST", "v2/3017", CashierRoutes::withholdEnsure);
        server.route("GET", "v2/3019", request -> withMember(request, member ->
                ok("bankInfos", request.server.store.table("cashierBankTypes"))));
        server.route("POST", "v2/3020", CashierRoutes::bankSites);
        server.route("POST", "v2/3021", CashierRoutes::withholdPay);
        server.route("POST", "v2/3022", CashierRoutes::resetPassword);
        server.route("GET", "v2/3023/{phone}", request -> withMember(request, member -> {
            sendCode(request, member, request.path("phone"), new LinkedHashMap<String, Object>());
            return ok();
        }));
        server.route("POST", "v2/3024", CashierRoutes::verifyPhone);
        server.route("POST", "v2/3025", CashierRoutes::bindSms);
        server.route("POST", "v2/3026", CashierRoutes::bindConfirm);
        server.route("POST", "v2/3027", request -> withMember(request, member ->
                ok("list", request.server.store.table("cashierSupportBanks"))));
        server.route("POST", "v2/3029", request -> withMember(request, member -> {
            Map<String, Object> card = memberCard(request, member, request.str("bankCardId"));
            if (card == null || !"WALLET".equals(card.get("cardType"))) {
                return fail("R012", "钱包不存在");
            }
            return unpaid(request, request.str("orderNo"), "DECP_QUICK_PAY", request.str("bankCardId"));
        }));
    }

    /**
     * A new unpaid order of memberId for amountCents (fen), payable for 30 minutes; the fee routes
     * hand its orderCode to the app as payRespInfo.url = {"order": orderCode}.
     */
    public static Map<String, Object> createOrder(Store store, Object memberId, long amountCents, String subject) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("memberId", Store.text(memberId));
        order.put("orderAmt", amountCents);
        order.put("currency", "CNY");
        order.put("subject", subject);
        order.put("invalidDate", System.currentTimeMillis() + 30 * 60 * 1000L);
        order.put("status", "UNPAID");
        store.insert("cashierOrders", order);
        order.put("orderCode", "CO" + order.get("id"));
        order.put("orderNo", "P" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.get("id"));
        return order;
    }

    interface MemberHandler {
        Object handle(Map<String, Object> member) throws Exception;
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> reply = fail("R000", "成功");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return reply;
    }

    static Map<String, Object> fail(String statusCode, String statusDesc) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("statusCode", statusCode);
        reply.put("statusDesc", statusDesc);
        return reply;
    }

    /**
     * Every call but 3001 carries the token 3001 issued ("Authorization: Bearer").
     */
    static Object withMember(Request request, MemberHandler handler) throws Exception {
        Map<String, Object> member = request.user();
        if (member == null || !member.containsKey("custId")) {
            return fail("R401", "未授权");
        }
        return handler.handle(member);
    }

    /**
     * The order's member (payOrder) or the openId's (manageCard) gets a token, once the app is known.
     */
    static Object auth(Request request) {
        Store store = request.server.store;
        if (store.row("cashierApps", "authCode", request.str("authCode")) == null) {
            return fail("R001", "商户不存在");
        }
        String memberId = request.str("openId");
        if (request.str("orderCode") != null) {
            Map<String, Object> order = store.row("cashierOrders", "orderCode", request.str("orderCode"));
            if (order == null) {
                return fail("R002", "订单不存在");
            }
            memberId = Store.text(order.get("memberId"));
        }
        if (memberId == null) {
            return fail("R002", "参数错误");
        }
        Map<String, Object> member = store.row("cashierMembers", "memberId", memberId);
        if (member == null) {
            member = new LinkedHashMap<String, Object>();
            member.put("memberId", memberId);
            member.put("custId", "C" + memberId);
            store.insert("cashierMembers", member);
        }
        return ok("token", request.server.sessions.open(member));
    }

    static Map<String, Object> memberOrder(Request request, Map<String, Object> member, String orderCode) {
        Map<String, Object> order = request.server.store.row("cashierOrders", "orderCode", orderCode);
        return order != null && Store.text(member.get("memberId")).equals(order.get("memberId")) ? order : null;
    }

    static Object cashierInfo(Request request, String orderCode) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> order = memberOrder(request, member, orderCode);
            if (order == null) {
                return fail("R002", "订单不存在");
            }
            Map<String, Object> orderInfo = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"orderNo", "orderAmt", "currency", "subject", "invalidDate"}) {
                orderInfo.put(key, order.get(key));
            }
            Map<String, Object> userInfo = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"userName", "idCardNo", "custId"}) {
                userInfo.put(key, member.get(key));
            }
            Map<String, Object> reply = ok("orderInfo", orderInfo, "userInfo", userInfo,
                    "quickInfos", quickCards(request, member), "walletInfos", cards(request, member, "WALLET", null),
                    "withholdInfos", cards(request, member, null, "WITHHOLDCARD"),
                    "sdkInfo", request.server.store.table("cashierChannels"));
            if (member.get("accountId") != null) {
                Map<String, Object> accounts = new LinkedHashMap<String, Object>();
                accounts.put("accountId", member.get("accountId"));
                accounts.put("balance", member.get("balance"));
                reply.put("accounts", accounts);
            }
            return reply;
        });
    }

    /**
     * The member's cards of a card type and/or bound for bindType (null: any).
     */
    static List<Map<String, Object>> cards(Request request, Map<String, Object> member, String cardType, String bindType) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> card : request.server.store.where("cashierCards", "memberId", member.get("memberId"))) {
            if ((cardType == null || cardType.equals(card.get("cardType")))
                    && (bindType == null || Store.text(card.get("bindType")).contains(bindType))) {
                found.add(card);
            }
        }
        return found;
    }

    static List<Map<String, Object>> quickCards(Request request, Map<String, Object> member) {
        List<Map<String, Object>> found = cards(request, member, null, "QUICKCARD");
        found.removeIf(card -> "WALLET".equals(card.get("cardType")));
        return found;
    }

    static Map<String, Object> memberCard(Request request, Map<String, Object> member, String cardId) {
        Map<String, Object> card = request.server.store.row("cashierCards", "cardId", cardId);
        return card != null && member.get("memberId").equals(card.get("memberId")) ? card : null;
    }

    static Object cardList(Request request) throws Exception {
        return withMember(request, member -> {
            String type = request.path("cardType");
            return ok("quickInfos", cards(request, member, "ALL".equals(type) ? null : "SUBWALLET".equals(type) ? "WALLET" : type, null));
        });
    }

    static Map<String, Object> addCard(Request request, Map<String, Object> member, String cardNum, String cardType,
                                       String bankType, String bankName, String phone, String bindType) {
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("memberId", member.get("memberId"));
        card.put("cardType", cardType);
        card.put("bankType", bankType);
        card.put("bankName", bankName);
        card.put("cardNum", cardNum);
        card.put("phoneNum", phone);
        card.put("bindType", bindType);
        request.server.store.insert("cashierCards", card);
        card.put("cardId", "K" + card.get("id"));
        return card;
    }

    static Object removeCard(Request request, String key, String value, Object memberId) {
        for (Map<String, Object> card : request.server.store.where("cashierCards", key, value)) {
            if (card.get("memberId").equals(Store.text(memberId))) {
                request.server.store.table("cashierCards").remove(card);
                return ok();
            }
        }
        return fail("R012", "银行卡不存在");
    }

    static Object apiOf(Request request, String name) {
        @SuppressWarnings("unchecked")
        Map<String, Object> api = (Map<String, Object>) request.server.store.value(name);
        return ok("apiId", api.get("apiId"), "apiBindType", api.get("apiBindType"));
    }

    /**
     * Stores a new six-digit code under key (a token or a phone number) with what the step after it
     * needs; no SMS is sent.
     */
    static void sendCode(Request request, Map<String, Object> member, String key, Map<String, Object> data) {
        Store store = request.server.store;
        store.delete("cashierSmsCodes", "key", key);
        data.put("key", key);
        data.put("memberId", member.get("memberId"));
        data.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        data.put("verified", false);
        store.insert("cashierSmsCodes", data);
    }

    /**
     * The stored code of key when code matches it, else null.
     */
    static Map<String, Object> checkCode(Request request, String key, String code) {
        Map<String, Object> sms = request.server.store.row("cashierSmsCodes", "key", key);
        return sms != null && sms.get("code").equals(code) ? sms : null;
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /**
     * The answer to every payment: the attempt is recorded and the order stays unpaid.
     */
    static Object unpaid(Request request, String orderCode, String payType, String cardId) {
        if (request.server.store.row("cashierOrders", "orderCode", orderCode) == null) {
            return fail("R002", "订单不存在");
        }
        Map<String, Object> payment = new LinkedHashMap<String, Object>();
        payment.put("orderCode", orderCode);
        payment.put("payType", payType);
        payment.put("cardId", cardId);
        payment.put("status", "UNPAID");
        request.server.store.insert("cashierPayments", payment);
        return fail("R016", "订单未支付");
    }

    static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The SDK's CryptoUtil.encrypt undone: AES/ECB with the service's key, Base64; null if it isn't.
     */
    static String decryptPassword(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Alipay, WeChat and the e-CNY app get the order to pay in their apps; a balance payment checks
     * the pay password, digest(digest(password) + custId), and the balance.
     */
    @SuppressWarnings("unchecked")
    static Object payOrder(Request request) throws Exception {
        return withMember(request, member -> {
            String orderCode = request.str("orderNo");
            Map<String, Object> order = memberOrder(request, member, orderCode);
            Map<String, Object> payInfo = (Map<String, Object>) request.body().get("payInfo");
            if (order == null || payInfo == null) {
                return fail("R002", "订单不存在");
            }
            String payType = Store.text(payInfo.get("payType"));
            String orderNo = Store.text(order.get("orderNo"));
            if ("ALIPAY".equals(payType)) {
                // This pay string carries a fixed app_id and no sign or sign_type parameters. A
                // real Alipay app-pay order string is signed by the merchant's server, and the
                // Alipay SDK rejects an unsigned one, so no Alipay payment can start from it.
                return ok("payInfo", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                        + "&total_amount=" + order.get("orderAmt"));
            } else if ("WEPAY".equals(payType)) {
                // The appid and partnerid are fixed values, and both noncestr and sign are random
                // hex from token(). WeChat Pay checks sign as a signature computed over the other
                // fields, so the WeChat app will not open a real payment for these parameters.
                return ok("payInfo", "{\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx"
                        + orderNo + "\",\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"" + token()
                        + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"sign\":\"" + token() + "\"}");
            } else if ("BOCOM".equals(payType)) {
                return ok("payInfo", "ecny://pay?orderNo=" + orderNo + "&appSchema=" + request.str("appSchema"));
            } else if ("BALANCE_PAY".equals(payType)) {
                Map<String, Object> reservse = (Map<String, Object>) request.body().get("reservse");
                String expected = digest(digest(Store.text(member.get("payPassword"))) + member.get("custId"));
                if (reservse == null || !expected.equals(reservse.get("value"))) {
                    return fail("R017", "支付密码错误");
                }
                return unpaid(request, orderCode, payType, Store.text(payInfo.get("payId")));
            }
            return fail("R003", "不支持的支付方式");
        });
    }

    /**
     * Quick pay with a card: a pay order and a token, with the SMS code stored under the token.
     */
    static Object quickPaySms(Request request) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> card = memberCard(request, member, request.str("bankCardId"));
            if (memberOrder(request, member, request.str("orderNo")) == null || card == null) {
                return fail("R012", "订单或银行卡不存在");
            }
            String token = token();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", request.str("orderNo"));
            sendCode(request, member, token, data);
            return ok("paOrderNo", "PA" + token, "paDate", new SimpleDateFormat("yyyyMMdd").format(new Date()), "token", token);
        });
    }

    static Object quickPay(Request request) throws Exception {
        return withMember(request, member -> {
            if (checkCode(request, request.str("token"), request.str("smsCode")) == null) {
                return fail("R010", "短信验证码错误");
            }
            if (memberOrder(request, member, request.str("orderNo")) == null) {
                return fail("R002", "订单不存在");
            }
            unpaid(request, request.str("orderNo"), "QUICK_PAY", request.str("bankCardId"));
            return fail("R024", "交易处理中");
        });
    }

    /**
     * Binding a card on the SDK's form: the SMS code goes under a new token with the card's data.
     */
    static Object bindSms(Request request) throws Exception {
        return withMember(request, member -> {
            if (request.str("bankCardNo") == null || request.str("phoneNo") == null) {
                return fail("R002", "参数错误");
            }
            String token = token();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"bankCardNo", "bankCardType", "phoneNo", "bankId", "bankName"}) {
                data.put(key, request.str(key));
            }
            sendCode(request, member, token, data);
            return ok("token", token);
        });
    }

    static Object bindConfirm(Request request) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> sms = checkCode(request, request.str("token"), request.str("smsCode"));
            if (sms == null || !sms.get("bankCardNo").equals(request.str("bankCardNo"))) {
                return fail("R010", "短信验证码错误");
            }
            request.server.store.delete("cashierSmsCodes", "key", request.str("token"));
            addCard(request, member, request.str("bankCardNo"), Store.text(sms.get("bankCardType")),
                    Store.text(sms.get("bankId")), Store.text(sms.get("bankName")), Store.text(sms.get("phoneNo")), "QUICKCARD");
            return ok();
        });
    }

    static Object bankSites(Request request) throws Exception {
        return withMember(request, member -> {
            List<Map<String, Object>> sites = new ArrayList<Map<String, Object>>();
            String key = request.str("key", "");
            for (Map<String, Object> site : request.server.store.where("cashierBankSites", "englishType", request.str("englishType"))) {
                if (Store.text(site.get("bankName")).contains(key)) {
                    sites.add(site);
                }
            }
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("list", Reply.slice(sites, request.integer("pageIndex", 1), request.integer("pageSize", 10)));
            page.put("totalCount", sites.size());
            return ok("bankWorkstationListPage", page);
        });
    }

    /**
     * Withholding card, step one: the bank site must exist; the code goes to the bank mobile.
     */
    static Object withholdApply(Request request) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> site = request.server.store.row("cashierBankSites", "bankCode", request.str("bankCode"));
            if (site == null) {
                return fail("R011", "银行网点不存在");
            }
            Map<String, Object> bank = request.server.store.row("cashierBankTypes", "englishType", site.get("englishType"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("bankCardNo", request.str("bankCardNo"));
            data.put("bankType", bank.get("bankType"));
            data.put("bankName", bank.get("shortName"));
            sendCode(request, member, request.str("bankMobile"), data);
            return ok();
        });
    }

    /**
     * Step two: with the right code the card is bound for withholding and its pay password set.
     */
    static Object withholdEnsure(Request request) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> sms = checkCode(request, request.str("phoneNo"), request.str("smsPassword"));
            String password = decryptPassword(request.str("payPassword"));
            if (sms == null || !sms.get("bankCardNo").equals(request.str("cardNo"))) {
                return fail("R010", "短信验证码错误");
            }
            if (password == null) {
                return fail("R017", "支付密码格式错误");
            }
            request.server.store.delete("cashierSmsCodes", "key", request.str("phoneNo"));
            member.put("payPassword", password);
            addCard(request, member, request.str("cardNo"), "DBIT", Store.text(sms.get("bankType")),
                    Store.text(sms.get("bankName")), request.str("phoneNo"), "WITHHOLDCARD");
            return ok();
        });
    }

    static Object withholdPay(Request request) throws Exception {
        return withMember(request, member -> {
            Map<String, Object> card = memberCard(request, member, request.str("cardId"));
            if (card == null || !Store.text(card.get("bindType")).contains("WITHHOLDCARD")) {
                return fail("R012", "代扣卡不存在");
            }
            if (!Store.text(member.get("payPassword")).equals(decryptPassword(request.str("payPassword")))) {
                return fail("R017", "支付密码错误");
            }
            return unpaid(request, request.str("orderNo"), "DS", request.str("cardId"));
        });
    }

    /**
     * Forgotten pay password: the code sent to the phone is checked here and spent by the reset.
     */
    static Object verifyPhone(Request request) throws Exception {
        return withMember(request, member -> {
            for (Map<String, Object> sms : request.server.store.where("cashierSmsCodes", "memberId", member.get("memberId"))) {
                if (sms.get("code").equals(request.str("phoneVerifyNo"))) {
                    sms.put("verified", true);
                    return ok();
                }
            }
            return fail("R010", "短信验证码错误");
        });
    }

    static Object resetPassword(Request request) throws Exception {
        return withMember(request, member -> {
            String password = decryptPassword(request.str("payPassword"));
            for (Map<String, Object> sms : request.server.store.where("cashierSmsCodes", "memberId", member.get("memberId"))) {
                if (Boolean.TRUE.equals(sms.get("verified")) && sms.get("code").equals(request.str("phoneVerifyNo"))
                        && password != null) {
                    request.server.store.table("cashierSmsCodes").remove(sms);
                    member.put("payPassword", password);
                    return ok();
                }
            }
            return fail("R010", "验证码已失效");
        });
    }
}
