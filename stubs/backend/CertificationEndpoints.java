// Stand-in for the app's backend: the real-name certification of the logged-in user, shown by
// user/queryuser and removed by user/deluser after an SMS code.
package backend;

import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;

final class CertificationEndpoints {
    private CertificationEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("user/queryuser", c -> {
            User u = c.user;
            return map("name", u.userName, "idno", u.extra.getOrDefault("certno", ""), "sex", u.sex, "photo", u.photo);
        });
        s.route("user/deluser", c -> {
            User u = c.user;
            s.checkSms(u.mobi, c.str("codeseq"), c.require("code", "请输入验证码"));
            u.realtype = 0;
            u.userName = "";
            u.faceImageFlag = 0;
            u.extra.remove("certno");
            return null;
        });
    }
}
