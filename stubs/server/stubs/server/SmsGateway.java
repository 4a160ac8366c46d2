// A plain stand-in for the SMS gateway behind the app's shop server: it cannot reach a phone, so
// it records each message it would send (mobile and code) and prints it to its log.
package stubs.server;

import java.util.List;

public class SmsGateway {

    private final List<ShopData.Sms> log;

    public SmsGateway(List<ShopData.Sms> log) {
        this.log = log;
    }

    public void send(String mobile, String code) {
        ShopData.Sms sms = new ShopData.Sms();
        sms.mobile = mobile;
        sms.code = code;
        sms.time = ShopData.now("yyyy-MM-dd HH:mm:ss");
        log.add(sms);
        System.out.println("[sms stand-in] to " + mobile + ": code " + code);
    }

    /** The last code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).mobile.equals(mobile)) {
                return log.get(i).code;
            }
        }
        return null;
    }
}
