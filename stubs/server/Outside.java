// Part of the server stand-in (see AppServer): the outside services that the item screens and the
// WeChat sign-in call over HTTPS. They are not the app's own server and are not rebuilt; each answers
// in the shape its callers parse, computed from the request: the barcode lookup (www.mxnzp.com) from
// the goods list stubs/server/goods.tsv; picture recognition (aip.baidubce.com) issues a token for a
// client id and names a picture by its main colour and its proportions; WeChat's OAuth API
// (api.weixin.qq.com) turns a sign-in code into a token and an openid derived from the code, and
// answers that user's info. Served on the loopback address, port 443, with the self-signed
// certificate of stubs/outside.p12 for these names (stubs/hosts points them here).
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Outside extends Base {
    static final String KEYSTORE = "stubs/outside.p12", PASSWORD = "stand-in";
    /** Colour names by hue, each up to the hue (in degrees) that follows it. */
    private static final String[] HUES = {"红色", "15", "橙色", "45", "黄色", "70", "绿色", "160", "青色", "200", "蓝色", "260",
            "紫色", "345", "红色"};
    private static final SecureRandom RANDOM = new SecureRandom();

    Outside(AppServer app) {
        super(app);
    }

    /** The TLS context of the certificate, from the default providers (the tests' Conscrypt among them). */
    static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        // sets up the JDK's TLS classes now: once a test has put Conscrypt first, they would take its EC parameters and fail
        tls.createSSLEngine();
        return tls;
    }

    @Override
    void register() {
        on("www.mxnzp.com/api/barcode/goods/details", r -> {
            for (String line : Files.readAllLines(Paths.get("stubs/server/goods.tsv"), StandardCharsets.UTF_8)) {
                String[] goods = line.split("\t");
                if (!goods[0].equals(r.p("barcode"))) continue;
                Map<String, Object> data = Store.map("goodsName", goods[1], "barcode", goods[0], "standard", goods[2]);
                if (r.p("needImg").equals("true")) data.put("img", "https://www.mxnzp.com/goods/" + goods[0] + ".png");
                return Store.map("code", 1, "msg", "数据返回成功", "data", data);
            }
            return Store.map("code", 0, "msg", "没有找到该条码的商品");
        });

        on("aip.baidubce.com/oauth/2.0/token", r -> {
            if (!r.p("grant_type").equals("client_credentials") || r.p("client_id").isEmpty()) {
                return Store.map("error", "invalid_client", "error_description", "unknown client id");
            }
            String token = hex(16);
            db.add("ai_token", "token", token, "client_id", r.p("client_id"));
            return Store.map("access_token", token, "expires_in", 2592000);
        });
        on("aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general", r -> {
            if (db.one("ai_token", "token", r.p("access_token")) == null) {
                return Store.map("error_code", 110, "error_msg", "Access token invalid or no longer valid");
            }
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(r.p("image"))));
            if (picture == null) return Store.map("error_code", 216201, "error_msg", "image format error");
            List<Object> result = new ArrayList<>();
            result.add(colour(picture));
            result.add(shape(picture.getWidth(), picture.getHeight()));
            return Store.map("log_id", db.nextId(), "result_num", result.size(), "result", result);
        });

        on("api.weixin.qq.com/sns/oauth2/access_token", r -> {
            if (r.p("code").isEmpty() || !r.p("grant_type").equals("authorization_code")) {
                return Store.map("errcode", 40029, "errmsg", "invalid code");
            }
            String openId = "o" + String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest(r.p("code").getBytes(StandardCharsets.UTF_8)))).substring(0, 27);
            String token = hex(32);
            db.add("wx_token", "token", token, "openid", openId);
            return Store.map("access_token", token, "expires_in", 7200, "refresh_token", hex(32), "openid", openId,
                    "scope", "snsapi_userinfo");
        });
        on("api.weixin.qq.com/sns/userinfo", r -> {
            Map<String, Object> token = db.one("wx_token", "token", r.p("access_token"));
            if (token == null || !Store.s(token, "openid").equals(r.p("openid"))) {
                return Store.map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            String openId = r.p("openid");
            return Store.map("openid", openId, "nickname", "微信用户" + openId.substring(openId.length() - 4), "sex", 0,
                    "headimgurl", "https://api.weixin.qq.com/headimg/" + openId + ".png");
        });
    }

    /** The colour most of the picture's pixels have, with the share of them as the score. */
    private static Map<String, Object> colour(BufferedImage picture) {
        Map<String, Integer> counts = new java.util.HashMap<>();
        String main = null;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                float[] hsb = Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null);
                String name = hsb[2] < 0.2f ? "黑色" : hsb[1] < 0.2f ? (hsb[2] > 0.85f ? "白色" : "灰色") : null;
                for (int i = 0; name == null; i += 2) {
                    if (i == HUES.length - 1 || hsb[0] * 360 < Integer.parseInt(HUES[i + 1])) name = HUES[i];
                }
                counts.merge(name, 1, Integer::sum);
                if (main == null || counts.get(name) > counts.get(main)) main = name;
            }
        }
        double score = counts.get(main) / (double) (picture.getWidth() * picture.getHeight());
        return Store.map("keyword", main + "物品", "root", "颜色", "score", Math.round(score * 1000) / 1000.0);
    }

    /** Square, oblong or long by the picture's proportions; the score is how near it is to a square or a strip. */
    private static Map<String, Object> shape(int width, int height) {
        double ratio = Math.min(width, height) / (double) Math.max(width, height);
        String name = ratio > 0.8 ? "方形物品" : ratio > 0.4 ? "长方形物品" : "条形物品";
        return Store.map("keyword", name, "root", "形状", "score", Math.round((ratio > 0.8 ? ratio : 1 - ratio) * 1000) / 1000.0);
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, random));
    }
}
