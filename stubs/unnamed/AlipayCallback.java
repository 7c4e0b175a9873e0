// Part of the Alipay sign-in stand-in: the result of AlipayHelper.authorize().
package unnamed;

public interface AlipayCallback {
    void onAuthSuccess();

    void onAuthFail(String message);
}
