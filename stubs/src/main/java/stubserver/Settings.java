/* Part of the backend stand-in: 001's settings, the password check before a resource is replaced. */
package stubserver;

final class Settings {

    private Settings() {
    }

    static void register(BackendServer server) {
        // {"state":"0"} when the password is the account's (settings_passwords.json), else a state and the reason
        server.on("ms.ashx", "CheckPwd", r -> server.store.find("settings_passwords",
                p -> p.getString("userCode").equals(r.param("userCode")) && p.getString("pwd").equals(r.param("Pwd")))
                .isEmpty() ? "{\"state\":\"1\",\"info\":\"密码错误\"}" : "{\"state\":\"0\"}");
    }
}
